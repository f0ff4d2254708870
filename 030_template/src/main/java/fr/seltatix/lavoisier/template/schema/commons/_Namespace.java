package fr.seltatix.lavoisier.template.schema.commons;

/**
 * A rule of the template language (application namespace). Lists that hold rules of several kinds
 * are typed with it.
 */
public interface _Namespace
{
}
