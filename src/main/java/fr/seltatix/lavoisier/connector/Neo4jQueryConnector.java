package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.Transaction;

/**
 * Returns the query result as bracketed text. Each value is written with its toString, and strings
 * are not quoted.
 */
public class Neo4jQueryConnector implements InputStreamConnector {

    /**
     * The 'base-directory' parameter. Indicates directory holding the database.
     */
    private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();

    /**
     * The 'cypher' parameter. Contains the query to execute.
     */
    private static final Parameter<String> P_CYPHER = (Parameter) Parameter.string(
            "cypher",
            "The query in cypher language");

    /**
     * The 'timeout' parameter. Indicates the timeout for the queries issued on the database.
     */
    private static final Parameter<Integer> P_TIMEOUT = Parameter.integer(
            "timeout",
            "The query timeout (in seconds)")
            .setDefault(60);

    private File m_baseDirectory;

    private String m_cypher;

    private int m_timeout;

    @Override
    public String getDescription() {
        return "This adaptor queries graph database";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{
                P_BASE_DIRECTORY,
                P_CYPHER,
                P_TIMEOUT,
        };
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        m_cypher = P_CYPHER.getValue(configuration);
        m_timeout = P_TIMEOUT.getValue(configuration);
    }

    @Override
    public InputStream getAsInputStream() throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);

        // RO/RW mode
        Mode mode = getMode(m_cypher);

        // get database
        GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, mode);

        // open transaction
        Transaction tx = database.beginTx(m_timeout, TimeUnit.SECONDS);
        try {
            // execute query
            Result result = database.execute(m_cypher);

            // start table
            out.println("[");
            // build table
            List<String> columns = result.columns();
            // With one column, each row is a bare value. Rows 1 and 2 give "[", "  1,", "  2]".
            // With any other column count, each row is "  [ a, b ]". With zero columns, each row
            // is "  [ ]".
            switch (columns.size()) {
                case 1: {
                    // one value per row
                    while (result.hasNext()) {
                        Map<String, Object> row = result.next();
                        out.print("  " + row.values().iterator().next());
                        // The comma goes only between rows. The last row is followed directly by
                        // the closing bracket.
                        if (result.hasNext()) {
                            out.println(",");
                        }
                    }
                } break;
                default: {
                    // array of values per row
                    while (result.hasNext()) {
                        Map<String, Object> row = result.next();
                        out.print("  [");
                        for (int i = 0; i < columns.size(); i++) {
                            out.print(" " + row.get(columns.get(i)));
                            if (i < columns.size() - 1) {
                                out.print(',');
                            }
                        }
                        out.print(" ]");
                        if (result.hasNext()) {
                            out.println(",");
                        }
                    }
                    break;
                }
            }
            // end table
            out.println("]");

            // Closing the PrintWriter flushes it into writer before writer.toString() is read.
            out.close();
            tx.success();

        } finally {
            tx.close();
            // database kept open: will be closed during JVM shutdown
        }

        // getBytes() uses the platform default charset.
        return new ByteArrayInputStream(writer.toString().getBytes());
    }

    /**
     * A plain substring test. A write keyword in any case followed by whitespace, anywhere in the
     * text, including inside literals or names, selects RW.
     */
    private static Mode getMode(String cypher) {
        // is query update or read?
        final String[] RW_KEYWORDS = new String[]{"SET", "DELETE", "REMOVE", "FOREACH", "CREATE", "MERGE"};
        String upper = cypher.toUpperCase(Locale.ROOT);
        for (String keyword : RW_KEYWORDS) {
            if (upper.matches("(?s).*" + keyword + "\\s.*")) {
                return Mode.RW;
            }
        }
        return Mode.RO;
    }
}
