/*
 * Wraps a BaseX context holding one database named after the view. update builds that database
 * from the view's current file, query streams XPath results as SAX events, and destroy and close
 * release it. Each public method is synchronized, so command sequences on one instance never
 * interleave on the shared context.
 */
package fr.seltatix.lavoisier.connector.impl;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.helpers.sax.OutputStreamContentHandler;

import java.io.File;
import java.io.IOException;

import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.StaticOptions;
import org.basex.core.cmd.Close;
import org.basex.core.cmd.CreateDB;
import org.basex.core.cmd.CreateIndex;
import org.basex.core.cmd.DropDB;
import org.basex.core.cmd.DropIndex;
import org.basex.core.cmd.Open;
import org.basex.io.serial.SAXSerializer;
import org.basex.query.QueryException;
import org.basex.query.QueryProcessor;
import org.basex.query.iter.Iter;
import org.basex.query.value.item.Item;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class XMLDatabase 
{
    private Context context;
	private String viewId;
	
	public XMLDatabase(String viewId) 
			throws BaseXException
	{
		this.viewId = viewId;
		this.context = new Context(false);
		// No options file in the home directory: the databases are kept in the data directory of
		// the application
		context.soptions.set(StaticOptions.DBPATH, new File(EngineProperty.DATA_DIRECTORY.getFile(), "basex").getAbsolutePath());
	}

	public synchronized void update(File baseDir)
			throws BaseXException
	{
		String path = new File(baseDir, "current").getAbsolutePath();
        // Builds the database named by the view id from the published file, then adds an attribute
        // index and closes it until the next query.
        new CreateDB(viewId, path).execute(context);
        new CreateIndex("attribute").execute(context);
        new Close().execute(context);
	}
	
	public synchronized void destroy()
			throws BaseXException
	{
		new Open(viewId).execute(context);	    
        new DropIndex("attribute").execute(context);
	    new DropDB(viewId).execute(context);
        new Close().execute(context);
	}

    public synchronized void query(String xpath, ContentHandler out)
            throws QueryException, SAXException, IOException
    {
        new Open(viewId).execute(context);

        // create serializer
        SAXSerializer saxSer = new SAXSerializer(null);
        // Each result item is turned into SAX events on out by this serializer.
        saxSer.setContentHandler(out);

        // run query
        out.startDocument();
        QueryProcessor query = new QueryProcessor(xpath, context);

        Iter iter = query.iter();
        for (Item item; (item = iter.next()) != null;)
        {
            saxSer.serialize(item);
        }

        query.close();
        out.endDocument();

        saxSer.close();
        new Close().execute(context);
    }

	public synchronized void close()
			throws BaseXException
	{
		context.close();
	}

	/**
	 * Small demo: builds a database for a view named input from ./current and prints every li
	 * element.
	 */
	public static void main(String[] args) 
			throws IOException, QueryException, SAXException
	{		
		// Print all matching items as XML
		OutputStreamContentHandler handler = new OutputStreamContentHandler();
		handler.setOutput(System.out);
	    XMLDatabase db = new XMLDatabase("input");
	    db.update(new File("."));
	    db.query("//li", handler);
	    db.close();
	}
}
