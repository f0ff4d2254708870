/*
 * Resolves schema imports and includes by loading the system id from the /schema/ classpath folder
 * and wrapping it in a JarInput. Returning null when the resource is absent leaves resolution to
 * the loader's default behaviour.
 */
package fr.seltatix.lavoisier.helpers.validation;

import java.io.InputStream;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class JarResourceResolver implements LSResourceResolver {

	@Override
	public LSInput resolveResource(String type, String namespaceURI,
			String publicId, String systemId, String baseURI) {
		InputStream in = JarResourceResolver.class
				.getResourceAsStream("/schema/" + systemId);
		if (in != null) {
			LSInput input = new JarInput();
			input.setPublicId(publicId);
			input.setSystemId(systemId);
			input.setBaseURI(baseURI);
			input.setByteStream(in);
			return input;
		} else {
			return null;
		}
	}

}
