/*
 * Builds chains with a JAXB generator and XML event modify, select and validate processors, and
 * checks that every combination fails validation. suite() adds five suites with different orders
 * and sets of adaptors, some using the first XSD validator and one followed by NOP. For every
 * case, test_error expects a ValidationException.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateJAXBConnector;
import fr.seltatix.lavoisier.adaptor.b_modify.ModifyXMLEventProcessor;
import fr.seltatix.lavoisier.adaptor.c_select.SelectXMLEventProcessor;
import fr.seltatix.lavoisier.adaptor.d_validate.ValidateXMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ValidateTestCase extends ChainingTestCaseAbstract {

    public ValidateTestCase() throws Exception {
        super(
                new GenerateJAXBConnector(),
                new ModifyXMLEventProcessor(),
                new SelectXMLEventProcessor(),
                new ValidateXMLEventProcessor()
        );
    }
    
    private ValidateTestCase( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new ValidateTestCase(adaptors);
    }

    public static Test suite() throws Exception {
        ValidateTestCase factory = new ValidateTestCase((ConfiguredAdaptor[])null);

        TestSuite suite = new TestSuite();

        // Select comes straight after generate and there is no modify step, while the next suite
        // runs select before modify.
        suite.addTest(
                factory.createTestSuite(A_GENERATE,C_SELECT,E_ENCODE_YES)
        );
        
        suite.addTest(
                factory.createTestSuite(A_GENERATE,C_SELECT,B_MODIFY,E_ENCODE_YES)
        );
        
        suite.addTest(
                factory.createTestSuite(A_GENERATE,B_MODIFY,C_SELECT,D_VALIDATE,E_ENCODE_YES)
        );
        
        // Wrapping D_XSD[0] in a one-element array gives a group with only the first XSD
        // validator.
        suite.addTest(
                factory.createTestSuite(A_GENERATE,B_MODIFY,new ConfiguredAdaptor[]{D_XSD[0]},E_ENCODE_YES)
        );
        
        suite.addTest(
                factory.createTestSuite(A_GENERATE,B_MODIFY,new ConfiguredAdaptor[]{D_XSD[0]},NOP,E_ENCODE_YES)
        );
        
        return suite;
    }
    
    /**
     * The test passes only if building the output throws ValidationException. If no exception is
     * thrown, the output is printed to standard error and then the test fails.
     */
    public void test_error() throws Exception {
        try {
            System.err.println(getGeneratedXML("ISO-8859-1"));
            fail( getMessage()+": was expecting exception: "+ValidationException.class);
        } catch (ValidationException e) {
            
        }
    }
}
