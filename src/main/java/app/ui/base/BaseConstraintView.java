/*
 * Gives ConstraintLayout-based views a shared abstract base that also implements ViewContract, and
 * exposes the public constant INITIAL_STATE to subclasses.
 */
package app.ui.base;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import viewsupport.ViewContract;

public abstract class BaseConstraintView extends ConstraintLayout implements ViewContract {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = (0);
    }

    protected BaseConstraintView(Context context) {
        // INITIAL_STATE is the constant 0.
        super(context);
    }
}
