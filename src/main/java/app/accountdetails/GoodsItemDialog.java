/*
 * Shows one goods dictionary item read from the DictionaryItemData argument. createContentView
 * looks up each required child view, wraps them in a ChartMatrixBinding, and fills in name, price,
 * VAT and units, with the price in RUR. The edit and delete actions work through the
 * TemplateActions held in picker. Edit starts DictionaryItemFormActivity from picker's fragment
 * with request code 55. Delete shows a confirmation dialog; a positive answer arrives in
 * onConfirmDialogResult, which starts the delete worker.
 */
package app.accountdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.attachment.upload.ResourceStrings;
import listeners.ConfirmDialogListener;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ChartMatrixBinding;
import app.ui.screens.TemplateActions;
import app.util.DialogHelper;
import views.ViewFinder;

/**
 * Bottom sheet with a detailed view of a dictionary {@link Goods} item.
 * Displays item fields (name, price, VAT rate, units) and offers edit and delete actions
 * on behalf of the owning {@link TemplateActions}; deletion asks for confirmation via a
 * {@link ConfirmDialogListener} callback.
 */
public class GoodsItemDialog extends BottomSheetFragment implements View.OnClickListener, ConfirmDialogListener {
    public static final String GOODS_ITEM_TAG = GoodsItemDialog.class.getSimpleName() + "_TAG";

    /**
     * Read from the DictionaryItemData argument; the same key carries it in the edit intent and in
     * the delete worker's arguments.
     */
    public Goods goods;
    /**
     * Never assigned here; the owner must set it for the edit and delete actions to do anything.
     */
    public TemplateActions picker;
    public ChartMatrixBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present. A missing item leaves goods null, and createContentView
        // then returns null.
        goods = (Goods) getArguments().getParcelable("DictionaryItemData");
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (goods == null) {
            return null;
        }
        View root = inflater.inflate(LayoutIds.bottom_fragment_goods, container, false);
        // viewId is updated before each lookup, so the exception below names whichever view is
        // missing. For example, with no divider, viewId is ViewIds.divider when the chain falls
        // through.
        int viewId = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
        if (amountView != null) {
            viewId = ViewIds.details_fields_list;
            LinearLayout detailsFieldsList = (LinearLayout) ViewFinder.findChildView(root, viewId);
            if (detailsFieldsList != null) {
                viewId = ViewIds.divider;
                StyledView divider = (StyledView) ViewFinder.findChildView(root, viewId);
                if (divider != null) {
                    viewId = ViewIds.item_action_delete;
                    StyledAppCompatTextView deleteAction = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                    if (deleteAction != null) {
                        viewId = ViewIds.item_action_edit;
                        StyledAppCompatTextView editAction = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                        if (editAction != null) {
                            viewId = ViewIds.name;
                            StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                            if (nameView != null) {
                                viewId = ViewIds.nds;
                                StyledAppCompatTextView ndsView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                if (ndsView != null) {
                                    viewId = ViewIds.price;
                                    StyledAppCompatTextView priceView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                    if (priceView != null) {
                                        viewId = ViewIds.title;
                                        StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                        if (titleView != null) {
                                            viewId = ViewIds.units;
                                            StyledAppCompatTextView unitsView = (StyledAppCompatTextView) ViewFinder.findChildView(root, viewId);
                                            if (unitsView != null) {
                                                binding = new ChartMatrixBinding((NestedScrollView) root, amountView, detailsFieldsList,
                                                        divider, deleteAction, editAction, nameView, ndsView, priceView, titleView, unitsView);
                                                String fieldA = goods.getStringValue("Name");
                                                double fieldB = goods.getDoubleValue("Price");
                                                double fieldC = goods.getDoubleValue("Nds");
                                                // The VAT rate is formatted, stripped of trailing
                                                // zeros, and only then given the " %" suffix.
                                                String fieldC_str = AmountFormat.trimTrailingZeros(AmountFormat.formatAmount(fieldC, null, -1, -1)).concat(" %");
                                                String fieldD = goods.getStringValue("Units");
                                                ((StyledAppCompatTextView) binding.tmpMatrix).setText(fieldA);
                                                ((StyledAppCompatTextView) binding.scratch2).setText(fieldA);
                                                // The price is written twice, into two different
                                                // binding views: once as text with the "RUR" code
                                                // and once through the Currency.RUR constant.
                                                CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.inverseMatrix, fieldB, null, "RUR");
                                                CurrencyUtils.setCurrencyAmount((StyledAppCompatTextView) binding.scratch4, fieldB, null, Currency.RUR);
                                                ((StyledAppCompatTextView) binding.scratch3).setText(fieldC_str);
                                                ((StyledAppCompatTextView) binding.points).setText(fieldD);
                                                ((StyledAppCompatTextView) binding.scratch1).setOnClickListener(this);
                                                ((StyledAppCompatTextView) binding.bounds).setOnClickListener(this);
                                                return (NestedScrollView) binding.target;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; the message names the resource of
        // the last id tried.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View v) {
        // Without picker neither action runs and the sheet stays open.
        if (picker == null) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.item_action_edit) {
            // open the edit form for the item if the list still contains it
            TemplateActions actions = picker;
            Goods item = goods;
            // indexOf on picker's listener is -1 when the item is no longer in the list. In that
            // case nothing is started, but the sheet still closes.
            if (actions.listener.indexOf(item) != -1) {
                Fragment fragment = actions.fragment;
                Intent intent = new Intent(fragment.getContext(), DictionaryItemFormActivity.class);
                intent.putExtra("DictionaryName", "GoodsService");
                intent.putExtra("DictionaryItemData", item);
                // Started from picker's fragment, so the result with code 55 goes to that fragment
                // rather than to this dialog.
                fragment.startActivityForResult(intent, 55);
            }
            dismiss();
        } else if (id == ViewIds.item_action_delete) {
            // confirm delete dialog
            String message = ResourceStrings.getString(getContext(), ResourceIds.deleteGoodsConfirmText);
            // This dialog is passed as the listener, so the user's answer comes back through
            // onConfirmDialogResult.
            DialogHelper.showMessageDialog((AppCompatActivity) getActivity(), message, null, this);
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle data, boolean positive) {
        if (!positive) {
            return;
        }
        // The sheet closes before the worker starts, and all further work uses picker's fragment.
        dismiss();
        // start the delete worker, tagged with the item's record id
        TemplateActions actions = picker;
        BaseDictionaryData item = goods;
        Fragment fragment = actions.fragment;
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
        Bundle args = new Bundle();
        args.putString("DictionaryName", "GoodsService");
        args.putParcelable("DictionaryItemData", item);
        // Putting the record id in the tag keeps each item's delete worker distinct; for example,
        // record 42 gives a tag ending in ".42".
        String workerTag = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker." + item.bankRecordId;
        // Both tags go onto the fragment's view before the worker starts: the worker tag, and
        // picker's listener under PresenterObjectTag.
        fragment.getView().setTag(workerTag);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, actions.listener);
        // 117 is the worker code passed along with the args, and the worker is bound to picker's
        // fragment and presenter.
        MBSClient.instance.workerManager.startWorker(actions.fragment, workerTag, actions.presenter, 117, args);
    }
}
