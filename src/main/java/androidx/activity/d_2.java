/*
 * Forwards the context-available callback a() to a static activity hook chosen by kind, and
 * ignores the Context passed in.
 */
package androidx.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** Context-available callback that delegates to the activity, selected by kind. */
public final class d_2 implements b.b_2 {
    public final int kind;
    public final ComponentActivity target;

    /**
     * Only a FragmentActivity is accepted, so the cast in the default branch of a() cannot fail;
     * kind 0 calls ComponentActivity.A with the same object.
     */
    public d_2(FragmentActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void a(Context context) {
        int kind = this.kind;
        ComponentActivity activity = this.target;
        switch (kind) {
            case 0:
                ComponentActivity.A(activity);
                return;
            default:
                FragmentActivity.C((FragmentActivity) activity);
                return;
        }
    }
}
