/*
 * Names a JVM system property and the default returned while it is unset.
 */
package fr.seltatix.lavoisier.helpers.properties;

public interface LavoisierProperty
{
    String getName();
    String getDefaultValue();
}
