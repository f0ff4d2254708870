/*
 * Checks how the example's renderers present data: the sample as two JSON shapes and as coloured
 * shell text, and the sales table as Highcharts options inside an HTML page. Each test asks
 * DataServer.run for a view with an accept query argument, which picks the renderer. The JSON
 * outputs are compared whole; for the longer outputs only a prefix or a contained part is
 * compared.
 */
package fr.seltatix.lavoisier.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The renderers, on the views of the example's renderers.xml: the sample document and the sales
 * table (example/data).
 */
public class RendererViewsTest
{
    @Test
    public void json() throws Exception
    {
        // Each element becomes an object whose name key holds an array of its children, with its
        // attributes as keys beside it. The empty section gets an empty array.
        assertEquals("{\"list\":[{\"id\":\"1\",\"item\":[{\"name\":[\"a\"]},{\"note\":[\"n1\"]}]},{\"id\":\"2\",\"item\":[{\"name\":[\"b\"]}]},"
                + "{\"id\":\"s\",\"section\":[]},{\"id\":\"3\",\"item\":[{\"name\":[\"c\"]}]}]}", DataServer.run("sample.xml", "sample?accept=json"));
    }

    @Test
    public void jsonML() throws Exception
    {
        // JsonML keeps document order: the name first, then an attribute object when there are
        // attributes, then the children.
        assertEquals("[\"list\",[\"item\",{\"id\":\"1\"},[\"name\",\"a\"],[\"note\",\"n1\"]],[\"item\",{\"id\":\"2\"},[\"name\",\"b\"]],"
                + "[\"section\",{\"id\":\"s\"}],[\"item\",{\"id\":\"3\"},[\"name\",\"c\"]]]", DataServer.run("sample.xml", "sample?accept=jsonml"));
    }

    @Test
    public void shellColors() throws Exception
    {
        // Element names are wrapped in the red sequence and a reset. Attribute names, attribute
        // values and text each get their own escape sequence, children are indented two spaces per
        // level, and only the first lines are compared.
        String red = "\u001B[1;31m", reset = "\u001B[0m";
        String shell = DataServer.run("sample.xml", "sample?accept=shell");
        assertTrue(shell, shell.startsWith("<" + red + "list" + reset + ">\n  <" + red + "item" + reset + " \u001B[1;35mid" + reset
                + "=\"\u001B[1;32m1" + reset + "\">\n    <" + red + "name" + reset + ">\u001B[0;32ma" + reset + "</" + red + "name" + reset + ">\n"));
    }

    @Test
    public void chart() throws Exception
    {
        String html = DataServer.run("sales.xml", "sales?accept=chart");
        // Only the options passed to Highcharts.chart are checked: two series on separate y axes,
        // the second drawn as columns on the opposite side.
        assertTrue(html, html.contains("Highcharts.chart('chart', {\"title\":{\"text\":\"sales\"},\"xAxis\":{\"categories\":[\"jan\",\"feb\"]},"
                + "\"yAxis\":[{\"title\":{\"text\":\"sold\"}},{\"title\":{\"text\":\"kept\"},\"opposite\":true}],"
                + "\"series\":[{\"name\":\"sold\",\"type\":\"line\",\"yAxis\":0,\"data\":[3,5]},{\"name\":\"kept\",\"type\":\"column\",\"yAxis\":1,\"data\":[1,2]}],"
                + "\"subtitle\":{\"text\":\"Boxes\"}});"));
    }

    @Test
    public void chartDeprecated() throws Exception
    {
        String html = DataServer.run("sales.xml", "sales?accept=chart-deprecated");
        // The deprecated form gives one chart type for all series and puts a tooltip suffix on the
        // first series, with no y axes of its own.
        assertTrue(html, html.contains("Highcharts.chart('chart', {\"title\":{\"text\":\"sales\"},\"xAxis\":{\"categories\":[\"jan\",\"feb\"]},"
                + "\"series\":[{\"name\":\"sold\",\"tooltip\":{\"valueSuffix\":\"boxes\"},\"data\":[3,5]},{\"name\":\"kept\",\"data\":[1,2]}],"
                + "\"chart\":{\"type\":\"line\"}});"));
    }
}
