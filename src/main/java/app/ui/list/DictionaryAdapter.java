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
     * Holds the dictionary registry as its payload; every bind casts payload back to
     * DictionaryRegistry to read the dictionary name, the sorted fields and the checked flag.
     */
    public final PermissionChecker dictionaryRef;

    /**
     * The adapter renders one dictionary only; the layout chosen for each row depends on that
     * dictionary's name, so a single instance cannot mix dictionaries.
     */
    public DictionaryAdapter(final DictionaryRegistry dictionary) {
        this.dictionaryRef = new PermissionChecker(6, dictionary);
    }

    /**
     * When set, the whole row container becomes clickable through firstClickListener; when null,
     * rows get no click handler from this adapter.
     */
    public DealItemClickListener clickListener4;

    /**
     * When set, the secondary action block is shown and wired to secondClickListener; when null,
     * that block is hidden.
     */
    public ItemDownloadListener extraClickListener;

    /**
     * Shared by all rows; the row position is read back from the ITEM_INDEX tag set during
     * binding, not captured per row.
     */
    public final ItemClickListener2 firstClickListener = new ItemClickListener2(this, 0);

    public final ItemClickListener2 secondClickListener = new ItemClickListener2(this, 1);

    /**
     * View type 1 is the load-more footer; every other type gets the dictionary card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType != 1
               ? new DictItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dictionary_list_item_card, parent, false))
               : new LoadMoreViewHolder(
                   LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The load-more footer carries no data, so it returns before super.onBindViewHolder and
        // gets no selection state.
        if (getItemViewType(position) == 1) {
            return;
        }

        final BaseDictionaryData dictionaryData = (BaseDictionaryData) getItem(position);
        final app.ui.list.ItemBinding binding = ((DictItemViewHolder) holder).binding;
        final LinearLayout container = (LinearLayout) binding.z;
        // The switch runs on this name, so a dictionary whose name matches no case falls through
        // to the generic field-by-field layout.
        final String dictionaryName = ((DictionaryRegistry) this.dictionaryRef.payload).dictionaryName;
        LayoutInflater layoutInflater;
        switch (dictionaryName) {
            case "Account":
            case "AccountForInvestment":
                // Rows are recycled, so each branch clears the container before adding views;
                // without this, content from earlier binds would pile up.
                container.removeAllViews();
                CustomDictionary accountData = (CustomDictionary) dictionaryData;
                // The value must parse as an int account id; a non-numeric value throws
                // NumberFormatException and the bind fails.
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
                    // Every other id must exist in the session's account registry; getAccount's
                    // result is used without a null check.
                    Account account = MBSClient.instance.pushController.bankData.findAccountById(accountId);
                    // A row counts as having operations when the debit turnover differs from zero
                    // or the operation count is nonzero; the alert icon appears only when this is
                    // true and restrictions apply.
                    boolean hasOperations = Double.compare(account.turnoverDebit, 0) != 0 || account.operationCount != 0;

                    View inflate = layoutInflater.inflate(LayoutIds.dictionary_accounts_list_item, container, false);
                    // viewId always holds the id of the last view looked up, so the exception
                    // below names the first required view the layout lacks.
                    int viewId = ViewIds.account;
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
                                        // The count label is shown only for a positive value; for
                                        // 0 or a negative value the label is hidden, though its
                                        // text is still set.
                                        int availableBalance = AccountUtils.getAvailableBalance(account);
                                        String text = ResourceStrings.formatString(container.getContext(),
                                                ResourceIds.xMarkCountTemplate, availableBalance);
                                        ((StyledAppCompatTextView) ((app.worker.WorkerController) blocks).C)
                                                .setText(text);
                                        ((StyledAppCompatTextView) ((app.worker.WorkerController) blocks).C)
                                                .setVisibility(availableBalance > 0 ? View.VISIBLE : View.GONE);
                                        break accountBinding;
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when a lookup above returned null; each successful path leaves
                    // the labelled block through the break.
                    throw new NullPointerException("Missing required view with ID: " + inflate
                            .getResources().getResourceName(viewId));
                }
                container.addView(blocks instanceof TwoTextBinding
                        ? ((TwoTextBinding) blocks).getRoot() : (View) ((app.worker.WorkerController) blocks).x);
                break;
            case "Contractors":
                container.removeAllViews();

                View inflate2 = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_contractor_list_item, container, false);
                // Here the view with id account shows the contractor's account number, and the
                // view with id name shows the short name.
                int nameId2 = ViewIds.account;
                StyledAppCompatTextView nameView2 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, nameId2);
                if (nameView2 != null) {
                    nameId2 = ViewIds.name;
                    StyledAppCompatTextView accountView2 = (StyledAppCompatTextView) ViewFinder.findView(inflate2, nameId2);
                    if (accountView2 != null) {
                        ConstraintLayout blocks2 = (ConstraintLayout) inflate2;
                        Contractor contractor = (Contractor) dictionaryData;
                        accountView2.setText(contractor.nameShort);
                        nameView2.setText(contractor.account);
                        container.addView(blocks2);
                        break;
                    }
                }

                // Reached only when a required view is missing from the layout; the message names
                // the id that failed.
                throw new NullPointerException(
                        "Missing required view with ID: " + inflate2.getResources()
                                .getResourceName(nameId2)
                );
            case "GoodsService":
                container.removeAllViews();
                View inflate3 = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_goods_list_item, container, false);
                int nameId3 = ViewIds.description;

                StyledAppCompatTextView nameView3 = (StyledAppCompatTextView) ViewFinder.findView(inflate3, nameId3);
                if (nameView3 != null) {
                    nameId3 = ViewIds.name;
                    StyledAppCompatTextView accountView3 = (StyledAppCompatTextView) ViewFinder.findView(inflate3, nameId3);
                    if (accountView3 != null) {
                        ConstraintLayout blocks3 = (ConstraintLayout) inflate3;
                        Goods account = (Goods) dictionaryData;
                        // The name comes from the generic string field "Name", not from a
                        // dedicated property.
                        accountView3.setText(account.getStringValue("Name"));
                        nameView3.setText(account.getPriceDescription());
                        container.addView(blocks3);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + inflate3.getResources().getResourceName(nameId3)
                );
            case "IncomeType":
                container.removeAllViews();
                View inflate4 = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_incometype_list_item, container, false);
                int nameId4 = ViewIds.code;
                StyledAppCompatTextView nameView4
                        = (StyledAppCompatTextView) ViewFinder.findView(inflate4, nameId4);
                if (nameView4 != null) {
                    nameId4 = ViewIds.description;
                    StyledAppCompatTextView accountView4
                            = (StyledAppCompatTextView) ViewFinder.findView(inflate4, nameId4);
                    if (accountView4 != null) {
                        ConstraintLayout blocks4 = (ConstraintLayout) inflate4;
                        IncomeType type = (IncomeType) dictionaryData;
                        nameView4.setText(type.code);
                        accountView4.setText(type.description);
                        container.addView(blocks4);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + inflate4.getResources().getResourceName(nameId4)
                );
            case "CBCCodes":
                container.removeAllViews();
                View inflate5 = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_cbccodes_list_item, container, false);
                int nameId5 = ViewIds.code;

                StyledAppCompatTextView nameView5 = (StyledAppCompatTextView) ViewFinder.findView(inflate5, nameId5);
                if (nameView5 != null) {
                    nameId5 = ViewIds.comment;
                    StyledAppCompatTextView commentView5
                            = (StyledAppCompatTextView) ViewFinder.findView(inflate5, nameId5);
                    if (commentView5 != null) {
                        nameId5 = ViewIds.enp;
                        TextView enpView5 = (StyledAppCompatTextView) ViewFinder.findView(inflate5, nameId5);
                        if (enpView5 != null) {
                            ConstraintLayout blocks5 = (ConstraintLayout) inflate5;
                            CBCCodes cbcCodes = (CBCCodes) dictionaryData;
                            nameView5.setText(cbcCodes.cbcCode);
                            commentView5.setText(cbcCodes.cbcComment);
                            // The enp marker is shown only when the value is exactly "1"; null or
                            // any other value hides it. 0 and 8 are VISIBLE and GONE.
                            enpView5.setVisibility("1".equals(cbcCodes.enp) ? 0 : 8);
                            container.addView(blocks5);
                            break;
                        }
                    }
                }

                throw new NullPointerException(
                        "Missing required view with ID: " + inflate5.getResources()
                                .getResourceName(nameId5)
                );
            case "PayUrgentType":
                container.removeAllViews();
                View inflate6 = LayoutInflater.from(container.getContext())
                        .inflate(LayoutIds.dictionary_payurgenttype_list_item, container, false);
                int nameId6 = ViewIds.code;
                StyledAppCompatTextView nameView6
                        = (StyledAppCompatTextView) ViewFinder.findView(inflate6, nameId6);
                if (nameView6 != null) {
                    nameId6 = ViewIds.description;
                    StyledAppCompatTextView descriptionView6
                            = (StyledAppCompatTextView) ViewFinder.findView(inflate6, nameId6);
                    if (descriptionView6 != null) {
                        ConstraintLayout blocks6 = (ConstraintLayout) inflate6;
                        PayUrgentType type = (PayUrgentType) dictionaryData;
                        nameView6.setText(type.code);
                        descriptionView6.setText(type.description);
                        container.addView(blocks6);
                        break;
                    }
                }

                throw new NullPointerException("Missing required view with ID: "
                        + inflate6.getResources().getResourceName(nameId6)
                );
            default:
                container.removeAllViews();
                // Builds a map from field name to display value, based on the registry's sorted
                // field list.
                HashMap<String, String> map = dictionaryData.buildFieldMap(((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields());
                int fieldCount = ((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields().size();
                // A list the app makes itself (AppServices.entriesFor, the branches) has no fields of its own
                // (none, or a table's that it lacks): its row shows its label.
                if (map == null && dictionaryData instanceof CustomDictionary) {
                    TextView label = (TextView) LayoutInflater.from(container.getContext()).inflate(LayoutIds.dictionary_list_field, container, false);
                    label.setText(((CustomDictionary) dictionaryData).description);
                    container.addView(label);
                    fieldCount = 0;
                }

                for (int fieldNum = 0; fieldNum < fieldCount; ++fieldNum) {
                    DictionaryField field = ((DictionaryRegistry) this.dictionaryRef.payload).getSortedFields().get(fieldNum);
                    // Empty or missing values are skipped, except for CustomDictionary entries,
                    // which show every field even when it is blank.
                    if (!TextUtils.isEmpty(map.get(field.fieldName)) || dictionaryData instanceof CustomDictionary) {
                        layoutInflater = LayoutInflater.from(container.getContext());
                        View fieldView = layoutInflater.inflate(LayoutIds.dictionary_list_field, container, false);
                        if (fieldView == null) {
                            throw new NullPointerException("rootView");
                        }
                        app.callbacks.MultiCallback dictionaryListField = new app.callbacks.MultiCallback(22,
                                (TextViewMasked) fieldView
                        );
                        // The title style applies to field index 0 of the sorted list; if that
                        // field is skipped as empty, no row gets the title style.
                        if (fieldNum == 0) {
                            ((TextViewMasked) dictionaryListField.x).setTextAppearance(container.getContext(), Styles.textBase_Title);
                            ((TextViewMasked) dictionaryListField.x).setTextColor(ThemeUtils.resolveColor(container.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color));
                        }

                        ((TextViewMasked) dictionaryListField.x).setDataType(field.type);
                        String value = map.get(field.fieldName);
                        ((TextViewMasked) dictionaryListField.x).setTextMasked(value);
                        Drawable drawable;
                        // The check icon marks the primary custom entry; otherwise the drawables
                        // are cleared so a recycled view keeps no stale icon.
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

        // The position is stored as a tag so the shared click listener can find which item was
        // tapped.
        if (this.clickListener4 != null) {
            container.setTag(ViewIds.ITEM_INDEX, position);
            container.setOnClickListener(this.firstClickListener);
        }

        int viewStatus;
        if (this.extraClickListener != null) {
            ((LinearLayout) binding.B).setTag(ViewIds.ITEM_INDEX, position);
            ((LinearLayout) binding.B).setOnClickListener(this.secondClickListener);
            viewStatus = 0;
        } else {
            viewStatus = 8;
        }
        ((LinearLayout) binding.B).setVisibility(viewStatus);
        // The base adapter applies its selection state after the row content is built.
        super.onBindViewHolder(holder, position);
    }
}
