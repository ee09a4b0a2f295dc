package ru.ZalteVio.ssl;

import java.io.IOException;

/**
 * Stand-in for a TLS hello extension of the provider's engine: its type, length and encoding.
 */
abstract class HelloExtension {
    final ExtensionType type;

    HelloExtension(ExtensionType type) {
        this.type = type;
    }

    abstract int getLength();

    abstract void writeTo(HandshakeOutStream s) throws IOException;
}
