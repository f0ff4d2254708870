package fr.seltatix.lavoisier.authenticator.OAuth2.JAAS;

import fr.seltatix.lavoisier.interfaces.authenticator.abstracts.CallbackHandlerAbstract;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.glassfish.grizzly.http.server.Request;

/**
 * This callback pushes the request URL to the LoginModule.
 */
public class OAuth2CallbackHandler extends CallbackHandlerAbstract {

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method extracts the complete URL from the 
	 * HTTP request and display it to the LoginModule, 
	 * using the <tt>TextInputCallback</tt>.
	 */
	@Override
	protected void handle(Callback cb, Request request) throws IOException, UnsupportedCallbackException {
		if(cb instanceof TextInputCallback){
			TextInputCallback text = (TextInputCallback) cb;
			text.setText( super.getURL(request) );
		} else {
			throw new UnsupportedCallbackException(cb);
		}
	}
}
