/*
 * Checks a user and password against stored hex MD5 digests held in the server's password
 * properties under the key "<user>.password". The constructor loads those properties once, and
 * authentify can then be called any number of times. Any failure is reported as an
 * AuthenticationException.
 */
package fr.seltatix.lavoisier.security;

import fr.seltatix.lavoisier.interfaces.error.AuthenticationException;
import fr.seltatix.lavoisier.service.ServerProperties;
import fr.seltatix.lavoisier.service.ServerProperty;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * Basic password security.
 */
public class UserPasswordAuthN {

    private Properties m_passwords;

    public UserPasswordAuthN(ServerProperties serverProperties) {
        m_passwords = serverProperties.getProperties(ServerProperty.LAVOISIER_PASSWORDS);
    }

    /**
     * Returns normally only when the digest of the password matches the stored value; every other
     * path throws.
     */
    public void authentify(String user, String password) throws AuthenticationException {
        if (user != null && password != null) {
            String userProp = user + ".password";
            if (!m_passwords.containsKey(userProp)) {
                throw new AuthenticationException("User " + user + " not found");
            }

            // Hashed password
            StringBuilder encryptedPassword = new StringBuilder();
            try {
                byte[] hash = MessageDigest.getInstance("MD5").digest(password.getBytes());
                for (int i = 0; i < hash.length; ++i) {
                    // Negative bytes sign-extend, so -1 gives "ffffffff" and the last two
                    // characters "ff" are kept. Byte 10 gives "a", which is padded to "0a".
                    String hex = Integer.toHexString(hash[i]);
                    if (hex.length() == 1) {
                        encryptedPassword.append('0');
                        encryptedPassword.append(hex.charAt(hex.length() - 1));
                    } else {
                        encryptedPassword.append(hex.substring(hex.length() - 2));
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                throw new AuthenticationException("Could not authenticate user " + user);
            }

            String expectedPassword = m_passwords.getProperty(userProp);
            // The comparison is case-sensitive, so stored digests must be lowercase hex, as
            // toHexString produces.
            if (expectedPassword == null || !MessageDigest.isEqual(
                    encryptedPassword.toString().getBytes(StandardCharsets.UTF_8),
                    expectedPassword.getBytes(StandardCharsets.UTF_8))) {
                throw new AuthenticationException("Wrong password for user " + user);
            }
        } else {
            // Reached when either the user or the password is null.
            throw new AuthenticationException("User and password must not be null");
        }
    }

}
