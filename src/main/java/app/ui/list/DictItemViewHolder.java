/*
 * Builds a dictionary-item row by looking up six required child views in order, and stops with a
 * NullPointerException that names the first missing ID. Through HasTwoViews, getFirstView and
 * getSecondView return what the binding holds in its y and z fields. They cast those values to
 * StyledLinearLayout and LinearLayout, so they depend on what the constructor passed into
 * ItemBinding.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

public final class DictItemViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {

    public final app.ui.list.ItemBinding binding;

    public DictItemViewHolder(View itemView) {
        super(itemView);
        // id follows each lookup, so the error after the nested checks reports the view that was
        // not found.
        int id = ViewIds.delete_dict_item_btn;
        StyledLinearLayout deleteButton = (StyledLinearLayout) ViewFinder.findChildViewById(itemView, id);
        if (deleteButton != null) {
            id = ViewIds.dict_item_layout;
            LinearLayout dictItemLayout = (LinearLayout) ViewFinder.findChildViewById(itemView, id);
            if (dictItemLayout != null) {
                id = ViewIds.edit_btn_image;
                StyledImageView editButtonImage = (StyledImageView) ViewFinder.findChildViewById(itemView, id);
                if (editButtonImage != null) {
                    id = ViewIds.edit_btn_layout;
                    LinearLayout editButtonLayout = (LinearLayout) ViewFinder.findChildViewById(itemView, id);
                    if (editButtonLayout != null) {
                        id = ViewIds.icon_delete;
                        StyledImageView deleteIcon = (StyledImageView) ViewFinder.findChildViewById(itemView, id);
                        if (deleteIcon != null) {
                            id = ViewIds.item_content;
                            LinearLayout itemContent = (LinearLayout) ViewFinder.findChildViewById(itemView, id);
                            if (itemContent != null) {
                                // The root is cast to StyledFrameLayout, so any other root type
                                // for the item layout throws ClassCastException here.
                                binding = new app.ui.list.ItemBinding((StyledFrameLayout) itemView, deleteButton,
                                        dictItemLayout, editButtonImage, editButtonLayout, deleteIcon, itemContent, 2);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that view's ID.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getFirstView() {
        // The cast throws ClassCastException if y holds a view that is not a StyledLinearLayout.
        return (StyledLinearLayout) binding.y;
    }

    @Override
    public final View getSecondView() {
        return (LinearLayout) binding.z;
    }
}
