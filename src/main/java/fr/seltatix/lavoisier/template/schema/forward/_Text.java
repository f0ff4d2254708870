package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

/**
 * Text rule whose text is written. Everything it binds comes from _AbstractNodeWithPredicate.
 */
public class _Text extends _AbstractNodeWithPredicate
{
}
