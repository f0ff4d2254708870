package fr.seltatix.lavoisier.command;

import fr.seltatix.lavoisier.LavoisierFile;
import fr.seltatix.lavoisier.configuration._Configuration;
import fr.seltatix.lavoisier.engine.Engine;
import fr.seltatix.lavoisier.modules.ApplicationLoader;
import fr.seltatix.lavoisier.service.Server;
import fr.seltatix.lavoisier.service.ServerProperties;

import java.io.InputStream;
import java.util.logging.LogManager;

/**
 * Start the {@link Server} service for the Lavoisier views
 * declared in Configuration.
 */
public class StartServer {

	public static void main(String[] args) throws Exception {
		// set system properties given as -Dkey=value arguments
		for (String arg : args) {
			// Only -Dkey=value arguments are accepted. The split is at the first '=', so -Da=b=c
			// sets "a" to "b=c".
			if (arg.startsWith("-D") && arg.contains("=")) {
				String[] array = arg.substring(2).split("=", 2);
				System.setProperty(array[0], array[1]);
			} else {
				throw new Exception("Unsupported option: " + arg);
			}
		}

		// configure logger
		InputStream loggerConfig = LavoisierFile.ENGINE_LOGGER.openIfAvailable();
		// The logger configuration file is optional. Without it, the default logging setup is
		// kept.
		if (loggerConfig != null) {
			try {
				LogManager.getLogManager().readConfiguration(loggerConfig);
			} finally {
				loggerConfig.close();
			}
		}

		// load from configuration file
		_Configuration config = new ApplicationLoader().load();

		// create engine for all Lavoisier views
		Engine.createInstance(config);

		// start web-service server and wait for shutdown hook
		ServerProperties serverProperties = new ServerProperties();
		Server server = new Server(serverProperties);
		// The server runnable is run as a JVM shutdown hook.
		Runtime.getRuntime().addShutdownHook(new Thread(server));
		// The main thread joins itself and so blocks until the JVM is terminated, which runs the
		// hook.
		Thread.currentThread().join();
	}
}
