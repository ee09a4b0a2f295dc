/*
 * Holds one tab's data (icon, text, label, optional custom view and position) and links it to its
 * parent layout and TabView.
 */
package app.tabs;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public final class TabItem {

    public Drawable icon;
    public CharSequence text;
    public CharSequence label;
    public View customView;
    public int index;
    public TabLayout parent;
    public TabView view;
    public int layoutPosition;
    public Object tag;

    public final void setText(String text) {
        // The text becomes the content description only while label is empty and the new text is
        // not. For example, an empty label and the text "Cards" give the description "Cards".
        if (TextUtils.isEmpty(label)
            && !TextUtils.isEmpty(text)) {
            this.view.setContentDescription(text);
        }

        this.text = text;
        TabView tabView = this.view;
        // The view is refreshed only when one is attached.
        if (tabView != null) {
            tabView.update();
        }
    }
}
