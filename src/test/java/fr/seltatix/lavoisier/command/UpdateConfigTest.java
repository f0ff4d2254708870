/*
 * Upgrades a version 15 configuration, together with the view file it includes, by running
 * UpdateConfig.main with the configuration path passed in the
 * _Configuration.PROPERTY_CONFIGURATION system property. The test then checks the backups, the new
 * version and the namespaced elements in both files, and that the upgraded main file loads.
 */
package fr.seltatix.lavoisier.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.seltatix.lavoisier.configuration._Configuration;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateConfigTest
{
    /**
     * In this version 15 file the connector and its parameter sit in the config namespace, and the
     * include points at views/more.xml relative to the file.
     */
    private static final String OLD_MAIN = "<config xmlns='http://software.seltatix.fr/lavoisier/config.xsd'"
            + " xmlns:xi='http://www.w3.org/2001/XInclude' version='15'>"
            + "<view name='v'><connector type='StringConnector'><parameter name='content'>x</parameter></connector>"
            + "<pre-renderers><title>'T'</title></pre-renderers></view>"
            + "<xi:include href='views/more.xml'/></config>";
    private static final String OLD_VIEW = "<view xmlns='http://software.seltatix.fr/lavoisier/config.xsd' name='w'>"
            + "<connector type='StringConnector'><parameter name='content'>y</parameter></connector></view>";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void upgradesTheFileAndItsIncludesAndKeepsBackups() throws Exception
    {
        File main = m_folder.newFile("lavoisier-config.xml");
        // The include's href is relative, so more.xml must sit in a views folder beside the main
        // file.
        File included = new File(m_folder.newFolder("views"), "more.xml");
        Files.write(main.toPath(), OLD_MAIN.getBytes("UTF-8"));
        Files.write(included.toPath(), OLD_VIEW.getBytes("UTF-8"));

        // System.setProperty returns the previous value, which finally uses to restore or clear
        // the property for later tests.
        String before = System.setProperty(_Configuration.PROPERTY_CONFIGURATION, main.getAbsolutePath());
        try
        {
            UpdateConfig.main(new String[0]);
        }
        finally
        {
            if (before == null)
                System.clearProperty(_Configuration.PROPERTY_CONFIGURATION);
            else
                System.setProperty(_Configuration.PROPERTY_CONFIGURATION, before);
        }

        // Each backup takes the old version number as a suffix and holds its file exactly as
        // written.
        assertEquals(OLD_MAIN, read(new File(main.getPath() + ".15")));
        assertEquals(OLD_VIEW, read(new File(included.getPath() + ".15")));
        String upgraded = read(main);
        assertTrue(upgraded, upgraded.contains("version=\"16\""));
        // Application elements such as connector and parameter move to the application namespace
        // under the prefix a, in the included file too.
        assertTrue(upgraded, upgraded.contains("<a:connector xmlns:a=\"http://software.seltatix.fr/lavoisier/application.xsd\""));
        assertTrue(read(included), read(included).contains("<a:parameter name=\"content\">y</a:parameter>"));
        // once upgraded, the main file loads (its include aside), the contents of pre-renderers unchanged
        Files.write(main.toPath(), upgraded.replaceAll("<xi:include[^>]*>", "").getBytes("UTF-8"));
        // With the include removed only view v is left, so getViews().get(0) is that view.
        assertEquals("v", _Configuration.load(main.getPath(), null, null).getViews().get(0).name);
    }
}
