package app.model2;

import java.io.Serializable;

/**
 * Serializable, so the document type must be serializable as well.
 */
public final class DocumentHolder implements Serializable {

    public ClientDocument document;
    public String name;

}
