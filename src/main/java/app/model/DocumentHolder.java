/*
 * Serializable pairing of a name with a ClientDocument; both are set by the constructor but stay
 * public and mutable.
 */
package app.model;

import java.io.Serializable;

public final class DocumentHolder implements Serializable {

    public ClientDocument document;
    public String name;

    public DocumentHolder(String name, ClientDocument document) {
        this.name = name;
        this.document = document;
    }

}
