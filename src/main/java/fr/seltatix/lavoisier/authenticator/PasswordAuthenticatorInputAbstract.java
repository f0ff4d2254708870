package fr.seltatix.lavoisier.authenticator;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

public abstract class PasswordAuthenticatorInputAbstract extends AuthenticatorInput {

    /**
     * Get the user login
     *
     * @return
     */
    public abstract String getName();

    /**
     * Get the user password
     *
     * @return
     */
    public abstract char[] getPassword() ;
}
