package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Pre-login answer; every element is required, so a reply missing any of them fails to parse.
 */
@Root(name = "A", strict = false)
public class PreLoginResponse extends BaseDocument {
    @Element(name = "salt")
    public String salt;

    @Element(name = "clientSalt")
    public String clientSalt;

    //Учетный номер пользователя
    @Element(name = "login")
    public String login;

    //Номер сессии при предварительной авторизации
    @Element(name = "preLoginId")
    public String preLoginId;

    //Эталонное значение Secure Remote Password (SRP) Authentication
    @Element(name = "bBytes")
    public String bBytes;
}
