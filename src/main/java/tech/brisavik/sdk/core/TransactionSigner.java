package tech.brisavik.sdk.core;

import rennetia.error.PcError;

/**
 * Builds the answer that confirms one transaction: the transaction's packet stream at the given
 * time gives the confirmation code, as on the decline path (TransportTask): the code of the stream
 * under the user key that the batch opened into the key's slot 1. The answer's signature is added
 * by the caller.
 */
public final class TransactionSigner {
    /** Time as the server sees it. */
    public static final CryptoUtils.Clock clock = CryptoUtils.clock;

    private TransactionSigner() {
    }

    /**
     * The answer carries the transaction and credentials whose type is the confirmation code (its
     * length is the transaction's confirm code length, 6 when unset below zero); a code that cannot
     * be made is the answer's error instead.
     */
    public static SessionConfig buildSignedAnswer(PcUser user, Transaction transaction, long timestamp, byte[] keyBytes) {
        SessionConfig answer = new SessionConfig();
        answer.transaction = transaction;
        PacketStream stream = transaction.buildRequest();
        stream.transaction = user;
        stream.amount = timestamp;
        // keyBytes is the opened user key, the secret that wrapKey left in slot 1.
        ApiRequest result = user.unwrapKey(1, stream);
        if (result.target != null) {
            answer.error = (PcError) result.target;
            return answer;
        }
        byte[] bytes = (byte[]) result.source;
        int size = transaction.status;
        answer.credentials = new Credentials(ByteUtils.toHex(bytes), CryptoUtils.confirmCode(size < 0 ? 6 : size, bytes), null);
        return answer;
    }
}
