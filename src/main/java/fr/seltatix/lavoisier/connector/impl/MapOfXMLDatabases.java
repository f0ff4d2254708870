/*
 * Keeps one XMLDatabase per view id in a static map and creates it on the first get, so every
 * connector and cache of a view shares it; both methods lock the class.
 */
package fr.seltatix.lavoisier.connector.impl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.basex.core.BaseXException;

public class MapOfXMLDatabases 
{
	private static Map<String, XMLDatabase> s_map = new HashMap<String, XMLDatabase>();
	
	public static synchronized void update(String viewId, File baseDir)
			throws BaseXException
	{
		// get must have been called for this view id first, as init does; otherwise db is null.
		XMLDatabase db = s_map.get(viewId);
		db.update(baseDir);
	}
	
	public synchronized static XMLDatabase get(String viewId)
			throws BaseXException
	{
		if ( ! s_map.containsKey(viewId) )
		{
			XMLDatabase db = new XMLDatabase(viewId);
			s_map.put(viewId, db);
		}
		
		return s_map.get(viewId);
	}
}
