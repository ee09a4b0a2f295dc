/*
 * Maps an E root holding one e element with code n, level l and the message as text content.
 */
package com.valritix.mbcphone.screen.model.common;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "E", strict = false)
public class DocumentError extends BaseDocument {

    @Attribute(name = "v", required = false)
    protected String version = "1.0";

    public static class Message {

        @Attribute(name = "n")
        public String code;

        @Attribute(name = "l")
        public int level;

        @Text
        public String text;
    }

    @Element(name = "e")
    public Message message;

    /**
     * Both constructors create message, so it is never null after construction. The String form
     * sets only its text, leaving code null and level 0.
     */
    public DocumentError() {
        message = new Message();
    }

    public DocumentError(String text) {
        message = new Message();
        message.text = text;
    }
}
