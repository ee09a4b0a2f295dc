package app.ui.screens;

public final class DictionarySpanSizeLookup extends androidx.recyclerview.widget.x_2 {
    public final ServiceListFragment2 adapter;

    public DictionarySpanSizeLookup(ServiceListFragment2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int c(int position) {
        int viewType = adapter.adapter.d(position);
        return (viewType == 3) || (viewType == 2) ? 2 : 1;
    }
}
