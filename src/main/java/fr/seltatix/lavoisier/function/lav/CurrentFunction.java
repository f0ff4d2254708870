/*
 * Same behaviour as RequestFunction, exposed under the XPath name current.
 */
package fr.seltatix.lavoisier.function.lav;

import org.dom4j.Element;

public class CurrentFunction extends RequestFunction
	{
    public CurrentFunction(Element request)
        {
        super(request) ;
        }
	}
