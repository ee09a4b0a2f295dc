/*
 * Inflates the currency deal layout into a CurDealViewBinding and reports the id of any required
 * child view that is missing. prepareSection styles a LinearLayout passed in from outside with
 * tinted dividers between its children. onClick turns a tap on an attachment row into an
 * itemClickListener call, using the Integer index stored in the row's tag, so rows must carry that
 * tag before they are tapped.
 */
package app.petition.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import binding.CurDealViewBinding;
import app.callbacks.DealItemClickListener;
import views.ViewFinder;
import app.util.ThemeUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CurDealHolder implements View.OnClickListener {

    /**
     * Assigned once, in the constructor, only after every required view has been found.
     */
    public final CurDealViewBinding binding;

    /**
     * May be null or replaced at any time; onClick checks it on every tap.
     */
    public DealItemClickListener itemClickListener;

    /**
     * Views are looked up in a fixed order, and i keeps the id of the current lookup, so the throw
     * at the end names the first missing view.
     */
    public CurDealHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_deal_view_layout, parent, false);
        // i is reused for each lookup and is read again only on the error path.
        int i = ViewIds.attachmentsList;
        LinearLayout attachmentsList = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
        if (attachmentsList != null) {
            i = ViewIds.dealName;
            StyledAppCompatTextView dealName = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
            if (dealName != null) {
                i = ViewIds.dealType;
                StyledAppCompatTextView dealType = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                if (dealType != null) {
                    i = ViewIds.grndDateOfRefund;
                    StyledAppCompatTextView grndDateOfRefund = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                    if (grndDateOfRefund != null) {
                        i = ViewIds.grndDocDate;
                        StyledAppCompatTextView grndDocDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                        if (grndDocDate != null) {
                            i = ViewIds.groundDocList;
                            LinearLayout groundDocList = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
                            if (groundDocList != null) {
                                i = ViewIds.labelAttachmentsList;
                                StyledAppCompatTextView labelAttachmentsList = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                if (labelAttachmentsList != null) {
                                    i = ViewIds.labelDealName;
                                    StyledAppCompatTextView labelDealName = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                    if (labelDealName != null) {
                                        i = ViewIds.labelDealType;
                                        StyledAppCompatTextView labelDealType = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                        if (labelDealType != null) {
                                            i = ViewIds.labelGrndDateOfRefund;
                                            StyledAppCompatTextView labelGrndDateOfRefund = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                            if (labelGrndDateOfRefund != null) {
                                                i = ViewIds.labelGrndDocDate;
                                                StyledAppCompatTextView labelGrndDocDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                if (labelGrndDocDate != null) {
                                                    i = ViewIds.labelGroundDocList;
                                                    StyledAppCompatTextView labelGroundDocList = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                    if (labelGroundDocList != null) {
                                                        i = ViewIds.labelOperationsList;
                                                        StyledAppCompatTextView labelOperationsList = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                        if (labelOperationsList != null) {
                                                            i = ViewIds.labelUniqueContractNumber;
                                                            StyledAppCompatTextView labelUniqueContractNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                            if (labelUniqueContractNumber != null) {
                                                                i = ViewIds.note;
                                                                StyledAppCompatTextView note = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                if (note != null) {
                                                                    i = ViewIds.operationsList;
                                                                    LinearLayout operationsList = (LinearLayout) ViewFinder.findChildViewById(itemView, i);
                                                                    if (operationsList != null) {
                                                                        i = ViewIds.uniqueContractNumber;
                                                                        StyledAppCompatTextView uniqueContractNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, i);
                                                                        if (uniqueContractNumber != null) {
                                                                            // The layout root must be a LinearLayout for this
                                                                            // cast to hold. The arguments are positional and
                                                                            // must match the CurDealViewBinding constructor.
                                                                            binding = new CurDealViewBinding((LinearLayout) itemView, attachmentsList, dealName, dealType, grndDateOfRefund, grndDocDate, groundDocList, labelAttachmentsList,
                                                                                    labelDealName, labelDealType, labelGrndDateOfRefund, labelGrndDocDate, labelGroundDocList, labelOperationsList, labelUniqueContractNumber, note, operationsList, uniqueContractNumber);
                                                                            // Returning here skips the throw below, which is
                                                                            // reached only when a lookup failed.
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a required child view is missing
        String name = itemView.getResources().getResourceName(i);
        // getResourceName turns the last id tried into its resource name for the exception
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Any LinearLayout can be passed in. The theme colour comes from the holder's own root
     * context, not from the context of v.
     */
    public final void prepareSection(LinearLayout v) {
        Context context = binding.formLayout.getContext();
        // SHOW_DIVIDER_MIDDLE draws dividers only between children, with none before the first or
        // after the last.
        v.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        int drawableId = Drawables.divider;
        Object marker = Constants2.LOCK;
        Drawable drawable = DrawableLoader.getDrawable(context, drawableId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so tinting it does not recolour other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            DrawableTint.setTint(
                    drawable,
                    ThemeUtils.resolveColor(context, ResourceIds.key_dividerColor, ColorRes.separator)
            );
        }
        // If loading returned null, null is passed here and no divider drawable is set.
        v.setDividerDrawable(drawable);
    }

    @Override
    public final void onClick(View v) {
        // Only attachment rows are handled. Their tag must be an Integer index, and a null or
        // negative tag, or a missing listener, makes the tap do nothing.
        // ViewIds values are not compile-time constants, so this is an if rather than a switch.
        if (v.getId() == ViewIds.attachment_layout) {
                if (itemClickListener != null) {
                    // A tag that is not an Integer makes this cast throw ClassCastException.
                    Integer id = (Integer) v.getTag();
                    if (id != null) {
                        // For example, a tag of 0 calls onItemClick(0), while a tag of -1 is
                        // ignored.
                        if (id >= 0) {
                            itemClickListener.onItemClick(id);
                        }
                    }
                }
        }
    }
}
