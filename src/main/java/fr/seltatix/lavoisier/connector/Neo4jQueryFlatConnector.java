package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.LastModifiedConnector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.neo4j.graphdb.DynamicLabel;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.ResourceIterator;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.Transaction;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor queries graph (embedded Neo4j) database.
 */
public class Neo4jQueryFlatConnector implements SAXConnector, LastModifiedConnector {

    /**
     * The 'base-directory' parameter. Indicates directory holding the database.
     */
    private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();

    /**
     * The 'cypher' parameter. Contains the Cypher query to execute.
     */
    private static final Parameter<String> P_CYPHER = (Parameter) Parameter.string(
            "cypher",
            "The query in cypher language");

    /**
     * The 'mode' parameter. Indicates if the database is read-only or read-write.
     */
    private static final Parameter<Mode> P_MODE = new ParameterEnumeration<Mode>(
            "mode",
            "The database mode",
            Mode.RO);

    /**
     * The 'variable' parameter. Indicates the variable that contains the result to display.
     */
    private static final Parameter<String> P_VARIABLE = Parameter.string(
            "variable",
            "The variable that will contain the result")
            .setDefault("n");

    /**
     * The 'timeout' parameter. Indicates the timeout for the queries issued on the database.
     */
    private static final Parameter<Integer> P_TIMEOUT = Parameter.integer(
            "timeout",
            "The query timeout (in seconds)")
            .setDefault(60);

    // --

    protected File m_baseDirectory;

    protected String m_cypher;

    protected Mode m_mode;

    protected int m_timeout;

    // --

    private static final String RESULT = "Result";
    private static final String ROW = "Row";

    @Override
    public String getDescription() {
        return "This adaptor queries graph database";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{
            P_BASE_DIRECTORY,
            P_CYPHER,
            P_VARIABLE,
            P_MODE,
            P_TIMEOUT,
        };
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        String cypher = P_CYPHER.getValue(configuration);
        // The test is case sensitive. "(n:Site)" becomes "MATCH (n:Site)".
        m_cypher = cypher.startsWith("MATCH") ? cypher : "MATCH "+cypher;
        m_mode = P_MODE.getValue(configuration);
        m_timeout = P_TIMEOUT.getValue(configuration);
        // Without RETURN, the database is queried during init, so it must already exist. Only the
        // first row's keys are used, and nodes lacking a key yield null.
        if (!m_cypher.contains("RETURN") && !m_cypher.contains("return")) {
            // no RETURN clause in query -> build it based
            // on first match (ensure all nodes have the same properties)
            String variable = P_VARIABLE.getValue(configuration);
            List<String> headers = getHeaders(m_cypher + " RETURN DISTINCT keys("+variable+")");
            // An empty match fails init rather than producing an empty result later.
            if (headers.isEmpty()) {
                throw new Exception("No node matches query: "+m_cypher);
            }
            for (int i=0; i < headers.size(); i++) {
                String key = headers.get(i);
                // With variable "n" and keys [name, id], the entries become "n.`name` AS `name`" and
                // "n.`id` AS `id`".
                String quoted = '`' + key.replace("`", "``") + '`';
                headers.set(i, variable+ '.' + quoted + " AS "+quoted);
            }
            // Arrays.toString gives "[n.`name` AS `name`, n.`id` AS `id`]". The brackets become spaces, so
            // the query ends " RETURN n.`name` AS `name`, n.`id` AS `id` ".
            String jsonMap = Arrays.toString(headers.toArray()).replace('[', ' ').replace(']', ' ');
            m_cypher = m_cypher + " RETURN" + jsonMap;
        }
    }

    @Override
    public long getLastModified() {
        // get database
        GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, m_mode);
        // open transaction
        Transaction tx = database.beginTx(m_timeout, TimeUnit.SECONDS);
        Long last_modified;
        try {
            // find the timestamp node
            ResourceIterator<Node> it = database.findNodes(DynamicLabel.label("last-modified"));
            // Iterator.next throws NoSuchElementException when no "last-modified" node exists.
            last_modified = (Long) it.next().getProperty("timestamp");
            tx.success();

        } finally {
            tx.close();
            // database kept open: will be closed during JVM shutdown
        }
        return last_modified;
    }

    @Override
    public void writeToContentHandler(XMLEventHandler out) throws Exception {
        out.startDocument();
        // open <Result> tag
        AttributesImpl attributes = new AttributesImpl();
        out.startElement("", RESULT, RESULT, attributes);

        // get database
        GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, m_mode);

        // open transaction
        Transaction tx = database.beginTx(m_timeout, TimeUnit.SECONDS);
        try {
            // execute query
            Result result = database.execute(m_cypher);

            // build table
            while (result.hasNext()) {
                Map<String, Object> row = result.next();
                // open <Row> tag
                out.startElement("", ROW, ROW, new AttributesImpl());
                for (String column_label : result.columns()) {
                    // remove 'x.' prefix
                    String label = column_label.contains(".")
                            ? column_label.substring(column_label.indexOf('.') + 1)
                            : column_label;
                    // Characters other than word characters, dots and hyphens become "_" to form
                    // an element name. "count(n)" becomes "count_n_".
                    label = label.replaceAll("[^\\w\\.-]", "_");
                    // open <FIELD> tag
                    out.startElement("", label, label, new AttributesImpl());
                    // A null value is written as the text "null".
                    String value = "" + row.get(column_label);
                    out.characters(value.toCharArray(), 0, value.length() );
                    // close <FIELD> tag
                    out.endElement("", label, label);
                }
                // close </Row> tag
                out.endElement("", ROW, ROW);
            }

            tx.success();

        } finally {
            tx.close();
            // database kept open: will be closed during JVM shutdown
        }

        // close </Result> tag
        out.endElement("", RESULT, RESULT);
        out.endDocument();
    }

    /**
     * Collects only the list values of the first row, as text. It returns an empty list when there
     * are no rows. Unlike the other queries, this transaction has no timeout.
     */
    private List<String> getHeaders(String cypher) {
        List<String> headers = new ArrayList<>();
        // get database
        GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, m_mode);
        // open transaction
        Transaction tx = database.beginTx();
        try {
            // execute query
            Result result = database.execute(cypher);

            if (result.hasNext()) {
                Map<String, Object> array_of_array = result.next();
                for (Object array : array_of_array.values()) {
                    if (array instanceof List) {
                        List list = (List) array;
                        for (Object header : list) {
                            headers.add("" + header);
                        }
                    }
                }
            }

            tx.success();

        } finally {
            tx.close();
            // database kept open: will be closed during JVM shutdown
        }

        return headers;
    }

}
