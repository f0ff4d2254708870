/*
 * Maps a path template with {name} placeholders to an XPath template: the constructor builds a
 * matching regex and the ordered placeholder names, and getXpath fills the XPath template with
 * values captured from a matching path, or returns null.
 */
package fr.seltatix.lavoisier.connector.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Route
{
    private Pattern m_regexp;
    private String[] m_groupNames;
    private String m_xpathTemplate;

    public Route(String pathTemplate, String xpathTemplate)
    {
        // Each placeholder captures one segment without '/', e.g. "a/{x}/b" becomes "a/([^/]*)/b".
        String regexp = pathTemplate.replaceAll("\\{[^}]*\\}", "([^/]*)");
        m_regexp = Pattern.compile(regexp);
        // Strips text around placeholders, e.g. "a/{x}/b/{y}" gives "x|y", then ["x","y"], in
        // group order.
        String groupNames = pathTemplate.replaceAll("^[^{]*\\{", "")
                .replaceAll("\\}[^{]*\\{", "|").replaceAll("\\}[^{]*$", "");
        m_groupNames = groupNames.split("\\|");
        m_xpathTemplate = xpathTemplate;
    }

    public String getXpath(String path)
    {
        Matcher matcher = m_regexp.matcher(path);
        if (matcher.matches())
        {
            String xpath = m_xpathTemplate;
            for (int i=1; i<=matcher.groupCount(); i++)
            {
                // Only the first {name} is replaced; quoteReplacement keeps '$' and '\' in the
                // captured value literal.
                xpath = xpath.replaceFirst("\\{"+m_groupNames[i-1]+"\\}",Matcher.quoteReplacement(matcher.group(i)));
            }
            return xpath;
        }
        return null;
    }
}
