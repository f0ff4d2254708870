/*
 * Uses the same seven adaptor combinations as XmlTestCase, but encodes with E_ENCODE_YES and
 * compares the output against a different file. The sources are the generator, the resource input
 * and the text-to-XML pair, with NOP, D_VALIDATE and D_XSD added in some combinations. For every
 * combination, the ISO-8859-1 output must equal expected/encoding.xml, so adding pass-through or
 * validation steps must not change the bytes produced.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextInputStreamConnector;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextSerializer;

import junit.framework.Test;
import junit.framework.TestSuite;

public class XmlTestCaseEncoding extends ChainingTestCaseAbstract {

    public XmlTestCaseEncoding() throws Exception {
        super(
                new TextInputStreamConnector(),
                new TextSerializer()
        );
    }

    private XmlTestCaseEncoding( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new XmlTestCaseEncoding(adaptors);
    }

    public static Test suite() throws Exception {
        XmlTestCaseEncoding factory = new XmlTestCaseEncoding((ConfiguredAdaptor[])null);
        TestSuite suite = new TestSuite();
        
        suite.addTest(
                factory.createTestSuite(A_GENERATE,E_ENCODE_YES)
        );

        suite.addTest(
                factory.createTestSuite(A_GENERATE,NOP,E_ENCODE_YES)
        );

        // NOP comes before D_VALIDATE, so the validator gets the events that NOP passed through.
        suite.addTest(
                factory.createTestSuite(A_GENERATE,NOP,D_VALIDATE,E_ENCODE_YES)
        );

        suite.addTest(
                factory.createTestSuite(A_RESOURCE,E_ENCODE_YES)
        );

        suite.addTest(
                factory.createTestSuite(A_TEXT2XML_T,A_TEXT2XML_T2X,E_ENCODE_YES)
        );
         
        suite.addTest(
                factory.createTestSuite(A_GENERATE,D_XSD,E_ENCODE_YES)
        );
       
        // NOP after XSD validation must give the same output as the combination without it just
        // above.
        suite.addTest(
                factory.createTestSuite(A_GENERATE,D_XSD,NOP,E_ENCODE_YES)
        );

        return suite;
    }
    
    /**
     * Each of the seven combinations is checked against this one expected file.
     */
    public void test_encoding() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/encoding.xml"),
                getGeneratedXML("ISO-8859-1")
                );
    }
    
    
}
