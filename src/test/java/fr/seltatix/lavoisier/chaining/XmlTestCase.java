/*
 * Runs a text-input connector and serializer through seven adaptor combinations, each encoded with
 * E_ENCODE_NO. The combinations include NOP, D_VALIDATE, the resource input, text-to-XML
 * conversion and XSD validation. In every case, the output with its header removed must equal
 * expected/remove-header.xml.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextInputStreamConnector;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextSerializer;

import junit.framework.Test;
import junit.framework.TestSuite;

public class XmlTestCase extends ChainingTestCaseAbstract {

    public XmlTestCase() throws Exception {
        super(
                new TextInputStreamConnector(),
                new TextSerializer()
        );
    }

    private XmlTestCase( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new XmlTestCase(adaptors);
    }

    public static Test suite() throws Exception {
        XmlTestCase factory = new XmlTestCase((ConfiguredAdaptor[])null);
        TestSuite suite = new TestSuite();
        
        suite.addTest(
                factory.createTestSuite(A_GENERATE,E_ENCODE_NO)
        );

        suite.addTest(
                factory.createTestSuite(A_GENERATE,NOP,E_ENCODE_NO)
        );

        suite.addTest(
                factory.createTestSuite(A_GENERATE,NOP,D_VALIDATE,E_ENCODE_NO)
        );
        
        // A_RESOURCE replaces A_GENERATE as the source, and the output must still match the same
        // expected file.
        suite.addTest(
                factory.createTestSuite(A_RESOURCE,E_ENCODE_NO)
        );

        // Both text-to-XML groups are used together as the source, one after the other.
        suite.addTest(
                factory.createTestSuite(A_TEXT2XML_T,A_TEXT2XML_T2X,E_ENCODE_NO)
        );
       
        suite.addTest(
                factory.createTestSuite(A_GENERATE,D_XSD,E_ENCODE_NO)
        );
       
        // NOP follows XSD validation here, so its pass-through output must equal the output of the
        // suite just above.
        suite.addTest(
                factory.createTestSuite(A_GENERATE,D_XSD,NOP,E_ENCODE_NO)
        );
        return suite;
    }
    
    /**
     * REMOVE_HEADER is passed where an encoding name goes.
     */
    public void test_remove_header() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/remove-header.xml"),
                getGeneratedXML(REMOVE_HEADER)
                );
    }
 
}
