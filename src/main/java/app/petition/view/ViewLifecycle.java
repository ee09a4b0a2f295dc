/*
 * Declares what a form view must handle: a form context, init from a Bundle, draw, saving state,
 * and close.
 */
package app.petition.view;

import android.os.Bundle;

import app.forms.FormContext;

public interface ViewLifecycle {

    void setContext(FormContext formContext);

    void init(Bundle bundle);

    void draw();

    void saveState(Bundle outState);

    void close();
    
}
