package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.EngineProperty;

import java.io.File;

public abstract class ModuleAbstract {

	private final static File PLANS_DIR = EngineProperty.PLANS_DIRECTORY.getFile();

	/**
	 * Path to module. This path is relative to the root of the classpath.
	 */
	protected String m_relativePath;

	/**
	 * MD5 checksum of the original module file. That is to say:
	 *  either the view file, or the library file, or the post processors file
	 *  or the services/authenticators file.
	 */
	protected String m_digest;


	/**
	 * Execution plan is a normalized file.
	 * It is determined by calling the Preprocessor at ModuleCurrent
	 */
	private File m_executionPlan;

	protected ModuleAbstract(String relativePath) {
		m_relativePath = relativePath;
		// The plan file mirrors the relative path under the plans directory: "views/a.xml" maps to
		// PLANS_DIR/views/a.xml.
		m_executionPlan = new File(PLANS_DIR, relativePath);
	}

	/**
	 * The digest is sufficient to compare two modules between them.
	 * 
	 * @param module the module to compare with
	 */
	public boolean equals(ModuleAbstract module) {
		return module!=null && m_digest.equals(module.m_digest);
	}
	
	public String getDigest() {
		return m_digest;
	}

	public File getExecutionPlanFile() {
		return m_executionPlan;
	}
}
