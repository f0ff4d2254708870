/*
 * Holds a rule's search and replacement as bytes, for ReplaceInputStream to compare and emit.
 */
package fr.seltatix.lavoisier.chaining.link.serializer.pre;

/**
 * Replaces each occurrence of a byte sequence with another.
 */
public class ReplaceRule
{
    private byte[] m_search;
    private byte[] m_replacement;

    public ReplaceRule(String search, String replacement)
    {
        // getBytes uses the platform default charset, so the bytes matched depend on it.
        m_search = search.getBytes();
        m_replacement = replacement.getBytes();
    }

    public byte[] getSearch()
    {
        return m_search;
    }

    public byte[] getReplacement()
    {
        return m_replacement;
    }
}
