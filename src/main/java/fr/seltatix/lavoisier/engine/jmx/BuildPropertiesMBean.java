package fr.seltatix.lavoisier.engine.jmx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * {@link Properties} related to build time associated to the package
 */
public class BuildPropertiesMBean extends PropertiesMBean
{
    /**
     * These ids build both the jar resource path and the development directory search.
     */
    private static final String GROUP_ID = "fr.seltatix.lavoisier";
    private static final String ARTIFACT_ID = "lavoisier-engine";
    private static final String PARENT_ID = "lavoisier";

    public BuildPropertiesMBean() throws Exception
    {
        super(new Properties());
        
        InputStream in;

        /* Strategy 1: when Lavoisier-engine is deployed inside a Jar, META-INF/maven is used for this purpose */
        final String PATH = "META-INF/maven/" + GROUP_ID + "/" + ARTIFACT_ID + "/pom.properties";
        in = MBeanRegistry.class.getClassLoader().getResourceAsStream(PATH);

        /* Strategy 2: during development phase, build/maven-archiver/pom.properties file contains needed info */
        if (in == null) {
            /* go up to parent pom */
            File dir;
            // Walks up from the working directory to the first ancestor named PARENT_ID. If there
            // is none, dir ends null and the file below resolves relative to the working
            // directory.
            for (dir = new File(System.getProperty("user.dir"));
                 dir != null && ! dir.getName().equals(PARENT_ID);
                 dir = dir.getParentFile()) {
                /* NOP */
            }
            File file = new File(new File(dir, ARTIFACT_ID), "build/maven-archiver/pom.properties");
            if (file.exists()) {
                in = new FileInputStream(file);
            } else {
                in = null;
            }
        }

        // When no file is found, the bean is registered with empty properties.
        if (in != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Expects at least two lines: a comment, then a timestamp line whose leading '#' is
            // stripped below.
            reader.readLine(); // first line starts with '#'

            properties.setProperty("buildTool", "maven");

            String buildTime = reader.readLine();
            properties.setProperty("buildTime", buildTime.substring(1));

            // Keys in the remaining lines can overwrite buildTool or buildTime. Comment lines are
            // skipped by Properties.load.
            properties.load(reader);
            reader.close();
        }
    }
}
