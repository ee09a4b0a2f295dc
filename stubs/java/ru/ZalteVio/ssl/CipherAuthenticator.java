package ru.ZalteVio.ssl;

/**
 * Stand-in for the TLS record authenticator (MAC or AEAD additional data) of the provider's
 * engine, which no registry serves.
 */
class CipherAuthenticator {
}
