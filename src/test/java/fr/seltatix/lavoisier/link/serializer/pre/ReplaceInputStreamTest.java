/*
 * Checks that a ReplaceInputStream wrapping a byte stream rewrites matched substrings by a list of
 * ReplaceRule objects, reading the rewritten bytes back as one text line.
 */
package fr.seltatix.lavoisier.link.serializer.pre;

import fr.seltatix.lavoisier.chaining.link.serializer.pre.ReplaceInputStream;
import fr.seltatix.lavoisier.chaining.link.serializer.pre.ReplaceRule;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class ReplaceInputStreamTest
        extends TestCase {

    public void test_stream() throws IOException {
        InputStream in = new ByteArrayInputStream("xabdefy".getBytes());
        List<ReplaceRule> rules = Arrays
                .asList(new ReplaceRule("abc", "1"), new ReplaceRule("bde", "2"), new ReplaceRule("f", "3"));

        InputStream fixed = new ReplaceInputStream(in, rules);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fixed));

        // In "xabdefy", "abc" cannot match because "ab" is followed by "d", so "bde" becomes "2"
        // and "f" becomes "3", which leaves "xa23y".
        assertEquals("xa23y", reader.readLine());
    }

}
