package app.common;

import app.auth.ui.StatusBarColorActivity;
import app.bind.ui.BindActionFragment;
import app.bind.ui.BindStepController;

/**
 * Base of the activities that run a device or push binding flow: the step presenters reach the
 * flow's controller through it.
 */
public abstract class AuthHost extends StatusBarColorActivity {

    public BindActionFragment bindController;

    public final BindStepController getStepController() {
        return bindController;
    }
}
