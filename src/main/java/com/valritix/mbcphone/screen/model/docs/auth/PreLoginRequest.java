/*
 * Builds the first "R" login request, named "preLogin", which carries the login and, when known,
 * the device id in its "p" element. It extends BaseDocument directly, and its constructor sets
 * only this class's annotated attributes, leaving the inherited fields untouched.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class PreLoginRequest extends BaseDocument {
    @Attribute(name="v")
    private String version = "1.0";

    @Attribute(name="n")
    private String name = "preLogin";

    @Attribute(name="t")
    private String documentType = "auth";

    @Attribute(name="c")
    private String context = "";

    @Element(name = "p")
    public AuthData authData;

    public PreLoginRequest(String login, String deviceId) {
        authData = new AuthData();
        authData.login = login;
        // A null device id leaves d unset, and because the attribute is optional it is left out of
        // the request.
        if (deviceId != null)
            authData.deviceId = deviceId;
    }

    @Root(strict = false)
    public static class AuthData {
        @Attribute(name="login")
        public String login;

        @Attribute(name = "d", required=false)
        public String deviceId;
    }
}
