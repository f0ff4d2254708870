package fr.seltatix.lavoisier.adaptor;

/**
 * The context of ContextDumpProcessor: the tag of the last element started at a level.
 */
public class ContextTag
{
    public String tag;
}
