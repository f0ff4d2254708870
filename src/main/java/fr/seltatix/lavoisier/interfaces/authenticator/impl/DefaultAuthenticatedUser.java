/*
 * Minimal authenticated user whose id is the principal's name, or null before any principal is
 * set, and which has no attributes.
 */
package fr.seltatix.lavoisier.interfaces.authenticator.impl;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.AuthenticatedUserAbstract;

public class DefaultAuthenticatedUser extends AuthenticatedUserAbstract
{
    @Override
    public String getUserID()
    {
        if (m_principal == null)
        {
            return null;
        }
        else
        {
            return m_principal.getName();
        }
    }


    @Override
    public String getUserAttribute(String key)
    {
        // Returns null for every key.
        return null;
    }
}
