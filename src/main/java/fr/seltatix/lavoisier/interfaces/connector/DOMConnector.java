package fr.seltatix.lavoisier.interfaces.connector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Connector where contents are retrieve in XML document which could then be process by set of DOM / XQuery API.
 * </P>
 * 
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 */
public interface DOMConnector extends Connector
{

    /**
     * Return the XML-document that is produced from XML data source. 
     * Function returning DOM <B>Document</B> type:
     * <BR/>
     * IN:
     * <IL> an input source-parameter where a <B>DOM DocumentBuilder</B> Object type parsing XML data source:
     * <BR/>
     * <PRE>
     *   {@link javax.xml.parsers.DocumentBuilder}
     * </PRE>
     * </IL>
     * <BR>
     * OUT:
     * <IL>it will return the XML-document that is produced from XML data source with DOM <B>Document</B> type:
     * <BR/>
     * <PRE>
     * 	 {@link org.w3c.dom.Document}
     * </PRE>
     * </IL>
     * <BR>
     * THROWS:
     * <IL>will throw <B>Exception</B> with message giving reason of exception type.
     **</IL>
     * @param DOM DocumentBuilder - documentBuilder.
     * @return an object, which is of type Document, containing records ready to be processed by DOM API.
     * @throws Exception
     * @see fr.seltatix.lavoisier.interfaces.connector.Connector
     */
    public Document getAsDOM(DocumentBuilder documentBuilder) throws Exception;
}
