/*
 * Wraps a screen rooted in a CoordinatorLayout together with eight of its child views. bind looks
 * up each required child under the given root in a fixed order and builds the binding only when
 * all of them are found. Otherwise it throws, using the resource name of the lookup that failed.
 * The constructor takes the views in that same lookup order, and getRoot returns the coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.ViewIds;
import views.ViewFinder;

public final class CoordinatorBinding implements ViewBinding {

    /**
     * The root view, which bind takes from the view it is given, cast to CoordinatorLayout.
     */
    public final CoordinatorLayout coordinator;
    public final LinearLayout layout;
    public final StyledAppCompatTextView firstTextView;
    public final StyledAppCompatTextView secondTextView;
    public final StyledView styledView;
    public final StyledAppCompatTextView subtitleView;
    public final ImageView imageView;
    public final TextView textView;
    public final StyledAppCompatTextView valueView;
    public final StyledAppCompatTextView footerView;

    /**
     * The arguments follow the lookup order in bind: category, masked number, divider, expiry
     * date, card type icon, message, embossed owner name and status.
     */
    public CoordinatorBinding(CoordinatorLayout coordinatorLayout, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledView styledView, StyledAppCompatTextView styledAppCompatTextView3, ImageView imageView, TextView textView, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5) {
        this.coordinator      = coordinatorLayout;
        this.layout = linearLayout;
        this.firstTextView = styledAppCompatTextView;
        this.secondTextView = styledAppCompatTextView2;
        this.styledView = styledView;
        this.subtitleView = styledAppCompatTextView3;
        this.imageView = imageView;
        this.textView = textView;
        this.valueView = styledAppCompatTextView4;
        this.footerView = styledAppCompatTextView5;
    }

    /**
     * Binds the corporate card screen (fragment_corp_card): its root is the coordinator, and the
     * exception names the first required view missing from it.
     */
    public static CoordinatorBinding bind(View view) {
        // id is reassigned before every lookup, so when a lookup returns null, id still holds that
        // view's id for the message built at the end. For example, if card_category is found but
        // card_number_masked is not, the message names card_number_masked.
        int id = ViewIds.actions_container;
        LinearLayout actions = (LinearLayout) ViewFinder.findChildViewById(view, id);
        if (actions != null) {
            id = ViewIds.card_category;
            StyledAppCompatTextView category = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (category != null) {
                id = ViewIds.card_number_masked;
                StyledAppCompatTextView number = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (number != null) {
                    id = ViewIds.dividerIslam;
                    StyledView divider = (StyledView) ViewFinder.findChildViewById(view, id);
                    if (divider != null) {
                        id = ViewIds.expiry_date;
                        StyledAppCompatTextView expiry = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (expiry != null) {
                            id = ViewIds.icon_card_type;
                            ImageView icon = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (icon != null) {
                                id = ViewIds.islam_banking_message;
                                TextView message = (TextView) ViewFinder.findChildViewById(view, id);
                                if (message != null) {
                                    id = ViewIds.owner_name_embossed;
                                    StyledAppCompatTextView owner = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (owner != null) {
                                        id = ViewIds.status;
                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                        if (status != null) {
                                            // If the root is not a CoordinatorLayout, this cast
                                            // throws ClassCastException even though every child
                                            // lookup succeeded.
                                            return new CoordinatorBinding((CoordinatorLayout) view, actions, category, number,
                                                    divider, expiry, icon, message, owner, status);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null. getResourceName turns the numeric
        // id into its resource name, and it throws Resources.NotFoundException itself if no
        // resource has that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        // Returns the root passed to the constructor, which bind supplies as the view it was
        // given.
        return coordinator;
    }
}
