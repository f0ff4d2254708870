/*
 * Reads a GraphML graph from the configuration and writes it into the Neo4j graph database within
 * one transaction. init turns the GraphML XML element into graphml, graph, node, edge and data
 * objects through JAXB and keeps them in m_graph, together with the base directory.
 * writeToContentHandler must run after init: it creates a database node for each GraphML node,
 * indexes it by its id, and then links nodes with BELONGS_TO relationships, one per edge. Nothing
 * is sent to the event handler it receives.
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

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.dom4j.Element;
import org.dom4j.io.DocumentSource;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Relationship;
import org.neo4j.graphdb.RelationshipType;
import org.neo4j.graphdb.Transaction;
import org.neo4j.graphdb.index.Index;

/**
 * This connector implements connection to the Neo4j graph database.
 *
 */
public class GraphCreateConnector implements SAXConnector {

    /**
     * Serves as both the property name and the index key for a node's GraphML id; edge endpoints
     * are looked up under this key.
     */
    private static final String ID = "id";

    /**
     * Relationship types for connecting nodes.
     */
    private enum RelTypes implements RelationshipType {

        /**
         * Every edge becomes a relationship of this one type, whatever its GraphML attributes say.
         */
        BELONGS_TO
    }

    /**
     * Parameters of the connector.
     */
    private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
    /**
     * The cast in init expects the root of this XML to unmarshal to a graphml object.
     */
    private static final Parameter<Xml> GRAPH_ML = Parameter.<Xml>xml("GraphML", "The graph described in GraphML language");

    // local fields
    private File m_baseDirectory;
    /**
     * Set by init and read by writeToContentHandler; it stays null until init has run.
     */
    private graphml m_graph;

    @Override
    public String getDescription() {
        return "This adaptor writes graph to database";
    }

    @Override
    public Parameter[] getUsage() {
        return new Parameter[]{P_BASE_DIRECTORY, GRAPH_ML};
    }

    @Override
    public void init(String viewId, Configuration configuration) throws Exception {
        m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
        Xml xml = GRAPH_ML.getValue(configuration);
        Element graph = xml.getElement();
        
        // The context is built from graphml only; graph, node, edge and data are reached through
        // its field types.
        JAXBContext jaxbContext = JAXBContext.newInstance(graphml.class);
        Unmarshaller um = jaxbContext.createUnmarshaller();

        // DocumentSource wraps the dom4j element as a transform Source that the unmarshaller
        // accepts.
        m_graph = (graphml) um.unmarshal(new DocumentSource(graph));
    }

    @Override
    public void writeToContentHandler(XMLEventHandler out) throws Exception {
        GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, Mode.RW);
        // success is marked only after every node and edge has been written, so any exception,
        // such as an unknown edge endpoint, leaves it unmarked, and close in the finally block
        // then rolls back the whole graph.
        Transaction tx = database.beginTx();
        try {
            Index<Node> index = database.index().forNodes("identifiers");

            // The first pass creates every node, so an edge in the second pass can point at a node
            // declared after it.
            for (graph graph : m_graph.graph) {
                if (graph.node != null) {
                    for (node graphNode : graph.node) {
                        Node n = database.createNode();
                        n.setProperty(ID, graphNode.id);
                        // If the same id appears twice, two nodes are indexed under it, and
                        // getSingle on that id later throws instead of choosing one.
                        index.add(n, ID, graphNode.id);
                        if (graphNode.data != null) {
                            for (data nodeData : graphNode.data) {
                                // Values are stored as strings under their key, and a later key
                                // overwrites an earlier one; a data key of "id" replaces the id
                                // property but not the index entry.
                                n.setProperty(nodeData.key, nodeData.value);
                            }
                        }
                    }
                }
            }

            for (graph graph : m_graph.graph) {
                if (graph.edge != null) {
                    for (edge graphEdge : graph.edge) {
                        // getSingle returns null when no indexed node has that id, and that case
                        // is handled below.
                        Node source = index.get(ID, graphEdge.source).getSingle();
                        Node target = index.get(ID, graphEdge.target).getSingle();
                        if (source == null || target == null) {
                            // For example, an edge with source "a" and target "z", where no node
                            // "z" exists, aborts the run and rolls back every node already
                            // created.
                            throw new IllegalArgumentException("Edge from '" + graphEdge.source + "' to '" + graphEdge.target + "' refers to an unknown node id");
                        }
                        // The relationship runs from source to target, so the GraphML direction is
                        // kept.
                        Relationship e = source.createRelationshipTo(target, RelTypes.BELONGS_TO);
                        if (graphEdge.data != null) {
                            for (data edgeData : graphEdge.data) {
                                e.setProperty(edgeData.key, edgeData.value);
                            }
                        }
                    }
                }
            }

            tx.success();
        } finally {
            tx.close();
        }
    }
}
