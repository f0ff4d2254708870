/*
 * Shapes a parameter can take; _Parameter.getType returns error for mixed keyed and unkeyed
 * entries.
 */
package fr.seltatix.lavoisier.configuration.parameter;

public enum ParameterType {
    scalar, list, map, error
}
