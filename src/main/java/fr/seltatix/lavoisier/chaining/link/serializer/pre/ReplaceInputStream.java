package fr.seltatix.lavoisier.chaining.link.serializer.pre;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Applies replace rules to the bytes read. At each position the first rule whose search bytes
 * follow is applied; when none does, one byte passes and the rules are tried again from the next
 * byte, so a partial match never hides a match that starts inside it.
 */
public class ReplaceInputStream extends FilterInputStream
{
    private List<ReplaceRule> m_rules;
    private int m_maxLength;

    // bytes read ahead, not yet matched
    private Deque<Integer> m_lookahead;
    // replacement bytes not yet returned
    private Deque<Integer> m_output;

    public ReplaceInputStream(InputStream in, List<ReplaceRule> rules)
    {
        super(in);
        m_rules = rules;
        m_maxLength = 0;
        for (ReplaceRule rule : rules)
        {
            m_maxLength = Math.max(m_maxLength, rule.getSearch().length);
        }
        m_lookahead = new ArrayDeque<Integer>();
        m_output = new ArrayDeque<Integer>();
    }

    @Override
    public int read() throws IOException
    {
        search:
        while (true)
        {
            if (!m_output.isEmpty())
            {
                return m_output.removeFirst();
            }
            // read ahead as far as the longest search
            while (m_lookahead.size() < Math.max(m_maxLength, 1))
            {
                int b = in.read();
                if (b < 0)
                {
                    break;
                }
                m_lookahead.addLast(b);
            }
            if (m_lookahead.isEmpty())
            {
                return -1;
            }
            for (ReplaceRule rule : m_rules)
            {
                if (startsWith(rule.getSearch()))
                {
                    for (int i = 0; i < rule.getSearch().length; i++)
                    {
                        m_lookahead.removeFirst();
                    }
                    for (byte b : rule.getReplacement())
                    {
                        m_output.addLast(b & 0xFF);
                    }
                    continue search;
                }
            }
            return m_lookahead.removeFirst();
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException
    {
        if (length == 0)
        {
            return 0;
        }
        int count = 0;
        for (int b; count < length && (b = read()) >= 0; count++)
        {
            bytes[offset + count] = (byte) b;
        }
        return (count == 0) ? -1 : count;
    }

    @Override
    public int available() throws IOException
    {
        return m_output.size();
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    private boolean startsWith(byte[] search)
    {
        if (search.length == 0 || search.length > m_lookahead.size())
        {
            return false;
        }
        Iterator<Integer> it = m_lookahead.iterator();
        for (byte b : search)
        {
            if (it.next() != (b & 0xFF))
            {
                return false;
            }
        }
        return true;
    }
}
