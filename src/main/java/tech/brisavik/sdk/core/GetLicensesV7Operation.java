package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import rennetia.error.ResponseListener;

/**
 * Client of a key on a server with API version 7: everything of version 6, and the key's CSP
 * licences. The licences go to the listener as the server sent them; checking them is the
 * listener's job (KeyCallback keeps only those it can decrypt and that are still valid).
 */
public class GetLicensesV7Operation extends KeyCredentialsApi {
    public GetLicensesV7Operation(@NonNull Context context, @NonNull String apiPrefix) {
        super(context, apiPrefix);
    }

    @Override
    public int getCode() {
        return 7;
    }

    @Override
    public final void onRequestDone(PcUser user, ResponseListener callback) {
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_GET_LICENSES_V7, 10), HttpMethod.POST, new Bundle(),
                PCSDK.instance.sessionState, user, new ApiRequest(27, this, callback));
    }
}
