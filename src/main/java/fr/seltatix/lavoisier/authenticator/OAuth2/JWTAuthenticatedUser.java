/*
 * Builds a user identity from a principal whose name is a token. A JWT's payload claims supply the
 * user ID and attributes, and any other token becomes the subject itself. setPrincipal must run
 * before getUserID or getUserAttribute, which read the claims it stores.
 */
package fr.seltatix.lavoisier.authenticator.OAuth2;

import fr.seltatix.lavoisier.interfaces.authenticator.AuthenticatedUser;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.impl.DefaultClaims;

import java.security.Principal;

public class JWTAuthenticatedUser implements AuthenticatedUser<Principal>{

    private Claims m_body;
    
    @Override
    public void setPrincipal(Principal principal) {
        if (principal != null) {
            String token = principal.getName();
            // the token is <header>.<body>.<signature>; the signature is omitted for parsing
            String[] split = token.split("\\.");
            if (split.length < 2) {
                // not a JWT: the token itself identifies the user
                m_body = new DefaultClaims();
                m_body.setSubject(token);
                return;
            }
            // Rejoins header and body with a trailing dot so the token parses as unsigned, e.g.
            // "a.b.c" becomes "a.b.".
            String tokenWithoutSignature = split[0] + "." + split[1]+".";
            try {
                final Jwt jwt = Jwts.parser().parse(tokenWithoutSignature);
                m_body = (Claims) jwt.getBody();
                // The full original token stays readable as the "token" attribute.
                m_body.put("token", token);
            } catch (MalformedJwtException e) {
                m_body = new DefaultClaims();
                m_body.setSubject(token);
            }
        } else {
            throw new RuntimeException("No JWT has been retrieved");
        }
    }

    @Override
    public String getUserID() {
        return m_body.getSubject();
    }

    @Override
    public String getUserAttribute(String key) {
        Object value = m_body.get(key);
        // A non-null claim, such as a number, comes back in its string form; a missing key gives
        // null.
        return value != null ? "" + value : null;
    }
}
