/*
 * Runs a Cypher query on a Neo4j database inside a transaction with a timeout, and fills the
 * inherited GraphML structure with one directed graph. init copies the configuration into fields
 * that setBean reads, so init has to run first. Each relationship in the result becomes an edge
 * between the "id" properties of its two end nodes. Every node met along the way, either as an
 * endpoint or returned on its own, becomes a GraphML node through toGraphMLNode. A node-only query
 * is retried when nothing is found, and the node limit is checked before any node is added.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.connector.lang.EdgeDefault;
import fr.seltatix.lavoisier.connector.lang.data;
import fr.seltatix.lavoisier.connector.lang.edge;
import fr.seltatix.lavoisier.connector.lang.graph;
import fr.seltatix.lavoisier.connector.lang.graphml;
import fr.seltatix.lavoisier.connector.lang.node;
import fr.seltatix.lavoisier.helpers.BaseDirectoryParameterFactory;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlRootElement;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Label;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.QueryExecutionException;
import org.neo4j.graphdb.Relationship;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.Transaction;

@XmlRootElement(name="graphml", namespace=graphml.NS)
public class Neo4jQueryGraphConnector
	extends graphml
	implements JAXBConnector
{

	private static final Parameter<File> P_BASE_DIRECTORY = BaseDirectoryParameterFactory.create();
	private static final Parameter<String> P_CYPHER = Parameter.string("cypher", "The query in cypher language");
	/**
	 * The mode defaults to read-only and is passed to Neo4jDatabase.getInstance when the database
	 * is opened.
	 */
	private static final Parameter<Mode> P_MODE = new ParameterEnumeration<Mode>("mode", "The database mode", Mode.RO);
	/**
	 * This parameter has no default, so it can be null, and a null limit means no check is made.
	 */
	private static final Parameter<Integer> P_LIMIT = Parameter.integer("limit", "The maximum number of nodes in the selected sub-graph");
	/**
	 * The timeout is given in seconds and is applied to the transaction, not to each separate
	 * query.
	 */
	private static final Parameter<Integer> P_TIMEOUT = Parameter.integer("timeout", "The query timeout (in seconds)").setDefault(60);

	/**
	 * The same property names the GraphML node ids and the edge endpoints, so the edges match the
	 * nodes.
	 */
	private static final String ID = "id";

	@Override
	public String getDescription() {
		return "This adaptor queries graph database";
	}

	@Override
	public Parameter[] getUsage() {
		return new Parameter[]{P_BASE_DIRECTORY, P_CYPHER, P_LIMIT, P_MODE, P_TIMEOUT};
	}

	private File m_baseDirectory;
	private String m_cypher;
	private Mode m_mode;
	private Integer m_limit;
	private int m_timeout;

	@Override
	public void init(String viewId, Configuration configuration)
		throws Exception
	{
		m_baseDirectory = P_BASE_DIRECTORY.getValue(configuration);
		m_cypher = P_CYPHER.getValue(configuration);
		m_mode = P_MODE.getValue(configuration);
		m_limit = P_LIMIT.getValue(configuration);
		m_timeout = P_TIMEOUT.getValue(configuration);
	}

	@Override
	public void setBean() throws Exception
	{
		GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, m_mode);
        Transaction tx = database.beginTx(m_timeout, TimeUnit.SECONDS);
        // The query is declared before the try so that the catch block can append the text that
        // was actually run.
        String query = null;
        try
        {
	        // A query that does not begin with "MATCH" (case-sensitive) is treated as a path
	        // pattern. For example, "(a)-[*1..2]->(b)" becomes "MATCH p=(a)-[*1..2]->(b) UNWIND
	        // relationships(p) AS r WITH DISTINCT r RETURN r", which returns each relationship
	        // once.
	        query = m_cypher.startsWith("MATCH") ? m_cypher : "MATCH p="+m_cypher+" UNWIND relationships(p) AS r WITH DISTINCT r RETURN r";
			Result result = database.execute(query);

			graph g = new graph();
			g.edgedefault = EdgeDefault.directed;
			g.node = new HashSet<>();
			g.edge = new ArrayList<>();
			super.graph = new ArrayList<>();
			super.graph.add(g);

			// A set holds the endpoints and the returned nodes, so a node shared by several edges
			// is emitted once.
			Set<Node> neo4jNodes = new HashSet<>();
			while (result.hasNext())
			{
				Map<String,Object> row = result.next();
				for (Object cell: row.values())
				{
					if (cell instanceof Relationship)
					{
						Relationship r = (Relationship) cell;

						edge e = new edge();

						e.source = ""+r.getStartNode().getProperty(ID);
						e.target = ""+r.getEndNode().getProperty(ID);
						e.data = new ArrayList<>();
						for (String key: r.getPropertyKeys())
						{
							// Properties whose string form is empty after trimming are left out of
							// the edge data.
							String value = (""+r.getProperty(key)).trim();
							if (! "".equals(value))
							{
								data p = new data();
								p.key = key;
								p.value = value;
								e.data.add(p);
							}
						}
						g.edge.add(e);

						neo4jNodes.add(r.getStartNode());
						neo4jNodes.add(r.getEndNode());
					}
					else if (cell instanceof Node)
					{
						Node n = (Node)cell;
						neo4jNodes.add(n);
					}
					else
					{
						// Scalar columns stop the build, so the query must return only nodes or
						// relationships.
						throw new Exception("Unexpected class in result: "+cell.getClass().getSimpleName());
					}
				}
			}

			// no relationship found: retry as a plain node query
			if (neo4jNodes.isEmpty() && (!m_cypher.contains("->")) && (!m_cypher.contains("<-")))
			{
				// A bare pattern such as "(n:Gene)" becomes "MATCH (n:Gene) RETURN n", so the
				// pattern must bind the variable n. A query that begins with MATCH is run again
				// unchanged, and any cell that is not a node is ignored.
				query = m_cypher.startsWith("MATCH") ? m_cypher : "MATCH "+m_cypher+" RETURN n";
				Result fallback = database.execute(query);
				while (fallback.hasNext())
				{
					Map<String,Object> row = fallback.next();
					for (Object cell: row.values())
					{
						if (cell instanceof Node)
						{
							Node n = (Node)cell;
							neo4jNodes.add(n);
						}
					}
				}
			}

			// The limit is checked after all nodes are collected. With a limit of 100 and 150
			// nodes found, the build fails and the graph gets no nodes.
			if (m_limit != null && m_limit < neo4jNodes.size())
			{
				throw new Exception("The query returns too many nodes ("+neo4jNodes.size()+"), please adjust depth parameters");
			}

			for (Node neo4j: neo4jNodes)
			{
				node graphMLNode = toGraphMLNode(neo4j);
				g.node.add(graphMLNode);
			}
			// The transaction is marked successful only here. Any exception skips this line, and
			// the close in the finally block then ends the transaction without it.
			tx.success();
		}
        catch (QueryExecutionException e)
        {
            // Cypher errors are rethrown with the query text appended on a new line, which shows
            // what the rewriting produced.
            throw new Exception(e.getMessage()+"\n"+query, e);
		}
		finally
		{
			tx.close();
		}
	}

	/**
	 * Each Neo4j label becomes its own data entry with the key "label". The remaining properties
	 * become data entries, except the id property, which is already the node id, and any blank
	 * values.
	 */
	private static node toGraphMLNode(Node neo4jNode)
	{
		node n = new node();
		n.id = ""+neo4jNode.getProperty(ID);
		n.data = new ArrayList<>();
		for (Label label: neo4jNode.getLabels())
		{
			data l = new data();
			l.key = "label";
			l.value = label.name();
			n.data.add(l);
		}
		for (String key: neo4jNode.getPropertyKeys())
		{
			String value = (""+neo4jNode.getProperty(key)).trim();
			if (! ID.equals(key))
			{
				if (! "".equals(value))
				{
					data p = new data();
					p.key = key;
					p.value = value;
					n.data.add(p);
				}
			}
		}
		return n;
	}

}
