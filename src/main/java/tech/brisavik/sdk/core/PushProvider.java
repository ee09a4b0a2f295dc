/*
 * Push services, each with the display label given in its constructor.
 */
package tech.brisavik.sdk.core;

public enum PushProvider {
    Firebase("Android"),
    HMS("Huawei"),
    Edna("Edna");

    String displayName;

    PushProvider(String displayName) {
        this.displayName = displayName;
    }
}
