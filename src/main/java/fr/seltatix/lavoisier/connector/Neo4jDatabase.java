/*
 * Keeps one shared embedded Neo4j database, opened on base/neo4j.data, and swaps in stores built
 * elsewhere. createBuilder opens a fresh writable store in base/neo4j.build. After the caller
 * shuts that store down, publish closes the shared instance and rotates the directories.
 * getInstance then lazily reopens the store in the requested mode. Each instance registers itself
 * as a JVM shutdown hook, so an open store is closed at exit.
 */
package fr.seltatix.lavoisier.connector;

import java.io.File;
import java.io.IOException;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.factory.GraphDatabaseBuilder;
import org.neo4j.graphdb.factory.GraphDatabaseFactory;
import org.neo4j.graphdb.factory.GraphDatabaseSettings;
import org.neo4j.io.fs.FileUtils;

/**
 * Extends Thread so an instance can be registered as its own shutdown hook.
 */
public class Neo4jDatabase extends Thread {

    /**
     * The shared open database, or null before first use and after publish or a mode upgrade.
     */
    private static Neo4jDatabase _instance = null;
    private boolean m_isReadOnly;
    private GraphDatabaseService m_database;

    /**
     * The returned store is writable and is not tracked in _instance, so the caller must shut it
     * down before calling publish.
     */
    public static GraphDatabaseService createBuilder(File baseDirectory) {
        // build database in progress (will replace old one)
        File buildDirectory = new File(baseDirectory, "neo4j.build");
        try {
            // delete previous version if still exists
            FileUtils.deleteRecursively(buildDirectory);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        GraphDatabaseBuilder builder = new GraphDatabaseFactory().newEmbeddedDatabaseBuilder(buildDirectory);
        builder = builder.setConfig(GraphDatabaseSettings.read_only, "false");
        return builder.newGraphDatabase();
    }

    /**
     * Directory rotation: neo4j.old is deleted, neo4j.data becomes neo4j.old, and neo4j.build
     * becomes neo4j.data. Any rename failure throws, leaving the directories partly rotated.
     */
    public static synchronized void publish(File baseDirectory) {
        if (_instance != null) {
            // close current writer
            Runtime.getRuntime().removeShutdownHook(_instance);
            // Removing the hook first stops the JVM from shutting this database down again at
            // exit. Calling run() directly shuts it down synchronously, which releases the store
            // before its directory is renamed.
            _instance.run();
            _instance = null;
        }

        // save old database
        File oldDatabase = new File(baseDirectory, "neo4j.old");
        try {
            // delete previous version if still exists
            FileUtils.deleteRecursively(oldDatabase);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // save current database
        File dbDirectory = new File(baseDirectory, "neo4j.data");
        // A missing neo4j.data, as on the first publish, is not an error.
        if (dbDirectory.exists() && !dbDirectory.renameTo(oldDatabase)) {
            throw new RuntimeException("Cannot move " + dbDirectory + " to " + oldDatabase);
        }

        // publish new database
        File buildDirectory = new File(baseDirectory, "neo4j.build");
        if (!buildDirectory.renameTo(dbDirectory)) {
            throw new RuntimeException("Cannot move " + buildDirectory + " to " + dbDirectory);
        }
    }

    public static synchronized GraphDatabaseService getInstance(File baseDirectory, Mode mode) {
        // database directory
        File dbDirectory = new File(baseDirectory, "neo4j.data");
        boolean isReadOnly = mode == Mode.RO;

        // An open read-write instance also serves RO requests. Only a read-only instance asked for
        // RW is closed and reopened writable.
        if (_instance != null && (_instance.m_isReadOnly && mode == Mode.RW)) {
            Runtime.getRuntime().removeShutdownHook(_instance);
            _instance.run();
            _instance = null;
        }
        if (_instance == null) {
            _instance = new Neo4jDatabase(dbDirectory, isReadOnly);
            Runtime.getRuntime().addShutdownHook(_instance);
        }

        return _instance.m_database;
    }

    private Neo4jDatabase(File dbDirectory, boolean isReadOnly) {
        m_isReadOnly = isReadOnly;
        GraphDatabaseBuilder builder = new GraphDatabaseFactory().newEmbeddedDatabaseBuilder(dbDirectory);
        builder = builder.setConfig(GraphDatabaseSettings.read_only, "" + isReadOnly);
        m_database = builder.newGraphDatabase();
    }

    @Override
    public void run() {
        m_database.shutdown();
    }
}
