package fr.seltatix.lavoisier.authenticator.Krb5;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.AuthenticatedUserAbstract;

/**
 * This authenticated user is suited to work with 
 * Kerberos authentication protocol.
 */
public class Krb5AuthenticatedUser extends AuthenticatedUserAbstract {
	/**
	 * {@inheritDoc}
	 * <p>
	 * The principal name should be something like 'username@REALM' 
	 * (e.g. 'toto@MYLABFR'). This implementation split on the '@' the
	 * principal name to retrieve the username (i.e. 'toto').
	 */
	@Override
	public String getUserID() {
		if (m_principal != null) {
			return m_principal.getName().split("@")[0];
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The principal name should be something like 'username@REALM' 
	 * (e.g. 'toto@MYLABFR'). This implementation split on the '@' the
	 * principal name to retrieve the realm (i.e. 'MYLABFR').
	 */
	public String getUserAttribute(String key) {
		if("realm".equals(key)) {
			return m_principal.getName().split("@")[1];
		}
		return null;
	}
}
