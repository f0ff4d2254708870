package fr.seltatix.lavoisier.configuration.rendering;

/**
 * View renderer column: like a field, but its XPath is relative to each row.
 */
public class _Column extends _Field
{
}
