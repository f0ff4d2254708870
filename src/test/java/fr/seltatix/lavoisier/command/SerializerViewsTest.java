/*
 * Checks that the example's serializer views turn INI, JSON and YAML files from example/data into
 * XML, each test naming the file and the view to DataServer.run. The two JSON views read the same
 * file: one places scalars as attributes and the other places them as elements.
 */
package fr.seltatix.lavoisier.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The serializer views of the example (example/application/views/serializers.xml), each reading a
 * file of example/data.
 */
public class SerializerViewsTest
{
    @Test
    public void iniSectionsAndOptions() throws Exception
    {
        // Each INI section becomes a section element, and each key becomes an option element with
        // name and value attributes.
        assertEquals("<sections><section name=\"server\"><option name=\"host\" value=\"example.org\"></option>"
                + "<option name=\"port\" value=\"8080\"></option></section></sections>", DataServer.run("sample.ini", "ini"));
    }

    @Test
    public void jsonScalarsAsAttributes() throws Exception
    {
        assertEquals("<object a=\"1\"><b><object c=\"2\"></object></b><l><item>1</item><item><object d=\"3\"></object></item></l></object>",
                DataServer.run("sample.json", "json"));
    }

    @Test
    public void jsonStreamFieldsAsElements() throws Exception
    {
        assertEquals("<object><a>1</a><b><c>2</c></b><l><item>1</item><object><d>3</d></object></l></object>",
                DataServer.run("sample.json", "json-stream"));
    }

    @Test
    public void yamlMappingsAsElements() throws Exception
    {
        assertEquals("<yaml><a>1</a><b><c>2</c></b></yaml>", DataServer.run("sample.yaml", "yaml"));
    }

    @Test
    public void yamlOtherThanAMappingAsText() throws Exception
    {
        // An XML file read as YAML is not a mapping, so its whole content comes back as escaped
        // text.
        String yaml = DataServer.run("sample.xml", "yaml");
        assertTrue(yaml, yaml.startsWith("<yaml><text>&lt;list&gt;&lt;item id=\"1\"&gt;"));
    }
}
