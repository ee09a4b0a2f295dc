/*
 * Builds the "R" request named "demologin", of type "auth", that signs in with a login and
 * password plus an optional device id in its "p" element. The constructor sets only this class's
 * annotated fields and leaves the inherited ones untouched.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class SignInAsDemoRequest extends BaseDocument {
    @Attribute(name="v")
    private String version = "1.0";

    @Attribute(name="n")
    private String name;

    @Attribute(name="t")
    private String documentType;

    @Attribute(name="c")
    private String context;

    @Element(name = "p")
    public AuthData authData;

    /**
     * Login and password go into required attributes, so both must be non-null for the request to
     * be written.
     */
    public SignInAsDemoRequest(String login, String password, String deviceId) {
        authData = new AuthData();
        authData.login = login;
        authData.password = password;
        name = "demologin";
        documentType = "auth";
        context = "";
        // Leaving deviceId null when none is given keeps the optional d attribute out of the
        // request.
        if (deviceId != null)
            authData.deviceId = deviceId;
    }

    @Root(strict = false)
    public static class AuthData {
        @Attribute(name = "login")
        public String login;

        @Attribute(name = "pass")
        public String password;

        @Attribute(name = "d", required = false)
        public String deviceId;
    }
}
