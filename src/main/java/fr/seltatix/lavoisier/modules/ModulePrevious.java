/*
 * Cached module known only by its path and the digest read from the digest file.
 */
package fr.seltatix.lavoisier.modules;

public class ModulePrevious extends ModuleAbstract {
	
	public ModulePrevious(String relativePath, String digest) {
		super(relativePath);
		m_digest = digest;
	}

}
