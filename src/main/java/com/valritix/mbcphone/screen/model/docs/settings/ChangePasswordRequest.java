/*
 * Builds the password change request: the root R element carries fixed version, type, name and
 * context attributes, and a nested p element holds the passwords. The constructor copies the same
 * name, type and context into the inherited fields and creates an empty PasswordInfo that the
 * caller fills before serialization.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ChangePasswordRequest extends BaseAuthDocument
{
    private static final String NAME = "passchange";
    private static final String DOCUMENT_TYPE = "auth";
    private static final String CONTEXT = "";

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = DOCUMENT_TYPE;

    @Attribute(name = "n")
    private String name = NAME;

    @Attribute(name = "c")
    private String context = CONTEXT;

    @Element(name = "p")
    public PasswordInfo passwordInfo;

    public ChangePasswordRequest()
    {
        super.name = NAME;
        super.documentType = DOCUMENT_TYPE;
        super.context = CONTEXT;

        passwordInfo = new PasswordInfo();
    }

    @Root(strict = false)
    public static class PasswordInfo
    {
        @Attribute(name = "pass")
        public String currentPassword;

        @Attribute(name = "newpass")
        public String newPassword;

        /**
         * Question and answer are optional attributes, while pass and newpass are required by
         * default, so both passwords must be set on every request.
         */
        @Attribute(name = "question", required = false)
        public String controlQuestion;

        @Attribute(name = "answer", required = false)
        public String controlAnswer;
    }
}
