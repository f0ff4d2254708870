/*
 * Connects to an OpenStack endpoint with credentials from the configuration, then streams the
 * cloud layout as SAX events. init must run first, because it builds and authenticates the client
 * that writeToContentHandler reads. The output nests one cloud element, one aggregate per host
 * aggregate, one hypervisor per host in that aggregate, and one vm element per server placed on
 * that host, holding the server's name as text.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.util.List;

import org.openstack4j.api.OSClient;
import org.openstack4j.model.compute.HostAggregate;
import org.openstack4j.model.compute.Server;
import org.openstack4j.openstack.OSFactory;
import org.xml.sax.helpers.AttributesImpl;

public class OpenStackConnector implements SAXConnector {

	private static final Parameter<String> P_URL =//
			Parameter.string("url", "The OpenStack endpoint");

	private static final Parameter<String> P_USERNAME =//
			Parameter.string("username", "The user identifier");

	private static final Parameter<String> P_PASSWORD =//
			Parameter.string("password", "The user password");

	private static final Parameter<String> P_TENANT =//
			Parameter.string("tenant", "The tenant used to query OpenStack");

	private static final String E_CLOUD = "cloud";

	private static final String E_AGGREGATE = "aggregate";

	private static final String E_HYPERVISOR = "hypervisor";

	private static final String E_VM = "vm";

	private static final String A_ID = "id";

	/**
	 * Set only by init, so writeToContentHandler expects an authenticated client already.
	 */
	private OSClient m_client;

	@Override
	public String getDescription() {
		return "This adaptor queries OpenStack";
	}

	@Override
	public Parameter[] getUsage() {
		return new Parameter[] { //
		P_URL, //
				P_USERNAME, //
				P_PASSWORD, //
				P_TENANT //
		};
	}

	@Override
	public void init(String viewId, Configuration configuration)
			throws Exception {
		String url = P_URL.getValue(configuration);
		String username = P_USERNAME.getValue(configuration);
		String password = P_PASSWORD.getValue(configuration);
		String tenant = P_TENANT.getValue(configuration);

		m_client = OSFactory.builder()//
				.endpoint(url)//
				.credentials(username, password)//
				.tenantName(tenant)//
				.authenticate();
	}

	@Override
	public void writeToContentHandler(XMLEventHandler out) throws Exception {
		// retrieve vm -> host
		List<? extends Server> vms = m_client.compute().servers()
				.listAll(true);

		// Servers are fetched once, before the document starts, and rescanned for each hypervisor;
		// for example, 3 hosts and 50 servers give 150 host comparisons.
		out.startDocument();
		out.startElement("", E_CLOUD, E_CLOUD, new AttributesImpl());
		for (HostAggregate aggr : m_client.compute().hostAggregates().list()) {
			AttributesImpl groupAttr = new AttributesImpl();
			// The aggregate's name, not any numeric id, becomes the id attribute.
			groupAttr.addAttribute("", A_ID, A_ID, "CDATA", aggr.getName());
			out.startElement("", E_AGGREGATE, E_AGGREGATE, groupAttr);
			for (String hv : aggr.getHosts()) {
				AttributesImpl configAttr = new AttributesImpl();
				configAttr.addAttribute("", A_ID, A_ID, "CDATA", hv);
				out.startElement("", E_HYPERVISOR, E_HYPERVISOR, configAttr);
				for (Server vm : vms) {
					// Calling equals on the hypervisor name means a server with a null host throws
					// nothing and appears under no hypervisor. A host listed in two aggregates
					// gets its servers emitted under both.
					if (hv.equals(vm.getHost())) {
						String hostname = vm.getName();
						out.startElement("", E_VM, E_VM, new AttributesImpl());
						out.characters(hostname.toCharArray(), 0,
								hostname.length());
						out.endElement("", E_VM, E_VM);
					}
				}

				out.endElement("", E_HYPERVISOR, E_HYPERVISOR);
			}
			out.endElement("", E_AGGREGATE, E_AGGREGATE);
		}
		// Elements close in reverse order of opening, keeping the event stream well nested.
		out.endElement("", E_CLOUD, E_CLOUD);
		out.endDocument();
	}

}
