package fr.seltatix.lavoisier.engine.view;

import fr.seltatix.lavoisier.configuration.adaptor._Processor;
import fr.seltatix.lavoisier.configuration.root._Processors;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.template.plan.input._E;

/**
 * Adds each processor of a shared post-processors configuration to a chain.
 */
public class PostProcessor
{
	protected _Processors m_config;
   
   public PostProcessor(_Processors config)
   {
      m_config = config;
   }
   
   // add all processors defined in this post-processors configuration
   public void addProcessors(ChainOfAdaptors chain) throws ConfigurationException, InitializationException
   {
      // processor adaptors
      if (m_config.processor != null)
      {
			// Every entry must be a _Processor or a template plan. Any other node type is an
			// internal RuntimeException, not a ConfigurationException.
			for (Object n : m_config.processor)
			{
				if (n instanceof _Processor)
				{
					chain.addProcessor((_Processor)n);
				}
				else if (n instanceof _E)
				{
					chain.addTemplate((_E)n, false);
				}
				else
				{
					throw new RuntimeException("[INTERNAL ERROR] Unexpected type: " + n.getClass().getSimpleName());
				}
			}
      }
   }

   // add all processors defined in this post-processors configuration, as optional
   public void addProcessorsOptional(ChainOfAdaptors chain) throws ConfigurationException, InitializationException
   {
      // processor adaptors
      if (m_config.processor != null)
      {
			// Same loop as addProcessors, but it goes through addProcessorOptional on the chain.
			for (Object n : m_config.processor)
			{
				if (n instanceof _Processor)
				{
					chain.addProcessorOptional((_Processor)n);
				}
				else if (n instanceof _E)
				{
					chain.addTemplate((_E)n, true);
				}
				else
				{
					throw new RuntimeException("[INTERNAL ERROR] Unexpected type: " + n.getClass().getSimpleName());
				}
			}
      }
   }
}
