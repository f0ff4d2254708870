package fr.seltatix.lavoisier.interfaces;

/**
 * An adaptor that the program uses internally: it is not listed among the adaptors that a
 * configuration may name.
 */
public interface HiddenAdaptor extends Adaptor
{
}
