/*
 * Builds a view whose connector has one fallback holding one exception type, an optional message
 * predicate and an optional eval, then asks FallbackChainFactory to handle a failure. The answer
 * helper returns either the XML the fallback chain writes, taken from its root element, or the
 * LavoisierException that was rethrown because the fallback did not apply. Tests therefore use
 * assertEquals for written answers and assertSame for failures passed on unchanged.
 */
package fr.seltatix.lavoisier.engine.factory;

import fr.seltatix.lavoisier.chaining.link.renderer.sax.DOM4JBuilderContentHandler;
import fr.seltatix.lavoisier.configuration.adaptor._Connector;
import fr.seltatix.lavoisier.configuration.fallback._Exception;
import fr.seltatix.lavoisier.configuration.fallback._Fallback;
import fr.seltatix.lavoisier.configuration.root._View;
import fr.seltatix.lavoisier.engine.ChainOfAdaptors;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.error.LavoisierException;
import fr.seltatix.lavoisier.parameter.Request;
import fr.seltatix.lavoisier.xpath.EvalXPathContext;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A fallback answers a failure whose cause has one of its exception types (and whose message
 * passes its predicate), else the failure goes on.
 */
public class FallbackChainFactoryTest
{
    private static Object answer(String type, String predicate, String eval, LavoisierException failure) throws Exception
    {
        _Exception exception = new _Exception();
        exception.type = type;
        // The predicate is set only when given; null leaves the message unfiltered.
        if (predicate != null)
            exception.setPredicateOnMessage(predicate);
        _View view = new _View();
        view.name = "v";
        view.connector = new _Connector();
        view.connector.fallback = new _Fallback();
        view.connector.fallback.exception = Arrays.asList(exception);
        if (eval != null)
            view.connector.fallback.setEval(eval);
        // The context names view v and carries an empty Request; the other arguments are null.
        EvalXPathContext context = new EvalXPathContext("v", null, null, new Request(), null);
        try
        {
            // createChain_or_rethrow returns a chain when the fallback applies, and otherwise
            // throws the failure itself, which the catch below returns.
            ChainOfAdaptors chain = new FallbackChainFactory<LavoisierException>(view).createChain_or_rethrow(context, failure);
            DOM4JBuilderContentHandler out = new DOM4JBuilderContentHandler();
            chain.writeToContentHandler(out);
            return out.getDocument().getRootElement().asXML();
        }
        catch (LavoisierException e)
        {
            return e;
        }
    }

    @Test
    public void theCauseTypeSelectsTheFallback() throws Exception
    {
        ConfigurationException failure = new ConfigurationException("failed", new IOException("down"));
        // The IOException cause matches, so the fallback element, named after the view, holds the
        // cause's type and its message "down".
        assertEquals("<fallback view=\"v\"><exception type=\"java.io.IOException\">down</exception></fallback>",
            answer("java.io.IOException", null, null, failure));
        // No throwable in the failure has the configured type, so the failure itself comes back.
        assertSame(failure, answer("java.lang.IllegalStateException", null, null, failure));
    }

    @Test
    public void thePredicateOnTheMessageAndTheEval() throws Exception
    {
        ConfigurationException failure = new ConfigurationException("failed", new IOException("down"));
        // The predicate is false, so the matching type alone is not enough and the failure is
        // rethrown.
        assertSame(failure, answer("java.io.IOException", "contains(., 'other')", null, failure));
        // contains(., 'failed') passes although the cause says "down", so the predicate sees the
        // outer failure's text; the eval exception then picks the inner element without the
        // fallback wrapper.
        assertEquals("<exception type=\"java.io.IOException\">down</exception>",
            answer("java.io.IOException", "contains(., 'failed')", "exception", failure));
    }
}
