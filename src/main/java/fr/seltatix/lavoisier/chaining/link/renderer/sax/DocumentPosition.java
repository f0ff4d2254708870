/*
 * Five named positions within a document, from leading whitespace to body.
 */
package fr.seltatix.lavoisier.chaining.link.renderer.sax;

public enum DocumentPosition
{
  whitespaces,
  unknown,
  header,
  header_end,
  body
}
