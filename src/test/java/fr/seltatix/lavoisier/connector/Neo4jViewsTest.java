/*
 * Builds the graph once per class by running graph-populate in a @BeforeClass method, and keeps
 * that output in a static field. Each test then runs a query view over the same graph and checks
 * one output format: text, flat rows, GraphML, tables or rendering. The populate output is
 * asserted by its own test rather than in the setup. The last test writes to the graph with one
 * view and reads the additions back with another.
 */
package fr.seltatix.lavoisier.connector;

import static fr.seltatix.lavoisier.command.StandaloneExecTest.run;
import static fr.seltatix.lavoisier.connector.ConnectorViewsTest.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.neo4j.graphdb.QueryExecutionException;

/**
 * The graph database connectors' views (example-neo4j/application/views/graph.xml), run by
 * StandaloneExec on the database that graph-populate builds; they run apart from the other tests,
 * on Scala 2.11 (see pom.xml).
 */
public class Neo4jViewsTest
{
    /**
     * Holds the populate output so the setup runs once and a test can still assert on it.
     */
    private static String s_created;

    @BeforeClass
    public static void populate() throws Exception
    {
        s_created = run("", "graph-populate");
    }

    @Test
    public void populateCountsTheGraph()
    {
        // The populate view reports the counts it created: three nodes and two edges.
        assertEquals("<created nodes=\"3\" edges=\"2\"></created>", s_created);
    }

    @Test
    public void queryAsText() throws Exception
    {
        assertEquals("<object><array><item><item>lyon</item><item>Lyon</item></item><item><item>nice</item><item>Nice</item></item>"
                + "<item><item>paris</item><item>Paris</item></item></array></object>", run("", "graph-text"));
    }

    @Test
    public void queryAsFlatRows() throws Exception
    {
        String rows = run("", "graph-rows");
        // Only the start and one row are checked, so other rows may come in any order.
        assertTrue(rows, rows.startsWith("<Result><Row>") && rows.contains("<Row><name>Lyon</name><id>lyon</id></Row>"));
        // An unbalanced Cypher argument makes the database raise a query error whose message
        // starts with "Invalid input".
        assertTrue(failure("graph-rows?cypher=(n:Site", QueryExecutionException.class).getMessage().startsWith("Invalid input"));
    }

    @Test
    public void queryAsGraphML() throws Exception
    {
        String graph = run("", "graph-ml");
        assertTrue(graph, graph.contains("<node id=\"nice\"><data key=\"label\">Site</data><data key=\"name\">Nice</data></node>")
                && graph.contains("<edge source=\"paris\" target=\"lyon\"><data key=\"km\">465</data></edge>"));
    }

    @Test
    public void queryAsRowsAndColumns() throws Exception
    {
        assertEquals("<t:tables xmlns:t=\"http://software.seltatix.fr/lavoisier/tables.xsd\"><t:table><t:column_labels>"
                + "<t:column_label>from</t:column_label><t:column_label>km</t:column_label><t:column_label>to</t:column_label></t:column_labels>"
                + "<t:row><t:column>Paris</t:column><t:column>465</t:column><t:column>Lyon</t:column></t:row>"
                + "<t:row><t:column>Lyon</t:column><t:column>470</t:column><t:column>Nice</t:column></t:row></t:table></t:tables>",
                run("", "graph-table"));
    }

    @Test
    public void graphAddedInPlaceIsQueried() throws Exception
    {
        // The add view writes nothing to its output.
        assertEquals("", run("", "graph-add"));
        String names = run("", "graph-rendering");
        // Lens and Lille are not among the populated sites, so finding them beside Lyon in sorted
        // order shows the added nodes were read.
        assertTrue(names, names.startsWith("<r:rendering xmlns:r=\"http://software.seltatix.fr/lavoisier/rendering.xsd\"><r:rows>")
                && names.contains("<r:row><r:column>Lens</r:column></r:row><r:row><r:column>Lille</r:column></r:row><r:row><r:column>Lyon</r:column></r:row>"));
    }
}
