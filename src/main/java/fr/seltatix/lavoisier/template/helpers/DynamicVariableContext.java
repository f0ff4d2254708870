package fr.seltatix.lavoisier.template.helpers;

import org.jaxen.SimpleVariableContext;

/**
 * The variables of one running template: the plan's var rules set them while the stream goes by,
 * and every XPath of the plan reads them.
 */
@SuppressWarnings("serial")
public class DynamicVariableContext extends SimpleVariableContext
{
}
