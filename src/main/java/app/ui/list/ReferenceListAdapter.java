/*
 * Shows reference parameters in a sectioned list. View type 1 is a load-more row, and every other
 * type is a reference row. Creation checks that the reference layout contains both its image and
 * title views before wrapping it. Binding writes each ReferenceParams name into the row's text.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ConstraintBinding;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class ReferenceListAdapter extends SectionedListAdapter {

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than 1 falls through to the reference row layout below.
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
			return new LoadMoreViewHolder(view);
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_reference, parent, false);
		ItemHolder itemHolder = new ItemHolder(view);
		// res always holds the last ID looked up. If the image is missing, the error names the
		// image ID; if the title is missing, it names the title ID.
		int res = ViewIds.image;
		// The image view is only checked for presence and is not kept in the binding.
		if ((StyledImageView) ViewFinder.findChildView(view, res) != null) {
			res = ViewIds.title;
			StyledAppCompatTextView titleItem = (StyledAppCompatTextView) ViewFinder.findChildView(view, res);
			if (titleItem != null) {
				itemHolder.binding = new ConstraintBinding((ConstraintLayout) view, titleItem, 1);
				return itemHolder;
			}
		}

		// Reached only when a required child view is absent. The error message includes the
		// resource name of the missing view.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(res)));
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only type 0 rows are filled in. The load-more row and any other type are left as
		// inflated.
		if (getItemViewType(position) == 0) {
			final ReferenceParams item = (ReferenceParams) getItem(position);
			((ItemHolder) holder).binding.text.setText(item.referenceName);
		}
	}

	public ReferenceListAdapter(int countCategory) {
		super(countCategory);
	}
}
