package fr.seltatix.lavoisier.template.schema.create;

/**
 * Creates a comment: the string value of the XPath given as content.
 */
public class _CommentCreate extends _TextCreate
{
}
