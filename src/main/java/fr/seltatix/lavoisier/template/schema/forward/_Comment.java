package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

/**
 * Comment rule whose comment is written. Everything it binds comes from _AbstractNodeWithPredicate.
 */
public class _Comment extends _AbstractNodeWithPredicate
{
}
