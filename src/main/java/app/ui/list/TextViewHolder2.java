/*
 * Wraps a list row whose root view is itself a single styled text view, with no child views to
 * look up.
 */
package app.ui.list;

import android.view.View;

import app.ui.binding.TwoTextBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class TextViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TwoTextBinding binding;
    public TextViewHolder2(View view) {
        super(view);
        StyledAppCompatTextView textView = (StyledAppCompatTextView) view;
        // The same text view fills both binding slots.
        binding = new TwoTextBinding(textView, textView, 2);
    }
}
