/*
 * Groups named values under one attribute name with a description; the map starts empty and is
 * public, so callers fill it directly.
 */
package fr.seltatix.lavoisier.engine.jmx;

import java.util.HashMap;
import java.util.Map;

/**
 * Embed many attributes under a single name
 *
 */
public class CompositeAttribute
{
    public String name;
    public String description;
    public Map<String,Object> map;

    public CompositeAttribute(String name, String description)
    {
        this.name = name;
        this.description = description;
        this.map = new HashMap<String,Object>();
    }
}
