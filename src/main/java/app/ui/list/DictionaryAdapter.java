/*
 * Renders dictionary entries as cards in a RecyclerView and rebuilds each card's content on every
 * bind, choosing the layout by the name of the dictionary in the registry given to the
 * constructor. Names with a fixed row layout (the account lists, contractors, goods, income types,
 * CBCCodes and urgency types) inflate that layout and fill it from the matching data class. Any
 * other name builds one text view per field, in the registry's sorted field order. After the
 * content is built, two optional listeners decide whether the card and its secondary area react to
 * clicks, and the base adapter's binding runs last.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.model.DictionaryRegistry;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.ui.binding.TwoTextBinding;
import views.ViewFinder;
import app.callbacks.DealItemClickListener;
import app.download.ItemDownloadListener;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CBCCodes;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.CustomDictionary;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.IncomeType;
import com.valritix.mbcphone.structures.PayUrgentType;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.util.HashMap;

/** List of dictionary entries. **/
public final class DictionaryAdapter extends SelectableItemAdapter {

    /**
     * Its payload is the DictionaryRegistry from the constructor, read again on every bind for the
     * dictionary name, the checked flag and the sorted fields.
     */
    public final PermissionChecker dictionaryRef;

    public DictionaryAdapter(final DictionaryRegistry dictionary) {
        this.dictionaryRef = new PermissionChecker(6, dictionary);
    }

    /**
     * When non-null, each bound card gets the shared firstClickListener; when null, no click
     * listener is set on the card in that bind.
     */
    public DealItemClickListener clickListener4;

    /**
     * Controls the secondary area: when set, the area is shown and wired to secondClickListener;
     * when null, it is hidden.
     */
    public ItemDownloadListener extraClickListener;

    /**
     * Created once per adapter and attached to every card, so the row position is stored on each
     * view as a tag at bind time instead of in the listener.
     */
    public final ItemClickListener2 firstClickListener = new ItemClickListener2(this, 0);

    public final ItemClickListener2 secondClickListener = new ItemClickListener2(this, 1);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the load-more row; every other type inflates the dictionary card.
        return viewType != 1
               ? new DictItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dictionary_list_item_card, parent, false))
               : new LoadMoreViewHolder(
                   LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Load-more rows return before anything is bound, so the base class's onBindViewHolder is
        // not called for them either.
        if (getItemViewType(position) == 1) {
            return;
        }

        // Each case below casts this item to the data class it expects, so an item of another
        // class under that dictionary name throws ClassCastException.
        final BaseDictionaryData dictionaryData = (BaseDictionaryData) getItem(position);
        final app.ui.list.ItemBinding binding = ((DictItemViewHolder) holder).binding;
        final LinearLayout container = (LinearLayout) binding.z;
        final String dictionaryName = ((DictionaryRegistry) this.dictionaryRef.payload).dictionaryName;
        LayoutInflater layoutInflater;
        // Switching on a String throws NullPointerException if the dictionary name is null. Every
        // case clears the container first, because a recycled holder still has the previous row's
        // views in it.
        switch (dictionaryName) {
            case "Account":
            case "AccountForInvestment":
                container.removeAllViews();
                CustomDictionary accountData = (CustomDictionary) dictionaryData;
                // The entry's value must be a decimal integer; anything else throws
                // NumberFormatException before any view is built.
                int accountId = Integer.parseInt(accountData.value);
                layoutInflater = LayoutInflater.from(container.getContext());
                // TwoTextBinding for the "all accounts" row, a kind-5 WorkerController (root in x) otherwise
                Object blocks;
                accountBinding:
                if (AccountUtils.isDefaultAccount(accountId)) { // layout dictionary_all_accounts_list_item
                    View allAccountsView = layoutInflater
                            .inflate(LayoutIds.dictionary_all_accounts_list_item, container, false);
                    if (allAccountsView == null) {
                        throw new NullPointerException("rootView");
                    }
                    StyledAppCompatTextView textView = (StyledAppCompatTextView) allAccountsView;
                    blocks = new TwoTextBinding(textView, textView, 0);
                    textView.setText(accountData.description);
                } else {
                    Account account = MBSClient.instance.pushController.bankData.findAccountById(accountId);
                    // Any nonzero turnoverDebit or operation count marks the account as having
                    // operations. Double.compare also treats -0.0 and NaN as different from 0.
                    boolean hasOperations = Double.compare(account.turnoverDebit, 0) != 0 || account.operationCount != 0;

                    View inflate = layoutInflater.inflate(LayoutIds.dictionary_accounts_list_item, container, false);
                    int viewId = ViewIds.account;
                    // As in the other cases, the lookups go one by one and viewId always holds the
                    // id being looked up, so the exception after the chain names the first view
                    // that is missing.
                    StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                    if (accountView != null) {
                        viewId = ViewIds.balance;
                        StyledAppCompatTextView amountView
                                = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                        if (amountView != null) {
                            viewId = ViewIds.icon_alert;
                            StyledImageView alertIcon
                                    = (StyledImageView) ViewFinder.findView(inflate, viewId);
                            if (alertIcon != null) {
                                viewId = ViewIds.icon_islam_banking;
                                StyledImageView islamBankIcon = (StyledImageView) ViewFinder
                                        .findView(inflate, viewId);
                                if (islamBankIcon != null) {
                                    viewId = ViewIds.label_corp_card_count;
                                    StyledAppCompatTextView countView
                                            = (StyledAppCompatTextView) ViewFinder.findView(inflate, viewId);
                                    if (countView != null) {
                                        blocks = new app.worker.WorkerController(
                                                (ConstraintLayout) inflate, accountView, amountView, alertIcon, islamBankIcon, countView, 5);
                                        accountView.setText(accountData.description);
                                        // The alert image needs both conditions. An account with
                                        // operations but no restriction permission, for instance,
                                        // keeps it hidden.
                                        boolean useRestrictions = PermissionChecker.getInstance().canUseRestrictions(account);
                                        int primaryColor = ThemeUtils.resolveColor(container.getContext(),
                                                ResourceIds.key_primaryTextColor,
                                                ColorRes.primary_text_color);
                                        int secondaryColor = ThemeUtils.resolveColor(container.getContext(),
                                                ResourceIds.key_secondaryTextColor,
                                                ColorRes.secondary_text_color);
                                        CurrencyUtils.setAmountColored(
                                                (StyledAppCompatTextView) ((app.worker.WorkerController) blocks).z,
                                                account.incomingAmount, null,
                                                account.currency.isoCode, primaryColor, secondaryColor);
                                        ((StyledImageView) ((app.worker.WorkerController) blocks).A)
                                                .setVisibility(hasOperations && useRestrictions ? View.VISIBLE : View.GONE);

                                        ((StyledImageView) ((app.worker.WorkerController) blocks).B)
                                                .setVisibility(
                                                        (((DictionaryRegistry) this.dictionaryRef.payload).checked && account.isBlocked) ? View.VISIBLE : View.GONE);
                                        // For example, 3 fills the count template with 3 and shows
                                        // it, while 0 or a negative value hides the label.
                                        int availableBalance = AccountUtils.getAvailableBalance(account);
                                        String text = ResourceStrings.formatString(container.getContext(),
                                                ResourceIds.xMarkCountTemplate, availableBalance);
                                        ((StyledAppCompatTextView) ((app.worker.WorkerController) blocks).C)
                                                .setText(text);
                                        ((StyledAppCompatTextView) ((app.worker.WorkerController) blocks).C)
                                                .setVisibility(availableBalance > 0 ? View.VISIBLE : View.GONE);
                                        // Leaves the labelled block so that the row is added
                                        // below; only a failed lookup falls through to the throw.
                                        break accountBinding;
                                    }
                                }
                            }
                        }
                    }

                    throw new NullPointerException("Missing required view with ID: " + inflate
                            .getResources().getResourceName(viewId));
                }
                // Adds whichever root the chosen branch built: the TwoTextBinding's root, or the
                // WorkerController's x.
                container.addView(blocks instanceof TwoTextBinding
                        ? ((TwoTextBinding) blocks).getRoot() : (View) ((app.worker.WorkerController) blocks).x);
                break;
            case "Contractors":
                container.removeAllViews();

                // Each fixed-layout case below follows the same pattern: inflate without
                // attaching, find each required view in order, fill it from the typed entry, add
                // the row and break. If a view is missing, it falls through to a throw that names
                // it.
                View contractorRow = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_contractor_list_item, container, false);
                int contractorViewId = ViewIds.account;
                StyledAppCompatTextView contractorAccountView = (StyledAppCompatTextView) ViewFinder.findView(contractorRow, contractorViewId);
                if (contractorAccountView != null) {
                    contractorViewId = ViewIds.name;
                    StyledAppCompatTextView contractorNameView = (StyledAppCompatTextView) ViewFinder.findView(contractorRow, contractorViewId);
                    if (contractorNameView != null) {
                        ConstraintLayout contractorLayout = (ConstraintLayout) contractorRow;
                        Contractor contractor = (Contractor) dictionaryData;
                        contractorNameView.setText(contractor.nameShort);
                        contractorAccountView.setText(contractor.account);
                        container.addView(contractorLayout);
                        break;
                    }
                }

                throw new NullPointerException(
                        "Missing required view with ID: " + contractorRow.getResources()
                                .getResourceName(contractorViewId)
                );
            case "GoodsService":
                container.removeAllViews();
                View goodsRow = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_goods_list_item, container, false);
                int goodsViewId = ViewIds.description;

                StyledAppCompatTextView goodsDescriptionView = (StyledAppCompatTextView) ViewFinder.findView(goodsRow, goodsViewId);
                if (goodsDescriptionView != null) {
                    goodsViewId = ViewIds.name;
                    StyledAppCompatTextView goodsNameView = (StyledAppCompatTextView) ViewFinder.findView(goodsRow, goodsViewId);
                    if (goodsNameView != null) {
                        ConstraintLayout goodsLayout = (ConstraintLayout) goodsRow;
                        Goods goods = (Goods) dictionaryData;
                        // The name is read through the generic getStringValue("Name") accessor,
                        // while the description comes from getPriceDescription.
                        goodsNameView.setText(goods.getStringValue("Name"));
                        goodsDescriptionView.setText(goods.getPriceDescription());
                        container.addView(goodsLayout);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + goodsRow.getResources().getResourceName(goodsViewId)
                );
            case "IncomeType":
                container.removeAllViews();
                View incomeTypeRow = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_incometype_list_item, container, false);
                int incomeTypeViewId = ViewIds.code;
                StyledAppCompatTextView incomeCodeView
                        = (StyledAppCompatTextView) ViewFinder.findView(incomeTypeRow, incomeTypeViewId);
                if (incomeCodeView != null) {
                    incomeTypeViewId = ViewIds.description;
                    StyledAppCompatTextView incomeDescriptionView
                            = (StyledAppCompatTextView) ViewFinder.findView(incomeTypeRow, incomeTypeViewId);
                    if (incomeDescriptionView != null) {
                        ConstraintLayout incomeTypeLayout = (ConstraintLayout) incomeTypeRow;
                        IncomeType type = (IncomeType) dictionaryData;
                        incomeCodeView.setText(type.code);
                        incomeDescriptionView.setText(type.description);
                        container.addView(incomeTypeLayout);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + incomeTypeRow.getResources().getResourceName(incomeTypeViewId)
                );
            case "CBCCodes":
                container.removeAllViews();
                View cbcRow = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_cbccodes_list_item, container, false);
                int cbcViewId = ViewIds.code;

                StyledAppCompatTextView cbcCodeView = (StyledAppCompatTextView) ViewFinder.findView(cbcRow, cbcViewId);
                if (cbcCodeView != null) {
                    cbcViewId = ViewIds.comment;
                    StyledAppCompatTextView cbcCommentView
                            = (StyledAppCompatTextView) ViewFinder.findView(cbcRow, cbcViewId);
                    if (cbcCommentView != null) {
                        cbcViewId = ViewIds.enp;
                        // The enp view is looked up as a StyledAppCompatTextView but kept as a
                        // plain TextView, since only its visibility is changed.
                        TextView enpView = (StyledAppCompatTextView) ViewFinder.findView(cbcRow, cbcViewId);
                        if (enpView != null) {
                            ConstraintLayout cbcLayout = (ConstraintLayout) cbcRow;
                            CBCCodes cbcCodes = (CBCCodes) dictionaryData;
                            cbcCodeView.setText(cbcCodes.cbcCode);
                            cbcCommentView.setText(cbcCodes.cbcComment);
                            // The enp marker is shown only when the value is exactly "1"; null or
                            // any other value hides it.
                            enpView.setVisibility("1".equals(cbcCodes.enp) ? View.VISIBLE : View.GONE);
                            container.addView(cbcLayout);
                            break;
                        }
                    }
                }

                throw new NullPointerException(
                        "Missing required view with ID: " + cbcRow.getResources()
                                .getResourceName(cbcViewId)
                );
            case "PayUrgentType":
                container.removeAllViews();
                View urgentTypeRow = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_payurgenttype_list_item, container, false);
                int urgentTypeViewId = ViewIds.code;
                StyledAppCompatTextView urgentCodeView
                        = (StyledAppCompatTextView) ViewFinder.findView(urgentTypeRow, urgentTypeViewId);
                if (urgentCodeView != null) {
                    urgentTypeViewId = ViewIds.description;
                    StyledAppCompatTextView urgentDescriptionView
                            = (StyledAppCompatTextView) ViewFinder.findView(urgentTypeRow, urgentTypeViewId);
                    if (urgentDescriptionView != null) {
                        ConstraintLayout urgentTypeLayout = (ConstraintLayout) urgentTypeRow;
                        PayUrgentType type = (PayUrgentType) dictionaryData;
                        urgentCodeView.setText(type.code);
                        urgentDescriptionView.setText(type.description);
                        container.addView(urgentTypeLayout);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + urgentTypeRow.getResources().getResourceName(urgentTypeViewId)
                );
            default:
                container.removeAllViews();
                // buildFieldMap maps field names to their values for this entry. fieldCount starts
                // as the number of sorted fields and decides how many times the loop below runs.
                HashMap<String, String> map = dictionaryData.buildFieldMap(((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields());
                int fieldCount = ((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields().size();
                // A list the app makes itself (AppServices.entriesFor, the branches) has no fields of its own
                // (none, or a table's that it lacks): its row shows its label.
                if (map == null && dictionaryData instanceof CustomDictionary) {
                    TextView label = (TextView) LayoutInflater.from(container.getContext()).inflate(LayoutIds.dictionary_list_field, container, false);
                    label.setText(((CustomDictionary) dictionaryData).description);
                    container.addView(label);
                    // Setting the count to zero skips the loop, which would otherwise call get on
                    // the null map.
                    fieldCount = 0;
                }

                for (int fieldNum = 0; fieldNum < fieldCount; ++fieldNum) {
                    DictionaryField field = ((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields().get(fieldNum);
                    // A field is shown when its value is non-empty. For CustomDictionary entries
                    // it is shown even when empty, so those rows keep one view per field.
                    if (!TextUtils.isEmpty(map.get(field.fieldName)) || dictionaryData instanceof CustomDictionary) {
                        layoutInflater = LayoutInflater.from(container.getContext());
                        View fieldView = layoutInflater.inflate(LayoutIds.dictionary_list_field, container, false);
                        if (fieldView == null) {
                            throw new NullPointerException("rootView");
                        }
                        // The inflated field layout must have a TextViewMasked as its root; the
                        // wrapper's x is that same view and is used for all the styling below.
                        app.callbacks.MultiCallback dictionaryListField = new app.callbacks.MultiCallback(22,
                                (TextViewMasked) fieldView
                        );
                        // Title styling goes by the field's index in the sorted list, not by the
                        // first view added. If field 0 is empty and skipped, no later field is
                        // styled as the title.
                        if (fieldNum == 0) {
                            ((TextViewMasked) dictionaryListField.x).setTextAppearance(container.getContext(), Styles.textBase_Title);
                            ((TextViewMasked) dictionaryListField.x).setTextColor(ThemeUtils.resolveColor(container.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color));
                        }

                        ((TextViewMasked) dictionaryListField.x).setDataType(field.type);
                        String value = map.get(field.fieldName);
                        ((TextViewMasked) dictionaryListField.x).setTextMasked(value);
                        Drawable drawable;
                        // Only CustomDictionary entries flagged primary get the check icon at the
                        // end of each of their field views; all other field views have no compound
                        // drawables.
                        if (dictionaryData instanceof CustomDictionary && ((CustomDictionary) dictionaryData).primary) {
                            drawable = ThemeUtils.getIconDrawable(layoutInflater.getContext(), Drawables.ic_rounded_check);
                            ((TextViewMasked) dictionaryListField.x).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        } else {
                            ((TextViewMasked) dictionaryListField.x).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }

                        container.addView((TextViewMasked) dictionaryListField.x);
                    }
                }
                break;
        }

        if (this.clickListener4 != null) {
            // The position is written on every bind because a recycled card may now show another
            // item.
            container.setTag(ViewIds.ITEM_INDEX, position);
            container.setOnClickListener(this.firstClickListener);
        }

        int viewStatus;
        if (this.extraClickListener != null) {
            ((LinearLayout) binding.B).setTag(ViewIds.ITEM_INDEX, position);
            ((LinearLayout) binding.B).setOnClickListener(this.secondClickListener);
            // 0 and 8 are the values of View.VISIBLE and View.GONE, so the secondary area shows
            // only when extraClickListener is set.
            viewStatus = 0;
        } else {
            viewStatus = 8;
        }
        ((LinearLayout) binding.B).setVisibility(viewStatus);
        // Runs after the content and listeners for this row are in place.
        super.onBindViewHolder(holder, position);
    }
}
