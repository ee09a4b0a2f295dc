package tech.brisavik.sdk.core;

public final class R {
    private R() {
    }
}
