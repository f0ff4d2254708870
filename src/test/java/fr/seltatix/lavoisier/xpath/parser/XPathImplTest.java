package fr.seltatix.lavoisier.xpath.parser;

import junit.framework.TestCase;

/**
 * toString gives back the parsed XPath with full axis names, the form the caches key their
 * indexes by.
 */
public class XPathImplTest extends TestCase
{
    private static void assertText(String expected, String xpath) throws Exception
    {
        assertEquals(expected, XPathParser.parse(xpath).toString());
    }

    public void test_toString_writes_every_step_with_its_axis() throws Exception
    {
        assertText("/child::list[attribute::n = 'a']/child::row[attribute::id = '7']", "/list[@n='a']/row[@id = '7']");
        assertText("/descendant-or-self::*/attribute::id", "//@id");
        assertText("/child::*", "/");
    }

    public void test_toString_keeps_operators_and_parentheses() throws Exception
    {
        assertText("(child::a or child::b) and child::c", "(a or b) and c");
        assertText("-(1 + 2) * 3 - -4", "-(1+2)*3 - -4");
        assertText("f(child::a = 1, $v)[2]", "f(a=1, $v)[2]");
        assertText("child::text()[self::node() = \"it's\"]", "text()[. = \"it's\"]");
    }
}
