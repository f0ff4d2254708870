package fr.seltatix.lavoiser.connector;

import com.nimbusds.jose.JWSAlgorithm;

import fr.seltatix.lavoisier.interfaces.usage.scalar.EnumType;

/**
 * The HMAC algorithms that the JWT connector's MACSigner signs with; each name is the JWS "alg".
 */
public enum SigningAlgo implements EnumType {
	HS256,
	HS384,
	HS512;

	@Override
	public EnumType toEnumerated(String value) throws IllegalArgumentException {
		return valueOf(value);
	}

	@Override
	public EnumType[] enumerateds() {
		return values();
	}

	public JWSAlgorithm getAlgorithm() {
		return JWSAlgorithm.parse(name());
	}
}
