package app.callbacks;

import app.forms.ActivityComponent;

/**
 * A screen that edits one entry of a form's list (a credit document, a card limit); the entry's
 * dialogs and lists reach its form controller through it.
 */
public interface DictionaryActivity2 {

    ActivityComponent getFormController();
}
