/*
 * Declares no members of its own; it joins XPathAbsoluteHandler with ContentAndLexicalHandlers.
 */
package fr.seltatix.lavoisier.processor.impl;

import fr.seltatix.lavoisier.xpath.ContentAndLexicalHandlers;
import fr.seltatix.lavoisier.xpath.XPathAbsoluteHandler;

public class MultiMergeProcessorLink
extends XPathAbsoluteHandler
implements ContentAndLexicalHandlers
{
	
}
