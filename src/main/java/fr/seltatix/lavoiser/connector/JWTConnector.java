package fr.seltatix.lavoiser.connector;

import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor is a connector for generating a JWT.
 *
 */
public class JWTConnector implements SAXConnector {
	/** No namespace */
	private static final String NS = null;
	/** Root element name */
	private static final String ROOT = "token";
	
	/** The secret value */
	private static final Parameter<String> P_SECRET_VALUE = Parameter.string("secret-value", "The secret value");
	/** The connected app secret ID */
	private static final Parameter<String> P_KID = Parameter.string("kid", "The connected app secret ID");
	/** Unique issuer URI that identifies the trusted connect app and its signing key */
	private static final Parameter<String> P_ISS = Parameter.string("iss", "Unique issuer URI that identifies the trusted connect app and its signing key");
	/** JWT signing algorithm */
	private static final Parameter<SigningAlgo> P_ALG = new ParameterEnumeration<SigningAlgo>("alg", "JWT signing algorithm", SigningAlgo.HS256);
	/** Subject is the user name (email address) of the authenticated user. */
	private static final Parameter<String> P_SUB = Parameter.string("sub", "Subject is the user name (email address) of the authenticated user");
	/** Audience */
	private static final Parameter<String> P_AUD = Parameter.string("aud", "Audience");
	/** Expiration time of the JWT in minutes. A valid JWT must not be expired. Its expiration time must be within the maximum validity period, which is 10 minutes */
	private static final Parameter<Integer> P_EXP = Parameter.integer("exp", "Expiration time of the JWT in minutes. A valid JWT must not be expired. Its expiration time must be within the maximum validity period, which is 10 minutes");
	/** Placeholder default for jti; a fresh identifier is generated per token when it is used */
	private static final String DEFAULT_JTI = UUID.randomUUID().toString();
	/** The JWT ID claim provides a unique identifier for the JWT and is case sensitive */
	private static final Parameter<String> P_JTI = Parameter.string("jti", "The JWT ID claim provides a unique identifier for the JWT and is case sensitive").setDefault(DEFAULT_JTI);
    /** The list of scopes (this is application-dependant) */
    private static final Parameter<List<String>> P_SCP = Parameter.stringList("scp", "The list of scopes (this is application-dependant)");
    
	/** The secret value */
	private String m_secret;
	/** The connected app secret ID */
	private String m_kid;
	/** Unique issuer URI that identifies the trusted connect app and its signing key */
	private String m_clientId;
	/** Signing algorithm */
	private JWSAlgorithm m_algorithm;
	/** User name (email address) of the authenticated user */
	private String m_username;
	/** Audience */
	private String m_audience;
	/** Expiration time of the JWT in minutes */
	private Integer m_expiry;
	/** The JWT ID claim provides a unique identifier for the JWT and is case sensitive */
	private String jti;
    /** The list of scopes (this is application-dependant) */
    private List<String> m_scopes;
    
    @Override
	public String getDescription() {
		return "This adaptor is a connector for generating a Java Web Token (JWT)";
	}

	@Override
	public Parameter<?>[] getUsage() {
		return new Parameter<?>[] {
			P_SECRET_VALUE, P_KID, P_ISS, P_ALG, P_SUB, P_AUD, P_EXP, P_JTI, P_SCP
		};
	}

	@Override
	public void init(String viewId, Configuration configuration) throws Exception {
		m_secret = P_SECRET_VALUE.getValue(configuration);
		m_kid = P_KID.getValue(configuration);
		m_clientId = P_ISS.getValue(configuration);
		// The signer is always a MACSigner, so only HMAC algorithms can produce a signature here.
		m_algorithm = P_ALG.getValue(configuration).getAlgorithm();
		m_username = P_SUB.getValue(configuration);
		m_audience = P_AUD.getValue(configuration);
		m_expiry = P_EXP.getValue(configuration);
		// This is read once per instance, so when jti is configured every token this connector
		// writes carries the same jti; otherwise a fresh one is generated per token.
		jti = P_JTI.getValue(configuration);
		m_scopes = P_SCP.getValue(configuration);
	}

	@Override
	public void writeToContentHandler(XMLEventHandler out) throws Exception {
		// MACSigner takes the secret's bytes and throws if they are shorter than 256 bits. The key
		// must also be long enough for the configured HMAC algorithm, or signing fails.
		JWSSigner signer = new MACSigner(m_secret);
 
		// The issuer goes into both the header and the claims, so keep the two in step when
		// changing it.
		JWSHeader header = new JWSHeader.Builder(m_algorithm)
				.keyID(m_kid)
				.type(JOSEObjectType.JWT)
				.customParam("iss", m_clientId)
				.build();
		// Expiry counts from each call, in int milliseconds. For example, 10 minutes gives 10 * 60
		// * 1000 = 600000 ms after now. The exp value must be configured, or unboxing fails.
		JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
				.issuer(m_clientId)
				.expirationTime(new Date(new Date().getTime() + (m_expiry * 60 * 1000)))
				.jwtID(DEFAULT_JTI.equals(jti) ? UUID.randomUUID().toString() : jti)
				.audience(m_audience)
				.subject(m_username)
				.claim("scp", m_scopes)
				.build();
 
		SignedJWT signedJWT = new SignedJWT(header, claimsSet);
		// The token must be signed before serialize, which accepts only a signed token.
		signedJWT.sign(signer);
		String token = signedJWT.serialize();

		// The output is a single namespace-less token element whose only text is the compact
		// serialized JWT.
		out.startDocument();
		out.startElement(NS, ROOT, ROOT, new AttributesImpl());
		out.characters(token.toCharArray(), 0, token.length());
		out.endElement(NS, ROOT, ROOT);
		out.endDocument();
	}
}
