/*
 * Dictionary list presenter with behaviour chosen by mode. In mode 0 host is the fragment, and
 * clearing or clicking an item re-enables its select_multiple_items_btn. In mode 1 host becomes
 * the list's DictionaryAdapter once draw has run, so draw must come before any click. Mode 1
 * clicks keep the "sign_notprovided" entry exclusive: when it is primary, every other entry loses
 * primary and its row is redrawn.
 */
package app.ui.screens;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CustomDictionary;

import java.util.Iterator;

import app.model.BankData;
import app.model.DictionaryRegistry;
import app.resources.ViewIds;
import app.ui.list.DictionaryAdapter;

public final class DictionarySelectionController extends DictionaryListPresenter {
    /**
     * Holds the fragment or, in mode 1, the adapter; which one depends on mode, so each use casts
     * it.
     */
    public Object host;
    public final int mode;

    public DictionarySelectionController(Fragment fragment, BankData bankData, DictionaryRegistry registry, int mode) {
        super(fragment, bankData, registry);
        this.mode = mode;
        // Mode 1 leaves host null here, because the adapter only exists after draw.
        switch (this.mode) {
            case 1:
                break;
            default:
                this.host = fragment;
                break;
        }
    }

    @Override
    public final View draw() {
        switch (this.mode) {
            case 1:
                View viewDraw = super.draw();
                // Takes the adapter from the list that the base draw just built.
                this.host = (DictionaryAdapter) ((RecyclerView) viewDraw.findViewById(ViewIds.recyclerView)).getAdapter();
                return viewDraw;
            default:
                return super.draw();
        }
    }

    @Override
    public final void clear() {
        switch (this.mode) {
            case 0:
                super.clear();
                ((Fragment) this.host).getView().findViewById(ViewIds.select_multiple_items_btn).setEnabled(true);
                break;
            default:
                super.clear();
                break;
        }
    }

    @Override
    public final void onItemClick(int position) {
        switch (this.mode) {
            case 0:
                // super.onItemClick runs first, so the checks below see item state after the base
                // class handled the click.
                super.onItemClick(position);
                ((Fragment) this.host).getView().findViewById(ViewIds.select_multiple_items_btn).setEnabled(true);
                break;
            default:
                super.onItemClick(position);
                CustomDictionary clicked = (CustomDictionary) ((DictionaryAdapter) this.host).getItem(position);
                if ("sign_notprovided".equals(clicked.value)) {
                    // Only a click that leaves "not provided" primary clears the others. Example:
                    // with A primary and B, clicking "not provided" sets A.primary false and
                    // redraws A's row.
                    if (clicked.primary) {
                        for (int i = 0; i < ((DictionaryAdapter) this.host).getItems().size(); i++) {
                            CustomDictionary other = (CustomDictionary) ((DictionaryAdapter) this.host).getItems().get(i);
                            if (!clicked.value.equals(other.value)) {
                                other.primary = false;
                                ((DictionaryAdapter) this.host).notifyItemChanged(i);
                            }
                        }
                    }
                } else {
                    // Only the first "not provided" entry is considered.
                    Iterator it = ((DictionaryAdapter) this.host).getItems().iterator();
                    while (it.hasNext()) {
                        BaseDictionaryData baseDictionaryData = (BaseDictionaryData) it.next();
                        CustomDictionary notProvided = (CustomDictionary) baseDictionaryData;
                        if ("sign_notprovided".equals(notProvided.value)) {
                            // While "not provided" is primary, every other entry, including the
                            // one just clicked, loses primary, so "not provided" stays the sole
                            // choice.
                            if (notProvided.primary) {
                                for (int i = 0; i < ((DictionaryAdapter) this.host).getItems().size(); i++) {
                                    CustomDictionary item = (CustomDictionary) ((DictionaryAdapter) this.host).getItems().get(i);
                                    if (!"sign_notprovided".equals(item.value)) {
                                        item.primary = false;
                                        ((DictionaryAdapter) this.host).notifyItemChanged(i);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }
}
