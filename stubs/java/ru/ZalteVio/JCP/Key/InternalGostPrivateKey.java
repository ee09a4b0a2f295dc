package ru.ZalteVio.JCP.Key;

import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Stand-in for the JCP provider's GOST private key (its engine, which no registry serves): the
 * key's spec and the provider's key messages.
 */
public abstract class InternalGostPrivateKey implements PrivateKey {
    public static final ResourceBundle resource = new ListResourceBundle() {
        @Override
        protected Object[][] getContents() {
            return new Object[][]{
                    {"InvalidPublic", "Invalid public key"},
                    {"NotGostParam", "Not GOST parameters"},
                    {"NullParam", "No parameters"},
            };
        }
    };

    protected KeySpec spec;

    public KeySpec getSpec() {
        return spec;
    }
}
