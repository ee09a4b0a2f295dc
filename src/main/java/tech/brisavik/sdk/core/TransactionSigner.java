package tech.brisavik.sdk.core;

import rennetia.error.PcError;

/**
 * Builds the answer that confirms one transaction: the transaction's packet stream at the given
 * time gives the confirmation code, as on the decline path (TransportTask): signed with the key
 * bytes the batch opened, or made with the key's slot 1 when there are none. The answer's
 * signature is added by the caller.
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
        ApiRequest result = keyBytes == null
                ? user.unwrapKey(1, stream)
                : user.getCryptoHelper().sign(null, keyBytes, null, stream, false);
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
