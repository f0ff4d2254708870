package fr.seltatix.lavoisier.template.schema.create;

/**
 * Creates the nodes that the XPath given as content selects.
 */
public class _ElementCreate extends _TextCreate
{
}
