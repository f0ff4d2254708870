/*
 * Loads the example application twice more after a first load, to check the plans that the loader
 * writes into a temporary directory and the reuse of those plans. The first load asserts where two
 * views come from and how many authenticators and processors there are. The second load changes
 * the stored digest of one module only. The third load also removes that module's plan file. The
 * plans directory is set as a system property before any load, so every loader in this class
 * writes into the same directory.
 */
package fr.seltatix.lavoisier.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.configuration.root._View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the example application (the example folder is on the test classpath).
 */
public class ApplicationLoaderTest
{
    /**
     * The temporary plans directory shared by the loads, holding one plan file per module and the
     * md5.properties file of their digests.
     */
    private static File s_plans;

    @BeforeClass
    public static void setPlansDirectory() throws Exception
    {
        s_plans = Files.createTempDirectory("plans").toFile();
        // Set before the test runs, so that each new ApplicationLoader writes its plans here
        // instead of into the default directory.
        System.setProperty(EngineProperty.PLANS_DIRECTORY.getName(), s_plans.getPath());
    }

    @Test
    public void loadsTheExampleWritesItsPlansAndReusesThem() throws Exception
    {
        _Configuration config = new ApplicationLoader().load();
        _View days = config.getView("days");
        assertEquals("engine/libraries/samples.xml", days._file_);
        assertEquals("_authenticators_", days.authenticators);
        assertEquals("application/views/hello.xml", config.getView("hello")._file_);
        assertEquals(12, config.getAuthenticators().size());
        assertEquals(1, config.getProcessors().size());
        int views = config.getViews().size();

        File hello = new File(s_plans, "application/views/hello.xml");
        File samples = new File(s_plans, "engine/libraries/samples.xml");
        assertTrue(hello.isFile() && samples.isFile());

        // a second load reuses the plans whose module is unchanged, and only those
        hello.setLastModified(1000);
        samples.setLastModified(1000);
        // The file of stored module digests, keyed by module path, which the loader compares
        // against to decide whether a plan can be reused.
        File md5 = new File(s_plans, "md5.properties");
        Properties digests = new Properties();
        try (FileInputStream in = new FileInputStream(md5))
        {
            digests.load(in);
        }
        // Setting the stored digest of samples to "0" makes it differ from the module's real
        // digest, so only samples counts as changed; hello keeps its digest and therefore its
        // plan.
        digests.setProperty("engine/libraries/samples.xml", "0");
        try (FileOutputStream out = new FileOutputStream(md5))
        {
            digests.store(out, null);
        }
        config = new ApplicationLoader().load();
        // Hello's plan still has the timestamp set by hand (1000), so it was reused without being
        // written; samples' newer timestamp shows its plan was written again.
        assertEquals(1000, hello.lastModified());
        assertTrue(samples.lastModified() > 1000);
        assertEquals(views, config.getViews().size());

        // a changed module whose plan is gone gets its plan written again
        digests.setProperty("engine/libraries/samples.xml", "0");
        // The altered digest is stored once more, so that samples counts as changed on the third
        // load as well.
        try (FileOutputStream out = new FileOutputStream(md5))
        {
            digests.store(out, null);
        }
        // With its plan deleted and its digest changed, the third load must write the plan again;
        // the view still resolves to the same module file.
        assertTrue(samples.delete());
        assertEquals("engine/libraries/samples.xml", new ApplicationLoader().load().getView("days")._file_);
        assertTrue(samples.isFile());
    }
}
