/*
 * Makes items of view types 2 and 3 span two grid columns and every other type one column, reading
 * the type from the ServiceListFragment2 adapter.
 */
package app.ui.screens;

public final class DictionarySpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    public final ServiceListFragment2 adapter;

    public DictionarySpanSizeLookup(ServiceListFragment2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int getSpanSize(int position) {
        int viewType = adapter.adapter.getItemViewType(position);
        return (viewType == 3) || (viewType == 2) ? 2 : 1;
    }
}
