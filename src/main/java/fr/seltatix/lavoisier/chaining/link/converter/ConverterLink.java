package fr.seltatix.lavoisier.chaining.link.converter;

import fr.seltatix.lavoisier.chaining.link.Link;

/**
 * A link put between two links whose data types differ.
 */
public interface ConverterLink<N extends Link> extends Link<N>
{
}
