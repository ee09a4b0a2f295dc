package app.ui.screens;

import java.util.List;

/**
 * Filter and sort state for a search screen; the options and selections stay null until filled.
 */
public final class SearchFilterState {
    public final boolean enabledFilter;
    public final boolean enabledSort;
    // Whether the filter options and the offers of each document type have been answered.
    public boolean filterOptionsReceived;
    public boolean sortOptionsReceived;
    public boolean selectedFiltersReceived = false;
    public boolean selectedSortsReceived = false;
    public List filterOptions = null;
    public List sortOptions = null;
    public List selectedFilters = null;
    public List selectedSorts = null;

    public SearchFilterState(boolean filter, boolean sort) {
        this.enabledFilter = filter;
        this.enabledSort = sort;
    }
}
