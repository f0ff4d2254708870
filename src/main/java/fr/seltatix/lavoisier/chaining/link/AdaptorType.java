/*
 * Sorts an adaptor object into exactly one kind by testing it against each adaptor interface, plus
 * the InternalProcessorLink class. getType collects every matching constant into a list and
 * accepts the result only when the list holds one entry. LinkFactory switches on the returned
 * constant to pick the link that wraps the adaptor, so adding a constant here also needs a
 * matching case there. Each constant records the class it stands for, but getType tests each type
 * directly with instanceof rather than reading that field.
 */
package fr.seltatix.lavoisier.chaining.link;

import fr.seltatix.lavoisier.chaining.link.processor.InternalProcessorLink;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;
import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.connector.XMLEventConnector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each adaptor interface to a constant; getType decides which single kind of link an adaptor
 * is wrapped in.
 */
public enum AdaptorType
{
    SAX_CONNECTOR(SAXConnector.class),
    JAXB_CONNECTOR(JAXBConnector.class),
    DOM4J_CONNECTOR(DOM4JConnector.class),
    DOM_CONNECTOR(DOMConnector.class),
    INPUT_STREAM_CONNECTOR(InputStreamConnector.class),
    XML_EVENT_CONNECTOR(XMLEventConnector.class),
    SAX_RENDERER(SAXRenderer.class),
    XML_EVENT_RENDERER(XMLEventRenderer.class),
    DOM_RENDERER(DOMEventRenderer.class),
    DOM4J_RENDERER(DOM4JEventRenderer.class),
    XML_STREAM_SERIALIZER(XMLStreamSerializer.class),
    XML_EVENT_SERIALIZER(XMLEventSerializer.class),
    DOM_SERIALIZER(DOMSerializer.class),
    DOM4J_SERIALIZER(DOM4JSerializer.class),
    SAX_VALIDATOR(Validator.class),
    /**
     * Unlike its neighbours, this constant maps a link class rather than an interface, so an
     * adaptor that subclasses InternalProcessorLink is classified here.
     */
    PROCESSOR_INTERNAL(InternalProcessorLink.class),
    PROCESSOR_WITH_EXPRESSION(ProcessorWithExpression.class),
    PROCESSOR_WITH_RELATIVE_PATH(ProcessorWithRelativePath.class),
    SAX_PROCESSOR(SAXProcessor.class);
    
    /**
     * Holds the class passed to each constant's constructor and is fixed once the enum is loaded.
     */
    private Class m_clazz;
    
    private AdaptorType(Class clazz)
    {
        m_clazz = clazz;
    }
    
    /**
     * Returns the one kind an adaptor implements. Zero or several matching interfaces raise a
     * ConfigurationException, so an adaptor may implement only one of these interfaces.
     */
    public static AdaptorType getType(Adaptor adaptor) throws ConfigurationException
    {
        // Every match is appended rather than returned at once, so the final size tells none, one
        // or several matches apart.
        List<AdaptorType> types = new ArrayList<AdaptorType>();
        
        // Each of these tests is independent of the others. For example, an adaptor implementing
        // both SAXConnector and XMLStreamSerializer adds two entries.
        if ( adaptor instanceof SAXConnector            )   types.add(SAX_CONNECTOR                 );
        if ( adaptor instanceof JAXBConnector           )   types.add(JAXB_CONNECTOR                );
        if ( adaptor instanceof DOM4JConnector          )   types.add(DOM4J_CONNECTOR               );
        if ( adaptor instanceof DOMConnector            )   types.add(DOM_CONNECTOR                 );
        if ( adaptor instanceof InputStreamConnector    )   types.add(INPUT_STREAM_CONNECTOR        );
        if ( adaptor instanceof XMLEventConnector       )   types.add(XML_EVENT_CONNECTOR           );
        if ( adaptor instanceof SAXRenderer             )   types.add(SAX_RENDERER           	    );
        // The three event renderers are chained with else-if, so an adaptor implementing several
        // of them counts once, with XMLEventRenderer first, then DOMEventRenderer, then
        // DOM4JEventRenderer. SAXRenderer is outside this chain and still counts separately.
        if ( adaptor instanceof XMLEventRenderer        )   types.add(XML_EVENT_RENDERER            );
        else if ( adaptor instanceof DOMEventRenderer   )   types.add(DOM_RENDERER            		);
        else if ( adaptor instanceof DOM4JEventRenderer )   types.add(DOM4J_RENDERER                );
        // The serializer tests are independent too. For example, implementing both
        // XMLEventSerializer and DOMSerializer adds two entries, and the adaptor is rejected
        // below.
        if ( adaptor instanceof XMLStreamSerializer     )   types.add(XML_STREAM_SERIALIZER         );
        if ( adaptor instanceof XMLEventSerializer      )   types.add(XML_EVENT_SERIALIZER          );
        if ( adaptor instanceof DOMSerializer           )   types.add(DOM_SERIALIZER                );
        if ( adaptor instanceof DOM4JSerializer         )   types.add(DOM4J_SERIALIZER              );
        if ( adaptor instanceof Validator     			)   types.add(SAX_VALIDATOR              	);
        // A class test, so a subclass of InternalProcessorLink matches. If that subclass also
        // implements one of the interfaces above, it collects two entries and is rejected.
        if ( adaptor instanceof InternalProcessorLink 	)   types.add(PROCESSOR_INTERNAL			);
        if ( adaptor instanceof ProcessorWithExpression	)   types.add(PROCESSOR_WITH_EXPRESSION		);
        if ( adaptor instanceof ProcessorWithRelativePath)  types.add(PROCESSOR_WITH_RELATIVE_PATH	);
        if ( adaptor instanceof SAXProcessor            )   types.add(SAX_PROCESSOR                 );
        
        // Each constant is added at most once, so the list size equals the number of distinct
        // matched kinds.
        switch (types.size())
        {
            // A null adaptor matches nothing and reaches this branch, where adaptor.getClass()
            // throws NullPointerException instead.
            case 0 :
                throw new ConfigurationException("Class does not implement any adaptor interface: " + adaptor.getClass());
            
            case 1 :
                // With exactly one match, the order of the tests above makes no difference. Order
                // matters only inside the renderer else-if chain.
                return types.get(0);
            
            // For example, a class implementing both SAXConnector and Validator collects two types
            // and is rejected here.
            default :
                // Several matches are never resolved by precedence here. The class must be changed
                // so that it implements only one tested type.
                throw new ConfigurationException("Class implements several adaptor interfaces: " + adaptor.getClass());
        }
    }
}
