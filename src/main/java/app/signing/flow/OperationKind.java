/*
 * Lists operation kinds: authorization, signing and sending.
 */
package app.signing.flow;

public enum OperationKind {
    /**
     * Авторизация.
     */
    AUTH,
    SIGN,
    SEND
}
