/*
 * Event kinds, each tied to a lowercase string from getValue. KeyDeleted, RootDetected and
 * HighRiskAppsDetected equal ApiMethod paths once stripSlashes drops the trailing slash.
 */
package tech.brisavik.sdk.core;

public enum KeyEvent2 {
    KeyDeleted("key_deleted"),
    RootDetected("root_detected"),
    HighRiskAppsDetected("high_risk_apps_detected"),
    PasswordCorrect("password_correct"),
    PasswordChanged("password_changed"),
    PasswordIncorrect("password_incorrect");

    private final String value;

    KeyEvent2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
