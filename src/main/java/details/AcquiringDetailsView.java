package details;

import android.view.ViewGroup;
import android.widget.Button;

/** A document's details card that shows the document's actions: the row of action buttons and the main one. */
public interface AcquiringDetailsView {

    ViewGroup getActionsContainer();

    Button getMainActionButton();
}
