/*
 * Checks how Parameter reads and converts configuration values. A map holds a ParameterValue for
 * each id, and the Configuration lambda looks ids up in it, so given stores a value and an id
 * never given reads as null. assertRefused expects getValue to throw a ConfigurationException
 * whose message holds the given text.
 */
package fr.seltatix.lavoisier.interfaces.usage;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterEnumeration;
import fr.seltatix.lavoisier.interfaces.usage.scalar.ParameterQName;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.trigger.impl.Day;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import junit.framework.TestCase;

public class ParameterTest extends TestCase
{
    private Map<String, ParameterValue> m_values = new HashMap<String, ParameterValue>();
    /**
     * The lambda answers only from m_values, so each test controls exactly what the parameters
     * see.
     */
    private Configuration m_configuration = id -> m_values.get(id);

    private void given(String id, Object value)
    {
        m_values.put(id, new ParameterValue(id, value));
    }

    private void assertRefused(Parameter<?> parameter, String expectedInMessage)
    {
        try
        {
            parameter.getValue(m_configuration);
            fail("expected a ConfigurationException for " + parameter.getId());
        }
        catch (ConfigurationException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(expectedInMessage));
        }
    }

    public void testMissingDefaultAndOptional() throws Exception
    {
        // With no value and no default, reading fails and names the id; a default fills in, and an
        // optional parameter gives null.
        assertRefused(Parameter.string("host", "the host"), "Missing required parameter: host");
        assertEquals(Integer.valueOf(22), Parameter.integer("port", "the port").setDefault(22).getValue(m_configuration));
        assertNull(Parameter.string("user", "the user").setOptional().getValue(m_configuration));
        given("port", "2222");
        // A given value beats the default: the string "2222" is converted to the Integer 2222.
        assertEquals(Integer.valueOf(2222), Parameter.integer("port", "the port").setDefault(22).getValue(m_configuration));
    }

    public void testScalarConversions() throws Exception
    {
        given("port", "x22");
        given("enabled", "yes");
        given("name", "p:local");
        given("badname", "1local");
        assertRefused(Parameter.integer("port", "the port"), "Not an integer: x22");
        assertRefused(Parameter.bool("enabled", "enabled"), "Not a boolean");
        QName name = Parameter.qname("name", "a name").getValue(m_configuration);
        // A prefixed name is split at the colon into prefix p and local part local.
        assertEquals("p", name.getPrefix());
        assertEquals("local", name.getLocalPart());
        // A local part that starts with a digit is refused.
        assertRefused(Parameter.qname("badname", "a name"), "Invalid qualified name: 1local");
        // Converting a name with no prefix gives a QName equal to one built from the local part
        // alone.
        assertEquals(new QName("local"), new ParameterQName(null, null).convert("local"));
    }

    public void testEnumeration() throws Exception
    {
        // The third argument, Day.any, is the value used when none is given.
        Parameter<Day> day = new ParameterEnumeration<Day>("day", "the day", Day.any);
        assertEquals(Day.any, day.getValue(m_configuration));
        given("day", "friday");
        assertEquals(Day.friday, day.getValue(m_configuration));
        given("day", "Friday");
        // Matching is case-sensitive: Friday is refused, and the message lists the constants in
        // lower case.
        assertRefused(day, "expected one of [monday, tuesday");
    }

    public void testListsAndMaps() throws Exception
    {
        given("list", Arrays.asList(new ParameterValue(null, "a"), new ParameterValue(null, "b")));
        Map<String, ParameterValue> entries = new LinkedHashMap<String, ParameterValue>();
        entries.put("k", new ParameterValue("k", "v"));
        given("map", entries);
        given("scalar", "s");
        List<String> list = Parameter.stringList("list", "a list").getValue(m_configuration);
        assertEquals(Arrays.asList("a", "b"), list);
        // A single scalar is accepted where a list is expected and becomes a one-element list.
        assertEquals(Arrays.asList("s"), Parameter.stringList("scalar", "a list").getValue(m_configuration));
        assertEquals("v", Parameter.stringMap("map", "a map").getValue(m_configuration).get("k"));
        // The shapes must match otherwise: a scalar is not a map, a list is not a single string,
        // and a map is not a list.
        assertRefused(Parameter.stringMap("scalar", "a map"), "expects a map");
        assertRefused(Parameter.string("list", "a string"), "expects a single value");
        assertRefused(Parameter.stringList("map", "a list"), "expects a list");
    }
}
