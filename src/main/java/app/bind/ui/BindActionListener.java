/*
 * Contract for a step presenter that a step controller drives to build views, send requests, take
 * auth results and report errors.
 */
package app.bind.ui;

import android.os.Bundle;
import android.view.ViewGroup;

public interface BindActionListener {
    void saveState(Bundle b);

    void restoreState3(Bundle b);

    void prepare(Bundle b);

    void startBinding();

    void handleAuthResult(Bundle b);

    void setupView(ViewGroup controls);

    void handleErrors(Bundle b);
}
