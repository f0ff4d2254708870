package fr.seltatix.lavoisier.configuration.rendering;

import fr.seltatix.lavoisier.configuration._AbstractNode;
import fr.seltatix.lavoisier.helpers.InputStreamFactory;
import fr.seltatix.lavoisier.helpers.URLStreamFactory;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.renderer.Renderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * View pre-renderer configuration node root element.
 * 
 */
@XmlRootElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", name="pre-renderers" ) public class _PreRenderers extends _AbstractNode
{
	// Resource or file path of a custom row-column stylesheet; when it is set, process does not
	// use field or row at all.
	@XmlAttribute ( required=false, name="row-column" ) public String row_column ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public List<_Namespace> namespace ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public String title ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public List<_Field> field ;
	@XmlElement ( namespace="http://software.seltatix.fr/lavoisier/config.xsd", required=false ) public _Row row ;
	// Compiled row-column stylesheet set by process and read by every later getTransformer call,
	// each of which derives its own Transformer from it.
	private Templates m_rowColumnStylesheet ;
	
	@Override
	public String process ( String viewId ) throws ConfigurationException
	{
		DocumentBuilderFactory factory ;
		Document rowColumnConfiguration ;
		Source rowColumnStylesheet ;
		byte[] htmlStylesheet ;
		JAXBContext context ;
		Marshaller marshaller ;
		try
		{
			if ( ( row_column != null ) )
			{
				String xsl ;
				// The stylesheet text is read into memory once so it can be compiled here and
				// passed on below; the finally block closes the stream even if reading fails.
				InputStream rowColumnInput = InputStreamFactory.openResourceOrFile ( row_column ) ;
				try
				{
					xsl = readFully ( rowColumnInput ) ;
				}
				finally
				{
					rowColumnInput.close () ;
				}
				Templates parsedStylesheet = TransformerFactory.newInstance ().newTemplates ( new StreamSource ( new StringReader ( xsl ) ) ) ;
				String method = parsedStylesheet.getOutputProperties ().getProperty ( "method" ) ;
				// Only the xml output method is accepted, so a stylesheet declaring html or text,
				// for example, is rejected before it is stored.
				if ( ! "xml".equals ( method ) ) throw new ConfigurationException ( "Unsupported output method: " + method ) ;
				this.m_rowColumnStylesheet = parsedStylesheet ;
				// The reader above was consumed by compilation, so a new source over the same text
				// is needed to generate the HTML stylesheet.
				rowColumnStylesheet = new StreamSource ( new StringReader ( xsl ) ) ;
				htmlStylesheet = RenderingStylesheetFactory.getHtmlStylesheet ( rowColumnStylesheet ) ;
			}
			else
			{
				// Title and namespaces alone do not trigger generation; with neither fields nor a
				// row, the built-in default stylesheets are used instead.
				if ( field == null && row == null )
				{
					this.m_rowColumnStylesheet = RenderingStylesheetFactory.getDefaultRowColumnStylesheet () ;
					htmlStylesheet = RenderingStylesheetFactory.getDefaultHtmlStylesheet ( viewId ) ;
				}
				else
				{
					factory = DocumentBuilderFactory.newInstance () ;
					factory.setNamespaceAware ( true ) ;
					rowColumnConfiguration = factory.newDocumentBuilder ().newDocument () ;
					context = JAXBContext.newInstance ( _PreRenderers.class ) ;
					marshaller = context.createMarshaller () ;
					// This node itself, with its title, namespaces, fields and row, becomes the
					// DOM input from which the row-column stylesheet is generated.
					marshaller.marshal ( this, rowColumnConfiguration ) ;
					rowColumnStylesheet = RenderingStylesheetFactory.getRowColumnStylesheet ( new DOMSource ( rowColumnConfiguration ) ) ;
					try
					{
						this.m_rowColumnStylesheet = TransformerFactory.newInstance ().newTemplates ( rowColumnStylesheet ) ;
					}
					catch ( TransformerConfigurationException e )
					{
						// Compilation failed, so each configured XPath is syntax-checked first to
						// report the exact bad expression; only if all of them pass is the
						// generated stylesheet serialized into the error message.
						parseXPath ( this.title ) ;
						if ( this.field != null ) for ( _Field f : this.field ) parseXPath ( f.getRelativeXPath () ) ;
						if ( this.row != null )
						{
							parseXPath ( this.row.foreach ) ;
							if ( this.row.column != null ) for ( _Column c : this.row.column ) parseXPath ( c.getRelativeXPath () ) ;
						}
						StringWriter writer = new StringWriter () ;
						TransformerFactory.newInstance ().newTransformer ().transform ( rowColumnStylesheet, new StreamResult ( writer ) ) ;
						throw new ConfigurationException ( "Failed to compile stylesheet: [" + writer.toString () + "]", e ) ;
					}
					htmlStylesheet = RenderingStylesheetFactory.getHtmlStylesheet ( rowColumnStylesheet ) ;
				}
			}
			URLStreamFactory.putContent ( "memory://" + viewId, htmlStylesheet ) ;
		}
		catch ( ConfigurationException e )
		{
			// Rethrown as is so that configuration errors raised above keep their own message
			// instead of being wrapped a second time.
			throw e ;
		}
		catch ( Exception e )
		{
			throw new ConfigurationException ( e ) ;
		}
		return super.process ( viewId ) ;
	}

	public Transformer getTransformer ( String view, QName preferredRoot ) throws ConfigurationException
	{
		try
		{
			// Compared by reference with the ANY_XML constant; in that case null is returned and
			// no row-column transformation applies.
			if ( Renderer.ANY_XML == preferredRoot ) return null ;
			// Each call builds a new Transformer from the shared templates and sets the view
			// parameter on that instance only.
			Transformer transformer = this.m_rowColumnStylesheet.newTransformer () ;
			transformer.setParameter ( "view", view ) ;
			return transformer ;
		}
		catch ( TransformerConfigurationException e )
		{
			throw new ConfigurationException ( e ) ;
		}
	}
	
	private static String readFully ( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream () ;
		byte[] buffer = new byte [ 16384 ] ;
		int len ;
		while ( ( len = in.read ( buffer ) ) > -1 ) out.write ( buffer, 0, len ) ;
		return out.toString () ;
	}

	private static String serialize ( Node doc ) throws TransformerException
	{
		StringWriter writer = new StringWriter () ;
		TransformerFactory.newInstance ().newTransformer ().transform ( new DOMSource ( doc ), new StreamResult ( writer ) ) ;
		return writer.toString () ;
	}

	private static void parseXPath ( String xpath ) throws ConfigurationException
	{
		// An absent expression, such as a missing title, is skipped; the compiled result is
		// discarded because only the syntax is checked.
		if ( xpath == null ) return ;
		try
		{
			XPathFactory.newInstance ().newXPath ().compile ( xpath ) ;
		}
		catch ( XPathExpressionException e )
		{
			throw new ConfigurationException ( "Syntax error in XPath: " + xpath, e ) ;
		}
	}
}
