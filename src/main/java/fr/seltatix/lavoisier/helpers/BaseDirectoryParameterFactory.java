package fr.seltatix.lavoisier.helpers;

import fr.seltatix.lavoisier.EngineProperty;
import fr.seltatix.lavoisier.interfaces.error.ConfigurationException;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.usage.scalar.AbstractParameterScalar;

import java.io.File;

/**
 * The 'base-directory' parameter of the adaptors that keep their data on disk (caches, graph
 * database). Without a value, it is the directory of the property lavoisier.data.directory, read
 * when the adaptor is configured, so that the application's properties set it.
 */
public class BaseDirectoryParameterFactory
{
    public static Parameter<File> create()
    {
        return new AbstractParameterScalar<File>("base-directory", "The directory holding the data of the view")
        {
            @Override
            protected File convert(String value)
            {
                return new File(value.trim());
            }

            @Override
            public File getValue(Configuration configuration) throws ConfigurationException
            {
                File directory = super.getValue(configuration);
                return (directory != null) ? directory : EngineProperty.DATA_DIRECTORY.getFile();
            }
        }.setOptional();
    }
}
