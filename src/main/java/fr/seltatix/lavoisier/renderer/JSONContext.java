/*
 * Holds two flags that renderers set while writing an element: whether attributes were written and
 * whether any value was written. Once set, a flag never resets.
 */
package fr.seltatix.lavoisier.renderer;

public class JSONContext
{
	private boolean m_hasValue = false;
	private boolean m_hasAttributes = false;

	public void setHasAttributes()
	{
		m_hasAttributes = true;
	}

	/**
	 * @return the hasAttributes
	 */
	public boolean hasAttributes()
	{
		return m_hasAttributes;
	}
	
	public void setHasValue()
	{
		m_hasValue = true;
	}
	
	/**
	 * @return the hasValue
	 */
	public boolean hasValue()
	{
		return m_hasValue;
	}
}
