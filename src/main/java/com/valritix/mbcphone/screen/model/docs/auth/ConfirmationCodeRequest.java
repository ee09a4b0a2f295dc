/*
 * Builds the "R" request that asks for a confirmation code, with the name, type and context
 * supplied by the caller. The constructor leaves the optional "p" block and the top-level "u"
 * element null, and each is written only if the caller sets it.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import app.signing.flow.OperationKind;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ConfirmationCodeRequest extends BaseAuthDocument {
    @Attribute(name="v")
    private String version = "1.0";

    @Attribute(name="n")
    private String name;

    @Attribute(name="t")
    private String documentType;

    @Attribute(name="c")
    private String context;


    @Element(name = "p", required = false)
    public ConfirmInfo confirmInfo;

    @Element(name = "u", required = false)
    public String profileUID;

    public ConfirmationCodeRequest(String name, String documentType, String context){
        this.name = name;
        this.documentType = documentType;
        this.context = context;
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }

    @Root(strict = false)
    public static class ConfirmInfo {
        @Attribute(name="operType")
        //Тип операции
        private int operationType = OperationKind.AUTH.ordinal();

        @Attribute(name="u")
        public String profileUID;
    }
}
