/*
 * Records the client's remote address from each request so the IP address authenticator can match
 * it against its allowed addresses and subnets.
 */
package fr.seltatix.lavoisier.authenticator.IPAddress;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatorInput;

import org.glassfish.grizzly.http.server.Request;

public class IPAddressAuthenticatorInput extends AuthenticatorInput {

    private String m_userIP;

    /**
     * The user IP address
     *
     * @return
     */
    String getUserIP() {
        return m_userIP;
    }


    @Override
    public void setRequest(Request request) {
        m_userIP = request.getRemoteAddr();
    }
}
