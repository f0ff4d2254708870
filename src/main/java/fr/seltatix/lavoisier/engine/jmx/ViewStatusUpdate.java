/*
 * Lets a build add byte and node counts, then end, optionally with an exception.
 */
package fr.seltatix.lavoisier.engine.jmx;

public interface ViewStatusUpdate
{
    public void addBytes(long nb);

    public void addNodes(long nb);
    
    public void end();

    public void end(Exception e);
}
