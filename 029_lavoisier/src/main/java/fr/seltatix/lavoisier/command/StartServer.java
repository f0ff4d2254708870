/*
 * Loads the configuration, creates the engine from it, then keeps the process alive with the
 * server registered as a shutdown hook.
 */
package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.service.Server;

public class StartServer {

	public static void main(String[] args) throws Exception {
		_Configuration config = _Configuration.load();
		Engine.createInstance(config);
		Server server = new Server();
		Runtime.getRuntime().addShutdownHook(new Thread(server));
		Thread thread = Thread.currentThread();
		// A thread joining itself never returns, so main blocks until the JVM is terminated.
		thread.join();
	}

}
