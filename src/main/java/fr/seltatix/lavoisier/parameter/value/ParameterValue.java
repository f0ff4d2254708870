/*
 * Wraps one named parameter value and converts it on demand to the form a parameter reads. Strings
 * and Xml serve the scalar getters, which the list and map getters apply to each element or entry
 * value. A single value counts as a one-element list, while a map is accepted only by the map
 * getters. Failed conversions become ConfigurationException messages that name the parameter.
 */
package fr.seltatix.lavoisier.parameter.value;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.complex.Xml;
import fr.seltatix.lavoisier.parameter.XmlPreBuilt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * The value given to a parameter: a string, an XML value, a list of values or a map of values.
 * Each getter converts it to the form that the parameter reads.
 */
public class ParameterValue
{
	private String m_name;
	private Object m_value;

	/**
	 * @param value a String, an Xml, a List of ParameterValue or a Map of ParameterValue
	 */
	public ParameterValue(String name, Object value)
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Accepts only a String or an Xml; a list or map value throws, even when it has one element.
	 */
	public String getString() throws ConfigurationException
	{
		if (m_value instanceof String)
		{
			return (String) m_value;
		}
		if (m_value instanceof Xml)
		{
			try
			{
				return ((Xml) m_value).getString();
			}
			catch (Exception e)
			{
				throw new ConfigurationException("Failed to convert XML parameter '" + m_name + "' to string", e);
			}
		}
		throw new ConfigurationException("Parameter '" + m_name + "' expects a single value");
	}

	/**
	 * A string is parsed as XML.
	 */
	public Xml getXml() throws ConfigurationException
	{
		if (m_value instanceof Xml)
		{
			return (Xml) m_value;
		}
		if (m_value instanceof String)
		{
			try
			{
				// Only the parsed document's root element is wrapped; malformed text throws,
				// reported with the parameter name.
				return new XmlPreBuilt(DocumentHelper.parseText((String) m_value).getRootElement());
			}
			catch (DocumentException e)
			{
				throw new ConfigurationException("Parameter '" + m_name + "' is not XML", e);
			}
		}
		throw new ConfigurationException("Parameter '" + m_name + "' expects an XML value");
	}

	public List<String> getStringList() throws ConfigurationException
	{
		List<String> list = new ArrayList<String>();
		// Each element goes through getString, so a single string "a" yields ["a"] and a map value
		// throws from getList.
		for (ParameterValue value : getList())
		{
			list.add(value.getString());
		}
		return list;
	}

	public List<Xml> getXmlList() throws ConfigurationException
	{
		List<Xml> list = new ArrayList<Xml>();
		for (ParameterValue value : getList())
		{
			list.add(value.getXml());
		}
		return list;
	}

	public Map<String, String> getStringMap() throws ConfigurationException
	{
		// LinkedHashMap keeps the entries in the stored map's iteration order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, ParameterValue> entry : getMap().entrySet())
		{
			map.put(entry.getKey(), entry.getValue().getString());
		}
		return map;
	}

	public Map<String, Xml> getXmlMap() throws ConfigurationException
	{
		Map<String, Xml> map = new LinkedHashMap<String, Xml>();
		for (Map.Entry<String, ParameterValue> entry : getMap().entrySet())
		{
			map.put(entry.getKey(), entry.getValue().getXml());
		}
		return map;
	}

	/**
	 * A single value is read as a list of one.
	 */
	@SuppressWarnings("unchecked")
	private List<ParameterValue> getList() throws ConfigurationException
	{
		if (m_value instanceof List)
		{
			// The stored list itself is returned, not a copy, and its elements are taken to be
			// ParameterValue without a check.
			return (List<ParameterValue>) m_value;
		}
		if (m_value instanceof Map)
		{
			throw new ConfigurationException("Parameter '" + m_name + "' expects a list, not a map");
		}
		List<ParameterValue> list = new ArrayList<ParameterValue>();
		// The list holds this object, so each element converts through the scalar getters on the
		// same value.
		list.add(this);
		return list;
	}

	@SuppressWarnings("unchecked")
	private Map<String, ParameterValue> getMap() throws ConfigurationException
	{
		if (m_value instanceof Map)
		{
			return (Map<String, ParameterValue>) m_value;
		}
		// Every non-map value, including a single string, is refused here.
		throw new ConfigurationException("Parameter '" + m_name + "' expects a map of entries with @key");
	}
}
