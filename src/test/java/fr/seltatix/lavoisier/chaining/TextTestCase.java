/*
 * Checks that a dom4j tree rendered as text matches expected/text.txt, both with ISO-8859-1 and
 * with the header removed. suite() builds one suite from the A_GENERATE and E_RENDER groups.
 * getGeneratedText first reshapes the output the way the expected file is written, and only then
 * is it compared.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOM4JConnector;
import fr.seltatix.lavoisier.adaptor.e_render.TextDOM4JRenderer;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TextTestCase extends ChainingTestCaseAbstract {

    public TextTestCase() throws Exception {
        super(
                new GenerateDOM4JConnector(),
                new TextDOM4JRenderer()
        );
    }
    
    private TextTestCase( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new TextTestCase(adaptors);
    }

    public static Test suite() throws Exception {
        TextTestCase factory = new TextTestCase((ConfiguredAdaptor[])null);
        TestSuite suite = new TestSuite();

        suite.addTest(
            factory.createTestSuite(A_GENERATE,E_RENDER)
        );

        return suite;
    }
    public void test_encoding() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/text.txt"),
                getGeneratedText("ISO-8859-1")
        );
    }
    
    /**
     * REMOVE_HEADER is passed in place of an encoding name, and the same expected file is used as
     * for the ISO-8859-1 case.
     */
    public void test_remove_header() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/text.txt"),
                getGeneratedText(REMOVE_HEADER)
        );
    }
    
    /**
     * Makes the rendered text match the expected file in two steps: it puts a line break after the
     * header, then it shortens empty leaf tags.
     */
    private String getGeneratedText(String encoding) 
    throws InitializationException, AdaptorException, ConversionException, ValidationException {
        String text = super.getGeneratedData(encoding);
        
        // insert a platform line separator between "?>" and "{"
        String EOL = System.getProperty("line.separator");
        // A replace that finds nothing leaves the text as it is, so output with no header goes
        // through this unchanged.
        text = text.replace("?>{", "?>" + EOL + "{");
        
        // join empty leaf tags: {tag}{/tag} becomes {tag/}
        final String[] LEAFS = {
                "c",
                "firstchild",
                "lastchild",
                "previoussibling",
                "nextsibling",
                "replaced"
        };
        // For "c", {c}{/c} becomes {c/} through the first replace, and {c a="1"}{/c} becomes {c
        // a="1"/} through the second. Only the six names in LEAFS are shortened.
        for (int i=0; i<LEAFS.length; i++) {
            // {c}{/c} becomes {c/}
            text = text.replace(LEAFS[i]+"}{/"+LEAFS[i]+"}", LEAFS[i]+"/}");
            
            // tag ending right after an attribute value: "}{/tag} becomes "/}
            text = text.replace("\"}{/"+LEAFS[i]+"}", "\"/}");
        }
        return text;
    }
}
