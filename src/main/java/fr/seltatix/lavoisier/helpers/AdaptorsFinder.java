/*
 * Command-line tool that scans a compiled classes directory and records its concrete adaptor
 * classes in properties files under META-INF. main joins its arguments into one path. findAdaptors
 * walks every file below that path through findFiles, loads each .class file by name, and keeps
 * classes that implement Adaptor, are not HiddenAdaptor, and are neither interfaces nor abstract.
 * saveToProperties then writes all of them keyed by simple name, plus separate authenticator and
 * renderer lists when those are not empty. Because classes are loaded with Class.forName, the
 * scanned directory must also be on the classpath.
 */
package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.HiddenAdaptor;
import fr.seltatix.lavoisier.interfaces.authenticator.Authenticator;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AdaptorsFinder
{
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	private static final String CLASS = ".class";

	public static void main(String[] args)
	throws Exception
	{
		if (args.length == 0)
		{
			throw new Exception("usage: " + AdaptorsFinder.class.getSimpleName() + " <classesDir>");
		}
		String path = args[0];
		// Arguments are joined with single spaces, so a path split by the shell such as "my"
		// "classes" becomes "my classes".
		for (int i=1; i<args.length; i++)
		{
			path = path + " " + args[i];
		}
		File classesDir = new File(path);

		List<Class<Adaptor>> list = findAdaptors(classesDir);
		// When nothing is found, no file or directory is written.
		if (! list.isEmpty())
		{
			File resourcesDir = new File(classesDir, "META-INF");
			saveToProperties(list, resourcesDir);
		}
	}

	private static void saveToProperties(List<Class<Adaptor>> list, File resourcesDir)
	throws IOException
	{
		Properties adaptors = new Properties();
		Properties authenticators = new Properties();
		Properties renderers = new Properties();

		for (Class<Adaptor> clazz : list)
		{
			// Keys are simple names, so two adaptors with the same simple name in different
			// packages leave only the later one in the file.
			adaptors.setProperty(clazz.getSimpleName(), clazz.getName());

			// The checks are exclusive: a class that is both an Authenticator and a Renderer is
			// listed only as an authenticator.
			if (Authenticator.class.isAssignableFrom(clazz))
			{
				authenticators.setProperty(clazz.getSimpleName(), clazz.getName());
			}
			else if (Renderer.class.isAssignableFrom(clazz))
			{
				renderers.setProperty(clazz.getSimpleName(), clazz.getName());
			}
		}
		if (! resourcesDir.isDirectory())
		{
			// mkdir creates only this last level, which is enough because its parent is the
			// scanned directory.
			resourcesDir.mkdir();
		}
		store(adaptors, new File(resourcesDir, "adaptors.properties"), "List of adaptors");
		if (! authenticators.isEmpty())
		{
			store(authenticators, new File(resourcesDir, "authenticators.properties"), "List of authenticators");
		}
		if (! renderers.isEmpty())
		{
			store(renderers, new File(resourcesDir, "renderers.properties"), "List of renderers");
		}
	}

	private static void store(Properties properties, File file, String comment)
	throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			// The stream is closed in the finally block even when writing fails.
			properties.store(out, comment);
		}
		finally
		{
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Class<Adaptor>> findAdaptors(File classesDir)
	throws Exception
	{
		List<Class<Adaptor>> list = new ArrayList<Class<Adaptor>>();
		if (classesDir.isDirectory())
		{
			// The extra 1 skips the separator after the root, so "classes/a/B.class" under
			// "classes" gives "a/B.class", then "a.B.class", then "a.B".
			int root = classesDir.getPath().length() + 1;
			for (File file : findFiles(classesDir))
			{
				if (file.getName().endsWith(CLASS))
				{
					String path  = file.getPath().substring(root).replace(FILE_SEPARATOR, ".");
					String className = path.substring(0, path.length()-CLASS.length());

					// forName also initializes the class, so static initializers of every scanned
					// class run here.
					Class clazz = Class.forName(className);
					if (	Adaptor.class.isAssignableFrom(clazz)
							&& ! HiddenAdaptor.class.isAssignableFrom(clazz)
							&& ! clazz.isInterface()
							&& ! Modifier.isAbstract(clazz.getModifiers()))
					{
						// A class met a second time aborts the whole scan with an exception, so
						// nothing is written.
						if (! list.contains(clazz))
						{
							list.add(clazz);
						}
						else
						{
							throw new Exception("Adaptor is defined twice: " + clazz.getName());
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Lists all the files below the given directory, recursively.
	 */
	private static List<File> findFiles(File directory)
	{
		List<File> list = new ArrayList<File>();
		_findFiles(list, directory);
		return list;
	}

	private static void _findFiles(List<File> list, File directory)
	{
		// Recursion goes depth-first; files go into the list in the order listFiles returns them.
		for (File file : directory.listFiles())
		{
			if (file.isDirectory())
			{
				_findFiles(list, file);
			}
			else
			{
				list.add(file);
			}
		}
	}
}
