/*
 * Declares the view side of an action confirmation screen: drawing, reset, state save and restore,
 * presenter binding, and showing an AuthResult.
 */
package app.action;

import android.os.Bundle;

import app.signing.flow.AuthResult;

public interface ActionFixView {
    void draw();

    void reset();

    void restoreState(Bundle state);

    void saveState(Bundle outState);

    void setPresenter(ActionPresenter presenter);

    void showState(AuthResult state);
}
