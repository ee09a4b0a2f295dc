package qrcode;

import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.ItemResolver;
import tech.brisavik.sdk.core.Transaction;

/**
 * Reads a transaction handed over as a line-based QR value ({@code AnswerType.qrValue}):
 * newline-separated lines, the three-character format version ("203") first, then system id,
 * user id, transaction id, confirm code length and the transaction text (all remaining lines),
 * the fields of the JSON QR value that {@code ConfirmationParser} reads, in its order.
 */
public final class QrValueParser implements ItemResolver {
    public final int kind;

    public QrValueParser(int kind) {
        this.kind = kind;
    }

    /** Null for empty input or a value with fewer than six lines. */
    @Override
    public final Transaction resolve(String qrValue) {
        if (qrValue == null || qrValue.isEmpty()) {
            return null;
        }
        String[] lines = qrValue.replace("\r", "").split("\n", 6);
        if (lines.length < 6) {
            return null;
        }
        Transaction details = new Transaction();
        details.reference = lines[1];
        details.description = lines[2];
        details.id = lines[3];
        details.status = CryptoUtils.parseSignedInt(lines[4]);
        details.token = lines[5];
        details.dataType = CryptoUtils.fileAnswerType(details.file, details.token);
        return details;
    }
}
