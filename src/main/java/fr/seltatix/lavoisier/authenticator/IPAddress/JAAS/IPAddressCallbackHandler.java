package fr.seltatix.lavoisier.authenticator.IPAddress.JAAS;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.CallbackHandlerAbstract;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.glassfish.grizzly.http.server.Request;

/**
 * Pass the IP address to the LoginModule.
 */
public class IPAddressCallbackHandler extends CallbackHandlerAbstract {

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation retrieves the remote address of this request,
	 * i.e. the client IP address or the last known proxy in the client address 
	 * forwarder chain, then push it back to the callback.
	 */
	@Override
	protected void handle(Callback cb, Request request) throws IOException, UnsupportedCallbackException {
		if (cb instanceof TextInputCallback) {
			TextInputCallback text = (TextInputCallback) cb;
			text.setText( request.getRemoteAddr() );
		} else {
			throw new UnsupportedCallbackException(cb);
		}
		
	}
}
