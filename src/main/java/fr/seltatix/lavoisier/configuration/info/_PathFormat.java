/*
 * Ways an argument's path segment can be formatted; an argument defaults to none.
 */
package fr.seltatix.lavoisier.configuration.info;

public enum _PathFormat {
    none, value, name_value;
}
