/*
 * Checks a chain that generates DOM data, modifies it with dom4j and then selects from it. The
 * public constructor gives the real adaptors. suite() uses a factory instance made with a null
 * adaptor array to build one suite from the A_GENERATE, B_MODIFY, C_SELECT and E_ENCODE_YES
 * adaptor groups, and createTestCase makes the instance for each case. Each case compares the
 * ISO-8859-1 output with expected/modify-select.xml.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOMConnector;
import fr.seltatix.lavoisier.adaptor.b_modify.ModifyDOM4JProcessor;
import fr.seltatix.lavoisier.adaptor.c_select.SelectDOM4JProcessor;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ModifySelectTestCase extends ChainingTestCaseAbstract {

    public ModifySelectTestCase() throws Exception {
        super(
                new GenerateDOMConnector(),
                new ModifyDOM4JProcessor(),
                new SelectDOM4JProcessor()
        );
    }
    
    private ModifySelectTestCase( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    /**
     * createTestSuite calls this to get one test instance for each combination of adaptors.
     */
    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new ModifySelectTestCase(adaptors);
    }

    public static Test suite() throws Exception {
        // The cast makes the varargs parameter itself null, rather than an array holding one null
        // adaptor.
        ModifySelectTestCase factory = new ModifySelectTestCase((ConfiguredAdaptor[])null);
        TestSuite suite = new TestSuite();

        suite.addTest(
                factory.createTestSuite(A_GENERATE,B_MODIFY,C_SELECT,E_ENCODE_YES)
        );
        
        return suite;
    }
    

    public void test_modify_select() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/modify-select.xml"),
                getGeneratedXML("ISO-8859-1")
                );
    }
}
