/*
 * Loads test resources from the class path, failing the test when one is absent, and reads them as
 * UTF-8 text.
 */
package fr.seltatix.lavoisier;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * Base of the tests that read their data from the test resources.
 */
public abstract class TestCaseAbstract extends TestCase
{
    protected InputStream getResourceAsStream(String name)
    {
        InputStream in = getClass().getClassLoader().getResourceAsStream(name);
        // Fails here, with the resource name, rather than with a null stream later on.
        assertNotNull("test resource " + name, in);
        return in;
    }

    protected String getResourceAsString(String name) throws IOException
    {
        // The stream is closed even when reading fails.
        try (InputStream in = getResourceAsStream(name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
