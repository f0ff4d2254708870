package fr.seltatix.lavoisier.interfaces.connector;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;

/**
 * Connector where contents are retrieve in XML document which could then be process by set of DOM4J API.
 * </P>
 * 
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 */
public interface DOM4JConnector extends Connector 
{
    /**
     * Return the XML-document that is produced from XML data source. 
     * Function returning DOM4J <B>Document</B> type:
     * <BR/>
     * IN:
     * <IL> an input source-parameter where a <B>DOM4J DocumentFactory</B> Object type parsing XML data source:
     * <BR/>
     * <PRE>
     *   {@link org.dom4j.DocumentFactory}
     * </PRE>
     * </IL>
     * <BR>
     * OUT:
     * <IL>it will return the XML-document that is produced from XML data source with DOM4J <B>Document</B> type:
     * <BR/>
     * <PRE>
     * 	 {@link org.dom4j.Document}
     * </PRE>
     * </IL>
     * <BR>
     * THROWS:
     * <IL>will throw <B>Exception</B> with message giving reason of exception type.
     **</IL>
     * @param DOM4J DocumentFactory - document
     * @return an object, which is of type DOM4J Document, containing records ready to be processed by DOM4J API.
     * @throws Exception 
     * @see fr.seltatix.lavoisier.interfaces.connector.Connector
     */
    public Document getAsDOM4J(DocumentFactory document) throws Exception;
}
