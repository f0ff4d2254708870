/*
 * Runs connector views through the shared run helper and compares their XML output, then makes
 * each connector fail by overriding one query argument. The failure helper runs a view, walks the
 * thrown exception and its chain of causes for the first throwable of the requested type, and
 * rethrows the original exception when none matches. If the view does not throw, the helper fails
 * the test. Neo4jViewsTest imports the same helper.
 */
package fr.seltatix.lavoisier.connector;

import com.jcraft.jsch.JSchException;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;

import java.util.Arrays;
import java.util.Date;

import static fr.seltatix.lavoisier.command.StandaloneExecTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eyrie.remctl.core.RemctlException;
import org.junit.Test;
import org.openstack4j.api.exceptions.AuthenticationException;

/**
 * The connectors' views of the example application (example/application/views/connectors.xml),
 * run by StandaloneExec against the servers that .ci/run starts.
 */
public class ConnectorViewsTest
{
    @Test
    public void tokenIsSignedAndCarriesTheClaims() throws Exception
    {
        // The view wraps the compact JWT in a token element, so its start and end tags are
        // stripped before parsing.
        String token = run("", "token").replaceAll("</?token>", "");
        SignedJWT jwt = SignedJWT.parse(token);
        // The MAC check passes only if the token was signed under an HMAC algorithm with this
        // exact secret; any other key or any altered byte makes verify return false.
        assertTrue(jwt.verify(new MACVerifier("an example secret, 64 bytes or more, long enough for HS256, HS384 and HS512")));
        JWTClaimsSet claims = jwt.getJWTClaimsSet();
        assertEquals("example-key", jwt.getHeader().getKeyID());
        assertEquals("ada@example.org", claims.getSubject());
        assertEquals(Arrays.asList("read", "write"), claims.getStringListClaim("scp"));
        // The expiry must still lie in the future when the test checks it.
        assertTrue(claims.getExpirationTime().after(new Date()));
    }

    @Test
    public void tokenAlgorithmMustBeOneThatSigns() throws Exception
    {
        // An alg argument outside the three HMAC names is refused; the text checked is on the
        // cause of the ConfigurationException found in the chain.
        assertEquals("Unexpected value 'RS256', expected one of [HS256, HS384, HS512]",
                failure("token?alg=RS256", ConfigurationException.class).getCause().getMessage());
    }

    @Test
    public void routedPathGivesThePartOfTheViewThatItNames() throws Exception
    {
        assertEquals("<e:entries xmlns:e=\"http://software.seltatix.fr/lavoisier/entries.xsd\">"
                + "<entry key=\"ada\" xmlns=\"http://software.seltatix.fr/lavoisier/entries.xsd\">Ada Lovelace</entry></e:entries>",
                run("", "routed/people/ada"));
        // Only the full path matches a route; a path that stops at /people matches none, and the
        // error says so.
        assertTrue(failure("routed/people", Exception.class).getMessage().contains("No route found for path: /people"));
    }

    @Test
    public void scalaScriptWritesItsArgumentsAndAnotherView() throws Exception
    {
        assertEquals("<greeting to=\"Ada\"><day>Monday</day><day>Tuesday</day></greeting>", run("", "scripted?who=Ada"));
        // A count that is not a number must surface as a NumberFormatException somewhere in the
        // cause chain; nothing else about it is checked.
        failure("scripted?count=many", NumberFormatException.class);
    }

    @Test
    public void remoteCommandOutputComesOverSsh() throws Exception
    {
        assertEquals("<sum>42</sum>", run("", "remote-command"));
        // Overriding the user makes the SSH login fail, and JSch reports this with a message that
        // starts with "Auth fail".
        assertTrue(failure("remote-command?user=nobody", JSchException.class).getMessage().startsWith("Auth fail"));
    }

    @Test
    public void remoteFileComesOverSftp() throws Exception
    {
        assertTrue(run("", "remote-file").contains("<item sku=\"b-12\">bolt</item>"));
    }

    @Test
    public void telnetPeerOutputIsRead() throws Exception
    {
        assertEquals("<status host=\"switch-1\"><port id=\"1\" state=\"up\"></port><port id=\"2\" state=\"down\"></port></status>",
                run("", "telnet"));
    }

    @Test
    public void remctlCommandOutputIsRead() throws Exception
    {
        assertEquals("<pong></pong>", run("", "remctl"));
        // Pointing the connector at port 1 gets a refused connection, reported through a
        // RemctlException.
        assertTrue(failure("remctl?port=1", RemctlException.class).getMessage().endsWith("Connection refused"));
    }

    @Test
    public void cloudListsAggregatesHostsAndMachines() throws Exception
    {
        assertEquals("<cloud><aggregate id=\"east\"><hypervisor id=\"compute-1\"><vm>web-1</vm></hypervisor>"
                + "<hypervisor id=\"compute-2\"><vm>web-2</vm></hypervisor></aggregate>"
                + "<aggregate id=\"west\"><hypervisor id=\"compute-3\"><vm>db-1</vm></hypervisor></aggregate></cloud>",
                run("", "cloud"));
        // A wrong password makes the cloud login raise an AuthenticationException that carries
        // HTTP status 401.
        assertEquals(401, failure("cloud?password=wrong", AuthenticationException.class).getStatus());
    }

    /**
     * The first exception of the given type among the failure of the view and its causes.
     */
    static <T extends Throwable> T failure(String view, Class<T> type) throws Exception
    {
        try
        {
            run("", view);
        }
        catch (Exception e)
        {
            // Follows getCause until null, so a type wrapped at any depth is found; the outermost
            // match is returned.
            for (Throwable cause = e; cause != null; cause = cause.getCause())
            {
                if (type.isInstance(cause))
                {
                    return type.cast(cause);
                }
            }
            // No throwable in the chain has the type, so the original exception propagates and the
            // test fails on its real cause.
            throw e;
        }
        // Reached only when the view ran without throwing; fail throws an AssertionError, so the
        // return below never runs.
        fail("was expecting a failure of " + view);
        return null;
    }
}
