package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Unlike the other responses this root is strict, so an unexpected attribute or element makes
 * parsing fail.
 */
@Root(name = "A")
public class GetSignatireMethodsResponse extends BaseDocument {
    @Attribute(name = "v", required = false)
    public String version = "1.0";

    public enum SignatureType {
        SMS,
        ETOKEN_PASS,
        PAY_CONTROL
    }

    @Root(strict = false)
    public static class SignatureConfirmation {
        //Тип подтверждения операции/способ подписи (1-SMS, 4-ElbeTor, прочее - eToken PASS)
        @Attribute(name = "t")
        public int signatureType;
        //Идентификатор вида подтверждения операции
        @Attribute(name = "u")
        public String id;
        //Наименование вида подписи
        @Attribute(name = "p")
        public String name;

        @Attribute(name = "k", required = false)
        public String pcKeyId;

        //Способ импорта ключа (-1, если не передан)
        @Attribute(name = "o", required = false)
        public int pcKeyImportType = -1;

        /**
         * Maps the raw code to an enum: 1 is SMS, 4 is ElbeTor, and any other value, including
         * 0 from a missing attribute, becomes eToken PASS.
         */
        public SignatureType getSignatureType() {
            switch (signatureType) {
                case 1:
                    return SignatureType.SMS;
                case 4:
                    return SignatureType.PAY_CONTROL;
                default:
                    return SignatureType.ETOKEN_PASS;
            }
        }

        /**
         * Returns the display name, so the object can be shown directly in a list.
         */
        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Inline "s" entries; starts empty so it is never null when none are sent.
     */
    @ElementList(entry = "s", inline = true, required = false)
    public List<SignatureConfirmation> authMethods = new ArrayList<>();

    /**
     * Inline "k" entries; no default, so it stays null when none are sent.
     */
    @ElementList(entry = "k", inline = true, required = false)
    public List<SignatureConfirmation> confirmAuthMethods;
}
