package fr.seltatix.lavoisier.configuration.rendering;

import fr.seltatix.lavoisier.interfaces.usage.Rendering;

import java.io.ByteArrayOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stylesheets of the pre-rendering. A row-column stylesheet turns a view's data into tables
 * (t:tables, holding an optional t:title and t:table elements made of t:column_labels/t:column_label
 * and t:row/t:column); its HTML counterpart renders the same data as an HTML page in a browser.
 */
public class RenderingStylesheetFactory
{
	private static final String XSL = "http://www.w3.org/1999/XSL/Transform" ;
	private static final String DEFAULT_ROW_COLUMN = "/xsl/tables-default.xsl" ;
	private static final String TABLES_TO_HTML = "/xsl/tables-html.xsl" ;

	/**
	 * Tables of the root element's children (the rows), one column for each of their attributes
	 * and child elements.
	 */
	public static Templates getDefaultRowColumnStylesheet () throws TransformerException
	{
		return TransformerFactory.newInstance ().newTemplates ( resource ( DEFAULT_ROW_COLUMN ) ) ;
	}

	public static byte[] getDefaultHtmlStylesheet ( String viewId ) throws TransformerException
	{
		return toHtml ( resource ( DEFAULT_ROW_COLUMN ), viewId ) ;
	}

	public static byte[] getHtmlStylesheet ( Source rowColumnStylesheet ) throws TransformerException
	{
		return toHtml ( rowColumnStylesheet, null ) ;
	}

	/**
	 * Generates the row-column stylesheet of a pre-renderers configuration: its title, one table
	 * with a single row for the fields, one table with a row per node selected by row/@foreach.
	 * The configuration's namespace prefixes are declared for the XPaths.
	 */
	public static Source getRowColumnStylesheet ( Source configuration ) throws TransformerException, ParserConfigurationException
	{
		DOMResult read = new DOMResult () ;
		TransformerFactory.newInstance ().newTransformer ().transform ( configuration, read ) ;
		Element config = ( ( Document ) read.getNode () ).getDocumentElement () ;

		Document xsl = DocumentBuilderFactory.newInstance ().newDocumentBuilder ().newDocument () ;
		Element stylesheet = xsl.createElementNS ( XSL, "xsl:stylesheet" ) ;
		stylesheet.setAttribute ( "version", "1.0" ) ;
		xsl.appendChild ( stylesheet ) ;
		Element fields = null ;
		Element fieldsRow = null ;
		add ( stylesheet, XSL, "xsl:output" ).setAttribute ( "method", "xml" ) ;
		add ( stylesheet, XSL, "xsl:param" ).setAttribute ( "name", "view" ) ;
		Element template = add ( stylesheet, XSL, "xsl:template" ) ;
		template.setAttribute ( "match", "/" ) ;
		Element tables = add ( template, Rendering.TABLES_NAMESPACE, "t:tables" ) ;
		for ( Node n = config.getFirstChild () ; n != null ; n = n.getNextSibling () )
		{
			if ( "namespace".equals ( n.getLocalName () ) )
				stylesheet.setAttributeNS ( XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + ( ( Element ) n ).getAttribute ( "prefix" ), ( ( Element ) n ).getAttribute ( "uri" ) ) ;
			else if ( "title".equals ( n.getLocalName () ) )
				valueOf ( add ( tables, Rendering.TABLES_NAMESPACE, "t:title" ), n.getTextContent () ) ;
			else if ( "field".equals ( n.getLocalName () ) )
			{
				if ( fields == null )
				{
					Element table = add ( tables, Rendering.TABLES_NAMESPACE, "t:table" ) ;
					fields = add ( table, Rendering.TABLES_NAMESPACE, "t:column_labels" ) ;
					fieldsRow = add ( table, Rendering.TABLES_NAMESPACE, "t:row" ) ;
				}
				column ( fields, fieldsRow, ( Element ) n ) ;
			}
			else if ( "row".equals ( n.getLocalName () ) )
			{
				Element table = add ( tables, Rendering.TABLES_NAMESPACE, "t:table" ) ;
				Element labels = add ( table, Rendering.TABLES_NAMESPACE, "t:column_labels" ) ;
				Element forEach = add ( table, XSL, "xsl:for-each" ) ;
				forEach.setAttribute ( "select", ( ( Element ) n ).getAttribute ( "foreach" ) ) ;
				Element row = add ( forEach, Rendering.TABLES_NAMESPACE, "t:row" ) ;
				for ( Node c = n.getFirstChild () ; c != null ; c = c.getNextSibling () )
					if ( c instanceof Element ) column ( labels, row, ( Element ) c ) ;
			}
		}
		return new DOMSource ( xsl ) ;
	}

	private static void column ( Element labels, Element row, Element column )
	{
		add ( labels, Rendering.TABLES_NAMESPACE, "t:column_label" ).setTextContent ( column.getAttribute ( "label" ) ) ;
		valueOf ( add ( row, Rendering.TABLES_NAMESPACE, "t:column" ), column.getAttribute ( "xpath" ) ) ;
	}

	private static void valueOf ( Element parent, String xpath )
	{
		add ( parent, XSL, "xsl:value-of" ).setAttribute ( "select", xpath ) ;
	}

	private static Element add ( Element parent, String ns, String qName )
	{
		Element e = parent.getOwnerDocument ().createElementNS ( ns, qName ) ;
		parent.appendChild ( e ) ;
		return e ;
	}

	/**
	 * The row-column stylesheet with its tables elements turned into HTML ones, and, when a view is
	 * given, the view as the default of its "view" parameter.
	 */
	private static byte[] toHtml ( Source rowColumnStylesheet, String viewId ) throws TransformerException
	{
		Transformer transformer = TransformerFactory.newInstance ().newTransformer ( resource ( TABLES_TO_HTML ) ) ;
		if ( viewId != null ) transformer.setParameter ( "view", viewId ) ;
		ByteArrayOutputStream out = new ByteArrayOutputStream () ;
		transformer.transform ( rowColumnStylesheet, new StreamResult ( out ) ) ;
		return out.toByteArray () ;
	}

	private static Source resource ( String path )
	{
		return new StreamSource ( RenderingStylesheetFactory.class.getResourceAsStream ( path ) ) ;
	}
}
