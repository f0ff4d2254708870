/*
 * Loads a GraphML graph, parsed in init, into a freshly built embedded Neo4j store and publishes
 * it as the live database. writeToContentHandler first creates the configured property indexes for
 * each graph label in a transaction of their own. A second transaction then adds a last-modified
 * timestamp node, every node keyed by its id, and BELONGS_TO relationships between them. The build
 * store is always shut down, but it is published only after that second transaction succeeds, and
 * only then are the node and edge counts emitted.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.lang.data;
import fr.seltatix.lavoisier.connector.lang.edge;
import fr.seltatix.lavoisier.connector.lang.graph;
import fr.seltatix.lavoisier.connector.lang.graphml;
import fr.seltatix.lavoisier.connector.lang.node;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.neo4j.graphdb.DynamicLabel;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Label;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Relationship;
import org.neo4j.graphdb.RelationshipType;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphdb.schema.Schema;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This adaptor writes graph to database.
 */
public class Neo4jPopulateConnector implements SAXConnector {

    /**
     * Property name under which each GraphML node id is stored; it is also the key of the
     * in-memory lookup used for edges.
     */
    private static final String ID = "id";

    /**
     * Define a unique relationship type.
     */
    private static enum RelTypes implements RelationshipType {
        /**
         * Every GraphML edge becomes a relationship of this one type, whatever its data.
         */
        BELONGS_TO;
    }

    /**
     * The 'base-directory' parameter.
     */
    private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();

    /**
     * The 'GraphML' parameter. The graph described in GraphML language.
     */
    private static final Parameter<Xml> P_GRAPH_ML = (Parameter) Parameter.xml(
            "GraphML",
            "The graph described in GraphML language");

    /**
     * List of properties to index for fast retrieval.
     */
    private static final Parameter<List<String>> P_INDEXES = Parameter.stringList(
            "indexes",
            "The name of the node properties to index")
            .setDefault(new ArrayList<>());

    // --

    /**
     * The root location for generated database.
     */
    private File m_baseDirectory;

    /**
     * Description of the graph from GraphML parameter.
     */
    private graphml m_graph;

    /**
     * List of properties to index.
     */
    private List<String> m_indexes;

    @Override
    public String getDescription() {
        return "This adaptor writes graph to database";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{
                P_BASE_DIRECTORY,
                P_GRAPH_ML,
                P_INDEXES,
        };
    }

    /**
     * Reads the base directory, unmarshals the GraphML text into the JAXB graphml tree, and keeps
     * the index names for writeToContentHandler. A malformed document fails here with the
     * unmarshaller's exception.
     */
    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        // unmarshall input GraphML
        String xml = P_GRAPH_ML.getValue(configuration).getString();
        JAXBContext jaxbContext = JAXBContext.newInstance(graphml.class);
        Unmarshaller um = jaxbContext.createUnmarshaller();
        m_graph = (graphml) um.unmarshal(new StringReader(xml));
        // keep the indexes
        m_indexes = P_INDEXES.getValue(configuration);
    }

    @Override
    public void writeToContentHandler(XMLEventHandler out) throws Exception {

        // Set only after every node and edge has been written, and it alone decides whether
        // publish runs.
        boolean success = false;
        // statistics
        int nbNodes = 0;
        int nbEdges = 0;

        // create the graph database
        GraphDatabaseService database = Neo4jDatabase.createBuilder(m_baseDirectory);

        // define the indexes first, in a transaction of their own: a transaction that has
        // written data cannot update the schema
        Transaction tx = database.beginTx();
        try {
            Schema schema = database.schema();
            if (m_graph.graph != null) {
                for (graph graph : m_graph.graph) {
                    // define index if not already exist
                    Label label = DynamicLabel.label(graph.id);
                    // Indexes are requested only for graphs that have nodes and whose label has no
                    // index yet. Each name in the indexes list becomes one index on that label, so
                    // an empty list creates none.
                    if (graph.node != null && !schema.getIndexes(label).iterator().hasNext()) {
                        for (String propertyToIndex : m_indexes) {
                            schema.indexFor(label).on(propertyToIndex).create();
                        }
                    }
                }
            }
            // Committing here closes the schema transaction before any data is written.
            tx.success();
            tx.close();

            // open a transaction
            tx = database.beginTx();

            // internal index used to create relations
            Map<String, Node> internalIndex = new HashMap<>();

            // add a node to keep trace of the generation timestamp
            Node last_modified = database.createNode(DynamicLabel.label("last-modified"));
            // Later read back by Neo4jQueryFlatConnector.getLastModified, which takes the first
            // node with this label.
            last_modified.setProperty("timestamp", System.currentTimeMillis());

            if (m_graph.graph != null) {
                for (graph graph : m_graph.graph) {

                    if (graph.node != null) {

                        Label label = DynamicLabel.label(graph.id);
                        for (node node : graph.node) {
                            // create a new node
                            Node n = (graph.id != null)
                                    ? database.createNode(label)
                                    : database.createNode();

                            // A node without an id aborts the whole load. The finally block then
                            // closes the transaction without success, which rolls it back, and
                            // publish is skipped.
                            if (node.id != null) {
                                n.setProperty(ID, node.id);
                                if (node.data != null) {
                                    for (data data : node.data) {
                                        n.setProperty(data.key, data.value);
                                    }
                                }
                                // keep trace of this node
                                internalIndex.put(node.id, n);
                                nbNodes++;
                            } else {
                                throw new Exception("No identifier for node with label: " + graph.id);
                            }
                        }
                    }

                    // create relations
                    if (graph.edge != null) {
                        for (edge edge : graph.edge) {
                            // An unknown source or target id throws, discarding the whole build
                            // exactly as a missing node id does.
                            Node source = internalIndex.get(edge.source);
                            if (source == null)
                                throw new Exception("Relation " + graph.id + " is missing source node: " + edge.source + " [->" + edge.target + "]");
                            Node target = internalIndex.get(edge.target);
                            if (target == null)
                                throw new Exception("Relation " + graph.id + " is missing target node: " + edge.target + " [<-" + edge.source + "]");
                            // The relationship is directed from source to target, and the edge's
                            // data entries become its properties.
                            Relationship e = source.createRelationshipTo(target, RelTypes.BELONGS_TO);
                            if (edge.data != null) {
                                for (data data : edge.data) {
                                    e.setProperty(data.key, data.value);
                                }
                            }
                            nbEdges++;
                        }
                    }

                    // wait indexes online before continuing
                    schema.awaitIndexesOnline(10L, TimeUnit.SECONDS);
                }
            }

            tx.success();
            success = true;

        } finally {
            // Runs on both paths. On failure, closing without success rolls back. Shutdown
            // releases the build store so that publish can rename its directory.
            tx.close();
            database.shutdown();
        }

        // Publishing also closes any shared instance, so the next getInstance opens the new store.
        if (success) {
            // replace database
            Neo4jDatabase.publish(m_baseDirectory);
        }

        // print summary
        AttributesImpl attributes = new AttributesImpl();
        // The counts exclude the timestamp node; for example, 3 nodes and 2 edges give nodes="3"
        // and edges="2".
        attributes.addAttribute("", "nodes", "nodes", "CDATA", "" + nbNodes);
        attributes.addAttribute("", "edges", "edges", "CDATA", "" + nbEdges);
        // The output is a single empty created element that carries the two counts.
        out.startDocument();
        out.startElement("", "created", "created", attributes);
        out.endElement("", "created", "created");
        out.endDocument();
    }

}
