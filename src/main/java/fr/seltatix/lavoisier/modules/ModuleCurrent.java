package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.configuration.Preprocessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.validation.Schema;

import org.w3c.dom.Document;

/**
 * An application module is either a view file, a library file,
 * the list of post processors or the list of authenticators,
 * as given by the current application.
 * 
 */
public class ModuleCurrent extends ModuleAbstract {
	
	private byte[] m_bytes;
	private String m_authenticators;
	
	/**
	 * The whole module is buffered in memory while its MD5 is computed over those same raw bytes,
	 * so the digest tracks the source, not the generated plan.
	 */
	public ModuleCurrent(String relativePath, String authenticators) throws IOException, NoSuchAlgorithmException {

		super(relativePath);

		// Open stream
		InputStream stream = open(relativePath);

		// Compute digest
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			m_bytes = load(new DigestInputStream(stream, md));
		} finally {
			stream.close();
		}
		m_digest = toHex(md.digest());
		m_authenticators = authenticators;
	}
	private static InputStream open(String relativePath) throws IOException {
		// These two paths are opened through LavoisierFile, with an empty list document passed as
		// argument. Any other path must exist on the classpath or FileNotFoundException is thrown.
		if (relativePath.equals(LavoisierFile.ENGINE_POST_PROCESSORS.getPath())) {
			return LavoisierFile
					.ENGINE_POST_PROCESSORS
					.open("<processors-list xmlns='http://software.seltatix.fr/lavoisier/application.xsd'/>");
		} else if (relativePath.equals(LavoisierFile.SERVICE_AUTHENTICATORS
				.getPath())) {
			return LavoisierFile
					.SERVICE_AUTHENTICATORS
					.open("<authenticators-list xmlns='http://software.seltatix.fr/lavoisier/application.xsd'/>");
		} else {
			InputStream stream = ModuleAbstract.class
					.getResourceAsStream("/" + relativePath);
			if (stream != null) {
				return stream;
			} else {
				throw new FileNotFoundException(relativePath);
			}
		}
	}
	private static byte[] load(InputStream is) throws IOException {
		final int EOF = -1; // end of file
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Reads in chunks of up to 32767 bytes. An empty stream yields an empty array.
		byte[] buffer = new byte[Short.MAX_VALUE];
		int len;
		while ((len = is.read(buffer)) != EOF) {
			os.write(buffer, 0, len);
		}
		return os.toByteArray();
	}
	/**
	 * Convert bytes to a hexadecimal string. Each byte is padded with
	 * a leading zero to produce two characters.
	 * 
	 * @param bytes
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// convert to non-negative integer
			int num = (b & 0xff) + 0x100;
			// convert to hex
			String hexString = Integer.toString(num, 16);
			// pad with leading zeros
			sb.append(hexString.substring(1));
		}
		return sb.toString();
	}
	/**
	 * Get Document from bytes
	 * 
	 * @param schema
	 * @throws Exception
	 */
	public Document getExecutionPlanDocument(Schema schema)
	throws Exception {
		// The plan is rebuilt from the stored bytes on every call.
		InputStream stream = new ByteArrayInputStream(m_bytes);
		return Preprocessor.getPlan(stream, m_relativePath, 
				m_authenticators, schema, 10);
	}
}
