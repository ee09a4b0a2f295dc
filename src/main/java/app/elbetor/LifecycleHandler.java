/*
 * Hooks for state restore and resume, where onPause does nothing unless overridden.
 */
package app.elbetor;

import android.os.Bundle;

public interface LifecycleHandler {

    void restoreState(Bundle arguments);

    default void onPause() {

    }

    void onResume();

}
