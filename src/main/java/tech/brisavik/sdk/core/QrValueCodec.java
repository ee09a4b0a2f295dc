package tech.brisavik.sdk.core;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads a key handed over as a QR value: newline-separated lines, the three-character format
 * version first, then system id, user id, key type, the hex key material (the user key as the
 * old key store holds it unlocked), expiry date, flag bits and the interaction URL, in the order
 * the app writes them when it migrates a key. The key is thus activated already.
 */
public final class QrValueCodec implements SessionResolver {

    /**
     * Missing lines or unreadable values give null rather than a partial user.
     */
    @Override
    public PcUser findSession(String qrValue) {
        if (qrValue == null || qrValue.isEmpty()) {
            return null;
        }
        try {
            String[] lines = qrValue.trim().split("\r?\n");
            PcUser result = new PcUser();
            result.type = 0;
            result.serial = lines[1];
            result.userId = lines[2];
            if (result.importRawKeys(ByteUtils.fromHex(lines[4])) != null) {
                return null;
            }
            // The old key store's date, read as its own store reads it: the first ten characters, yyyy-MM-dd.
            result.created = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(lines[5].substring(0, Math.min(lines[5].length(), 10)));
            result.flags = CryptoUtils.parseSignedInt(lines[6]);
            if (lines.length > 7) {
                result.alias = lines[7];
            }
            result.state = ActivationState.ACTIVATED;
            result.userSeed = UUID.randomUUID().toString();
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
