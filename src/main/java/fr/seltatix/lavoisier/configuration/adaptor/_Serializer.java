/*
 * Configuration element for a serializer adaptor; process rejects a type whose class does not
 * implement Serializer.
 */
package fr.seltatix.lavoisier.configuration.adaptor;

import fr.seltatix.lavoisier.interfaces.serializer.Serializer;

public class _Serializer extends _AbstractAdaptor<Serializer> {
    @Override
    protected Class<Serializer> getSupportedInterface() {
        return Serializer.class;
    }
}
