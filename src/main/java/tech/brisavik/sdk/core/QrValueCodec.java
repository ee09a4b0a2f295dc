package tech.brisavik.sdk.core;

import java.util.UUID;

/**
 * Reads a key handed over as a QR value: newline-separated lines, the three-character format
 * version first, then system id, user id, key type, the hex key material (auth key half, then
 * sign key half), expiry date, flag bits and the interaction URL, in the order the app writes
 * them when it migrates a key.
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
            byte[] keys = ByteUtils.fromHex(lines[4]);
            result.setAuthKeyBytes(TimedByteCache.slice(keys, 0, keys.length / 2));
            result.updateKeyBlob(TimedByteCache.slice(keys, keys.length / 2, keys.length));
            result.created = CryptoUtils.parseDate(lines[5]);
            result.flags = CryptoUtils.parseSignedInt(lines[6]);
            if (lines.length > 7) {
                result.alias = lines[7];
            }
            result.state = ActivationState.NOT_ACTIVATED;
            result.userSeed = UUID.randomUUID().toString();
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
