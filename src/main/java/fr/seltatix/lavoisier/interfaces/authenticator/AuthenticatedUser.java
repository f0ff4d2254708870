package fr.seltatix.lavoisier.interfaces.authenticator;

import java.security.Principal;

/**
 * The user that an authenticator recognized.
 */
public interface AuthenticatedUser<P extends Principal>
{
    public void setPrincipal(P principal);

    public String getUserID();

    /**
     * Returns the attribute of the user, or null.
     */
    public String getUserAttribute(String key);
}
