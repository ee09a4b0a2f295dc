/*
 * Supplies a saved-state Bundle through i1.d_2 by forwarding a() to one of three targets chosen by
 * kind: 0 uses ComponentActivity.B, 1 uses FragmentActivity.D, and any other value calls P() on a
 * w0_2.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.w0_2;

/** Saved-state provider that delegates to one of several targets, selected by kind. */
public final class c_2 implements i1.d_2 {
    public final int kind;
    public final Object target;

    public c_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle a() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                return ComponentActivity.B((ComponentActivity) obj);
            case 1:
                return FragmentActivity.D((FragmentActivity) obj);
            default:
                return ((w0_2) obj).P();
        }
    }
}
