package app.ui.base;

import androidx.constraintlayout.widget.ConstraintLayout;

import viewsupport.ViewContract;

public abstract class BaseConstraintView extends ConstraintLayout implements ViewContract {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = (0);
    }

    protected BaseConstraintView() {
        // Passes a null context to the view constructor; INITIAL_STATE is the constant 0.
        super(null);
    }
}
