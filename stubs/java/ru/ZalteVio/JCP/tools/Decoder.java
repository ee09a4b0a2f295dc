package ru.ZalteVio.JCP.tools;

import java.util.Base64;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Base64 decoder of manifest digest lines.
 */
class Decoder {

    byte[] decodeBuffer(String line) {
        return Base64.getMimeDecoder().decode(line);
    }
}
