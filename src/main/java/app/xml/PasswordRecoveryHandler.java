package app.xml;

import org.xml.sax.Attributes;

/**
 * Reads the server's answer to the password recovery steps (allowed and check of
 * forgotpassword): one "f" element whose attributes carry the recovery session id (ti), the
 * control question (q), the attempts left for the answer (qa) and for the password (pa), whether
 * the user may go on (ao="1") and the reason when not (m). Absent attributes stay null.
 */
public final class PasswordRecoveryHandler extends BaseXmlHandler {
    public String tempId;
    public String question;
    public String answerAttempts;
    public String passwordAttempts;
    public boolean allowOperation;
    public String errors;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("f")) {
            tempId = attributes.getValue("ti");
            question = attributes.getValue("q");
            answerAttempts = attributes.getValue("qa");
            passwordAttempts = attributes.getValue("pa");
            allowOperation = "1".equals(attributes.getValue("ao"));
            errors = attributes.getValue("m");
        }
    }
}
