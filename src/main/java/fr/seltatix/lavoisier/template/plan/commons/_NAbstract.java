/*
 * Contract shared by plan nodes: clone returns a copy whose expressions are bound to the given
 * contexts, and matches tests a node against the plan node's condition.
 */
package fr.seltatix.lavoisier.template.plan.commons;

import fr.seltatix.lavoisier.template.helpers.DynamicVariableContext;

import org.dom4j.Node;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;

public interface _NAbstract<N extends Node> 
// ================
{
    /**
     * Namespace of the plan schema, the same one the package-info files declare.
     */
    public final static String NS = "http://software.seltatix.fr/lavoisier/plan.xsd";

	public _NAbstract clone (NamespaceContext nsContext, FunctionContext fctContext, DynamicVariableContext varContext);
	
	public boolean matches (N node);
	
}
