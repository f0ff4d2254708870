/*
 * Empty JAXB-bound comment-ignore node; all its state comes from the predicate-bearing superclass.
 */
package fr.seltatix.lavoisier.template.schema.ignore;

import fr.seltatix.lavoisier.template.schema.commons._AbstractNodeWithPredicate;

public class _CommentIgnore extends _AbstractNodeWithPredicate
{

}
