package fr.seltatix.lavoisier.interfaces.connector;

import fr.seltatix.lavoisier.interfaces.Adaptor;

/**
 * Searching for a bond or link, especially one that enables a vehicle or a unit of equipment to be connected to another.
 * </P>
 * Specific implementation realize a link between Lavoisier implementation and a foreign resource (WS, JDBC Connection, ...) plugged with a configuration
 * file.
 *
 */
public interface Connector extends Adaptor
{
}
