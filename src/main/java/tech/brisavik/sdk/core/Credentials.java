/*
 * Serializable holder of a name, type and value string; only name can be reassigned after
 * construction.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;

public final class Credentials implements Serializable {

    public String name;
    public final String type;
    public final String value;

    public Credentials(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
