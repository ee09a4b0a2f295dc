package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX's view-binding runtime interface (androidx.databinding:viewbinding is not
 * served by Maven Central): the type generated bindings implement, giving their root view.
 */
public interface ViewBinding {

    View getRoot();
}
