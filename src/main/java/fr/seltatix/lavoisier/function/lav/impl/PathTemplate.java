package fr.seltatix.lavoisier.function.lav.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * A path template such as "/{country}/{city}": parse gives the segment of a path that stands at
 * the place of each {name}.
 */
public class PathTemplate
{
    private String[] m_segments;

    public PathTemplate(String template)
    {
        m_segments = template.split("/");
    }

    public Map<String, String> parse(String path)
    {
        Map<String, String> map = new HashMap<String, String>();
        String[] values = (path != null) ? path.split("/") : new String[0];
        for (int i = 0; i < m_segments.length && i < values.length; i++)
        {
            if (m_segments[i].startsWith("{") && m_segments[i].endsWith("}"))
                map.put(m_segments[i].substring(1, m_segments[i].length() - 1), values[i]);
        }
        return map;
    }
}
