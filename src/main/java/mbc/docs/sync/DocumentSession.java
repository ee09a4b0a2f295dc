package mbc.docs.sync;

/**
 * The document side of a signed-in session, created with the session's {@link SessionState} and
 * paired with its executor in a DocumentContext. It carries no state of its own.
 */
public final class DocumentSession {
}
