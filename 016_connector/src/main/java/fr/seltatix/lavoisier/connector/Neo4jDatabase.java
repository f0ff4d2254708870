package fr.seltatix.lavoisier.connector;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.factory.GraphDatabaseBuilder;
import org.neo4j.graphdb.factory.GraphDatabaseFactory;
import org.neo4j.graphdb.factory.GraphDatabaseSettings;

/**
 * This class provides a lazy singleton implementation for accessing the Neo4j
 * graph database directly, creating automatically a shutdown hook for closing
 * it properly.
 *
 */
public class Neo4jDatabase extends Thread {

    /**
     * The path where the database is created.
     */
    private static final String DB_PATH = "neo4j.data";
    // Neo4j database is a singleton object
    private static Neo4jDatabase _instance;

    public enum Mode {

        RW, RO;
    }

    /**
     * Returns the single instance of {@link GraphDatabaseService Neo4j} database.
     *
     * @return the Neo4j service
     */
    public static synchronized GraphDatabaseService getInstance(Mode mode) {
        // The first call fixes the mode for the whole process, and later mode arguments are
        // ignored. The instance is registered as a shutdown hook so run() closes the database at
        // JVM exit.
        if (_instance == null) {
            _instance = new Neo4jDatabase(mode);
            //  it's called automatically when your VM shuts down
            Runtime.getRuntime().addShutdownHook(_instance);
        }
        return _instance.m_database;
    }
    // local fields
    private GraphDatabaseService m_database;

    private Neo4jDatabase(Mode mode) {
        // DB_PATH is relative, so it resolves against the process working directory.
        GraphDatabaseBuilder builder = new GraphDatabaseFactory().newEmbeddedDatabaseBuilder(DB_PATH);
        switch (mode) {
            case RO:
                builder = builder.setConfig(GraphDatabaseSettings.read_only, "true");
                break;
            case RW:
                // do nothing
                break;
            default:
                break;
        }
        m_database = builder.newGraphDatabase();
    }

    @Override
    public void run() {
        // Runs once at JVM exit. The service must not be used after this.
        m_database.shutdown();
    }
}
