/*
 * A ViewStatusUpdate whose every call does nothing, so callers can report counts unconditionally.
 */
package fr.seltatix.lavoisier.engine.jmx;

public class ViewStatusDummy
	implements ViewStatusUpdate
{	
    @Override
	public void addBytes(long nb) { }

    @Override
	public void addNodes(long nb) { }
		
    @Override
	public void end() { }
    
    @Override
	public void end(Exception e) { }
}
