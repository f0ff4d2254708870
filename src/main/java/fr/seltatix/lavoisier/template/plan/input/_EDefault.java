package fr.seltatix.lavoisier.template.plan.input;

/**
 * The rule made for an element that no rule of the plan matches: it passes the element through
 * (or drops it, like its parent, when ignoring).
 */
public class _EDefault extends _E {
}
