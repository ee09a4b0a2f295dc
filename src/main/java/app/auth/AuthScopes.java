/*
 * Holds a shared client tag for sign-in options; loading the class also builds profile and email
 * Scope objects that are not stored.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

import app.apiclient.ClientTag;

public abstract class AuthScopes {

    public static final ClientTag SIGN_IN_OPTIONS = new ClientTag(2);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
