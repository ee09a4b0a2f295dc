/*
 * Saves state into a bundle and redraws.
 */
package app.elbetor;

import android.os.Bundle;

public interface StatefulDrawable {
    void saveState(Bundle state);

    void draw();
}
