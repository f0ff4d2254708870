/*
 * Runs a configured Cypher query against the Neo4j database opened read-only, and streams the
 * result as SAX events in the rendering namespace. init stores the base directory and the query
 * text. writeToContentHandler then emits rendering/rows, holding one column_labels list with a
 * label for each result column, followed by a row for each result record. Each row holds one
 * column element per label, in the same order. Every value is written as text.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.Rendering;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Result;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This connector implements connection to the Neo4j graph database.
 *
 */
public class GraphQueryConnector implements SAXConnector, Rendering {

    /**
     * Parameters of the connector.
     */
    private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
    /**
     * The query text is executed exactly as configured; no query parameters are passed.
     */
    private static final Parameter<String> CYPHER = Parameter.<String> string("cypher", "The query in cypher language");

    // local fields
    private File m_baseDirectory;
    private String m_cypher;

    @Override
    public String getDescription() {
        return "This adaptor queries graph database";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{P_BASE_DIRECTORY, CYPHER};
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        m_cypher = CYPHER.getValue(configuration);
    }

    @Override
    public void writeToContentHandler(XMLEventHandler out) throws Exception {

        out.startDocument();
        // The prefix mapping must be opened before any element that uses the "r:" qualified names.
        out.startPrefixMapping("r", RENDERING_NAMESPACE);
        out.startElement(RENDERING_NAMESPACE, "rendering", "r:rendering", new AttributesImpl());
        {
            out.startElement(RENDERING_NAMESPACE, "rows", "r:rows", new AttributesImpl());
            {

                // Read-only mode is requested because this connector only queries the database.
                GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, Mode.RO);
                // execute query, then serialise each row returned
                Result result = database.execute(m_cypher);
                // The finally block closes the result even if writing the events fails partway.
                try {

                List<String> column_labels = result.columns();
                // The labels are emitted once, before any row, so a consumer can match each column
                // to its label by position.
                out.startElement(RENDERING_NAMESPACE, "column_labels", "r:column_labels", new AttributesImpl());
                for (String column_label : column_labels) {
                    out.startElement(RENDERING_NAMESPACE, "column_label", "r:column_label", new AttributesImpl());
                    out.characters(column_label.toCharArray(), 0, column_label.length());
                    out.endElement(RENDERING_NAMESPACE, "column_label", "r:column_label");
                }
                out.endElement(RENDERING_NAMESPACE, "column_labels", "r:column_labels");

                while (result.hasNext()) {
                    Map<String, Object> row = result.next();

                    out.startElement(RENDERING_NAMESPACE, "row", "r:row", new AttributesImpl());
                    {
                        // The same columns() list is iterated again, so the values come out in the
                        // same order as the labels.
                        for (String column_label : result.columns()) {
                            out.startElement(RENDERING_NAMESPACE, "column", "r:column", new AttributesImpl());
                            {

                                // Concatenating with an empty string turns a missing or null value
                                // into the text "null", and turns nodes or other objects into
                                // their toString form.
                                String value = "" + row.get(column_label);
                                out.characters(value.toCharArray(), 0, value.length());
                            }
                            out.endElement(RENDERING_NAMESPACE, "column", "r:column");
                        }
                    }
                    out.endElement(RENDERING_NAMESPACE, "row", "r:row");
                }
                } finally {
                    // Closing the result releases it even when not every row has been read.
                    result.close();
                }
            }
            // Elements are closed in the reverse order of opening, keeping the output well formed.
            out.endElement(RENDERING_NAMESPACE, "rows", "r:rows");
        }
        out.endElement(RENDERING_NAMESPACE, "rendering", "r:rendering");
        // The prefix mapping is ended only after the last element that uses it has been closed.
        out.endPrefixMapping("r");
        out.endDocument();
    }
}
