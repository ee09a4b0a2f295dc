/*
 * Looks up the seven child views of a statement distribution row and wraps them, with the root
 * LinearLayout, in a RowBinding. The chained lookups stop at the first missing view while i still
 * holds its id, so the constructor throws a NullPointerException naming that resource. Through
 * HasTwoViews the holder exposes two views from the binding, cast to StyledLinearLayout and
 * LinearLayout, the same types as the delete button and the item layout it found.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import app.resources.ViewIds;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import views.ViewFinder;

public final class StatementDistributionHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements HasTwoViews {

    public final app.ui.list.RowBinding binding;

    public StatementDistributionHolder(View view) {
        super(view);
        // i names the view being sought at each step, so the failure message points at the right
        // resource.
        int i = ViewIds.delete_distribution_btn;
        StyledLinearLayout deleteButton = (StyledLinearLayout) ViewFinder.findView(view, i);
        if (deleteButton != null) {
            i = ViewIds.distribution_item_layout;
            LinearLayout itemLayout = (LinearLayout) ViewFinder.findView(view, i);
            if (itemLayout != null) {
                i = ViewIds.exportEmail;
                StyledAppCompatTextView emailView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                if (emailView != null) {
                    i = ViewIds.exportFormat;
                    StyledAppCompatTextView formatView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                    if (formatView != null) {
                        i = ViewIds.exportPeriod;
                        StyledAppCompatTextView periodView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                        if (periodView != null) {
                            i = ViewIds.icon_delete;
                            StyledImageView deleteIcon = (StyledImageView) ViewFinder.findView(view, i);
                            if (deleteIcon != null) {
                                i = ViewIds.image;
                                StyledImageView imageView = (StyledImageView) ViewFinder.findView(view, i);
                                if (imageView != null) {
                                    // Views are passed in the order delete button, item layout,
                                    // email, format, period, delete icon, image; the root must be
                                    // a LinearLayout for the cast, and the trailing 9 is passed as
                                    // it stands.
                                    binding = new app.ui.list.RowBinding((LinearLayout) view, deleteButton, itemLayout, emailView, formatView, periodView, deleteIcon, imageView, 9);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getFirstView() {
        // binding.y is cast to StyledLinearLayout, the type of the delete button view given to
        // RowBinding.
        return (StyledLinearLayout) binding.y;
    }

    @Override
    public final View getSecondView() {
        // binding.z is cast to LinearLayout; the adapter also uses z as the click target of a row.
        return (LinearLayout) binding.z;
    }
}
