/*
 * Returns the element given at construction and accepts no arguments; passing any makes the call
 * fail.
 */
package fr.seltatix.lavoisier.function.lav;

import fr.seltatix.lavoisier.xpath.arg.ObjectArgument;

import java.util.List;

import org.dom4j.Element;
import org.jaxen.Context;
import org.jaxen.FunctionCallException;

public class InfoFunction extends AbstractLavoisierFunction
    {
    /**
     * Returned as the same instance on each call, so changes made to it by one expression are seen
     * by later ones.
     */
    private Element m_info ;
    public InfoFunction(Element info)
        {
        m_info = info ;
        }

    @Override
    public String[] getArguments()
        {
        return new String[] { } ;
        }

    public Object call(Context context, List list) throws FunctionCallException
        {
        if( !list.isEmpty() )
            {
            throw new ObjectArgument(this, list).newException("requires no arguments") ;
            }
        return call() ;
        }

    private Element call()
        {
        // A null info is returned as null, with no error.
        return m_info ;
        }
    }
