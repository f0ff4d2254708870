package fr.seltatix.lavoisier.interfaces.connector;

import fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent;

/**
 * Connector where contents in XML document which could then be process by set of XmlEvent API.
 * Create handler, can be call to start event, to inject XML record and to end event.
 * </P>
 * @see fr.seltatix.lavoisier.interfaces.connector.Connector
 *
 */
public interface XMLEventConnector extends Connector 
{
    /**
     * Gets data and stream them to the given <B>OutputXMLEvent</B>.
     * Function returning nothing:
     * <BR/>
     * IN:
     * <IL> an input source-parameter where a <B>OutputXMLEvent</B> Object type is interface:
     * <IL/>
     * <PRE>
     *   {@link fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent}
     * <PRE/>
     * <IL> it will start elements with: {@link fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#startElement(String)}
     * <IL> it will inject text with: {@link fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#addText(String)}
     * <IL> it will end elements with: {@link fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent#endElement(String)}
     * <BR>
     * OUT:
     * <IL>it will returning nothing:
     * 	<B>void</B>
     * <BR>
     * THROWS:
     * <IL> will throw <B>Exception</B> with message giving reason of exception type.
     * 
     * @param OutputXMLEvent event
     * @throws Exception 
     * @see fr.seltatix.lavoisier.interfaces.connector.Connector
     * @see fr.seltatix.lavoisier.interfaces.event.OutputXMLEvent
     */
    public void writeToOutputXMLEvent(OutputXMLEvent event) throws Exception ;
}
