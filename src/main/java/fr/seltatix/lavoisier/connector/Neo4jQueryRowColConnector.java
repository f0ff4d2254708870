/*
 * Runs the inherited Cypher query unchanged and streams its result as SAX events, shaped as one
 * table: a column_labels header followed by one row per record. The database, mode, timeout and
 * query come from the parent connector's fields. The columns are sorted by name, not kept in
 * RETURN order, and each row writes its values in that same sorted order so they line up with the
 * labels.
 */
package fr.seltatix.lavoisier.connector;

import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.usage.Rendering;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.Transaction;
import org.xml.sax.helpers.AttributesImpl;

public class Neo4jQueryRowColConnector
	extends Neo4jQueryFlatConnector
	implements SAXConnector, Rendering
{

	@Override
	public void writeToContentHandler(XMLEventHandler out) throws Exception
	{
		out.startDocument();
		out.startPrefixMapping("t", TABLES_NAMESPACE);
		AttributesImpl attributes = new AttributesImpl();
		out.startElement(TABLES_NAMESPACE, "tables", "t:tables", attributes);

		out.startElement(TABLES_NAMESPACE, "table", "t:table", new AttributesImpl());

		// The database opens only after the opening tags are written, so a failure here leaves
		// those tags already emitted.
		GraphDatabaseService database = Neo4jDatabase.getInstance(m_baseDirectory, m_mode);
        Transaction tx = database.beginTx(m_timeout, TimeUnit.SECONDS);
        try
        {
			Result result = database.execute(m_cypher);
			// TreeSet sorts the column names alphabetically. For example, RETURN name, age gives
			// the column order age, name.
			SortedSet<String> column_labels = new TreeSet<String>(result.columns());

			out.startElement(TABLES_NAMESPACE, "column_labels", "t:column_labels", new AttributesImpl());
			for (String column_label: column_labels)
			{
				out.startElement(TABLES_NAMESPACE, "column_label", "t:column_label", new AttributesImpl());
				out.characters(column_label.toCharArray(), 0, column_label.length());
				out.endElement(TABLES_NAMESPACE, "column_label", "t:column_label");
			}
			out.endElement(TABLES_NAMESPACE, "column_labels", "t:column_labels");

        	while (result.hasNext())
			{
				Map<String,Object> row = result.next();
		        out.startElement(TABLES_NAMESPACE, "row", "t:row", new AttributesImpl());
		        for (String column_label: column_labels)
				{
			        out.startElement(TABLES_NAMESPACE, "column", "t:column", new AttributesImpl());
			        // String concatenation turns a null value into the text "null", and nodes or
			        // relationships appear as their toString form.
			        String value = ""+row.get(column_label);
			        out.characters(value.toCharArray(), 0, value.length());
			        out.endElement(TABLES_NAMESPACE, "column", "t:column");
				}
		        out.endElement(TABLES_NAMESPACE, "row", "t:row");
			}

			tx.success();
		}
		finally
		{
			tx.close();
		}
		// The closing tags are written only when the transaction block finishes without an
		// exception.
		out.endElement(TABLES_NAMESPACE, "table", "t:table");

		out.endElement(TABLES_NAMESPACE, "tables", "t:tables");
		out.endPrefixMapping("t");
		out.endDocument();
	}

}
