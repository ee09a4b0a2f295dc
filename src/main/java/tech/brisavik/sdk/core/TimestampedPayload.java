/*
 * JSON payload tagged with two flag bits, a mode and a creation time.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;

import org.json.JSONObject;

public final class TimestampedPayload {
    public final boolean bitFlagA, bitFlagB;
    public final int mode;
    public final long createdAt;
    public final JSONObject payload;

    public TimestampedPayload(final JSONObject payload, int flags, int id) {
        this.payload = payload;
        // Only bits 8 and 0x10 of flags are kept: 24 sets both, 8 sets only bitFlagA, and other
        // bits are ignored.
        this.bitFlagA = (flags & 8) != 0;
        this.bitFlagB = (flags & 0x10) != 0;
        this.mode = id;
        createdAt = CryptoUtils.Clock.now();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TimestampedPayload other = (TimestampedPayload) o;
        // Equality ignores payload and createdAt, so a HashSet treats a later payload with the
        // same flags and mode as a duplicate.
        return bitFlagA == other.bitFlagA && bitFlagB == other.bitFlagB && mode == other.mode;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.bitFlagA, this.bitFlagB, this.mode);
    }
}
