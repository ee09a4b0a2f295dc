/*
 * Names four answer kinds, and createHandler picks the ItemResolver that parses each one.
 */
package tech.brisavik.sdk.core;

import brisavik.codec.PayloadFactory;
import qrcode.QrValueParser;

public enum AnswerType {
    qrValue,
    qrValueV3,
    v3Answer,
    v1Answer;

    /**
     * Every constant gets a new, non-null resolver on each call. qrValueV3 uses
     * ConfirmationParser; the other three differ only in their constructor argument.
     */
    public ItemResolver createHandler() {
        ItemResolver result = null;
        switch(this) {
            case qrValue:
                result = new QrValueParser(7);
                break;
            case qrValueV3:
                result = new ConfirmationParser();
                break;
            case v1Answer:
                result = new PayloadFactory(9);
                break;
            case v3Answer:
                result = new PayloadFactory(6);
                break;
        }
        return result;
    }
}
