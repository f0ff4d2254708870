package fr.seltatix.lavoisier.authenticator.IPAddress;

import fr.seltatix.lavoisier.interfaces.authenticator.Action;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultAuthenticatedUser;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.apache.commons.net.util.SubnetUtils;

/**
 * This authenticator accepts users whose IP address is listed or belongs to a listed subnet
 */
public class IPAddressAuthenticator extends Authenticator<IPAddressResponsibilityHandler, IPAddressAuthenticatorInput, DefaultAuthenticatedUser> {

    // parameters
    static final Parameter<List<String>> P_ADDRESSES = Parameter.stringList("addresses", "The list of authenticated IP addresses or subnets in CIDR notation").setDefault(new ArrayList<String>());
    // configuration of the view
    private List<String> m_addresses;

    public IPAddressAuthenticator() {
        super(IPAddressResponsibilityHandler.class, IPAddressAuthenticatorInput.class, DefaultAuthenticatedUser.class);
    }

    @Override
    public String getDescription() {
        return "This adaptor authenticates user with his IP address";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{P_ADDRESSES};
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_addresses = P_ADDRESSES.getValue(configuration);
    }

    /**
     * No action is needed before authentication
     *
     * @param input the user request
     * @return null
     */
    @Override
    public Action getPreAction(IPAddressAuthenticatorInput input) {
        return null;
    }

    /**
     * Get the principal if the user IP address is listed or belongs to a listed subnet
     *
     * @param input the user request, e.g. user IP address
     * @return the principal named after the IP address
     * @throws LoginException if the IP address is not allowed
     */
    @Override
    public Principal getPrincipal(IPAddressAuthenticatorInput input) throws LoginException {
        String ip = input.getUserIP();
        Iterator<String> iterator = m_addresses.iterator();
        while (iterator.hasNext()) {
            String allowedIP = iterator.next();
            if (allowedIP.contains("/")) {
                try {
                    final SubnetUtils utils = new SubnetUtils(allowedIP);
                    utils.setInclusiveHostCount(true);
                    if (utils.getInfo().isInRange(ip)) {
                        return new DefaultPrincipal(ip);
                    }
                } catch (IllegalArgumentException e) {
                    // just continue
                }
            } else if ( m_addresses.contains(ip) ) {
                return new DefaultPrincipal(ip);
            }
        }
        throw new LoginException("Unknown IP address: " + ip);
    }

}
