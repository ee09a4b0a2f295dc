/*
 * Builds and fills a read-only details form for an OnlineCash record. The constructor inflates one
 * layout, looks up every required child view in a fixed order and packs them into a
 * DetailsFormBinding; if any view is absent it throws, naming that view's resource id. bind() then
 * reads the record's fields by string key, formats them (currency suffix, dates, phones, SNILS
 * mask, reference lookups) and writes them into the bound views. It uses bindCollapsibleSection to
 * inflate each section header and bindStringList to join list fields. The only state shared across
 * calls is the final binding, so construction must finish before bind(), and because bind()
 * inflates ViewStubs it can run only once per holder.
 */
package app.petition.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.util.AppViewUtils;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.ConfigKey;
import app.model.FormatType;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.DetailsFormBinding;
import app.ui.screens.ClickHandler;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledView;

import app.graphics.DrawableTint;
import details.AcquiringDetailsView;

import java.util.List;

import views.ViewFinder;

/**
 * Implements AcquiringDetailsView over a single inflated form: the interface getters and bind()
 * all work through the same binding, so the views they return are the ones bind() fills.
 */
public final class OnlineCashViewHolder implements AcquiringDetailsView {

    /**
     * Assigned once, at the end of a successful constructor, and never reassigned. Any instance
     * that exists therefore has a complete binding, and bind() and the getters can dereference it
     * without checks.
     */
    public final DetailsFormBinding binding;

    /**
     * Resolves every view the form needs before any of them is used, so a holder either gets a
     * fully populated binding or is never created. The parent supplies only the context and the
     * layout parameters; the new root is not attached to it.
     */
    public OnlineCashViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing attachToRoot false returns the inflated layout unattached, with layout params
        // generated from parent; adding rootView to a container is left to whoever uses this
        // holder.
        View rootView = inflater.inflate(LayoutIds.online_cash_view_layout, parent, false);
        // The id variable is reassigned just before each lookup. When a lookup returns null the
        // nested ifs unwind without touching id, so it still holds the id of the first missing
        // view, and the error at the end of the constructor reports that view.
        int id;
        id = ViewIds.account;
        // Each result is cast straight to its expected class, so a view that has the right id but
        // the wrong type fails with ClassCastException at its cast instead of reaching the
        // missing-view error below.
        StyledAppCompatTextView titleText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
        // Every null check wraps the next lookup, so the search stops at the first absent view and
        // later ids are never looked up; the order of lookups decides which missing view gets
        // reported when several are absent.
        if (titleText != null) {
            id = ViewIds.actions_container;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = ViewIds.average_check;
                StyledAppCompatTextView subtitleText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.average_turnover;
                    StyledAppCompatTextView amountText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                    if (amountText != null) {
                        id = ViewIds.birth_date;
                        StyledAppCompatTextView dateText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (dateText != null) {
                            id = ViewIds.birth_place;
                            StyledAppCompatTextView referenceText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                            if (referenceText != null) {
                                id = ViewIds.boxed_product;
                                StyledAppCompatTextView statusText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                if (statusText != null) {
                                    id = ViewIds.calculate_place;
                                    StyledAppCompatTextView feeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (feeText != null) {
                                        id = ViewIds.cash_calculate_type;
                                        StyledAppCompatTextView totalText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (totalText != null) {
                                            id = ViewIds.cash_delivery_address;
                                            StyledAppCompatTextView noteText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                            if (noteText != null) {
                                                id = ViewIds.cashier_address_group;
                                                LinearLayout firstRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (firstRowLayout != null) {
                                                    id = ViewIds.cashier_address_header_stub;
                                                    ViewStub firstRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                    if (firstRowStub != null) {
                                                        id = ViewIds.cashier_purpose;
                                                        StyledAppCompatTextView firstRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (firstRowText != null) {
                                                            id = ViewIds.cashier_register_data_group;
                                                            LinearLayout secondRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (secondRowLayout != null) {
                                                                id = ViewIds.cashier_register_data_header_stub;
                                                                ViewStub secondRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                if (secondRowStub != null) {
                                                                    id = ViewIds.cashier_use;
                                                                    StyledAppCompatTextView secondRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                    if (secondRowLabelText != null) {
                                                                        id = ViewIds.charge_account;
                                                                        StyledAppCompatTextView secondRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (secondRowValueText != null) {
                                                                            id = ViewIds.cost_acquire;
                                                                            StyledAppCompatTextView thirdRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (thirdRowLabelText != null) {
                                                                                id = ViewIds.cost_cash;
                                                                                StyledAppCompatTextView thirdRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                if (thirdRowValueText != null) {
                                                                                    id = ViewIds.cost_service;
                                                                                    StyledAppCompatTextView fourthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (fourthRowLabelText != null) {
                                                                                        id = ViewIds.date_and_number;
                                                                                        StyledAppCompatTextView documentDateNumberText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (documentDateNumberText != null) {
                                                                                            id = ViewIds.department_code;
                                                                                            StyledAppCompatTextView fifthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (fifthRowLabelText != null) {
                                                                                                id = ViewIds.details_container;
                                                                                                // The details container, divider and document name
                                                                                                // label must exist for construction to succeed, but
                                                                                                // their results are only null-checked and then
                                                                                                // dropped; none of these three views is passed to
                                                                                                // the binding.
                                                                                                if ((LinearLayout) ViewFinder.findChildViewById(rootView, id) != null) {
                                                                                                id = ViewIds.divider;
                                                                                                if ((StyledView) ViewFinder.findChildViewById(rootView, id) != null) {
                                                                                                id = ViewIds.document_name_label;
                                                                                                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id) != null) {
                                                                                                id = ViewIds.document_number;
                                                                                                StyledAppCompatTextView fifthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fifthRowValueText != null) {
                                                                                                id = ViewIds.document_serial;
                                                                                                StyledAppCompatTextView sixthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (sixthRowLabelText != null) {
                                                                                                id = ViewIds.give_place;
                                                                                                StyledAppCompatTextView sixthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (sixthRowValueText != null) {
                                                                                                id = ViewIds.issue_date;
                                                                                                StyledAppCompatTextView seventhRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (seventhRowValueText != null) {
                                                                                                id = ViewIds.mainActionBtn;
                                                                                                // The main button is found as a plain View and only
                                                                                                // cast when it is wrapped below, so a view with this
                                                                                                // id that is not a StyledGradientButton fails
                                                                                                // construction with ClassCastException.
                                                                                                View mainActionBtn = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (mainActionBtn != null) {
                                                                                                // The button goes into the binding inside a
                                                                                                // CompatWrapper, in the slot named
                                                                                                // progressIndicator; getMainActionButton later reads
                                                                                                // it back through the wrapper's target field.
                                                                                                CompatWrapper progressIndicator = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                                                                                id = ViewIds.manager_email;
                                                                                                StyledAppCompatTextView eighthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eighthRowValueText != null) {
                                                                                                id = ViewIds.manager_group;
                                                                                                LinearLayout ninthRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (ninthRowLayout != null) {
                                                                                                id = ViewIds.manager_header_stub;
                                                                                                ViewStub ninthRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (ninthRowStub != null) {
                                                                                                id = ViewIds.manager_name;
                                                                                                StyledAppCompatTextView ninthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (ninthRowLabelText != null) {
                                                                                                id = ViewIds.manager_phone;
                                                                                                StyledAppCompatTextView ninthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (ninthRowValueText != null) {
                                                                                                id = ViewIds.manager_position;
                                                                                                StyledAppCompatTextView tenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (tenthRowValueText != null) {
                                                                                                id = ViewIds.market_activity_group;
                                                                                                LinearLayout tenthRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (tenthRowLayout != null) {
                                                                                                id = ViewIds.market_activity_header_stub;
                                                                                                ViewStub tenthRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (tenthRowStub != null) {
                                                                                                id = ViewIds.market_address;
                                                                                                StyledAppCompatTextView eleventhRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eleventhRowValueText != null) {
                                                                                                id = ViewIds.market_data_group;
                                                                                                LinearLayout eleventhRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eleventhRowLayout != null) {
                                                                                                id = ViewIds.market_data_header_stub;
                                                                                                ViewStub eleventhRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eleventhRowStub != null) {
                                                                                                id = ViewIds.market_name;
                                                                                                StyledAppCompatTextView twelfthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twelfthRowLabelText != null) {
                                                                                                id = ViewIds.min_turn_acquire;
                                                                                                StyledAppCompatTextView twelfthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twelfthRowValueText != null) {
                                                                                                id = ViewIds.officials_data_group;
                                                                                                LinearLayout thirteenthRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirteenthRowLayout != null) {
                                                                                                id = ViewIds.officials_data_header_stub;
                                                                                                ViewStub thirteenthRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (thirteenthRowStub != null) {
                                                                                                id = ViewIds.officials_email;
                                                                                                StyledAppCompatTextView fourteenthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourteenthRowLabelText != null) {
                                                                                                id = ViewIds.officials_name;
                                                                                                StyledAppCompatTextView fourteenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fourteenthRowValueText != null) {
                                                                                                id = ViewIds.officials_phone;
                                                                                                StyledAppCompatTextView fifteenthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fifteenthRowLabelText != null) {
                                                                                                id = ViewIds.operation_mode;
                                                                                                StyledAppCompatTextView fifteenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (fifteenthRowValueText != null) {
                                                                                                id = ViewIds.operations_register;
                                                                                                StyledAppCompatTextView sixteenthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (sixteenthRowLabelText != null) {
                                                                                                id = ViewIds.product_attributes;
                                                                                                StyledAppCompatTextView sixteenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (sixteenthRowValueText != null) {
                                                                                                id = ViewIds.register_email;
                                                                                                StyledAppCompatTextView seventeenthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (seventeenthRowLabelText != null) {
                                                                                                id = ViewIds.registration_number;
                                                                                                StyledAppCompatTextView seventeenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (seventeenthRowValueText != null) {
                                                                                                id = ViewIds.registration_number_label;
                                                                                                StyledAppCompatTextView eighteenthRowLabelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eighteenthRowLabelText != null) {
                                                                                                id = ViewIds.snils;
                                                                                                StyledAppCompatTextView eighteenthRowValueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (eighteenthRowValueText != null) {
                                                                                                id = ViewIds.snilsLabel;
                                                                                                StyledAppCompatTextView nineteenthRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (nineteenthRowText != null) {
                                                                                                id = ViewIds.status;
                                                                                                StyledAppCompatTextView twentiethRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentiethRowText != null) {
                                                                                                id = ViewIds.tariff;
                                                                                                StyledAppCompatTextView twentyFirstRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyFirstRowText != null) {
                                                                                                id = ViewIds.tariff_acquiring_group;
                                                                                                LinearLayout twentySecondRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentySecondRowLayout != null) {
                                                                                                id = ViewIds.tariff_acquiring_header_stub;
                                                                                                ViewStub twentySecondRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentySecondRowStub != null) {
                                                                                                id = ViewIds.tariff_online_cash_group;
                                                                                                LinearLayout twentyThirdRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyThirdRowLayout != null) {
                                                                                                id = ViewIds.tariff_online_cash_header_stub;
                                                                                                ViewStub twentyThirdRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyThirdRowStub != null) {
                                                                                                id = ViewIds.tariffSbp;
                                                                                                StyledAppCompatTextView twentyFourthRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyFourthRowText != null) {
                                                                                                id = ViewIds.tariff_sbp_group;
                                                                                                LinearLayout twentyFifthRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyFifthRowLayout != null) {
                                                                                                id = ViewIds.tariff_sbp_header_stub;
                                                                                                ViewStub twentyFifthRowStub = (ViewStub) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentyFifthRowStub != null) {
                                                                                                id = ViewIds.tax_system;
                                                                                                StyledAppCompatTextView twentySixthRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentySixthRowText != null) {
                                                                                                id = ViewIds.use_cash_desk;
                                                                                                StyledAppCompatTextView twentySeventhRowText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (twentySeventhRowText != null) {
                                                                                                // Reached only when every lookup above returned a
                                                                                                // view. The arguments are positional, so their order
                                                                                                // must match the DetailsFormBinding constructor
                                                                                                // exactly; swapping two views of the same type still
                                                                                                // compiles but sends text to the wrong field. The
                                                                                                // root cast requires the layout's top element to be
                                                                                                // a ConstraintLayout.
                                                                                                this.binding = new DetailsFormBinding(
                                                                                                (ConstraintLayout) rootView,
                                                                                                titleText,
                                                                                                headerLayout,
                                                                                                subtitleText,
                                                                                                amountText,
                                                                                                dateText,
                                                                                                referenceText,
                                                                                                statusText,
                                                                                                feeText,
                                                                                                totalText,
                                                                                                noteText,
                                                                                                firstRowLayout,
                                                                                                firstRowStub,
                                                                                                firstRowText,
                                                                                                secondRowLayout,
                                                                                                secondRowStub,
                                                                                                secondRowLabelText,
                                                                                                secondRowValueText,
                                                                                                thirdRowLabelText,
                                                                                                thirdRowValueText,
                                                                                                fourthRowLabelText,
                                                                                                documentDateNumberText,
                                                                                                fifthRowLabelText,
                                                                                                fifthRowValueText,
                                                                                                sixthRowLabelText,
                                                                                                sixthRowValueText,
                                                                                                seventhRowValueText,
                                                                                                progressIndicator,
                                                                                                eighthRowValueText,
                                                                                                ninthRowLayout,
                                                                                                ninthRowStub,
                                                                                                ninthRowLabelText,
                                                                                                ninthRowValueText,
                                                                                                tenthRowValueText,
                                                                                                tenthRowLayout,
                                                                                                tenthRowStub,
                                                                                                eleventhRowValueText,
                                                                                                eleventhRowLayout,
                                                                                                eleventhRowStub,
                                                                                                twelfthRowLabelText,
                                                                                                twelfthRowValueText,
                                                                                                thirteenthRowLayout,
                                                                                                thirteenthRowStub,
                                                                                                fourteenthRowLabelText,
                                                                                                fourteenthRowValueText,
                                                                                                fifteenthRowLabelText,
                                                                                                fifteenthRowValueText,
                                                                                                sixteenthRowLabelText,
                                                                                                sixteenthRowValueText,
                                                                                                seventeenthRowLabelText,
                                                                                                seventeenthRowValueText,
                                                                                                eighteenthRowLabelText,
                                                                                                eighteenthRowValueText,
                                                                                                nineteenthRowText,
                                                                                                twentiethRowText,
                                                                                                twentyFirstRowText,
                                                                                                twentySecondRowLayout,
                                                                                                twentySecondRowStub,
                                                                                                twentyThirdRowLayout,
                                                                                                twentyThirdRowStub,
                                                                                                twentyFourthRowText,
                                                                                                twentyFifthRowLayout,
                                                                                                twentyFifthRowStub,
                                                                                                twentySixthRowText,
                                                                                                twentySeventhRowText);
                                                                                                // Returning here skips the throw below, which is
                                                                                                // reached only by falling out of the nest after some
                                                                                                // lookup came back null.
                                                                                                return;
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
            }
        }
        // getResourceName turns the integer left in id into its full package:type/entry name. If
        // the cashier_use view were missing, for example, the message would end in id/cashier_use
        // rather than show a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Because the exception leaves the constructor, the final binding is never assigned and no
        // holder object reaches the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No lookup happens here: the container comes straight from the binding built in the
     * constructor, so every call returns the same view instance.
     */
    @Override
    public final LinearLayout getActionsContainer() {
        return binding.headerLayout;
    }

    /**
     * Returns the object stored as the wrapper's target, cast to StyledGradientButton, so callers
     * receive it through the plain Button type the interface declares.
     */
    @Override
    public final Button getMainActionButton() {
        return (StyledGradientButton) binding.progressIndicator.target;
    }

    // Inflates the header of a collapsible section and sets its title and initial state.
    public static void bindCollapsibleSection(int titleResId,
                                              ViewStub headerStub,
                                              LinearLayout contentLayout,
                                              boolean isCollapsed) {
        // ViewStub.inflate swaps the stub for its layout and removes the stub from the hierarchy,
        // so it works once per stub; calling it again for the same stub throws
        // IllegalStateException. Each section header can therefore be bound only once per holder.
        View header = headerStub.inflate();
        // As in the constructor, id tracks the current lookup so that the failure path below can
        // name whichever header child is missing.
        int id = ViewIds.arrow;
        // Lookups run inside the freshly inflated header, not the whole form, so these ids only
        // need to be unique within the header layout.
        ImageView arrow = (ImageView) ViewFinder.findChildViewById(header, id);
        if (arrow != null) {
            id = ViewIds.title;
            TextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(header, id);
            if (title != null) {
                StyledLinearLayout headerRoot = (StyledLinearLayout) header;
                // The title comes from the given string resource, resolved with the content
                // layout's context rather than the header's.
                title.setText(ResourceStrings.getString(contentLayout.getContext(), titleResId));
                // Sets the starting state: collapsed uses GONE, which also frees the content's
                // space, and expanded uses VISIBLE. For example, isCollapsed=true leaves only the
                // header row taking room in the form.
                contentLayout.setVisibility(isCollapsed ? View.GONE : View.VISIBLE);
                // A new LayoutTransition animates children appearing and disappearing by default,
                // but CHANGING is off by default; enabling it also animates size changes inside
                // the content, so expanding or collapsing does not jump.
                LayoutTransition lt = new LayoutTransition();
                lt.enableTransitionType(LayoutTransition.CHANGING);
                // The transition is set after the initial visibility, so that first state change
                // happens before the transition is attached.
                contentLayout.setLayoutTransition(lt);
                // The arrow is put into the state that matches isCollapsed before the click
                // listener is attached, so the arrow and the content's visibility agree from the
                // first frame.
                AppViewUtils.updateExpandArrow(arrow, isCollapsed);
                // Only the arrow gets a listener; the title and the rest of the header row have
                // none here. The handler is given the content layout.
                arrow.setOnClickListener(new ClickHandler(11, contentLayout));
                return;
            }
        }
        // Reached only when the arrow or the title is missing. The stub is already inflated at
        // that point, so the header stays in the hierarchy even though this method throws.
        String missingId = header.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Shows the reference values of a list field, separated by commas.
    public static void bindStringList(StyledAppCompatTextView textView,
                                      OnlineCash onlineCash,
                                      String fieldId,
                                      String refField) {
        // The meta field's value is cast to List<String> without a check. A non-list value fails
        // here with ClassCastException, and a list holding non-strings fails only when the loop
        // reaches such an element.
        List<String> values = (List<String>) onlineCash.getMetaField(fieldId).value;
        // A null or empty list returns before the view is touched, so the text view keeps whatever
        // text the layout gave it instead of being cleared.
        if (values == null || values.isEmpty()) {
            return;
        }
        // The joined text is built in a single pass; the separator goes after each item and the
        // last one is trimmed off afterwards.
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // Each raw value is replaced by its display text from the refField reference. For
            // values A and B that map to x and y, the builder holds "x, y, " after the loop.
            builder.append(DocumentUtils2.findReferenceValue(refField, value));
            builder.append(", ");
        }
        // Cuts the trailing ", " left by the last item, so "x, y, " becomes "x, y". The length
        // cannot go below zero here: the empty case has already returned, and each element appends
        // at least the two separator characters.
        builder.setLength(builder.length() - 2);
        // A single-element list yields just that element's display text with no separator, e.g.
        // "x".
        textView.setText(builder.toString());
    }

    /**
     * Fills every section of the form from item, section by section. It inflates each section
     * header stub, so it is meant to be called once per holder; a second call hits an
     * already-inflated stub and throws. Optional rows (SNILS, registration number, SBP tariff) are
     * only ever made visible here, never hidden.
     */
    public final void bind(OnlineCash item) {
        // The symbol for the code RUB is looked up once and appended to every money value below;
        // none of those values reads a currency from the item.
        String currency = CurrencyUtils.getCurrencySymbol("RUB");
        DetailsFormBinding b = this.binding;
        // All resource lookups in bind use the root layout's context, the same context the section
        // headers resolve their titles with.
        Context context = b.rootLayout.getContext();

        // The status text comes from the OnlineCashStatement label set; the same status value then
        // picks the background below, while the text colour does not depend on status.
        String status = StatusHelper.getStatusLabel(item.status, "OnlineCashStatement");
        StyledAppCompatTextView statusView = b.twentiethRowText;
        statusView.setText(status);
        int bgRes = StatusHelper.getDocStatusBackground(context, item.status);
        // The tint is applied to the background drawable the status view already has, rather than
        // replacing that drawable.
        DrawableTint.setTint(statusView.getBackground(), bgRes);
        int textColorRes = StatusHelper.getDocDefaultTextColor(context);
        // The value is handed to setTextColor(int), which Android treats as a colour value.
        statusView.setTextColor(textColorRes);

        // The document number and the date are merged through one string template, with the date
        // turned into text by formatDateOrDash, the same helper used for the other dates on this
        // form.
        String documentDateNumber =
                ResourceStrings.formatString(context,
                        ResourceIds.documentDateNumberTmpl,
                        item.documentNumber,
                        DateUtils.formatDateOrDash(item.documentDate));
        b.fourthRowValueText.setText(documentDateNumber);

        // The manager section starts collapsed, but its fields are still filled below, so
        // expanding it shows ready data without any further binding.
        bindCollapsibleSection(ResourceIds.managerData,
                b.ninthRowStub, b.ninthRowLayout, true);

        // getStringValue reads a field of the item by key; values are set unchanged unless a
        // helper such as normalizePhone or a reference lookup is applied first.
        String managerName = item.getStringValue("ManagerName");
        b.ninthRowLabelText.setText(managerName);
        String managerDuties = item.getStringValue("ManagerDuties");
        b.tenthRowValueText.setText(managerDuties);
        // The manager phone goes through normalizePhone before display, as the responsible
        // person's phone does further down; the other manager fields are shown as stored.
        String managerPhones = DocumentUtils2.normalizePhone(item.getStringValue("ManagerPhone"));
        b.ninthRowValueText.setText(managerPhones);
        String managerEmail = item.getStringValue("ManagerEmail");
        b.eighthRowValueText.setText(managerEmail);

        // Identity document series, number, issuing place, issue date and department code follow;
        // of these, only the issue date is transformed, from a long value through
        // formatDateOrDash.
        String docSeries = item.getStringValue("DocumentSerial");
        b.sixthRowLabelText.setText(docSeries);
        String docNumber = item.getStringValue("DocumentNumberDul");
        b.fifthRowValueText.setText(docNumber);
        String issuedBy = item.getStringValue("DocumentGivenPlace");
        b.sixthRowValueText.setText(issuedBy);
        String issuedDate = DateUtils.formatDateOrDash(item.getLongValue("DocumentGivenDate"));
        b.seventhRowValueText.setText(issuedDate);
        String departmentCode = item.getStringValue("DocumentGivenCode");
        b.fifthRowLabelText.setText(departmentCode);

        // Birth place is shown as stored; the birth date is read as a long and formatted the same
        // way as the issue date.
        String birthPlace = item.getStringValue("BirthPlace");
        b.referenceText.setText(birthPlace);
        String birthDate = DateUtils.formatDateOrDash(item.getLongValue("BirthDate"));
        b.dateText.setText(birthDate);
        // When SNILS is empty, its label and value rows keep the visibility the layout gives them;
        // only a non-empty value makes both visible.
        String snils = item.getStringValue("SnilsNumber");
        if (!TextUtils.isEmpty(snils)) {
            b.nineteenthRowText.setVisibility(View.VISIBLE);
            b.eighteenthRowValueText.setVisibility(View.VISIBLE);
            // Only a value of exactly eleven digits, checked with elevenDigitsPattern, is
            // reformatted with the SNILS mask; any other non-empty text is displayed exactly as
            // stored.
            if (snils != null && !TextUtils.isEmpty(snils) && DocumentUtils2.elevenDigitsPattern.matcher(snils).matches()) {
                snils = DocumentUtils2.formatByMask(FormatType.SNILS, snils);
            }
            // The text is set only inside this branch, so when SNILS is empty the value view keeps
            // its layout text.
            b.eighteenthRowValueText.setText(snils);
        }

        // The acquiring tariff section starts expanded (isCollapsed false), unlike the personal
        // and market data sections, which start collapsed.
        bindCollapsibleSection(ResourceIds.merchantAcquiringTariff,
                b.twentySecondRowStub, b.twentySecondRowLayout, false);
        // PackageName is shown as stored, without a reference lookup.
        String contractType = item.getStringValue("PackageName");
        b.statusText.setText(contractType);
        // "%%" is a literal percent sign in the format, so a Tariff of 1.9 is shown as "1.9 %".
        String tariff = String.format("%s %%", item.getStringValue("Tariff"));
        b.twentyFirstRowText.setText(tariff);
        // Minimum turnover and acquiring cost are shown as the stored strings followed by a space
        // and the currency symbol; unlike the online cash costs below, they do not go through
        // formatAmount.
        String marketMinTurnover = String.format("%s %s", item.getStringValue("MinTurnAcquire"), currency);
        b.twelfthRowValueText.setText(marketMinTurnover);
        String costAcquire = String.format("%s %s", item.getStringValue("CostAcquire"), currency);
        b.thirdRowLabelText.setText(costAcquire);

        bindCollapsibleSection(ResourceIds.onlineCashTariff,
                b.twentyThirdRowStub, b.twentyThirdRowLayout, false);
        // Online cash costs are read as doubles and formatted by AmountFormat.formatAmount before
        // the symbol is appended, so their number layout comes from that helper rather than from
        // the stored text.
        String costCash = String.format("%s %s", AmountFormat.formatAmount(item.getDouble("CostCash"), null, -1, -1), currency);
        b.thirdRowValueText.setText(costCash);
        String costService = String.format("%s %s", AmountFormat.formatAmount(item.getDouble("CostService"), null, -1, -1), currency);
        b.fourthRowLabelText.setText(costService);
        // The SBP decision reads a session-wide setting through MBSClient.instance.sessionManager,
        // so both must be non-null whenever bind runs.
        FunctionalitySettings settingsCfg = MBSClient.instance.sessionManager.getFunctionalitySettings();
        // The SBP section appears only when the setting for onlineCashStatement equals "1"; in
        // every other case its stub is never inflated and the SBP tariff text is left as the
        // layout set it.
        if (FragmentStringUtils.settingEquals(ConfigKey.ONLINE_CASH_SBP_VISIBLE,
                settingsCfg, "onlineCashStatement", "1")) {
            bindCollapsibleSection(ResourceIds.sbpTariffs,
                    b.twentyFifthRowStub, b.twentyFifthRowLayout, false);
            // Here the percent sign is passed as an argument instead of written as "%%", which
            // gives the same "value %" shape as the Tariff line above.
            String costSbp = String.format("%s %s", item.getStringValue("TariffSbp"), "%");
            b.twentyFourthRowText.setText(costSbp);
        }

        // Market data starts collapsed; its name and address are filled now so they are ready when
        // expanded.
        bindCollapsibleSection(ResourceIds.marketData,
                b.eleventhRowStub, b.eleventhRowLayout, true);
        String marketName = item.getStringValue("MarketName");
        b.twelfthRowLabelText.setText(marketName);
        String marketAddress = item.getStringValue("MarketAddress");
        b.eleventhRowValueText.setText(marketAddress);

        // Account and charge account are shown as stored strings.
        String account = item.getStringValue("Account");
        b.titleText.setText(account);
        String accountAlias = item.getStringValue("ChargeAccount");
        b.secondRowValueText.setText(accountAlias);
        // TypeCalcCash is shown through the CashCalcType reference rather than as its raw code;
        // findReferenceValue is used the same way for UseCashDesk, OperationRegister and
        // PurposeOnlineCash below.
        String payerFinId = DocumentUtils2.findReferenceValue("CashCalcType", item.getStringValue("TypeCalcCash"));
        b.totalText.setText(payerFinId);

        // The cash desk address section starts collapsed.
        bindCollapsibleSection(ResourceIds.cashDeskAddress,
                b.firstRowStub, b.firstRowLayout, true);
        // UseCashDesk is looked up in a reference set with the same name as the field.
        String paymentType = DocumentUtils2.findReferenceValue("UseCashDesk", item.getStringValue("UseCashDesk"));
        b.twentySeventhRowText.setText(paymentType);

        String registrationNumber = item.getStringValue("RegistrationNumber");
        // Like SNILS, the registration number label and value become visible only for a non-empty
        // value; an empty value leaves both in their layout state and sets no text.
        if (!TextUtils.isEmpty(registrationNumber)) {
            b.eighteenthRowLabelText.setVisibility(View.VISIBLE);
            b.seventeenthRowValueText.setVisibility(View.VISIBLE);
            // The registration number is shown verbatim, with no mask or reference lookup.
            b.seventeenthRowValueText.setText(registrationNumber);
        }

        // Market activity data starts collapsed; its amounts are filled below regardless.
        bindCollapsibleSection(ResourceIds.marketActivityData,
                b.tenthRowStub, b.tenthRowLayout, true);
        // Turnover and average check use formatAmount plus the currency symbol, the same treatment
        // as the online cash costs.
        String avgTurnover = String.format("%s %s", AmountFormat.formatAmount(item.getDouble("AverageMonthlyTurnover"), null, -1, -1), currency);
        b.amountText.setText(avgTurnover);
        String amount = String.format("%s %s", AmountFormat.formatAmount(item.getDouble("AverageCheck"), null, -1, -1), currency);
        b.subtitleText.setText(amount);
        // OperationRegister is shown through the reference set of the same name.
        String phone = DocumentUtils2.findReferenceValue("OperationRegister",
                item.getStringValue("OperationRegister"));
        b.sixteenthRowLabelText.setText(phone);
        // The register email is shown as stored.
        String email = item.getStringValue("RegisterEmail");
        b.seventeenthRowLabelText.setText(email);

        // The cash desk register data section starts collapsed.
        bindCollapsibleSection(ResourceIds.cashDeskRegisterData,
                b.secondRowStub, b.secondRowLayout, true);
        // MarketName is read again here and set on a second view, so the same text appears in this
        // section and in the market data section.
        String marketNameOne = item.getStringValue("MarketName");
        b.feeText.setText(marketNameOne);
        String comment = item.getStringValue("BasicTaxationSystemName");
        b.twentySixthRowText.setText(comment);
        // PurposeOnlineCash is shown through the OnlineCashPurpose reference set.
        String locationId = DocumentUtils2.findReferenceValue("OnlineCashPurpose", item.getStringValue("PurposeOnlineCash"));
        b.firstRowText.setText(locationId);
        // Three multi-valued fields are joined through bindStringList, each pairing a meta field
        // id with its reference set; an empty or missing list leaves its view as the layout set
        // it.
        bindStringList(b.sixteenthRowValueText, item, "ProductAttributeSets", "ProductAttributes");
        bindStringList(b.fifteenthRowValueText, item, "ModeOperationSets", "OperationModes");
        bindStringList(b.secondRowLabelText, item, "CashDeskUseSets", "CashDeskUse");

        // The responsible person section starts collapsed; sender, email and phone are filled
        // below.
        bindCollapsibleSection(ResourceIds.responsiblePerson,
                b.thirteenthRowStub, b.thirteenthRowLayout, true);
        String senderOfficials = item.getStringValue("SenderOfficials");
        b.fourteenthRowValueText.setText(senderOfficials);
        String emailOfficials = item.getStringValue("EmailOfficials");
        b.fourteenthRowLabelText.setText(emailOfficials);
        // The responsible person's phone passes through normalizePhone, the same as the manager
        // phone.
        String phoneOfficials = DocumentUtils2.normalizePhone(item.getStringValue("PhoneOfficials"));
        b.fifteenthRowLabelText.setText(phoneOfficials);

        // The delivery address is set after the responsible person fields, with no section header
        // of its own bound in this method.
        String deliveryAddress = item.getStringValue("DeliveryAddress");
        b.noteText.setText(deliveryAddress);
    }
}
