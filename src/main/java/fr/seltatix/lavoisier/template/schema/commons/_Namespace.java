package fr.seltatix.lavoisier.template.schema.commons;

/**
 * Marks the beans of the template language (application.xsd namespace) that lists of rules hold.
 */
public interface _Namespace {
}
