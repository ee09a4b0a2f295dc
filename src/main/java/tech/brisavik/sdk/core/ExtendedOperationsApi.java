/*
 * Sends the same requests as OperationsApi, but getCode reports 5 instead of 4; getVersion stays
 * 3.
 */
package tech.brisavik.sdk.core;

import android.content.Context;

public class ExtendedOperationsApi extends OperationsApi {
    public ExtendedOperationsApi(Context context, String str) {
        super(context, str);
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public int getCode() {
        return 5;
    }
}
