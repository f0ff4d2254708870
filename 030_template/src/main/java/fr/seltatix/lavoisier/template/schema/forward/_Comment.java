package fr.seltatix.lavoisier.template.schema.forward;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

/**
 * Comment rule: the matched comment is forwarded, even inside an ignored element.
 */
public class _Comment extends _AbstractNodeWithPredicate
{

}
