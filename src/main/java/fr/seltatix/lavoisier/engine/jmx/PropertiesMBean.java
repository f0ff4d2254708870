/*
 * Exposes a Properties object as a JMX dynamic MBean whose attributes are its keys, each typed and
 * returned as a read-only String. Values are read from the properties on every call, so they are
 * never a snapshot. Writes are refused: setAttribute throws, setAttributes reports that nothing
 * was set, and invoke rejects every action. getMBeanInfo is rebuilt on each call from the current
 * property names.
 */
package fr.seltatix.lavoisier.engine.jmx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

/**
 * An MBean whose attributes are the properties, read-only strings.
 */
public class PropertiesMBean implements DynamicMBean
{
    protected Properties properties;

    public PropertiesMBean(Properties properties)
    {
        this.properties = properties;
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException
    {
        // A missing key raises AttributeNotFoundException instead of returning null.
        if (!properties.containsKey(attribute))
            throw new AttributeNotFoundException(attribute);
        return properties.getProperty(attribute);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException
    {
        throw new AttributeNotFoundException("Read-only attribute: " + attribute.getName());
    }

    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList list = new AttributeList();
        // Unknown names are skipped, so the list can be shorter than the request; an empty array
        // gives an empty list.
        for (String name : attributes)
        {
            if (properties.containsKey(name))
                list.add(new Attribute(name, properties.getProperty(name)));
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes)
    {
        // An empty result tells the JMX caller that none of the attributes were set.
        return new AttributeList();
    }

    public Object invoke(String actionName, Object[] params, String[] signature)
    {
        throw new UnsupportedOperationException(actionName);
    }

    public MBeanInfo getMBeanInfo()
    {
        List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
        // The description repeats the name; the flags mark each attribute readable, not writable,
        // and not an is-getter.
        for (String name : properties.stringPropertyNames())
            attributes.add(new MBeanAttributeInfo(name, String.class.getName(), name, true, false, false));
        return new MBeanInfo(getClass().getName(), "Properties",
            attributes.toArray(new MBeanAttributeInfo[0]), null, new MBeanOperationInfo[0], null);
    }
}
