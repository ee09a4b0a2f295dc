package ru.ZalteVio.JCP.tools;

import java.util.Base64;

/**
 * Base64 decoder of manifest digest lines.
 */
class Decoder {

    byte[] decodeBuffer(String line) {
        return Base64.getMimeDecoder().decode(line);
    }
}
