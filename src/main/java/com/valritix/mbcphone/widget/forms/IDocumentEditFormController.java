package com.valritix.mbcphone.widget.forms;

import listeners.FieldsListener2;

/**
 * Документы, которые можно создавать и редактировать, должны укладываться в этот интерфейс
 */
public interface IDocumentEditFormController extends IDocumentFormController {
    /**
     * Receives the number issued for a new document; requestDocumentNumber starts that request.
     */
    void onRequestDocumentNumberDone(String documentNumber);

    void onRequestDocumentNumberFailed();

    void requestDocumentNumber();

    FieldsListener2 getFieldsListener();
}
