package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;

/**
 * Base class for view callables.
 */
public abstract class ViewRunnable implements Runnable
{
	// Cache view
	protected ViewDirect m_view;
	/**
	 * This stays null on success, and a subclass sets it when run() fails. rethrow() reads it
	 * afterwards.
	 */
	protected LavoisierException m_exception;
	
	/**
	 * Constructor to provide the cache view for vent dispatching. 
	 * @param view Cache view
	 */
	protected ViewRunnable(ViewDirect view)
	{
		m_view = view;
		m_exception = null;
	}
	
	/**
	 * Throws any exception thrown by the callable.
	 * @throws InitializationException Cache failed to connect
	 * @throws ConfigurationException Cache configuration failed
	 * @throws AdaptorException Cached data mapping failed
	 * @throws ConversionException Executing a function-based selection failure
	 * @throws ValidationException XML validation failed
	 */
	public void rethrow()
	throws InitializationException, ConfigurationException,
	AdaptorException, ConversionException, ValidationException
	{
		try
		{
			if(m_exception != null)
			{
				// Throwing inside the try lets the catch clauses below sort the stored exception
				// by its runtime type. With null, nothing is thrown.
				throw m_exception;
			}
		}
		catch(InitializationException xcp)
		{
			throw xcp;
		}
		catch(ConfigurationException xcp)
		{
			throw xcp;
		}
		catch(AdaptorException xcp)
		{
			throw xcp;
		}
		catch(ConversionException xcp)
		{
			throw xcp;
		}
		catch(ValidationException xcp)
		{
			throw xcp;
		}
		catch(LavoisierException xcp)
		{
			// Any other LavoisierException subtype is wrapped as a ConversionException, so the
			// declared throws list stays fixed.
			throw new ConversionException(xcp);
		}
	}
}
