package fr.seltatix.lavoisier.interfaces.serializer;

import fr.seltatix.lavoisier.interfaces.Adaptor;

/**
 * An adaptor that turns the bytes of a connector into XML.
 */
public interface Serializer extends Adaptor
{
}
