package app.action;

/** The screen a document action (signing, sending, confirming) reports back to. */
public interface ActionCallback {
}
