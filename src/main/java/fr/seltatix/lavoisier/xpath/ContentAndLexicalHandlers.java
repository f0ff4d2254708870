package fr.seltatix.lavoisier.xpath;

import org.xml.sax.ContentHandler;
import org.xml.sax.ext.LexicalHandler;

/**
 * A ContentHandler and a LexicalHandler.
 */
public interface ContentAndLexicalHandlers extends ContentHandler, LexicalHandler
{
}
