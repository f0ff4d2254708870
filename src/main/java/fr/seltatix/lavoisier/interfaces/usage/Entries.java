package fr.seltatix.lavoisier.interfaces.usage;

/**
 * Marks an adaptor whose output is an entries document
 * (http://software.seltatix.fr/lavoisier/entries.xsd).
 */
public interface Entries
{
}
