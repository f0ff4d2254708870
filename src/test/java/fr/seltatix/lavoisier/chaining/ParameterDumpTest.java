/*
 * Runs ParameterDumpConnector in a chain ending with a TestRenderer and writes the result to
 * standard output. The first test gives no parameter values and the second gives the values from
 * TestableChain.getConfig. Neither test asserts anything, so a test fails only if an exception is
 * thrown.
 */
package fr.seltatix.lavoisier.chaining;

import fr.seltatix.lavoisier.adaptor.ParameterDumpConnector;
import fr.seltatix.lavoisier.parameter.value.ParameterValue;
import fr.seltatix.lavoisier.testing.TestRenderer;
import fr.seltatix.lavoisier.testing.TestableChain;

import junit.framework.TestCase;

public class ParameterDumpTest extends TestCase {

     
    public void test_default() throws Exception {
       
        TestableChain chain = new TestableChain(
             "test_default",
             new ParameterDumpConnector(),
             new ParameterValue[0]
         );

            chain.addAdaptorTemplate(new TestRenderer(),null);
            // The output is only printed, for reading by eye.
            chain.writeToOutputStream(System.out);

    }
 
    public void test_parameters() throws Exception {
        
        TestableChain chain = new TestableChain(
            "test_parameters",
            new ParameterDumpConnector(),
            TestableChain.getConfig(new ParameterDumpConnector())
        );
        
            chain.addAdaptorTemplate(new TestRenderer(),null);
            chain.writeToOutputStream(System.out);
    }
}
