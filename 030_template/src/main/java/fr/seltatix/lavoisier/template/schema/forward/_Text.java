package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

/**
 * Text rule: the matched text is forwarded, even inside an ignored element.
 */
public class _Text extends _AbstractNodeWithPredicate
{

}
