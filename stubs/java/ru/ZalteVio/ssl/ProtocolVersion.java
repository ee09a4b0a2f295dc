package ru.ZalteVio.ssl;

/**
 * Stand-in for the TLS protocol versions the provider's engine speaks; DEFAULT is TLS 1.2.
 */
enum ProtocolVersion {
    TLS12;

    static final ProtocolVersion DEFAULT = TLS12;
}
