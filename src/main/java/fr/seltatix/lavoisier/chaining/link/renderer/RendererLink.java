/*
 * A link that must be given the Result receiving its output before events reach it.
 */
package fr.seltatix.lavoisier.chaining.link.renderer;

import fr.seltatix.lavoisier.chaining.Result;
import fr.seltatix.lavoisier.chaining.link.Link;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;

public interface RendererLink extends Link<Link>
{
  void setResult(Result result)
    throws ConversionException;
}
