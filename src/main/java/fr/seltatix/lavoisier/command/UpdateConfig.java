/*
 * Upgrades configuration files in place to _Configuration.VERSION. The main file comes from the
 * lavoisier.configuration system property. A bundled XInclude stylesheet reads it and returns a
 * root element holding the files' version and one child per included path. When that version is
 * older, each listed file is renamed to a versioned backup. One bundled stylesheet per version
 * step is then applied in turn, each writing a new numbered file, and the last output gets the
 * original name back.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.helpers.xinclude.XIncludeURIResolver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Element;
import org.dom4j.io.DocumentResult;

public class UpdateConfig
{
    public static void main(String[] args)
        throws Exception
    {
        // Any argument makes the command exit with status 1 before touching a file.
        if (args.length != 0)
        {
            System.err.println("lavoisier-update-config takes no argument");
            System.exit(1);
        }

        // locate main configuration file
        String configurationPath = System.getProperty("lavoisier.configuration", "lavoisier-config.xml");
        File main = InputStreamFactory.getFile(configurationPath);

        // get version and include list using internal XInclude stylesheet
        DocumentResult result = new DocumentResult();
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer listTransformer = newTransformer(tf, "/update/xinclude.xsl");
        // The stylesheet receives the main file's bare name as its "main" parameter.
        listTransformer.setParameter("main", main.getName());
        // Hrefs that the stylesheet loads are resolved against the main file's directory, unless
        // they start with '/'.
        listTransformer.setURIResolver(new XIncludeURIResolver(main.getParentFile()));
        listTransformer.transform(new StreamSource(main), result);

        // The result's root must carry a numeric version attribute. If it is missing,
        // parseInt(null) throws NumberFormatException.
        int version = Integer.parseInt(result.getDocument().getRootElement().attributeValue("version"));
        if (version == _Configuration.VERSION)
        {
            System.out.println("Your configuration files are already up-to-date");
        }
        else if (version > _Configuration.VERSION)
        {
            System.err.println("Your configuration files are newer than this Lavoisier instance");
            System.exit(1);
        }
        else
        {
            // make a list of unique paths
            Set<String> paths = new HashSet<String>();
            // Each child element's text is a path relative to the main file's directory. The
            // HashSet keeps a file listed twice from being upgraded twice, but it also makes the
            // processing order unspecified.
            for (Element element : new ArrayList<Element>(result.getDocument().getRootElement().elements()))
            {
                paths.add(element.getText());
            }
            File baseDir = main.getParentFile();

            // for each file
            for (String path : paths)
            {
                File file = new File(baseDir, path);
                if (!file.exists())
                {
                    // Thrown before this file is renamed. Files handled earlier in the loop stay
                    // upgraded.
                    throw new Exception("File not found: " + file);
                }

                // rename file to backup
                File current = new File(file.getAbsolutePath() + "." + version);
                if (!file.renameTo(current))
                {
                    throw new Exception("Failed to backup configuration file: " + file);
                }

                // loop through intermediate versions
                for (int v = version + 1; v <= _Configuration.VERSION; v++)
                {
                    // With version 3 and VERSION 5, step 4 reads config.xml.3 and writes
                    // config.xml.4 using /update/4.xsl. Step 5 reads config.xml.4 and writes
                    // config.xml.5. The last file then becomes config.xml, while config.xml.3 and
                    // config.xml.4 remain on disk.
                    File next = new File(file.getAbsolutePath() + "." + v);
                    Transformer transformer = newTransformer(tf, "/update/" + v + ".xsl");
                    try
                    {
                        transformer.transform(new StreamSource(current), new StreamResult(next));
                    } catch (TransformerException e)
                    {
                        // in case of error, revert the name
                        current.renameTo(file);
                        throw e;
                    }
                    current = next;
                }

                // revert name to original
                current.renameTo(file);
            }
        }
    }

    /**
     * A transformer of the stylesheet resource, whose stream is closed once it is compiled.
     */
    private static Transformer newTransformer(TransformerFactory tf, String resource) throws TransformerException, IOException
    {
        // The name is an absolute classpath resource. A missing one yields null, which the finally
        // block guards before closing.
        InputStream xsl = UpdateConfig.class.getResourceAsStream(resource);
        try
        {
            return tf.newTransformer(new StreamSource(xsl));
        } finally
        {
            if (xsl != null)
            {
                xsl.close();
            }
        }
    }
}
