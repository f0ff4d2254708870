package fr.seltatix.lavoisier.interfaces.processor;

/**
 * What an event processor asks for the subtree of the element it has just received.
 */
public enum TreeAction
{
    /** build the subtree as a document and pass it to the processor */
    BUILD,
    /** forward the events of the subtree */
    FORWARD,
    /** skip the subtree */
    SKIP
}
