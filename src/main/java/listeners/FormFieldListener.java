package listeners;

import android.view.View;

/** Told when a field's value was synchronised into the document and when a field loses focus. */
public interface FormFieldListener {

    void onAfterSync(View view);

    void onLostFocus(View view);
}
