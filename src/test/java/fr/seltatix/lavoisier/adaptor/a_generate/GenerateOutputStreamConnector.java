/*
 * Test connector that writes a small XML document straight to the output stream as bytes: a root
 * element named after P_B's id, then nbItems c children, the second of which holds a comment.
 * Markup is assembled by hand from the private helpers, which return fragments such as "<tag",
 * ">", "/>" or " name=\"value\"", so they must be written in the right order to form well-formed
 * XML.
 */
package fr.seltatix.lavoisier.adaptor.a_generate;

import fr.seltatix.lavoisier.interfaces.connector.OutputStreamConnector;

import java.io.IOException;
import java.io.OutputStream;

public class GenerateOutputStreamConnector extends GenerateAbstractConnector implements OutputStreamConnector
{
    /* ====================================================================== *\
       ===  OutputStreamConnector
       ====================================================================== */

    public void writeToOutputStream(OutputStream out, String viewId) throws Exception
    {
        // writes a root element
        out.write(startElement(P_B.getId()));
        out.write(addAttribute("id", ""+b));
        out.write(addAttribute("value", P_A.getId() + a + "_" + P_B.getId() + b));
        out.write(stopElement(P_B.getId()));

        // Indexes run from 1 to nbItems inclusive, so a value below 1 leaves the root with no
        // children.
        for (int c=1; c<=nbItems; c++)
        {
            out.write(startElement("c"));
            out.write(addAttribute("id", ""+c));
            // Each c value extends the root's value with _c and the index, so item 3 ends in _c3.
            out.write(addAttribute("value", P_A.getId() + a + "_" + P_B.getId() + b + "_" + "c" + c));
            // Item 2 is written as an open and close pair so it can contain the comment; every
            // other item is self-closing, and with nbItems below 2 no comment is written at all.
            if (c == 2)
            {
                out.write(stopElement("c"));
                // adds a comment
                out.write("<!-- comment -->".getBytes());
                out.write(endElement("c"));
            }
            else
            {
                out.write(stopAndEndElement("c"));
            }
        }

        out.write(endElement(P_B.getId()));
    }

    /* ====================================================================== *\
       ===  Private operations
    \* ====================================================================== */

    private static byte[] startElement(String tag) throws IOException
    {
        // String.getBytes() encodes with the platform default charset, so the bytes for any
        // non-ASCII name depend on the running JVM.
        return ("<" + tag).getBytes();
    }

    private static byte[] stopElement(String tag) throws IOException
    {
        return ">".getBytes();
    }

    private static byte[] endElement(String tag) throws IOException
    {
        return ("</" + tag + ">").getBytes();
    }

    private static byte[] stopAndEndElement(String tag) throws IOException
    {
        return "/>".getBytes();
    }

    private static byte[] addAttribute(String name, String value) throws IOException
    {
        return (" " + name + "=\"" + value + "\"").getBytes();
    }

}
