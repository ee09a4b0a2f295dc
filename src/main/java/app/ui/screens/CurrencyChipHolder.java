/*
 * Keeps an amount text in step with a currency chip group. When the checked chip changes, its tag
 * becomes selectedCode, and updateAmount shows the stored sum for that code through CurrencyUtils,
 * passing white and blue-grey colors. amounts is ordered by the CurrencyDictionary.cache
 * comparator and filled outside this class; updateAmount refreshes the text after it changes.
 */
package app.ui.screens;

import android.view.View;
import android.widget.TextView;

import app.attachment.upload.CurrencyDictionary;
import app.document.actions.CurrencyUtils;
import app.resources.ColorRes;
import app.resources.ViewIds;
import app.ui.actions.MultiActionHandler;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.ChipGroup;

import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Shows the amount for the currency chosen in the chip group.
 */
public final class CurrencyChipHolder implements ChipGroup.OnCheckedStateChangeListener {

    /**
     * Суммы по кодам валют.
     */
    public final TreeMap amounts;

    public final TextView amountView;
    public final ChipGroup chipGroup;
    public final MultiActionHandler listener;

    public String selectedCode;

    /**
     * Color resources for checked and unchecked chip backgrounds, then checked and unchecked
     * strokes.
     */
    public static final int[] chipColors = new int[] {
        ColorRes.currencies_list_item_bg_checked_color, ColorRes.currencies_list_item_bg_unchecked_color,
        ColorRes.currencies_list_item_stroke_checked_color, ColorRes.currencies_list_item_stroke_unchecked_color
    };

    public CurrencyChipHolder(View itemView, MultiActionHandler listener) {
        this.listener = listener;
        chipGroup = itemView.findViewById(ViewIds.currencies_chip_group);
        // Registered at construction, so every change of checked chips reaches onCheckedChanged.
        chipGroup.setOnCheckedStateChangeListener(this);
        amountView = itemView.findViewById(ViewIds.amount);
        Comparator singularComparator = CurrencyDictionary.cache;
        amounts = new TreeMap(singularComparator);
    }

    /**
     * The checked chip's tag holds its currency code, as set when the chips are built.
     */
    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        // With every chip unchecked, selectedCode keeps the last choice, and the amount still
        // shows that currency.
        if (!checkedIds.isEmpty()) {
            // Only the first checked id is used, so if several chips are checked the first one's
            // currency is shown.
            selectedCode = (String) group.findViewById(checkedIds.get(0)).getTag();
        }
        updateAmount();
    }

    public void updateAmount() {
        Double sum = (Double) amounts.get(selectedCode);
        // A code missing from the map shows as 0.0 rather than leaving the text stale.
        if (sum == null) {
            sum = 0.0;
        }
        CurrencyUtils.setAmountColored(amountView, sum, null, selectedCode,
                ContextCompat.getColor(amountView.getContext(), ColorRes.white),
                ContextCompat.getColor(amountView.getContext(), ColorRes.blueGrey));
    }
}
