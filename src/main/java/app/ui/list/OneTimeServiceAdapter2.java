/*
 * Lists one-time service types on top of SectionedListAdapter, with view type 1 reserved for a
 * load-more row. Service rows get a ConstraintBinding built from their title view. Binding writes
 * only each OneTimeServiceType's name into it.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.binding.ConstraintBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class OneTimeServiceAdapter2 extends SectionedListAdapter {

    public OneTimeServiceAdapter2(int viewType) {
        super(viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than 1 gets a service row. Its image view must be present or
        // construction fails, although only the title goes into the binding.
        if (viewType != 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_one_time_service_type, parent, false);
            OneTimeServiceViewHolder holder = new OneTimeServiceViewHolder(view);

            int image = ViewIds.image;
            StyledImageView imageView = (StyledImageView) ViewFinder.findView(view, image);
            if (imageView != null) {
                image = ViewIds.title;
                StyledAppCompatTextView textView = (StyledAppCompatTextView) ViewFinder.findView(view, image);
                if (textView != null) {
                    // The binding is assigned after construction, so the holder's binding stays
                    // null until this line runs.
                    holder.binding = new ConstraintBinding((ConstraintLayout) view, textView, 0);
                    return holder;
                }
            }

            // image holds the ID last looked up, so the message names whichever of the image or
            // the title is missing.
            String resName = view.getResources().getResourceName(image);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of other view types, including load-more, are left as inflated.
        if (getItemViewType(position) == 0) {
            OneTimeServiceType serviceType = (OneTimeServiceType) getItem(position);
            ((OneTimeServiceViewHolder) holder).binding.text.setText(serviceType.name);
        }
    }

}
