/*
 * Checks a chain that generates data as a dom4j tree and modifies it. suite() builds one suite
 * from the A_GENERATE, B_MODIFY and E_ENCODE_YES groups, using a factory instance made with a null
 * adaptor array. createTestCase makes each case, and each case compares the ISO-8859-1 output with
 * expected/modify.xml.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.ChainingTestCaseAbstract;
import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOM4JConnector;
import fr.seltatix.lavoisier.adaptor.b_modify.ModifyDOM4JProcessor;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ModifyTestCase extends ChainingTestCaseAbstract {

    public ModifyTestCase() throws Exception {
        super(
                new GenerateDOM4JConnector(),
                new ModifyDOM4JProcessor()
        );
    }

    private ModifyTestCase( ConfiguredAdaptor... adaptors) throws Exception {
        super(adaptors);
    }

    @Override
    protected ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception {
        return new ModifyTestCase(adaptors);
    }

    public static Test suite() throws Exception {
        // The cast to an array makes the varargs value null rather than a single null element.
        ModifyTestCase factory = new ModifyTestCase((ConfiguredAdaptor[])null);
        TestSuite suite = new TestSuite();

        suite.addTest(
                factory.createTestSuite(A_GENERATE,B_MODIFY,E_ENCODE_YES)
        );
        return suite;
    }
    

    public void test_modify() throws Exception {
        assertEquals(
                getMessage(),
                getResourceAsString("expected/modify.xml"),
                getGeneratedXML("ISO-8859-1")
                );
    }
}
