package ru.ZalteVio.JCP.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the JCP provider's hex dump: an offset, the bytes in hex and then as ASCII.
 */
public class HexDumpEncoder extends CharacterEncoder {
    private int offset;

    @Override
    protected void encodeLine(byte[] data, int start, int length, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder(String.format("%04X: ", offset));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int b = data[start + i] & 0xFF;
            line.append(String.format("%02X ", b));
            text.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
        }
        offset += length;
        out.write((line + " " + text + "\n").getBytes(StandardCharsets.US_ASCII));
    }
}
