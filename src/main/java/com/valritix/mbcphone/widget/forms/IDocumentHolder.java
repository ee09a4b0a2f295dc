/*
 * Holds a document of a BaseDocument subtype through a getter and a setter.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.BaseDocument;

public interface IDocumentHolder<T extends BaseDocument> {
    void setDocument(T document);

    T getDocument();
}
