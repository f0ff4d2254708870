package fr.seltatix.lavoisier.template.plan.input;

/**
 * The rule made for an element that no rule of the plan matches: it forwards the element, or
 * ignores it inside an ignored element.
 */
public class _EDefault extends _E
{
}
