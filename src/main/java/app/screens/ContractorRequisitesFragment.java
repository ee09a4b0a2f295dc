/*
 * Shows one group of contractor requisites. The group arrives in the arguments or the saved state,
 * and onCreateView checks and binds the layout's views. setupContent attaches a paging
 * RecyclerView with a dot indicator, then showGroup selects the group's first contractor and
 * bindContractor copies its fields into the text views and the budget switch. The add menu item
 * and the actions button both delegate to ContractorRequisitesPresenter, whose result launcher
 * opens the contractor form and whose controller supplies account data. group and formState are
 * written back in onSaveInstanceState so that onCreate can restore them.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.list.MultiScrollListener;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.view.dotindicator.DotPagerIndicator;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledScrollView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;

import java.util.ArrayList;
import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.model.FeatureScreen;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MainMenuBinding;
import app.ui.list.ContractorRequisitesAdapter;
import app.ui.screens.ActionEntry;
import app.ui.screens.ContractorActionHandler;
import app.ui.screens.ContractorRequisitesPresenter;
import app.util.ThemeUtils;
import views.ViewFinder;

/**
 * Handles its own button clicks; options-menu callbacks arrive because setupContent calls
 * setHasOptionsMenu.
 */
public class ContractorRequisitesFragment extends BaseFragment implements View.OnClickListener {
    public MainMenuBinding binding;
    /**
     * Kept as a field so the snapping behaviour stays with this fragment once it is attached to
     * the list.
     */
    public PagerSnapHelper snapHelper;
    /**
     * Created in setupContent. onClick and onOptionsItemSelected dereference it, so both depend on
     * the view having been built.
     */
    public ContractorRequisitesPresenter actionsHandler;
    /**
     * The contractor the actions apply to. showGroup sets it to the group's first entry, and
     * onClick does nothing while it is null.
     */
    public Contractor contractor;
    public ContractorsGroup group;
    /**
     * Restored in onCreate and saved in onSaveInstanceState; when the fragment starts from
     * arguments it stays false.
     */
    public boolean formState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a recreated fragment keeps the group it had rather
        // than the one it was first launched with.
        if (savedInstanceState != null) {
            group = savedInstanceState.getParcelable("CONTRACTORS_GROUP");
            formState = savedInstanceState.getBoolean("FormState");
        } else if (getArguments() != null) {
            group = getArguments().getParcelable("CONTRACTORS_GROUP");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones onCreate reads: "CONTRACTORS_GROUP" and "FormState".
        outState.putParcelable("CONTRACTORS_GROUP", group);
        outState.putBoolean("FormState", formState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike ContactsFragment, a null activity is tolerated here and the view is still
        // inflated.
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        View view = inflater.inflate(LayoutIds.fragment_contractor_requisites, container, false);
        int viewId = ViewIds.actionsButton;
        View actionsButton = ViewFinder.findChildViewById(view, viewId);
        if (actionsButton != null) {
            StyledGradientButton button = (StyledGradientButton) actionsButton;
            // The button is wrapped before it is stored in the binding; setupContent unwraps it
            // through the target field.
            CompatWrapper buttonWrapper = new CompatWrapper(22, button);
            viewId = ViewIds.bank_bic;
            StyledAppCompatTextView bankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankBic != null) {
                viewId = ViewIds.bank_corr_account;
                StyledAppCompatTextView bankCorrAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                if (bankCorrAccount != null) {
                    viewId = ViewIds.bank_email;
                    StyledAppCompatTextView bankEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (bankEmail != null) {
                        viewId = ViewIds.content_container;
                        StyledScrollView contentContainer = (StyledScrollView) ViewFinder.findChildViewById(view, viewId);
                        if (contentContainer != null) {
                            viewId = ViewIds.dot_indicator;
                            DotPagerIndicator dotIndicator = (DotPagerIndicator) ViewFinder.findChildViewById(view, viewId);
                            if (dotIndicator != null) {
                                viewId = ViewIds.is_budget;
                                StyledSwitchCompat isBudget = (StyledSwitchCompat) ViewFinder.findChildViewById(view, viewId);
                                if (isBudget != null) {
                                    viewId = ViewIds.label_bank_bic;
                                    StyledAppCompatTextView labelBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                    if (labelBankBic != null) {
                                        viewId = ViewIds.label_bank_corr_account;
                                        StyledAppCompatTextView labelBankCorrAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                        if (labelBankCorrAccount != null) {
                                            viewId = ViewIds.label_bank_email;
                                            StyledAppCompatTextView labelBankEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                            if (labelBankEmail != null) {
                                                viewId = ViewIds.label_phone;
                                                StyledAppCompatTextView labelPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                                if (labelPhone != null) {
                                                    viewId = ViewIds.phone;
                                                    StyledAppCompatTextView phone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                                    if (phone != null) {
                                                        viewId = ViewIds.recyclerView;
                                                        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, viewId);
                                                        if (recyclerView != null) {
                                                            // The inflated root must be a StyledRelativeLayout
                                                            // for this cast to succeed.
                                                            StyledRelativeLayout root = (StyledRelativeLayout) view;
                                                            binding = new MainMenuBinding(root, buttonWrapper, bankBic, bankCorrAccount,
                                                                    bankEmail, contentContainer, dotIndicator, isBudget, labelBankBic,
                                                                    labelBankCorrAccount, labelBankEmail, labelPhone, phone, recyclerView);
                                                            rootView = root;
                                                            return setupContent();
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
                }
            }
        }
        // viewId still holds the ID of the first view that was not found, since each lookup sets
        // it just before searching.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId));
        throw new NullPointerException(message);
    }

    /**
     * Wires the list, the indicator and the snapping in that order, and only then calls showGroup.
     * This order matters because showGroup writes into the adapter set here and into the bound
     * views.
     */
    private View setupContent() {
        setHasOptionsMenu(true);
        ((StyledGradientButton) ((CompatWrapper) binding.contentLayout).target).setOnClickListener(this);
        actionsHandler = new ContractorRequisitesPresenter(this);
        ContractorRequisitesAdapter adapter = new ContractorRequisitesAdapter();
        ((RecyclerView) binding.controlsGroup).setAdapter(adapter);
        // This is the same view the binding holds as dotIndicator, found again by ID.
        DotPagerIndicator indicator = rootView.findViewById(ViewIds.dot_indicator);
        int actionBarTextColor = ThemeUtils.resolveColor(indicator.getContext(), ResourceIds.key_topPanelLabelTextColor, ColorRes.actionbar_text_color);
        // The inactive dots use the action-bar text colour at half alpha, so both dot colours
        // follow the theme's top-panel label colour, falling back to the actionbar_text_color
        // resource.
        int inactiveColor = ThemeUtils.applyAlpha(0.5f, actionBarTextColor);
        indicator.setDotActiveColor(actionBarTextColor);
        indicator.setDotInactiveColor(inactiveColor);
        indicator.attachToRecyclerView((RecyclerView) binding.controlsGroup);
        // PagerSnapHelper settles the list on one item per swipe, giving the page-by-page movement
        // that the dot indicator tracks.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView((RecyclerView) binding.controlsGroup);
        ((RecyclerView) binding.controlsGroup).addOnScrollListener(new MultiScrollListener(1, this));
        // group must be non-null here, because showGroup reads group.contractors straight away;
        // onCreate supplies it.
        showGroup(group);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the single-action menu and swaps its item's icon for the add icon, tinted to the
        // theme.
        inflater.inflate(MenuIds.single_action, menu);
        MenuItem item = menu.findItem(ViewIds.main_action);
        item.setIcon(Drawables.ic_add);
        ThemeUtils.tintDrawable(getContext(), item.getIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the contractor form to create new requisites in the current group; the result
        // comes back through the presenter's resultLauncher, not through this fragment.
        if (item.getItemId() == ViewIds.main_action) {
            ContractorRequisitesPresenter handler = actionsHandler;
            ContractorsGroup group = this.group;
            Intent intent = new Intent(handler.fragment.getContext(), ContractorFormActivity.class);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("TYPE", "TYPE_REQUISITES");
            intent.putExtra("CONTRACTORS_GROUP", group);
            handler.resultLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Builds the action list for the selected contractor and shows it in an ActionsDialog,
        // whose choices go to ContractorActionHandler.
        if (id == ViewIds.actionsButton) {
            Contractor contractor = this.contractor;
            if (contractor != null) {
                ContractorRequisitesPresenter handler = actionsHandler;
                // The presenter receives the group and contractor before the dialog opens, so the
                // handler acts on the current selection.
                handler.contractorsGroup = group;
                handler.contractor = contractor;
                Fragment fragment = handler.fragment;
                if (fragment.getActivity() != null) {
                    String customerId = AccountUtils.getCurrentCustomerId();
                    // Payment, act and invoice actions require the current customer to have at
                    // least one rouble account outside states 0 and 5.
                    int[] accountTypes = {0, 5};
                    boolean hasAccounts = !handler.controller.getAvailableRurAccounts(customerId, accountTypes).isEmpty();
                    ArrayList<ActionEntry> actions = new ArrayList<>();
                    // Without such an account, the dialog offers only edit and delete.
                    if (hasAccounts) {
                        PermissionChecker checker = PermissionChecker.getInstance();
                        String currentCustomerId = AccountUtils.getCurrentCustomerId();
                        if (checker.hasAnyLicense()) {
                            checker.checkLicense();
                            // Act and invoice actions also need document-flow rights for the
                            // current customer; the licence gate runs first.
                            if (((app.bank.SessionService) checker.payload).O(currentCustomerId, FeatureScreen.DOC_FLOW)) {
                                String actTitle = ResourceStrings.getString(fragment.getContext(), ResourceIds.createActOfAcceptance);
                                actions.add(new ActionEntry(0, actTitle, "ActWorkComplete"));
                                String invoiceTitle = ResourceStrings.getString(fragment.getContext(), ResourceIds.billForPayment);
                                actions.add(new ActionEntry(0, invoiceTitle, "OutgoingInvoice"));
                            }
                        }
                        // The payment entry's ID depends on the budget flag: 3 for a budget
                        // contractor, 2 otherwise.
                        int paymentId = handler.contractor.isBudget ? 3 : 2;
                        String paymentTitle = ResourceStrings.getString(fragment.getContext(), ResourceIds.createPayment);
                        actions.add(new ActionEntry(paymentId, paymentTitle, "PaymentOrder"));
                    }
                    // Edit and delete are added on every path, after any document actions. A
                    // non-budget contractor with accounts but no licence gets payment (ID 2), edit
                    // and delete; with accounts, a licence and the rights it gets act, invoice,
                    // payment, edit and delete.
                    String editTitle = ResourceStrings.getString(fragment.getContext(), ResourceIds.actionEdit);
                    int actionEdit = ResourceIds.actionEdit;
                    actions.add(new ActionEntry(actionEdit, editTitle, "Contractors"));
                    String deleteTitle = ResourceStrings.getString(fragment.getContext(), ResourceIds.delete);
                    int delete = ResourceIds.delete;
                    actions.add(new ActionEntry(delete, deleteTitle, "Contractors"));
                    FragmentActivity activity = fragment.getActivity();
                    ActionsDialog dialog = new ActionsDialog(activity, actions, 0);
                    dialog.listener = new ContractorActionHandler(handler);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Stores group even when it is empty; in that case the contractor, the list and the fields
     * keep their previous contents.
     */
    public void showGroup(ContractorsGroup group) {
        this.group = group;
        if (group.contractors.isEmpty()) return;
        List<Contractor> list = group.contractors;
        // Only the first contractor is selected here and bound to the fields.
        this.contractor = list.get(0);
        RecyclerView recyclerView = (RecyclerView) binding.controlsGroup;
        // setupContent sets the adapter before the first call, so this branch runs on that path;
        // the cast assumes a ContractorRequisitesAdapter.
        if (recyclerView.getAdapter() != null) {
            ContractorRequisitesAdapter adapter = (ContractorRequisitesAdapter) recyclerView.getAdapter();
            adapter.items = list;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Scrolling back to position 0 keeps the shown page in step with the contractor just
        // selected.
        recyclerView.scrollToPosition(0);
        bindContractor();
    }

    /**
     * Copies the selected contractor's corrAccount, bic, email, phone and isBudget into the bound
     * views; contractor must be non-null.
     */
    public void bindContractor() {
        binding.addServerLabel.setText(contractor.corrAccount);
        binding.aboutLabel.setText(contractor.bic);
        binding.changeServerLabel.setText(contractor.email);
        ((StyledAppCompatTextView) binding.serverDebugDivider).setText(contractor.phone);
        ((StyledSwitchCompat) binding.mapButton).setChecked(contractor.isBudget);
    }
}
