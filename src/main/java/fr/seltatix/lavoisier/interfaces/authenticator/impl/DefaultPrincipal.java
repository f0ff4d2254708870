/*
 * Principal whose name is the string given to the constructor; a null name is returned as it is.
 */
package fr.seltatix.lavoisier.interfaces.authenticator.impl;

import java.security.Principal;

public class DefaultPrincipal implements Principal
{
    String m_name;

    public DefaultPrincipal(String name)
    {
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }
}
