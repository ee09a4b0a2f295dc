/*
 * Loads state from a bundle and persists it into one.
 */
package app.elbetor;

import android.os.Bundle;

public interface StateHandler {


    void loadState(Bundle bundle);

    void persistState(Bundle bundle);


}
