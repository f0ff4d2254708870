package fr.seltatix.lavoisier.interfaces.authenticator;

/**
 * Marks an authenticator whose users are kept in the HTTP session.
 */
public interface SessionStorable
{
}
