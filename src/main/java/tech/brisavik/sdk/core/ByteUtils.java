package tech.brisavik.sdk.core;

import android.util.Base64;

import java.nio.ByteBuffer;

public abstract class ByteUtils {
    /**
     Convert a Long number to byte array in the big - endian byte order,
     but without the leading zero bytes.
     */
    public static byte[] longToBytes(Long value) {
        // Example: 256 is 00..01 00 and becomes {0x01, 0x00}. Zero gives an empty array, and a
        // null value throws.
        ByteBuffer buf = ByteBuffer.allocate(8);
        byte[] numberBytes = buf.putLong(value).array();
        int skipCount = 0;
        while ((skipCount < numberBytes.length) && (numberBytes[skipCount] == 0)) { skipCount++; }
        byte[] result = new byte[numberBytes.length - skipCount];
        System.arraycopy(numberBytes, skipCount, result, 0, result.length);
        return result;
    }

    /**
     Encode a byte array to base64 text string (UTF-8 encoding).
     */
    public static String encodeBase64(byte[] inputBytes) {
        String result = "";
        try {
            // If UTF-8 decoding fails, this falls back to the platform charset. Base64 output is
            // ASCII, so both give the same text.
            result = new String(Base64.encode(inputBytes, Base64.NO_WRAP), "UTF8"); // при ошибке будет исключение
        } catch(Exception junk) {
            result = new String(Base64.encode(inputBytes, Base64.NO_WRAP));
        }
        return result;
    }

    /**
     Format bytes array as a hex string.
     */
    public final static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null) { return null; }

        char[] chars = new char[bytes.length * 2];

        int i = 0;
        for (; i < bytes.length; i++) {
            int j = bytes[i] & 0xFF;
            chars[i*2]     = HEX_CHARS[j >>> 4  ];
            chars[i*2 + 1] = HEX_CHARS[j & 0x0F ];
        }
        return new String(chars);
    }

    /**
     Parse hexadecimal character string into bytes array.
     */
    public static byte[] fromHex(String hexText) {
        if (hexText == null) { return null; }
        // An empty string fails the regex and returns null. An odd length also returns null.
        if ( !hexText.matches("[0-9a-fA-F]+") || (hexText.length() % 2) != 0 ) { return null; }

        int len = hexText.length();
        byte[] result = new byte[len / 2];
        for (int index = 0; index < len; index += 2) {
            result[index / 2] = (byte) ( (Character.digit(hexText.charAt(index), 16) << 4) + Character.digit(hexText.charAt(index+1), 16) );
        }
        return result;
    }
}
