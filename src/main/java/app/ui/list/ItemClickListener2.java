/*
 * Routes a click on a DictionaryAdapter row to one of the owner's listeners, choosing by kind and
 * passing the row index read from the view's ITEM_INDEX tag.
 */
package app.ui.list;

import android.view.View;

import app.resources.ViewIds;

public final class ItemClickListener2 implements View.OnClickListener {
    public final DictionaryAdapter owner;
    public final int kind;

    public ItemClickListener2(DictionaryAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DictionaryAdapter owner = this.owner;
        // Kind 0 goes to clickListener4 and any other value to extraClickListener. The tag must
        // hold an Integer, since unboxing a missing tag throws.
        switch (kind) {
            case 0:
                int idx = (Integer) view.getTag(ViewIds.ITEM_INDEX);
                owner.clickListener4.onItemClick(idx);
                break;
            default:
                int extraIdx = (Integer) view.getTag(ViewIds.ITEM_INDEX);
                owner.extraClickListener.onExtraClick(extraIdx);
                break;
        }
    }
}
