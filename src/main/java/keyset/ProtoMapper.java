/*
 * Turns a Tink `Keyset` into a `KeysetInfo` summary. It copies the primary key id and, for each
 * key in list order, its type URL, status, output-prefix type and key id. The key material inside
 * each key's data is not copied into the result. `ZERO` is a public constant set to 0 in the
 * static initializer.
 */
package keyset;

import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.KeysetInfo;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.nio.charset.Charset;
import java.util.Iterator;

public abstract class ProtoMapper {
    public static final int ZERO;

    static {
        Charset.forName("UTF-8");
        ZERO = 0;
    }

    public static KeysetInfo buildKeysetProto(Keyset keyset) {

        KeysetInfo.Builder keysetInfoBuilder = KeysetInfo.newBuilder();
        final int primaryKeyId = keyset.getPrimaryKeyId();
        keysetInfoBuilder.setPrimaryKeyId(primaryKeyId);

        // List order is kept, so the i-th entry of the result describes the i-th key of the input.
        // An empty key list yields a `KeysetInfo` with only the primary id set.
        Iterator<Keyset.Key> it = keyset.getKeyList().iterator();
        while (it.hasNext()) {
            Keyset.Key controlS = it.next();

            KeysetInfo.KeyInfo.Builder keyInfoBuilder = KeysetInfo.KeyInfo.newBuilder();

            String typeUrl = controlS.getKeyData().getTypeUrl();
            keyInfoBuilder.setTypeUrl(typeUrl);

            final KeyStatusType status = controlS.getStatus();
            keyInfoBuilder.setStatus(status);

            final OutputPrefixType outputPrefixType = controlS.getOutputPrefixType();
            keyInfoBuilder.setOutputPrefixType(outputPrefixType);

            final int keyId = controlS.getKeyId();
            keyInfoBuilder.setKeyId(keyId);

            // Each per-key builder is built right away and added, so no builder is shared between
            // keys.
            KeysetInfo.KeyInfo keyInfo = keyInfoBuilder.build();

            keysetInfoBuilder.addKeyInfo(keyInfo);

        }

        KeysetInfo keysetInfo = keysetInfoBuilder.build();

        return keysetInfo;
    }
}
