/*
 * Builds the "R" request that lists the available signature methods, with the name, type and
 * context taken from the caller. The constructor leaves the optional "p" block null, so nothing
 * under "p" is written unless the caller assigns one. When present, the block sends the operation
 * type, document type and organisation id with their initialized defaults: AUTH's ordinal and two
 * empty strings.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import app.signing.flow.OperationKind;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class GetSignatireMethodsRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "n")
    private String name;

    @Attribute(name = "t")
    private String documentType;

    @Attribute(name = "c")
    private String context;

    @Element(name = "p", required = false)
    public ConfirmInfo confirmInfo;

    /**
     * Copies each argument into both the inherited field and the annotated private copy, so the
     * two sets hold the same values.
     */
    public GetSignatireMethodsRequest(String docName, String docType, String context) {
        super.name = docName;
        super.documentType = docType;
        super.context = context;
        this.name = docName;
        this.documentType = docType;
        this.context = context;
    }

    @Root(strict = false)
    public static class ConfirmInfo {
        @Attribute(name = "operType")
        //Тип операции
        private int operationType = OperationKind.AUTH.ordinal();

        @Attribute(name = "docType")
        //Тип документа
        private String docType = "";

        @Attribute(name = "g")
        //Идентификатор организации
        private String customerId = "";
    }
}
