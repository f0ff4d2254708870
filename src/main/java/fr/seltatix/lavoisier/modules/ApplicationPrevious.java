package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.EngineProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * The application object represents the application as previously cached.
 * 
 * For each application module, we get the digest recorded
 * in the cache digest file.
 * 
 */
@SuppressWarnings("serial")
public class ApplicationPrevious extends ApplicationAbstract<ModulePrevious> {
	
	private static Logger s_logger = Logger.getLogger(ApplicationPrevious.class.getName());

	/**
	 * Without a digest file the previous application is empty, so every current module counts as
	 * changed.
	 */
	ApplicationPrevious() throws IOException {

		// Get Digests
		Properties md5 = new Properties();
		if (MD5.isFile()) {
			InputStream in = new FileInputStream(MD5);
			md5.load(in);
			in.close();
		}
		for (String relativePath : md5.stringPropertyNames()) {
			add(relativePath, md5.getProperty(relativePath));
		}
	}
	private void add(String relativePath, String digest) {
		super.put(relativePath, new ModulePrevious(relativePath, digest));
	}
	
	/**
	 * Find old application objects which differ from
	 * current objects and delete them.
	 *  
	 * @param current the current application
	 * @throws IOException
	 */
	public void removePlans(ApplicationCurrent current) throws IOException {
		// Delete old plans
		Set<ModulePrevious> diff = super.diff(current);
		// Plans of changed or removed modules are deleted. A recorded module whose plan file is
		// already gone is skipped.
		for (ModulePrevious module : diff) {
			File plan = module.getExecutionPlanFile();
			if (plan.exists()) {
				delete(plan);
			}
		}
		// Remove useless directory
		prune(EngineProperty.PLANS_DIRECTORY.getFile());
		// Delete existing digest to prepare update
		if (MD5.isFile()) {
			if (! MD5.delete()) {
				throw new IOException("Failed to delete file: "+MD5.getAbsolutePath());
			}
		}
	}
	private static void delete(File file) throws IOException {
		if (file.delete()) {
			s_logger.info("Deleting file from cache: "+file.getAbsolutePath());
		} else {
			throw new IOException("Failed to delete file: "+file.getAbsolutePath());
		}
	}
	/**
	 * Depth-first, so a parent emptied by pruning its children is removed as well. The starting
	 * directory is deleted too if it ends up empty.
	 */
	private static void prune(File dir) throws IOException {
		File[] children = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(dir, name).isDirectory();
			}
		});
		if (children != null) {
			for (File child : children) {
				prune(child);
			}
		}
		// The isDirectory check guards list(), which returns null for a path that is not a
		// directory.
		if (dir.isDirectory() && (dir.list().length == 0)) {
			if (!dir.delete()) {
				throw new IOException("Failed to delete firectory: " + dir.getAbsolutePath());
			}
		}
	}
	private static boolean hasMissingFiles(Properties md5) {
		for (String relativePath : md5.stringPropertyNames()) {
			if (!new File(relativePath).exists()) {
				return true;
			}
		}
		return false;
	}
}
