/*
 * Map from module relative path to module, shared by the current and cached applications; MD5 is
 * the digest file in the plans directory.
 */
package fr.seltatix.lavoisier.modules;

import fr.seltatix.lavoisier.EngineProperty;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

@SuppressWarnings("serial")
abstract class ApplicationAbstract<M extends ModuleAbstract> extends LinkedHashMap<String, M> {

	static File MD5 = new File(EngineProperty.PLANS_DIRECTORY.getFile(), "md5.properties");

	/**
	 * Collects this map's modules whose digest differs from the module under the same key in app,
	 * or that app lacks; keys found only in app are ignored.
	 */
	Set<M> diff(ApplicationAbstract<? extends ModuleAbstract> app) {
		Set<M> diff = new HashSet<M>();
		for (String key : super.keySet()) {
			M m1 = super.get(key);
			ModuleAbstract m2 = app.get(key);
			if (! m1.equals(m2)) {
				diff.add(m1);
			}
		}
		return diff;
	}

}
