/*
 * Exposes an X.500 certificate principal as an authenticated user, whose ID is the principal's
 * string form and which has no attributes.
 */
package fr.seltatix.lavoisier.authenticator.X509;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.AuthenticatedUserAbstract;

import javax.security.auth.x500.X500Principal;

public class X509AuthenticatedUser
    extends AuthenticatedUserAbstract<X500Principal>
	{
	@Override
	public String getUserID() {
		return m_principal.toString();
	}
	
	/**
	 * Get user attribute
	 */
	@Override
	public String getUserAttribute(String key) {
		// Every key yields null, so callers must handle a missing attribute.
		return null;
	}
	}
