package fr.seltatix.lavoisier.interfaces.validator;

import fr.seltatix.lavoisier.interfaces.Adaptor;

import javax.xml.validation.ValidatorHandler;

/**
 * Adaptor that validates XML by supplying a handler that checks streamed SAX events.
 */
public interface Validator extends Adaptor {

    /**
     * Create a new {@link ValidatorHandler} corresponding to the implementation
     * @return a new {@link ValidatorHandler}
     */
    public ValidatorHandler newValidatorHandler();

}
