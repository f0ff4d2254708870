/*
 * Holds the principal of an authenticated user in a protected field, so that subclasses can derive
 * the user's identity from it.
 */
package fr.seltatix.lavoisier.interfaces.authenticator.abstracts;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;

import java.security.Principal;

public abstract class AuthenticatedUserAbstract<P extends Principal> implements AuthenticatedUser<P>
{
    protected P m_principal;


    @Override
    public void setPrincipal(P principal)
    {
        // Any earlier principal is replaced, and a null principal is stored as it is, so
        // subclasses must handle null.
        m_principal = principal;
    }

}
