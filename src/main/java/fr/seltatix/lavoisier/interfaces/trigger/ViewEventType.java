/*
 * The kinds of view event that a trigger can register a callback for with a CacheBuilder.
 */
package fr.seltatix.lavoisier.interfaces.trigger;

public enum ViewEventType
{
    VIEW_CREATED,
    VIEW_ACCESSED,
    VIEW_NOTIFIED
}
