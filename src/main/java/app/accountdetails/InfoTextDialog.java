/*
 * Shows a title and a text in a bottom sheet. onCreate copies the Title and Text arguments into
 * fields, and createContentView writes them into the inflated layout's title and description
 * views.
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

/**
 * Dialog with a title and an info text.
 * On appear takes two params: "Title" and "Text" (from the arguments)
 * Uses layout {@code R.layout.bottom_fragment_info_text}
 */
public class InfoTextDialog extends BottomSheetFragment {
    public static final String INFO_TEXT_TAG = InfoTextDialog.class.getSimpleName() + "_TAG";

    public String title;
    public String text;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and TextView.setText(null) shows empty text.
        if (getArguments() != null) {
            title = getArguments().getString("Title");
            text = getArguments().getString("Text");
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(LayoutIds.bottom_fragment_info_text, container, false);
        // viewId follows the lookup in progress, so the exception reports the first missing view,
        // checking description before title.
        int viewId = ViewIds.description;
        TextView textView = (StyledAppCompatTextView) ViewFinder.findChildView(content, viewId);
        if (textView != null) {
            viewId = ViewIds.title;
            TextView titleView = (StyledAppCompatTextView) ViewFinder.findChildView(content, viewId);
            if (titleView != null) {
                titleView.setText(title);
                textView.setText(text);

                return (LinearLayout) content;
            }
        }
        String resourceName = content.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
