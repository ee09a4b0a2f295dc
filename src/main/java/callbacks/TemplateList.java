package callbacks;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * A screen that shows a list of templates (or contractors, dictionary items): the template actions
 * find an entry's position in it, and the list requests report back to it.
 */
public interface TemplateList {

    /** Position of the item in the shown list, or -1 when it is not there. */
    int indexOf(Parcelable item);

    /** A list request (delete, rename) finished; args are the request's arguments. */
    void onListRequestDone(Bundle args);

    /** A list request failed with the bank's error text. */
    void onListRequestFailed(String errorText);
}
