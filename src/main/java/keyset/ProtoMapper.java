package keyset;

import com.google.crypto.tink.shaded.protobuf.z_2;

import java.nio.charset.Charset;
import java.util.Iterator;

import keysetproto.KeyStatus;
import keysetproto.Keyset;
import keysetproto.KeysetInfo;
import keysetproto.KeysetKey;
import keysetproto.KeysetKeyInfo;
import keysetproto.OutputPrefixType;

public abstract class ProtoMapper {
    public static final int ZERO;

    static {
        Charset.forName("UTF-8");
        ZERO = 0;
    }

    /**
     * Copies only the primary key id and, per key, type URL, status, output prefix type and key id
     * into a KeysetInfo; no other key field is read.
     */
    public static KeysetInfo buildKeysetProto(Keyset keyset) {

        z_2 keysetInfoBuilder = KeysetInfo.newBuilder();
        final int primaryKeyId = keyset.getPrimaryKeyId();
        // Every write to x here follows a call to c() on the same builder; keep that pairing for
        // any field added.
        keysetInfoBuilder.c();
        KeysetInfo.setPrimaryKeyId((KeysetInfo) keysetInfoBuilder.x, primaryKeyId);

        // Key infos follow the keyset's key-list order; an empty list yields an info holding only
        // the primary key id.
        Iterator<KeysetKey> it = keyset.getKeyList().iterator();
        while (it.hasNext()) {
            KeysetKey controlS = it.next();

            z_2 keyInfoBuilder = KeysetKeyInfo.newBuilder();

            String typeUrl = controlS.getKeyData().getTypeUrl();
            keyInfoBuilder.c();
            KeysetKeyInfo.setTypeUrl((KeysetKeyInfo) keyInfoBuilder.x, typeUrl);

            final KeyStatus status = controlS.getStatus();
            keyInfoBuilder.c();
            KeysetKeyInfo.setStatus((KeysetKeyInfo) keyInfoBuilder.x, status);

            final OutputPrefixType outputPrefixType = controlS.getOutputPrefixType();
            keyInfoBuilder.c();
            KeysetKeyInfo.setOutputPrefixType((KeysetKeyInfo) keyInfoBuilder.x, outputPrefixType);

            final int keyId = controlS.getKeyId();
            keyInfoBuilder.c();
            KeysetKeyInfo.setKeyId((KeysetKeyInfo) keyInfoBuilder.x, keyId);

            KeysetKeyInfo keyInfo = (KeysetKeyInfo) keyInfoBuilder.a();

            keysetInfoBuilder.c();
            KeysetInfo.addKeyInfo((KeysetInfo) keysetInfoBuilder.x, keyInfo);

        }

        KeysetInfo keysetInfo = (KeysetInfo) keysetInfoBuilder.a();

        return keysetInfo;
    }
}
