/*
 * Shows an account statement, or a settlements view spanning several accounts, inside a
 * collapsible filter screen from BaseFilterFragment. onCreate builds the FilterState4 from
 * defaults and fragment arguments. createFilterContent inflates the list layout and creates the
 * AccountOperationsFragment presenter, and createFilterController wires an OperationFilterForm to
 * the same FilterState4 object. That object is handed to the presenter and its StatementAdapter in
 * onActivityCreated and again in each onUpdated, followed by postRefresh. The presenter must
 * already exist when onActivityCreated runs.
 */
package app.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.base.BaseActivity;
import app.parse.FragmentStringUtils;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.OperationFilterForm;
import app.filter.model.FilterState4;
import app.migration.ImportExportClickListener;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.StatementAdapter;
import app.ui.screens.AccountOperationsFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

public class StatementFragment extends BaseFilterFragment {

    /**
     * Null until createFilterContent runs; toggleSelection and onUpdated do nothing while it is
     * null.
     */
    public AccountOperationsFragment presenter;
    /**
     * One object shared by reference with the presenter, its adapter and the filter form, so all
     * of them read the same criteria.
     */
    public FilterState4 filterState;

    @Override
    public void toggleSelection(boolean expand) {
        super.toggleSelection(expand);
        if (presenter != null) {
            // Read after the superclass call has toggled the panel, so the total view is visible
            // only while the filter panel is collapsed.
            boolean showTotal = !filterController.expanded;
            if (presenter.totalView != null) {
                presenter.totalView.setVisibility(showTotal ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onUpdated() {
        if (presenter != null) {
            // Hands the filter to the presenter and adapter before postRefresh, so the refresh
            // uses the current criteria.
            presenter.operationsFilter = filterState;
            ((StatementAdapter) presenter.adapter).settings = filterState;
            presenter.postRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter.operationsFilter = filterState;
        ((StatementAdapter) presenter.adapter).settings = filterState;
        presenter.postRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((BaseActivity) getActivity()).hasInitialized)
            return;

        // Defaults are period type PERIOD, operation type 2, empty text bounds and "0" for each
        // flag field; accountId and periodType are overwritten below.
        FilterState4 defState = new FilterState4();
        defState.accountId = AccountUtils.getCurrentAccountId();
        AccountUtils.getCurrentCustomerId();

        defState.periodType = DatePreset.PERIOD.toString();
        defState.operationType = String.valueOf(2);
        defState.startDatePeriod = "";
        defState.endDatePeriod = "";
        defState.minAmount = "";
        defState.maxAmount = "";
        defState.receivers = "";
        defState.paymentPurpose = "";
        defState.onlyBudget = "0";
        defState.cardOperations = "0";
        defState.nationalEquivalent = "0";
        defState.revaluation = "0";
        defState.accountIds = null;
        defState.contractorAccounts = null;
        defState.contractorBics = null;
        defState.settlementsMode = false;

        AccountUtils.getCurrentCustomerId();

        //получить из аргументов всё что нужно
        defState.accountId = getArguments().getInt("AccountID", -1);
        defState.periodType = DatePreset.MONTH.toString();
        filterState = defState;

        Bundle args = getArguments();
        // Settlements mode needs all three keys, and with any one missing the single-account MONTH
        // filter stays. When all are present, the period type goes back to PERIOD.
        if (args.containsKey("AccountsIds")
                && args.containsKey("CONTRACTORS_ACCOUNTS")
                && args.containsKey("CONTRACTORS_BICS")) {

            filterState.accountIds = args.getIntArray("AccountsIds");
            filterState.contractorAccounts = args.getStringArray("CONTRACTORS_ACCOUNTS");
            filterState.contractorBics = args.getStringArray("CONTRACTORS_BICS");
            filterState.settlementsMode = true;

            filterState.periodType = DatePreset.PERIOD.toString();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Settlements mode uses a fixed localized title; otherwise the title is formatted from the
        // shortened branchName of the account found by accountId.
        if (filterState.settlementsMode) {
            titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.settlements));
        } else {
            BankData bankData = MBSClient.instance.pushController.bankData;
            Account account = bankData.findAccountById(filterState.accountId);
            String title = ResourceStrings.getFormattedString(getContext(), ResourceIds.titleAccountStatementTmpl,
                    new Object[]{AccountUtils.shortenNumber(account.branchName, true)});

            // the part before the first dot gets the main colour, the rest the secondary one
            Context context = inflater.getContext();
            int dotIndex = title.indexOf('.');
            SpannableString text;
            if (TextUtils.isEmpty(title)) {
                text = null;
            } else {
                text = new SpannableString(title);
                int mainColor = ThemeUtils.getTextColor(context, ColorRes.actionbar_text_color);
                // The main colour span ends at dotIndex, so all text before the dot gets the main
                // colour and the secondary colour starts at the dot itself.
                if (dotIndex >= 0 && dotIndex <= title.length() - 1) {
                    text.setSpan(new ForegroundColorSpan(mainColor), 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int secondaryColor = ThemeUtils.getTextColor(context, ColorRes.actionbar_secondary_text_color);
                    text.setSpan(new ForegroundColorSpan(secondaryColor), dotIndex, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // With no dot, dotIndex is -1 and the whole title takes the main colour; for
                    // "Ab.cd", dotIndex is 2 and the other branch colours "Ab" and ".cd"
                    // separately.
                    text.setSpan(new ForegroundColorSpan(mainColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (text != null) {
                // Bolds the text before the first dot, the same range as the main colour span.
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.indexOf('.'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Resets the view's own typeface to normal, so the bold weight comes only from the
            // span.
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setText(text);
        }

        // The subtitle is hidden in both modes.
        subtitleView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_statement, container, false);

        BankData bankData = MBSClient.instance.pushController.bankData;

        TextView menu = view.findViewById(ViewIds.actionsButton);
        presenter = new AccountOperationsFragment(this, bankData);
        presenter.requestId = 125;
        // In settlements mode the actions button is hidden and never becomes the presenter's
        // totalView, so toggleSelection has nothing to show or hide.
        if (filterState.settlementsMode) menu.setVisibility(View.GONE);
        else {
            presenter.totalView = menu;
            if (menu != null) {
                FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                // The button reads download or export depending on whether the Statement DOWNLOAD
                // setting equals "1", and the same flag goes to ImportExportClickListener.
                boolean download = FragmentStringUtils.settingEquals(ConfigKey.DOWNLOAD, settings, "Statement", "1");
                menu.setText(ResourceStrings.getString(((Fragment) presenter.fragment).getContext(),
                        download ? ResourceIds.statementDownload : ResourceIds.statementExport));
                menu.setOnClickListener(new ImportExportClickListener(presenter, download, 1));
            }
        }
        ViewGroup listContainer = view.findViewById(ViewIds.statement_list);
        // The presenter builds its own list view, which is added into the statement_list
        // container.
        listContainer.addView(presenter.createView());

        return view;
    }

    @NonNull
    @Override
    public CollapsibleFilterPanel createFilterController(Fragment fragmentTemp, ViewGroup parent, ViewGroup dimmedParent) {
        // The form gets the same FilterState4 object, not a copy, along with the account for
        // accountId and a flag to hide card operations when the card data reports hasNoBankSystem.
        FilterState4 filterState = this.filterState;
        OperationFilterForm filterController = new OperationFilterForm(fragmentTemp, parent, dimmedParent);
        filterController.filterState = filterState;
        BankData bankData = MBSClient.instance.pushController.bankData;
        filterController.account = bankData.findAccountById(filterState.accountId);
        filterController.hideCardOperations = bankData.card.hasNoBankSystem();
        return filterController;
    }

}
