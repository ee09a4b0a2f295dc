package ru.ZalteVio.ssl;

/**
 * Stand-in for the context in which the provider's TLS engine checks a key.
 */
class KeyCheckContext {
}
