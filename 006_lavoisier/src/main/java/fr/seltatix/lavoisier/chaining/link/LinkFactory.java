/*
 * Builds the links of a processing chain: adaptors are wrapped in a link class chosen from their
 * AdaptorType, and the joins between links are checked for type compatibility. The output type of
 * a link is read by reflection from the Link-typed argument of a generic superclass in its class
 * hierarchy; the input type of a link is its own runtime class. createConverterLink compares these
 * two types to decide whether a converter must sit between two links, and createOutputLink uses
 * the output type alone to pick the final link that feeds an XMLEventHandler. An unresolvable type
 * or an unsupported pairing raises InitializationException.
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
import fr.seltatix.lavoisier.chaining.link.connector.OutputStreamConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.SAXConnectorLink;
import fr.seltatix.lavoisier.chaining.link.connector.XMLEventConnectorLink;
import fr.seltatix.lavoisier.chaining.link.converter.ConverterLink;
import fr.seltatix.lavoisier.chaining.link.converter.StreamToXmlConverterLink;
import fr.seltatix.lavoisier.chaining.link.converter.XmlToStreamConverterLink;
import fr.seltatix.lavoisier.chaining.link.output.OutputXmlLink;
import fr.seltatix.lavoisier.chaining.link.output.StreamToXmlOutputLink;
import fr.seltatix.lavoisier.chaining.link.output.XmlToXmlOutputLink;
import fr.seltatix.lavoisier.chaining.link.processor.DOM4JProcessorLink;
import fr.seltatix.lavoisier.chaining.link.processor.DOMProcesssorLink;
import fr.seltatix.lavoisier.chaining.link.processor.SAXProcessorLink;
import fr.seltatix.lavoisier.chaining.link.processor.XMLEventProcessorLink;
import fr.seltatix.lavoisier.chaining.link.renderer.DOM4JRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.DOMRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.SAXRendererLink;
import fr.seltatix.lavoisier.chaining.link.renderer.XMLEventRendererLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2DOM4JSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2DOMSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2StreamSerializerLink;
import fr.seltatix.lavoisier.chaining.link.serializer.Stream2XmlSerializerLink;
import fr.seltatix.lavoisier.interfaces.Adaptor;
import fr.seltatix.lavoisier.interfaces.cache.IndexedCache;
import fr.seltatix.lavoisier.interfaces.cache.SimpleCache;
import fr.seltatix.lavoisier.interfaces.connector.DOM4JConnector;
import fr.seltatix.lavoisier.interfaces.connector.DOMConnector;
import fr.seltatix.lavoisier.interfaces.connector.InputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.JAXBConnector;
import fr.seltatix.lavoisier.interfaces.connector.OutputStreamConnector;
import fr.seltatix.lavoisier.interfaces.connector.SAXConnector;
import fr.seltatix.lavoisier.interfaces.connector.XMLEventConnector;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.event.XMLEventHandler;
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

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class LinkFactory {

  /**
   * Wraps a connector adaptor in its matching connector link. Any non-connector constant falls to
   * default; for example, a SAXRenderer adaptor gets SAX_RENDERER and is rejected here.
   */
  public static AbstractConnectorLink createConnectorLink(Adaptor adaptor)
  throws ConfigurationException {
    // getType can itself throw before the switch when the adaptor matches no adaptor interface or
    // several.
    switch (AdaptorType.getType(adaptor)) {
      case SAX_CONNECTOR:
        return new SAXConnectorLink((SAXConnector) adaptor);
      case JAXB_CONNECTOR:
        return new JAXBConnectorLink((JAXBConnector) adaptor);
      case DOM4J_CONNECTOR:
        return new DOM4JConnectorLink((DOM4JConnector) adaptor);
      case DOM_CONNECTOR:
        return new DOMConnectorLink((DOMConnector) adaptor);
      case INPUT_STREAM_CONNECTOR:
        return new InputStreamConnectorLink((InputStreamConnector) adaptor);
      case OUTPUT_STREAM_CONNECTOR:
        return new OutputStreamConnectorLink((OutputStreamConnector) adaptor);
      case XML_EVENT_CONNECTOR:
        return new XMLEventConnectorLink((XMLEventConnector) adaptor);

      default:
        throw new ConfigurationException("Class does not implement any connector interface: " + adaptor.getClass());
    }
  }


  /**
   * Wraps a renderer, serializer or processor adaptor in its link class, or a cache adaptor in a
   * cache link. viewId is passed on only in the cache cases.
   */
  public static Link createAdaptorLink(Adaptor adaptor, String viewId)
  throws ConfigurationException {
    switch (AdaptorType.getType(adaptor)) {
      case SAX_RENDERER:
        return new SAXRendererLink((SAXRenderer) adaptor);
      case XML_EVENT_RENDERER:
        return new XMLEventRendererLink((XMLEventRenderer) adaptor);
      case DOM_RENDERER:
        return new DOMRendererLink((DOMEventRenderer) adaptor);
      case DOM4J_RENDERER:
        return new DOM4JRendererLink((DOM4JEventRenderer) adaptor);

      // Each serializer interface maps to a link named for its output form: XMLStreamSerializer to
      // stream, XMLEventSerializer to XML, and DOM and DOM4J to their own links.
      case XML_STREAM_SERIALIZER:
        return new Stream2StreamSerializerLink((XMLStreamSerializer) adaptor);
      case XML_EVENT_SERIALIZER:
        return new Stream2XmlSerializerLink((XMLEventSerializer) adaptor);
      case DOM_SERIALIZER:
        return new Stream2DOMSerializerLink((DOMSerializer) adaptor);
      case DOM4J_SERIALIZER:
        return new Stream2DOM4JSerializerLink((DOM4JSerializer) adaptor);

      case SAX_PROCESSOR:
        return new SAXProcessorLink((SAXProcessor) adaptor);
      case XML_EVENT_PROCESSOR:
        return new XMLEventProcessorLink((XMLEventProcessor) adaptor);
      case DOM_PROCESSOR:
        return new DOMProcesssorLink((DOMEventProcessor) adaptor);
      case DOM4J_PROCESSOR:
        return new DOM4JProcessorLink((DOM4JEventProcessor) adaptor);

      default:
        // Reached when getType returned a connector constant. IndexedCache is tested before
        // SimpleCache, so an object implementing both gets an IndexedCacheLink; the view id is set
        // on the adaptor before it is wrapped.
        if (adaptor instanceof IndexedCache) {
          ((IndexedCache) adaptor).setViewId(viewId);
          return new IndexedCacheLink((IndexedCache) adaptor);
        } else if (adaptor instanceof SimpleCache) {
          ((SimpleCache) adaptor).setViewId(viewId);
          return new SimpleCacheLink((SimpleCache) adaptor);
        }

        throw new ConfigurationException("Class does not implement any adaptor interface: " + adaptor.getClass());
    }
  }


  /**
   * returns a converter link to create only for different LINK types
   * @param previousLink
   * @param nextLink
   * @return the converter link to create, or <code>null</code> if no conversion is needed
   * @throws InitializationException
   */
  public static ConverterLink createConverterLink(Link previousLink, Link nextLink)
  throws InitializationException {
    // The input side is the next link's concrete class, so a next link that is itself an XmlLink
    // or StreamLink subclass qualifies for the family checks below.
    Class<? extends Link> nextLinkInputClass = getLinkInputClass(nextLink);
    Class<? extends Link> previousLinkOutputClass = getLinkOutputClass(previousLink);
    // No converter is needed when the next link's class is the previous output type or a subtype
    // of it. For example, if the previous link declares XmlLink as its next-link type and the next
    // link's class extends XmlLink, this returns null.
    if (previousLinkOutputClass.isAssignableFrom(nextLinkInputClass)) {
      return null;
    }
    // The two cross-family cases each get a converter link that reverses the direction of data
    // between the XML and stream forms.
    if (XmlLink.class.isAssignableFrom(previousLinkOutputClass) && StreamLink.class.isAssignableFrom(nextLinkInputClass)) {
      return new XmlToStreamConverterLink();
    }
    if (StreamLink.class.isAssignableFrom(previousLinkOutputClass) && XmlLink.class.isAssignableFrom(nextLinkInputClass)) {
      return new StreamToXmlConverterLink();
    }
    // Reached when at least one side belongs to neither XmlLink nor StreamLink.
    throw new InitializationException("[INTERNAL ERROR] Unsupported link type: " + previousLinkOutputClass + " -> " + nextLinkInputClass);
  }


  /**
   * Picks the terminal link that writes into out according to the previous link's output family.
   * XmlLink is checked first, so a type assignable to both families gets an XmlToXmlOutputLink.
   */
  public static OutputXmlLink createOutputLink(Link previousLink, XMLEventHandler out)
  throws InitializationException {
    Class<? extends Link> previousLinkOutputClass = getLinkOutputClass(previousLink);
    if (XmlLink.class.isAssignableFrom(previousLinkOutputClass)) {
      return new XmlToXmlOutputLink(out);
    }
    if (StreamLink.class.isAssignableFrom(previousLinkOutputClass)) {
      return new StreamToXmlOutputLink(out);
    }
    throw new InitializationException("[INTERNAL ERROR] Unsupported link type: " + previousLinkOutputClass);
  }


  @SuppressWarnings("unchecked")
  private static Class<? extends Link> getLinkInputClass(Link link) {
    // Input type is simply the runtime class of the link; no generic information is consulted.
    return (Class<? extends Link>) link.getClass();
  }


  /**
   * Finds the link type that a link expects to follow it, by searching the type arguments of its
   * generic superclasses.
   */
  private static Class<? extends Link> getLinkOutputClass(Link link)
  throws InitializationException {
    // Walks from the runtime class upward through its superclasses, stopping before Object;
    // generic interfaces are not inspected. For example, if Bar extends Foo and Foo extends
    // Base<XmlLink>, Bar's own superclass Foo has no type arguments, so the walk moves to Foo and
    // returns XmlLink.
    for (Class clazz = link.getClass(); !Object.class.equals(clazz); clazz = clazz.getSuperclass()) {
      Type genericSuperclass = clazz.getGenericSuperclass();
      if (genericSuperclass instanceof ParameterizedType) {
        ParameterizedType pt = (ParameterizedType) genericSuperclass;
        // The first argument that is a plain Class assignable to Link is returned; type variables,
        // wildcards and parameterized arguments fail the instanceof Class test and are skipped.
        for (Type type : pt.getActualTypeArguments()) {
          if (type instanceof Class) {
            if (Link.class.isAssignableFrom((Class) type)) {
              return (Class<? extends Link>) type;
            }
          }
        }
      }
    }
    // Thrown when no superclass in the chain carries a Link type argument, so the link declares no
    // output type.
    throw new InitializationException("[INTERNAL ERROR] No next link is expected by class: " + link.getClass());
  }

}
