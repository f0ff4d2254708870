package fr.seltatix.lavoisier.adaptor.f_validator;

import fr.seltatix.lavoisier.adaptor.ConfiguredAdaptor;
import fr.seltatix.lavoisier.interfaces.usage.Configuration;
import fr.seltatix.lavoisier.interfaces.usage.Parameter;
import fr.seltatix.lavoisier.interfaces.validator.Validator;

import java.io.File;
import java.util.Properties;

import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

/**
 * Test adaptor that validates against one XML Schema file. The schema is loaded in init, so
 * newValidatorHandler is only usable after init.
 */
public class BC_XSDValidator implements Validator, ConfiguredAdaptor {
    
    /** Default XML schema in test/resources/expected */
    private static final File DEFAULT_SCHEMA = new File("test/resources/expected/schema.xsd");
    
    /** JAXP schema objet */
    private Schema m_schema;
    
    /**
     * Constructor
     */
    public BC_XSDValidator() {
        return;
    }

    /**
     * {@inheritDoc} 
     * {@link ConfiguredAdaptor} 
     */
    @Override
    public Properties getConfigProperties() {
        return null;
    }

    /**
     * {@inheritDoc} 
     * {@link ConfiguredAdaptor} 
     */
    public String getDescription() {
        return "This adaptor is for testing interface "+Validator.class.getSimpleName();
    }

    /**
     * {@inheritDoc} 
     * {@link ConfiguredAdaptor} 
     */
    public Parameter[] getUsage() {
        return null;
    }

    /**
     * {@inheritDoc}
     * {@link ConfiguredAdaptor}  
     */
    public void init(String viewId, Configuration configuration) throws Exception {
        String schemaLanguage = "http://www.w3.org/2001/XMLSchema"; 
        SchemaFactory schemaFactory = SchemaFactory.newInstance(schemaLanguage);
        // The path is relative to the working directory. When run from the project root, the
        // lookup falls back to src/test/resources/expected/schema.xsd.
        File schemaLocation = DEFAULT_SCHEMA.exists()
                            ? DEFAULT_SCHEMA
                            : new File("src",DEFAULT_SCHEMA.getPath());
        // Throws if neither file exists or the schema is invalid, and init passes that on.
        m_schema = schemaFactory.newSchema(schemaLocation);
        return;
    }

    public ValidatorHandler newValidatorHandler() {
        // Each call gives a new handler from the shared schema.
        return m_schema.newValidatorHandler();
    }
}
