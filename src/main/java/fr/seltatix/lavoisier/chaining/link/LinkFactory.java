/*
 * Builds the links of a processing chain from adaptor objects and decides how neighbouring links
 * fit together. Connector links start a chain, and createAdaptorLink wraps each other adaptor kind
 * in its matching link, or returns the adaptor itself when it is already an internal processor
 * link. Between two built links, createConverterLink compares what the earlier link writes with
 * the later link's runtime class. The earlier link's output is read from the generic type argument
 * of its superclasses, and a stream-to-XML converter is added only where it is needed.
 * createOutputLink closes the chain by handing XML to an event handler, and every method is static
 * and keeps no state.
 */
package fr.seltatix.lavoisier.chaining.link;

import fr.seltatix.lavoisier.chaining.link.abstracts.StreamLink;
import fr.seltatix.lavoisier.chaining.link.abstracts.XmlLink;
import fr.seltatix.lavoisier.chaining.link.cache.IndexedCacheLink;
import fr.seltatix.lavoisier.chaining.link.cache.SimpleCacheLink;
import fr.seltatix.lavoisier.chaining.link.connector.AbstractConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.DOM4JConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.DOMConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.InputStreamConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.JAXBConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.SAXConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.XMLEventConnectorLink;
import fr.seltatix.lavoisier.chaining.link.converter.ConverterLink;
import fr.seltatix.lavoisier.chaining.link.converter.StreamToXmlConverterLink;
import fr.seltatix.lavoisier.chaining.link.output.OutputXmlLink;
import fr.seltatix.lavoisier.chaining.link.output.XmlToXmlOutputLink;
import fr.seltatix.lavoisier.chaining.link.processor.InternalProcessorLink;
import fr.seltatix.lavoisier.chaining.link.processor.ProcessorWithExpressionLink;
import fr.seltatix.lavoisier.chaining.link.processor.ProcessorWithRelativePathLink;
import fr.seltatix.lavoisier.chaining.link.processor.SAXProcessorLink;
import fr.seltatix.lavoisier.chaining.link.renderer.DOM4JRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.DOMRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.SAXRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.XMLEventRendererLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2DOM4JSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2DOMSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2StreamSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2XmlSerializerLink;
import fr.seltatix.lavoisier.chaining.link.validator.ValidatorLink;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.cache.IndexedCache;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;
import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.connector.XMLEventConnector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithExpression;
import fr.seltatix.lavoisier.interfaces.processor.ProcessorWithRelativePath;
import fr.seltatix.lavoisier.interfaces.processor.SAXProcessor;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;
import fr.seltatix.lavoisier.interfaces.serializer.DOM4JSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.DOMSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.XMLStreamSerializer;
import fr.seltatix.lavoisier.interfaces.validator.Validator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LinkFactory
{
    
    // Product creation
    //-------------------------------------------------------------------------
    public static AbstractConnectorLink createConnectorLink( Adaptor adaptor ) throws ConfigurationException
    {
        // test - in that order - which interface is implemented by the adaptor
        switch ( AdaptorType.getType(adaptor) )
        {
            // Each case casts the adaptor to the interface its type constant names and wraps it in
            // the connector link for that API.
            case SAX_CONNECTOR          :   return new SAXConnectorLink((SAXConnector)adaptor);
            case JAXB_CONNECTOR         :   return new JAXBConnectorLink((JAXBConnector)adaptor);
            case DOM4J_CONNECTOR        :   return new DOM4JConnectorLink((DOM4JConnector)adaptor);
            case DOM_CONNECTOR          :   return new DOMConnectorLink((DOMConnector)adaptor);
            case INPUT_STREAM_CONNECTOR :   return new InputStreamConnectorLink((InputStreamConnector)adaptor);
            case XML_EVENT_CONNECTOR    :   return new XMLEventConnectorLink((XMLEventConnector)adaptor);

            // Reached by any adaptor type that has no connector case here, including renderers,
            // serializers and caches.
            default: throw new ConfigurationException("Class does not implement any connector interface: " + adaptor.getClass());                
        }
    }
    
    /**
     * Wraps a non-connector adaptor in its chain link; viewId is used only in the default branch,
     * where cache adaptors are handled.
     */
    public static Link createAdaptorLink( Adaptor adaptor, String viewId ) throws ConfigurationException
    {
        // test - in that order - which interface is implemented by the adaptor
        switch ( AdaptorType.getType(adaptor) )
        {
        	//  Renderers
            case SAX_RENDERER               :   return new SAXRendererLink((SAXRenderer)adaptor);
            case XML_EVENT_RENDERER         :   return new XMLEventRendererLink((XMLEventRenderer)adaptor);
            case DOM_RENDERER               :   return new DOMRendererLink((DOMEventRenderer)adaptor);
            case DOM4J_RENDERER             :   return new DOM4JRendererLink((DOM4JEventRenderer)adaptor);

            //  Serializers
            case XML_STREAM_SERIALIZER      :   return new Stream2StreamSerializerLink((XMLStreamSerializer)adaptor);            
            case XML_EVENT_SERIALIZER       :   return new Stream2XmlSerializerLink((XMLEventSerializer)adaptor);
            case DOM_SERIALIZER             :   return new Stream2DOMSerializerLink((DOMSerializer)adaptor);
            case DOM4J_SERIALIZER           :   return new Stream2DOM4JSerializerLink((DOM4JSerializer)adaptor);
            
            // Validator
            case SAX_VALIDATOR				:	return new ValidatorLink((Validator)adaptor);

            // Internal processors
            case PROCESSOR_INTERNAL			:	return (InternalProcessorLink)adaptor;

            // Other processors
            case PROCESSOR_WITH_EXPRESSION		:	return new ProcessorWithExpressionLink((ProcessorWithExpression)adaptor);
            case PROCESSOR_WITH_RELATIVE_PATH	:	return new ProcessorWithRelativePathLink((ProcessorWithRelativePath)adaptor);
            case SAX_PROCESSOR				:	return new SAXProcessorLink((SAXProcessor)adaptor);

            default:
            	// IndexedCache is tested before SimpleCache, so an adaptor that implements both
            	// becomes an IndexedCacheLink.
            	if (adaptor instanceof IndexedCache) {
            		((IndexedCache)adaptor).setViewId(viewId);
            		// The view id is given to the cache object itself before wrapping; the link
            		// constructor receives only the cache.
            		return new IndexedCacheLink((IndexedCache)adaptor);
            	}
            	else if (adaptor instanceof SimpleCache) {
            		((SimpleCache)adaptor).setViewId(viewId);
            		return new SimpleCacheLink((SimpleCache)adaptor);
            	}
            	else {
                    // Reached when the adaptor matched no case above and is neither kind of cache.
                    throw new ConfigurationException("Class does not implement any adaptor interface: " + adaptor.getClass());                
            	}
        }
    }
    
    /**
     * Returns the link to put between two links whose data types differ, or null when the next
     * link accepts what the previous one writes. Only bytes followed by XML are converted.
     */
    public static ConverterLink createConverterLink(Link previousLink, Link nextLink)
    throws InitializationException
    {
        // A link's own runtime class is its input type; the output type comes from the generic
        // type argument of its superclasses.
        Class<? extends Link> nextLinkInputClass = getLinkInputClass(nextLink);
        // Resolved by reflection; throws InitializationException when no superclass of the
        // previous link declares a Link type argument.
        Class<? extends Link> previousLinkOutputClass = getLinkOutputClass(previousLink);
        // No converter is needed when the next link's class is the declared output type or a
        // subclass of it. For example, a previous link declared with XmlLink as its argument,
        // followed by a link whose class extends XmlLink, returns null and nothing is inserted
        // between them.
        if (previousLinkOutputClass.isAssignableFrom(nextLinkInputClass)) {
            return null;
        }
        // Bytes to XML is the only mismatch bridged: a StreamLink output feeding any XmlLink
        // subclass gets a fresh StreamToXmlConverterLink.
        if (StreamLink.class.isAssignableFrom(previousLinkOutputClass) && XmlLink.class.isAssignableFrom(nextLinkInputClass)) {
            return new StreamToXmlConverterLink();
        }
        // Any other pair of types that neither matches nor converts is treated as an internal
        // error.
        throw new InitializationException("[INTERNAL ERROR] Unsupported link type: " + previousLinkOutputClass + " -> " + nextLinkInputClass);
    }

    /**
     * Builds the final link that delivers results to out; the previous link must declare an
     * XmlLink output, since no converter is tried here.
     */
    public static OutputXmlLink createOutputLink(
            Link       previousLink, 
            XMLEventHandler out
            ) throws InitializationException 
	{
    	Class<? extends Link> previousLinkOutputClass = getLinkOutputClass(previousLink);
    	if (XmlLink.class.isAssignableFrom(previousLinkOutputClass)) {
    		return new XmlToXmlOutputLink(out);
		}
		// Any output type that is not an XmlLink fails here, with no conversion attempted.
		throw new InitializationException("[INTERNAL ERROR] Unsupported link type: "+previousLinkOutputClass);
	}
    
    /**
     * A link's runtime class serves as its input type, so a subclass counts as accepting whatever
     * its superclass accepts.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Link> getLinkInputClass(Link link) {
    	return (Class<? extends Link>) link.getClass();
    }

    // Walks up the class hierarchy and returns the first generic type argument that is a Link
    private static Class<? extends Link> getLinkOutputClass(Link link) throws InitializationException {
    	// Starts at the link's own class and stops before Object, so every superclass in between
    	// is inspected, nearest first, and the nearest match wins.
    	for (
    			Class clazz=link.getClass(); 
    			!Object.class.equals(clazz); 
    			clazz = clazz.getSuperclass()
    	) {
    		// Only generic superclasses are read; type arguments given on implemented interfaces,
    		// including Link itself, are never examined.
    		Type genericSuperclass = clazz.getGenericSuperclass();
			if (genericSuperclass instanceof ParameterizedType) {
    			ParameterizedType pt = (ParameterizedType)genericSuperclass;
    			Type[] actualTypeArguments = pt.getActualTypeArguments();
    			for (Type t : actualTypeArguments) {
    				// Type variables and parameterized arguments fail the instanceof Class test
    				// and are skipped. For a class extending B<String, XmlLink>, String is passed
    				// over and XmlLink is returned.
    				if (t instanceof Class && Link.class.isAssignableFrom((Class<?>) t)) {
    					return (Class<? extends Link>) t;
    				}
    			}
    		}
    	}
    	// Reached when no superclass up to Object supplies a concrete Link class as a type
    	// argument.
    	throw new InitializationException("[INTERNAL ERROR] No next link is expected by class: "+link.getClass());
	}
}
