package app.convert;

import android.content.Context;
import android.util.Base64;
import android.util.TypedValue;

import com.valritix.mbcphone.structures.CustomField;

import org.xml.sax.Attributes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.SecretKey;

import app.model.FieldType;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.HashCodec;

/**
 * Conversions the app shares: the extra fields ("addparam") that the bank defines for a document
 * or service, the checksums and PIN encryption of the stored ElbeTor keys, and small argument
 * checks and unit conversions.
 */
public final class CustomFieldParser {

    private CustomFieldParser() {
    }

    /**
     * An extra field from its element's attributes (names matched ignoring case): name, type (a
     * {@link FieldType} name, TEXT when absent or unknown), length, required ("1"), label, hint,
     * pattern, mask, defaultValue, regex, errorMessage, format. Null without a name.
     */
    public static CustomField parseCustomField(Attributes attributes) {
        String name = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            // BaseDocument.appendCustomFields sends an addparam back as id and v.
            if ("name".equalsIgnoreCase(attributes.getLocalName(i)) || "id".equalsIgnoreCase(attributes.getLocalName(i))) {
                name = attributes.getValue(i);
            }
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        CustomField field = new CustomField(name);
        for (int i = 0; i < attributes.getLength(); i++) {
            String value = attributes.getValue(i);
            switch (attributes.getLocalName(i).toLowerCase(Locale.ROOT)) {
                case "type":
                    for (FieldType type : FieldType.values()) {
                        if (type.name().equalsIgnoreCase(value)) {
                            field.fieldType = type;
                        }
                    }
                    break;
                case "length":
                    try {
                        field.length = Integer.parseInt(value.trim());
                    } catch (NumberFormatException e) {
                        field.length = 0;
                    }
                    break;
                case "required":
                    field.required = "1".equals(value);
                    break;
                case "label":
                    field.label = value;
                    break;
                case "hint":
                case "v":
                    field.hint = value;
                    break;
                case "pattern":
                    field.pattern = value;
                    break;
                case "mask":
                    field.mask = value;
                    break;
                case "defaultvalue":
                    field.defaultValue = value;
                    break;
                case "regex":
                    field.regex = value;
                    break;
                case "errormessage":
                    field.errorMessage = value;
                    break;
                case "format":
                    field.format = value;
                    break;
                default:
                    break;
            }
        }
        return field;
    }

    public static CustomField parse(Attributes attributes) {
        return parseCustomField(attributes);
    }

    /**
     * The SHA-256 of the data in Base64 (no line breaks), the form the stored key checksums have
     * (the PC SDK's key import reads them so); null for null.
     */
    public static String checksum(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Unlocks a stored key with the PIN: the key is sealed as the PC SDK seals a key under its
     * password (AES under the key derived from the PIN and the salt, and an HMAC), so a wrong PIN
     * fails the HMAC check; null then.
     */
    public static byte[] encryptWithPin(String pin, byte[] salt, byte[] data) {
        ApiRequest key = HashCodec.getInstance().deriveAesKey(pin.getBytes(StandardCharsets.UTF_8), salt);
        ApiRequest opened = key.source == null ? key : HashCodec.getInstance().decryptAndVerifyKey((SecretKey) key.source, data, null, null);
        return (byte[]) opened.source;
    }

    /**
     * Drops the PKCS#7 padding (n bytes of value n, n from 1 to 16) a block-cipher decryption
     * left; data without such padding is returned as it is.
     */
    public static byte[] removePadding(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        int pad = data[data.length - 1] & 0xFF;
        if (pad < 1 || pad > 16 || pad > data.length) {
            return data;
        }
        for (int i = data.length - pad; i < data.length; i++) {
            if ((data[i] & 0xFF) != pad) {
                return data;
            }
        }
        return Arrays.copyOf(data, data.length - pad);
    }

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
