package fr.seltatix.lavoisier.template.helpers;

import org.jaxen.SimpleVariableContext;

/**
 * Variables of one template run. Their values change while the stream runs: each matching element
 * sets them again (plan "var" rules), and every XPath of the plan reads them.
 */
public class DynamicVariableContext extends SimpleVariableContext
{
}
