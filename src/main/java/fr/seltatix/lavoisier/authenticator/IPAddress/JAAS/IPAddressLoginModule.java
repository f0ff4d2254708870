/*
 * Decides whether a client IP address, read through a single text callback, is allowed by
 * comparing it with a configured list of addresses and CIDR subnets. init loads the list from the
 * options before getPrincipal runs. getPrincipal walks the list in order and returns a principal
 * named after the IP for the first match, or null when nothing matches.
 */
package fr.seltatix.lavoisier.authenticator.IPAddress.JAAS;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.LoginModuleAbstract;
import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.LoginException;

import org.apache.commons.net.util.SubnetUtils;

public class IPAddressLoginModule extends LoginModuleAbstract {

	// ~ Static fields/initializers
	// =============================================

	public final static Parameter<List<String>> P_ADDRESSES =
			Parameter.stringList("addresses", "The list of authenticated IP addresses or subnets in CIDR notation").setDefault( new ArrayList<String>() );
	/**
	 * Allowed entries set by init; with the default empty list no address ever matches.
	 */
	private List<String> m_addresses;
	// ~ Private fields
	// ===============================================

	private final TextInputCallback cb_ip = new TextInputCallback("IP Address");

	// ~ Methods
	// ======================================================

	@Override
	protected Parameter[] getUsage() {
		return new Parameter[]{ P_ADDRESSES }; 
	}

	@Override
	protected Callback[] getCallbacks() {
		return new Callback[]{ cb_ip };
	}
	
	@Override
	protected void init(Map<String, ?> options)  {
		m_addresses = P_ADDRESSES.getValue(options);
	}
	
    @Override
    protected Principal getPrincipal() throws LoginException {
		String ip = cb_ip.getText();
		// match IP address (may contains subnets in CIDR notation)
		Iterator<String> i = m_addresses.iterator();
		while(i.hasNext()) {
			String allowedIP = i.next();
			if (allowedIP.contains("/")) { // subnet in CIDR
				try {
					SubnetUtils utils = new SubnetUtils(allowedIP);
					utils.setInclusiveHostCount(true);
					if( utils.getInfo().isInRange(ip) ) {
						return new DefaultPrincipal(ip);
					}
				} catch (IllegalArgumentException e) {
					// invalid subnet or address: try the next entry
				}
			} else if (m_addresses.contains(ip)) {
				return new DefaultPrincipal(ip);
			}
		}
		return null;
	}

}
