/*
 * One Function class whose kind, fixed at construction, picks the field to extract, so a single
 * class serves many stream map calls. Kind 0 turns an operation state's error into text, and kind
 * 1 maps a transaction to its id; OperationFixerCallback uses both.
 */
package app.payconfirm;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.StorySlide;

import java.util.function.Function;

import app.bottommenu.MenuItem2;
import app.model.BoxedProductItem;
import app.model.OptionItem;
import app.model.SortedRecord;
import app.util.BottomMenuHelper;
import tech.brisavik.sdk.core.Transaction;

public final class MappingFunction implements Function {
    public final int kind;

    public MappingFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Each case casts to its own type, so an input of the wrong type throws
        // ClassCastException. Any kind outside 0 to 10 falls to the default and reads OptionItem
        // text.
        switch (this.kind) {
            case 0:
                return ((tech.brisavik.sdk.core.OperationState) obj).error.describe();
            case 1:
                return ((Transaction) obj).id;
            case 2:
                return BottomMenuHelper.getItemTitle(MBSClient.instance, ((MenuItem2) obj).code);
            case 3:
                return ((SortedRecord) obj).rank;
            case 4:
                return ((SortedRecord) obj).code;
            case 5:
                return ((BoxedProductItem) obj).status;
            case 6:
                return ((BoxedProductItem) obj).order;
            case 7:
                return ((StorySlide) obj).priority;
            case 8:
                return ((StorySlide) obj).name;
            case 9:
                return ((OptionItem) obj).checkedState;
            case 10:
                return ((OptionItem) obj).position;
            default:
                return ((OptionItem) obj).text;
        }
    }
}
