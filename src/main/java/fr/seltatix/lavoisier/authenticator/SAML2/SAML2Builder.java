/*
 * Both public methods first call bootstrap(), which initializes the OpenSAML builder, marshaller
 * and unmarshaller registries that build() and the parsing rely on. The request is marshalled,
 * raw-deflated, Base64 and URL-encoded; the response is read by undoing these steps in reverse
 * order, then its status is checked before its subject is taken.
 */
package fr.seltatix.lavoisier.authenticator.SAML2;

import fr.seltatix.lavoisier.interfaces.authenticator.impl.DefaultPrincipal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.SAMLVersion;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The SAML2 messages of {@link SAML2Authenticator}, both in the HTTP-Redirect binding (deflated,
 * Base64, URL-encoded): the AuthnRequest of the service provider, and the principal named by the
 * subject of the first assertion of the identity provider's Response. The signature of the
 * Response is not checked.
 */
class SAML2Builder
{
	private static boolean s_bootstrapped = false;

	static String buildAuthnRequest(URI spURL) throws MarshallingException, IOException
	{
		bootstrap();
		AuthnRequest request = build(AuthnRequest.DEFAULT_ELEMENT_NAME);
		// The underscore keeps the ID a valid XML ID, which must not start with a digit as a
		// random UUID may.
		request.setID("_" + UUID.randomUUID());
		request.setVersion(SAMLVersion.VERSION_20);
		request.setIssueInstant(new DateTime());
		request.setProtocolBinding(SAMLConstants.SAML2_REDIRECT_BINDING_URI);
		request.setAssertionConsumerServiceURL(spURL.toString());
		Issuer issuer = build(Issuer.DEFAULT_ELEMENT_NAME);
		issuer.setValue(spURL.toString());
		request.setIssuer(issuer);

		Element element = Configuration.getMarshallerFactory().getMarshaller(request).marshall(request);
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		// nowrap=true gives raw DEFLATE without the zlib header and checksum, as the binding
		// requires; closing the stream at the end of the try block writes the last deflated bytes
		// before toByteArray reads them.
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFLATED, true)))
		{
			out.write(XMLHelper.nodeToString(element).getBytes(StandardCharsets.UTF_8));
		}
		return URLEncoder.encode(Base64.getEncoder().encodeToString(deflated.toByteArray()), "UTF-8");
	}

	static Principal getPrincipalFromAuthnResponse(String response)
			throws UnmarshallingException, IOException, ParserConfigurationException, SAXException
	{
		bootstrap();
		byte[] deflated;
		try
		{
			// URL-decoding comes before Base64 decoding, undoing buildAuthnRequest's last two
			// steps; bad Base64 becomes an IOException carrying the received text.
			deflated = Base64.getDecoder().decode(URLDecoder.decode(response, "UTF-8"));
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Not Base64: " + response);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// With any DOCTYPE refused, the parse fails before the received document can declare
		// entities.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root;
		try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(deflated), new Inflater(true)))
		{
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		Unmarshaller unmarshaller = Configuration.getUnmarshallerFactory().getUnmarshaller(root);
		// An unknown root element has no registered unmarshaller, so null reaches the check below
		// and is reported like any non-Response.
		XMLObject object = (unmarshaller != null) ? unmarshaller.unmarshall(root) : null;
		if (!(object instanceof Response))
		{
			throw new UnmarshallingException("Not a SAML2 Response: " + root.getLocalName());
		}
		Response samlResponse = (Response) object;
		String status = (samlResponse.getStatus() != null && samlResponse.getStatus().getStatusCode() != null)
				? samlResponse.getStatus().getStatusCode().getValue() : null;
		// A missing status or status code gives null, which never equals the success URI, so it
		// fails the same way with the message ending in null.
		if (!StatusCode.SUCCESS_URI.equals(status) || samlResponse.getAssertions().isEmpty())
		{
			throw new IOException("SAML2 authentication failed: " + status);
		}
		Assertion assertion = samlResponse.getAssertions().get(0);
		// Only the first assertion is read; the value of its subject's NameID becomes the
		// principal name.
		return new DefaultPrincipal(assertion.getSubject().getNameID().getValue());
	}

	@SuppressWarnings("unchecked")
	private static <T> T build(QName name)
	{
		return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
	}

	private static synchronized void bootstrap() throws IOException
	{
		if (!s_bootstrapped)
		{
			try
			{
				DefaultBootstrap.bootstrap();
			}
			catch (ConfigurationException e)
			{
				throw new IOException("Cannot initialize OpenSAML: " + e.getMessage(), e);
			}
			// The flag is set only after a successful bootstrap, so a failed one is tried again on
			// the next call.
			s_bootstrapped = true;
		}
	}
}
