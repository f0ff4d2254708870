/*
 * Classifies an Adaptor by the adaptor interfaces its object implements, mapping it to exactly one
 * constant that LinkFactory then switches on to pick a link class. Each constant is built with the
 * interface class it stands for. getType tests the object against every interface group and
 * collects matches; connectors and serializers are tested one by one, while renderers and
 * processors are tested as ordered else-if chains that keep at most one match per group. Finding
 * no match or more than one ends in a ConfigurationException.
 */
package fr.seltatix.lavoisier.chaining.link;

import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;
import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;
import fr.seltatix.lavoisier.interfaces.connector.OutputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.connector.XMLEventConnector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.processor.DOM4JEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.DOMEventProcessor;
import fr.seltatix.lavoisier.interfaces.processor.SAXProcessor;
import fr.seltatix.lavoisier.interfaces.processor.XMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.renderer.DOM4JEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.DOMEventRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.SAXRenderer;
import fr.seltatix.lavoisier.interfaces.renderer.XMLEventRenderer;
import fr.seltatix.lavoisier.interfaces.serializer.DOM4JSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.DOMSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.XMLEventSerializer;
import fr.seltatix.lavoisier.interfaces.serializer.XMLStreamSerializer;

import java.util.ArrayList;
import java.util.List;

public enum AdaptorType {

  // connectors

  /**
   * @see SAXConnector
   */
  SAX_CONNECTOR(SAXConnector.class),

  /**
   * @see JAXBConnector
   */
  JAXB_CONNECTOR(JAXBConnector.class),

  /**
   * @see DOM4JConnector
   */
  DOM4J_CONNECTOR(DOM4JConnector.class),

  /**
   * @see DOMConnector
   */
  DOM_CONNECTOR(DOMConnector.class),

  /**
   * @see InputStreamConnector
   */
  INPUT_STREAM_CONNECTOR(InputStreamConnector.class),

  /**
   * @see OutputStreamConnector
   */
  OUTPUT_STREAM_CONNECTOR(OutputStreamConnector.class),

  /**
   * @see XMLEventConnector
   */
  XML_EVENT_CONNECTOR(XMLEventConnector.class),

  // renderers

  /**
   * @see SAXRenderer
   */
  SAX_RENDERER(SAXRenderer.class),

  /**
   * @see XMLEventRenderer
   */
  XML_EVENT_RENDERER(XMLEventRenderer.class),

  /**
   * @see DOMEventRenderer
   */
  DOM_RENDERER(DOMEventRenderer.class),

  /**
   * @see DOM4JEventRenderer
   */
  DOM4J_RENDERER(DOM4JEventRenderer.class),


  // serializers

  /**
   * @see XMLStreamSerializer
   */
  XML_STREAM_SERIALIZER(XMLStreamSerializer.class),

  /**
   * @see XMLEventSerializer
   */
  XML_EVENT_SERIALIZER(XMLEventSerializer.class),

  /**
   * @see DOMSerializer
   */
  DOM_SERIALIZER(DOMSerializer.class),

  /**
   * @see DOM4JSerializer
   */
  DOM4J_SERIALIZER(DOM4JSerializer.class),

  // processors

  /**
   * @see SAXProcessor
   */
  SAX_PROCESSOR(SAXProcessor.class),

  /**
   * @see XMLEventProcessor
   */
  XML_EVENT_PROCESSOR(XMLEventProcessor.class),

  /**
   * @see DOMEventProcessor
   */
  DOM_PROCESSOR(DOMEventProcessor.class),

  /**
   * @see DOM4JEventProcessor
   */
  DOM4J_PROCESSOR(DOM4JEventProcessor.class);


  /**
   * Interface class that this constant stands for, stored once by the constructor and never
   * reassigned.
   */
  private Class m_clazz;


  private AdaptorType(Class clazz) {
    m_clazz = clazz;
  }


  /**
   * Returns the single constant matching the adaptor's interfaces. For example, an adaptor
   * implementing both SAXConnector and XMLStreamSerializer collects two entries and is rejected,
   * whereas one implementing both XMLEventRenderer and DOMEventRenderer collects only
   * XML_EVENT_RENDERER and is accepted.
   */
  public static AdaptorType getType(Adaptor adaptor) throws ConfigurationException {
    // Every match is gathered rather than returned at once, so the size check below can tell no
    // match, one match and several matches apart.
    List<AdaptorType> types = new ArrayList<AdaptorType>();

    // Connector checks are independent ifs: an object implementing two connector interfaces adds
    // two entries and fails the final check.
    if (adaptor instanceof SAXConnector) {
      types.add(SAX_CONNECTOR);
    }
    if (adaptor instanceof JAXBConnector) {
      types.add(JAXB_CONNECTOR);
    }
    if (adaptor instanceof DOM4JConnector) {
      types.add(DOM4J_CONNECTOR);
    }
    if (adaptor instanceof DOMConnector) {
      types.add(DOM_CONNECTOR);
    }
    if (adaptor instanceof InputStreamConnector) {
      types.add(INPUT_STREAM_CONNECTOR);
    }
    if (adaptor instanceof OutputStreamConnector) {
      types.add(OUTPUT_STREAM_CONNECTOR);
    }
    if (adaptor instanceof XMLEventConnector) {
      types.add(XML_EVENT_CONNECTOR);
    }

    if (adaptor instanceof SAXRenderer) {
      types.add(SAX_RENDERER);
    }
    // Else-if chain: among renderer interfaces XMLEventRenderer wins over DOMEventRenderer, which
    // wins over DOM4JEventRenderer, so implementing several of them is not an error.
    if (adaptor instanceof XMLEventRenderer) {
      types.add(XML_EVENT_RENDERER);
    } else if (adaptor instanceof DOMEventRenderer) {
      types.add(DOM_RENDERER);
    } else if (adaptor instanceof DOM4JEventRenderer) {
      types.add(DOM4J_RENDERER);
    }

    // Serializer checks are independent, like the connectors, so two serializer interfaces on one
    // object count as two matches.
    if (adaptor instanceof XMLStreamSerializer) {
      types.add(XML_STREAM_SERIALIZER);
    }
    if (adaptor instanceof XMLEventSerializer) {
      types.add(XML_EVENT_SERIALIZER);
    }
    if (adaptor instanceof DOMSerializer) {
      types.add(DOM_SERIALIZER);
    }
    if (adaptor instanceof DOM4JSerializer) {
      types.add(DOM4J_SERIALIZER);
    }

    if (adaptor instanceof SAXProcessor) {
      types.add(SAX_PROCESSOR);
    }
    // Same priority rule as the renderers: XMLEventProcessor first, then DOMEventProcessor, then
    // DOM4JEventProcessor, with at most one of them added.
    if (adaptor instanceof XMLEventProcessor) {
      types.add(XML_EVENT_PROCESSOR);
    } else if (adaptor instanceof DOMEventProcessor) {
      types.add(DOM_PROCESSOR);
    } else if (adaptor instanceof DOM4JEventProcessor) {
      types.add(DOM4J_PROCESSOR);
    }

    // Only a list of size one yields a result; sizes zero and two or more each raise
    // ConfigurationException.
    switch (types.size()) {
      case 0:
        // A null adaptor fails every instanceof test and so arrives here, where adaptor.getClass()
        // throws NullPointerException instead of the ConfigurationException.
        throw new ConfigurationException("Class does not implement any adaptor interface: " + adaptor.getClass());
      case 1:
        return types.get(0);
      default:
        throw new ConfigurationException("Class implements several adaptor interfaces: " + adaptor.getClass());
    }
  }

}
