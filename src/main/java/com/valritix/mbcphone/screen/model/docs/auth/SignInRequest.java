/*
 * Builds the password sign-in request as an "R" root element. Its "p" child carries the login,
 * pre-login id and optional device id. The two password data strings are separate child elements,
 * and the root carries fixed "signin" and "auth" attributes.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class SignInRequest extends BaseDocument{

    @Root(strict = false)
    public static class LoginData {
        @Attribute(name = "login")
        public String login;
        @Attribute(name = "preLoginId")
        public String preLoginId;
        @Attribute(name = "d", required = false)
        public String deviceId;
    }

    @Attribute(name = "v")
    private String version = "1.0";
    @Element(name = "p")
    public LoginData loginData;

    @Element(name = "passwordDataExt")
    public String passwordDataExt;

    @Element(name = "extPasswordDataExt")
    public String extPasswordDataExt;

    @Attribute(name = "n")
    private String name;
    @Attribute(name = "t")
    private String documentType;
    @Attribute(name = "c")
    private String context;


    /**
     * Of all the arguments, only deviceId is bound to an optional attribute ("d"). The constructor
     * sets the class's own annotated name, type and context fields, and leaves context empty.
     */
    public SignInRequest(String login, String preLoginId,
                         String deviceId,
                         String passwordDataExt, String extPasswordDataExt) {
        loginData = new LoginData();
        loginData.login = login;
        loginData.preLoginId = preLoginId;
        loginData.deviceId = deviceId;

        this.passwordDataExt = passwordDataExt;
        this.extPasswordDataExt = extPasswordDataExt;

        name = "signin";
        documentType = "auth";
        context = "";
    }

}
