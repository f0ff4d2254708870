package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.trigger.Trigger;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Adaptor node whose class must implement Trigger. A refresh it triggers within ignore-during of
 * the last refresh is ignored; without the attribute, none is.
 */
public class _Trigger extends _AbstractAdaptor<Trigger> {

    @XmlAttribute(name = "ignore-during", required = false)
    public Duration ignore_during = DatatypeFactory.newDefaultInstance().newDuration(0);

    @Override
    protected Class<Trigger> getSupportedInterface() {
        return Trigger.class;
    }

}
