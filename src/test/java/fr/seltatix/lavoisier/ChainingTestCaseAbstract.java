/*
 * Builds JUnit suites that run each test method once for every chain made by picking one adaptor
 * from each stage array, and runs a test's chain to get its output as text. createTestSuite walks
 * the stages recursively and fills a shared chain array one stage at a time. When every stage is
 * filled, it asks the subclass, through createTestCase, for one test per test method, each holding
 * its own copy of the array. getGeneratedData builds a TestableChain from that array, with the
 * first adaptor as its start and the rest appended in order, writes it into memory and decodes the
 * bytes. The stage arrays are static, so an adaptor object is shared by every chain that picks it.
 */
package fr.seltatix.lavoisier;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOM4JConnector;
import fr.seltatix.lavoisier.adaptor.a_generate.GenerateDOMConnector;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextDOMSerializer;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextInputStreamConnector;
import fr.seltatix.lavoisier.adaptor.a_text2xml.TextSerializer;
import fr.seltatix.lavoisier.adaptor.b_modify.ModifyDOM4JProcessor;
import fr.seltatix.lavoisier.adaptor.b_modify.ModifyXMLEventProcessor;
import fr.seltatix.lavoisier.adaptor.c_select.SelectDOM4JProcessor;
import fr.seltatix.lavoisier.adaptor.c_select.SelectXMLEventProcessor;
import fr.seltatix.lavoisier.adaptor.d_validate.ValidateXMLEventProcessor;
import fr.seltatix.lavoisier.adaptor.e_render.TextDOM4JRenderer;
import fr.seltatix.lavoisier.adaptor.f_validator.BC_XSDValidator;
import fr.seltatix.lavoisier.adaptor.nop.NopDOM4JProcessor;
import fr.seltatix.lavoisier.adaptor.nop.NopXMLEventProcessor;
import fr.seltatix.lavoisier.interfaces.error.AdaptorException;
import fr.seltatix.lavoisier.interfaces.error.ConversionException;
import fr.seltatix.lavoisier.interfaces.error.InitializationException;
import fr.seltatix.lavoisier.interfaces.error.ValidationException;
import fr.seltatix.lavoisier.testing.TestRenderer;
import fr.seltatix.lavoisier.testing.TestXMLEventRenderer;
import fr.seltatix.lavoisier.testing.TestableChain;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs chains of test adaptors through the program's chain. A chain takes one adaptor of each of
 * its stages; createTestSuite runs every test method on every such chain.
 */
public abstract class ChainingTestCaseAbstract extends TestCaseAbstract
{
    /** given as encoding: the output is read as UTF-8, without its XML declaration */
    protected static final String REMOVE_HEADER = "remove-header";

    // the generated document
    protected static final ConfiguredAdaptor[] A_GENERATE = {new GenerateDOMConnector(), new GenerateDOM4JConnector()};
    // the same document, read from its XML text
    protected static final ConfiguredAdaptor[] A_RESOURCE = {new TextInputStreamConnector("expected/remove-header.xml")};
    // the same document, as text with braces, read by a serializer
    protected static final ConfiguredAdaptor[] A_TEXT2XML_T = {new TextInputStreamConnector()};
    /**
     * Serializers that turn the brace text of A_TEXT2XML_T into XML, one as events and one as a
     * DOM document.
     */
    protected static final ConfiguredAdaptor[] A_TEXT2XML_T2X = {new TextSerializer(), new TextDOMSerializer()};
    protected static final ConfiguredAdaptor[] B_MODIFY = {new ModifyDOM4JProcessor(), new ModifyXMLEventProcessor()};
    protected static final ConfiguredAdaptor[] C_SELECT = {new SelectDOM4JProcessor(), new SelectXMLEventProcessor()};
    protected static final ConfiguredAdaptor[] D_VALIDATE = {new ValidateXMLEventProcessor()};
    protected static final ConfiguredAdaptor[] D_XSD = {new BC_XSDValidator()};
    protected static final ConfiguredAdaptor[] NOP = {new NopXMLEventProcessor(), new NopDOM4JProcessor()};
    /**
     * Renderers given ISO-8859-1 as their encoding; E_ENCODE_NO builds the same two renderers with
     * no encoding argument.
     */
    protected static final ConfiguredAdaptor[] E_ENCODE_YES = {new TestRenderer("ISO-8859-1"), new TestXMLEventRenderer("ISO-8859-1")};
    protected static final ConfiguredAdaptor[] E_ENCODE_NO = {new TestRenderer(), new TestXMLEventRenderer()};
    protected static final ConfiguredAdaptor[] E_RENDER = {new TextDOM4JRenderer()};

    /**
     * The adaptors of this test's chain, in order. The first one starts the chain and is read
     * without a check, so the array must not be empty.
     */
    private ConfiguredAdaptor[] m_adaptors;

    protected ChainingTestCaseAbstract(ConfiguredAdaptor... adaptors)
    {
        m_adaptors = adaptors;
    }

    /**
     * Called once per test method and chain; the subclass returns a test case over the given
     * adaptors, and addTests sets its name afterwards.
     */
    protected abstract ChainingTestCaseAbstract createTestCase(ConfiguredAdaptor... adaptors) throws Exception;

    /**
     * For example, stages A_GENERATE and NOP, each with two adaptors, give four chains, so a class
     * with three test methods yields twelve tests.
     */
    public Test createTestSuite(ConfiguredAdaptor[]... stages) throws Exception
    {
        TestSuite suite = new TestSuite();
        // The chain array has one slot per stage and is filled from index 0 onward.
        addTests(suite, stages, new ConfiguredAdaptor[stages.length], 0);
        return suite;
    }

    private void addTests(TestSuite suite, ConfiguredAdaptor[][] stages, ConfiguredAdaptor[] chain, int stage) throws Exception
    {
        // Every stage is filled, so chain now holds one complete combination.
        if (stage == stages.length)
        {
            for (Method method : getClass().getMethods())
            {
                // getMethods lists only public methods, inherited ones included; of those, only
                // methods named test..., with no parameters and not static, become tests.
                if (method.getName().startsWith("test") && method.getParameterCount() == 0 && !Modifier.isStatic(method.getModifiers()))
                {
                    // The clone is needed because chain is overwritten by the next combination;
                    // without it every test would end up with the last combination. Only the array
                    // is copied, not the adaptors in it.
                    ChainingTestCaseAbstract test = createTestCase(chain.clone());
                    test.setName(method.getName());
                    suite.addTest(test);
                }
            }
            return;
        }
        // Each adaptor of this stage is tried in turn, and the slot is simply overwritten on the
        // next pass, so no reset is needed. A stage with no adaptors adds no tests at all.
        for (ConfiguredAdaptor adaptor : stages[stage])
        {
            chain[stage] = adaptor;
            addTests(suite, stages, chain, stage + 1);
        }
    }

    /**
     * The chain of this test.
     */
    protected String getMessage()
    {
        StringBuilder message = new StringBuilder();
        for (ConfiguredAdaptor adaptor : m_adaptors)
        {
            // Names are joined with " -> ", for example "GenerateDOMConnector ->
            // NopXMLEventProcessor"; the first name gets no arrow because the builder is still
            // empty.
            message.append(message.length() > 0 ? " -> " : "").append(adaptor.getClass().getSimpleName());
        }
        return message.toString();
    }

    @Override
    public String toString()
    {
        // Shows the chain next to the method name, so failures from different combinations can be
        // told apart.
        return getName() + " [" + getMessage() + "]";
    }

    /**
     * Runs the chain and reads its output in the given encoding, or in UTF-8 without the XML
     * declaration when it is REMOVE_HEADER.
     */
    protected String getGeneratedData(String encoding)
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // The first adaptor starts the chain, and each adaptor is given the configuration that
            // TestableChain.getConfig builds for it.
            TestableChain chain = new TestableChain(getName(), m_adaptors[0], TestableChain.getConfig(m_adaptors[0]));
            for (int i = 1; i < m_adaptors.length; i++)
            {
                // Later adaptors are appended in array order, which is the stage order.
                chain.addAdaptorTemplate(m_adaptors[i], TestableChain.getConfig(m_adaptors[i]));
            }
            chain.writeToOutputStream(out);
        }
        catch (InitializationException | AdaptorException | ConversionException | ValidationException e)
        {
            // The four declared exception types pass through unchanged; any other exception is
            // wrapped in InitializationException.
            throw e;
        }
        catch (Exception e)
        {
            throw new InitializationException(e);
        }
        if (REMOVE_HEADER.equals(encoding))
        {
            // Only a declaration at the very start is removed, together with the whitespace after
            // it; for example, an XML declaration followed by a line break and <b/> leaves just
            // <b/>.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceFirst("^<\\?xml[^>]*\\?>\\s*", "");
        }
        // Charset.forName throws for an unknown or illegal encoding name.
        return new String(out.toByteArray(), Charset.forName(encoding));
    }

    protected String getGeneratedXML(String encoding)
    throws InitializationException, AdaptorException, ConversionException, ValidationException
    {
        return getGeneratedData(encoding);
    }
}
