/*
 * Inflates one detail layout for an acquiring document, checks that every child view it needs is
 * present, and collects them into a DetailFormBinding that later calls fill from an Acquiring
 * record. The constructor must finish before bind is called, because bind and
 * bindOrganizationDetails write only through the binding it assigns. bind sets the status badge
 * and the number-and-date summary, then passes the same context and record to
 * bindOrganizationDetails. That method fills organization, contact, bank, outlet, turnover and
 * tariff views, choosing which address pair to show and which optional tariff rows to reveal. The
 * two caption resource ids given at construction are kept in final fields and resolved again on
 * each bind.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.binding.DetailFormBinding;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.attachment.upload.ResourceStrings;
import views.ViewFinder;

/**
 * Abstract base that implements AcquiringDetailsView by returning two views from its binding, and
 * adds the logic that fills the layout from an Acquiring record. Callers or subclasses choose the
 * caption strings through the constructor. Its public final fields are set once, in the
 * constructor, so each holder stays tied to the single view tree it inflated and can be bound
 * again with other records.
 */
public abstract class AcquiringDetailsHolder implements AcquiringDetailsView {

    /**
     * String resource id for the summary caption. bind resolves it with ResourceStrings.getString
     * on every call, so the text always comes from the current context's resources rather than
     * being cached at construction.
     */
    public final int labelResId;
    /**
     * String resource id for the caption written to extraText1 in bindOrganizationDetails. Like
     * labelResId it is stored unchecked, so an invalid id only shows up when a bind call resolves
     * it.
     */
    public final int secondaryLabelResId;
    /**
     * Holds every view the layout has to provide. The constructor assigns it only after all
     * lookups have succeeded and throws otherwise, so any holder that was constructed has a
     * binding built from a complete set of views.
     */
    public final DetailFormBinding binding;

    /**
     * Inflates the layout against parent and requires each listed child to exist. The first id
     * that is not found aborts construction with a NullPointerException naming that id's resource.
     * labelResId and secondaryLabelResId are stored as given, after the lookups, and are not
     * validated here.
     */
    public AcquiringDetailsHolder(ViewGroup parent, int labelResId, int secondaryLabelResId) {
        // Passing parent with attachToRoot false lets the inflater use the parent's layout params
        // without adding the view to it. The caller is responsible for attaching the root, and
        // bind later reads it back through binding.getRoot() to obtain a context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.acquiring_view_layout, parent, false);
        // id always holds the id of the lookup just attempted. When a lookup returns null, control
        // leaves the nesting and reaches the throw below with id unchanged. So the message names
        // exactly the first missing view, and the ids after it are never tried.
        int id = ViewIds.account;
        // Each result is cast to the type the binding expects before it is null-checked. Casting
        // null succeeds, so a missing view still reaches the missing-view error. A view that
        // exists under this id but has an unrelated class fails here with ClassCastException
        // instead.
        StyledAppCompatTextView account = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        // Every lookup has this shape: assign id, look up, go deeper only on non-null. No block
        // has an else branch, so a single null falls through all the enclosing braces to the
        // resource-name lookup after the nesting.
        if (account != null) {
            id = ViewIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (actionsContainer != null) {
                id = ViewIds.average_check;
                StyledAppCompatTextView averageCheck = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (averageCheck != null) {
                    id = ViewIds.average_turnover;
                    StyledAppCompatTextView averageTurnover = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (averageTurnover != null) {
                        id = ViewIds.bank_name;
                        StyledAppCompatTextView bankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (bankName != null) {
                            id = ViewIds.bank_number;
                            StyledAppCompatTextView bankNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (bankNumber != null) {
                                id = ViewIds.boxed_product;
                                StyledAppCompatTextView boxedProduct = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (boxedProduct != null) {
                                    id = ViewIds.boxed_product_label;
                                    StyledAppCompatTextView boxedProductLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (boxedProductLabel != null) {
                                        id = ViewIds.cash_calculate_type;
                                        StyledAppCompatTextView cashCalculateType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                        if (cashCalculateType != null) {
                                            id = ViewIds.cashiers_block;
                                            StyledAppCompatTextView cashiersBlock = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                            if (cashiersBlock != null) {
                                                id = ViewIds.charge_account;
                                                StyledAppCompatTextView chargeAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                if (chargeAccount != null) {
                                                    id = ViewIds.cost_subscription;
                                                    StyledAppCompatTextView costSubscription = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                    if (costSubscription != null) {
                                                        id = ViewIds.cost_subscription_label;
                                                        StyledAppCompatTextView costSubscriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                        if (costSubscriptionLabel != null) {
                                                            id = ViewIds.date_and_number;
                                                            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                            if (dateAndNumber != null) {
                                                                id = ViewIds.details_container;
                                                                // Two LinearLayout containers are looked up,
                                                                // actions_container and details_container. Which one
                                                                // the binding stores as detailsLayout, and so which
                                                                // one getActionsContainer returns, depends only on
                                                                // the parameter order of the DetailFormBinding
                                                                // constructor. Keep the positional arguments below
                                                                // in step with that order.
                                                                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                if (detailsContainer != null) {
                                                                    id = ViewIds.divider;
                                                                    // This is the one lookup cast to StyledView rather
                                                                    // than a text view or container, so the layout must
                                                                    // supply a StyledView or a subclass of it under the
                                                                    // divider id.
                                                                    StyledView divider = (StyledView) ViewFinder.findChildViewById(view, id);
                                                                    if (divider != null) {
                                                                        id = ViewIds.document_name_label;
                                                                        StyledAppCompatTextView documentNameLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                        if (documentNameLabel != null) {
                                                                            id = ViewIds.email;
                                                                            StyledAppCompatTextView email = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                            if (email != null) {
                                                                                id = ViewIds.equipment_quanitity;
                                                                                StyledAppCompatTextView equipmentQuanitity = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                if (equipmentQuanitity != null) {
                                                                                    id = ViewIds.fix_concession;
                                                                                    StyledAppCompatTextView fixConcession = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                    if (fixConcession != null) {
                                                                                        id = ViewIds.fix_concession_label;
                                                                                        StyledAppCompatTextView fixConcessionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                        if (fixConcessionLabel != null) {
                                                                                            id = ViewIds.fullName;
                                                                                            StyledAppCompatTextView fullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                            if (fullName != null) {
                                                                                                id = ViewIds.limit_terminal;
                                                                                                StyledAppCompatTextView limitTerminal = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                if (limitTerminal != null) {
                                                                                                    id = ViewIds.limit_terminal_label;
                                                                                                    StyledAppCompatTextView limitTerminalLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                    if (limitTerminalLabel != null) {
                                                                                                        id = ViewIds.mainActionBtn;
                                                                                                        // The main action button is fetched as a plain View
                                                                                                        // and cast only after the null check, because it
                                                                                                        // goes into a CompatWrapper rather than straight
                                                                                                        // into the binding.
                                                                                                        View mainActionBtn = ViewFinder.findChildViewById(view, id);
                                                                                                        if (mainActionBtn != null) {
                                                                                                            // The button reaches the binding only inside this
                                                                                                            // wrapper. getMainActionButton reads it back through
                                                                                                            // the wrapper's target field, so the
                                                                                                            // StyledGradientButton cast here and the cast there
                                                                                                            // must agree.
                                                                                                            CompatWrapper compatWrapper = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                                                                                            id = ViewIds.market_activity_type;
                                                                                                            StyledAppCompatTextView marketActivityType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                            if (marketActivityType != null) {
                                                                                                                id = ViewIds.market_address;
                                                                                                                StyledAppCompatTextView marketAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                if (marketAddress != null) {
                                                                                                                    id = ViewIds.market_mss_category;
                                                                                                                    StyledAppCompatTextView marketMssCategory = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                    if (marketMssCategory != null) {
                                                                                                                        id = ViewIds.market_name;
                                                                                                                        StyledAppCompatTextView marketName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                        if (marketName != null) {
                                                                                                                            id = ViewIds.min_turn_commission;
                                                                                                                            StyledAppCompatTextView minTurnCommission = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                            if (minTurnCommission != null) {
                                                                                                                                id = ViewIds.min_turn_commission_label;
                                                                                                                                StyledAppCompatTextView minTurnCommissionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                if (minTurnCommissionLabel != null) {
                                                                                                                                    id = ViewIds.min_turn_cost;
                                                                                                                                    StyledAppCompatTextView minTurnCost = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                    if (minTurnCost != null) {
                                                                                                                                        id = ViewIds.min_turn_cost_label;
                                                                                                                                        StyledAppCompatTextView minTurnCostLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                        if (minTurnCostLabel != null) {
                                                                                                                                            id = ViewIds.operations_register;
                                                                                                                                            StyledAppCompatTextView operationsRegister = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                            if (operationsRegister != null) {
                                                                                                                                                id = ViewIds.organization_actual_address;
                                                                                                                                                StyledAppCompatTextView organizationActualAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                if (organizationActualAddress != null) {
                                                                                                                                                    id = ViewIds.organization_inn;
                                                                                                                                                    StyledAppCompatTextView organizationInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                    if (organizationInn != null) {
                                                                                                                                                        id = ViewIds.organization_kpp;
                                                                                                                                                        StyledAppCompatTextView organizationKpp = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                        if (organizationKpp != null) {
                                                                                                                                                            id = ViewIds.organization_legal_address;
                                                                                                                                                            StyledAppCompatTextView organizationLegalAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                            if (organizationLegalAddress != null) {
                                                                                                                                                                id = ViewIds.organization_legal_address_label;
                                                                                                                                                                StyledAppCompatTextView organizationLegalAddressLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                if (organizationLegalAddressLabel != null) {
                                                                                                                                                                    id = ViewIds.organization_name;
                                                                                                                                                                    StyledAppCompatTextView organizationName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                    if (organizationName != null) {
                                                                                                                                                                        id = ViewIds.organization_registration_address;
                                                                                                                                                                        StyledAppCompatTextView organizationRegistrationAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                        if (organizationRegistrationAddress != null) {
                                                                                                                                                                            id = ViewIds.organization_registration_address_label;
                                                                                                                                                                            StyledAppCompatTextView organizationRegistrationAddressLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                            if (organizationRegistrationAddressLabel != null) {
                                                                                                                                                                                id = ViewIds.other_cards_tariff;
                                                                                                                                                                                StyledAppCompatTextView otherCardsTariff = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                if (otherCardsTariff != null) {
                                                                                                                                                                                    id = ViewIds.other_cards_tariff_label;
                                                                                                                                                                                    StyledAppCompatTextView otherCardsTariffLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                    if (otherCardsTariffLabel != null) {
                                                                                                                                                                                        id = ViewIds.our_cards_tariff;
                                                                                                                                                                                        StyledAppCompatTextView ourCardsTariff = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                        if (ourCardsTariff != null) {
                                                                                                                                                                                            id = ViewIds.our_cards_tariff_label;
                                                                                                                                                                                            StyledAppCompatTextView ourCardsTariffLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                            if (ourCardsTariffLabel != null) {
                                                                                                                                                                                                id = ViewIds.phone;
                                                                                                                                                                                                StyledAppCompatTextView phone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                if (phone != null) {
                                                                                                                                                                                                    id = ViewIds.position;
                                                                                                                                                                                                    StyledAppCompatTextView position = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                    if (position != null) {
                                                                                                                                                                                                        id = ViewIds.sbp_tariff;
                                                                                                                                                                                                        StyledAppCompatTextView sbpTariff = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                        if (sbpTariff != null) {
                                                                                                                                                                                                            id = ViewIds.sbp_tariff_block;
                                                                                                                                                                                                            StyledAppCompatTextView sbpTariffBlock = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                            if (sbpTariffBlock != null) {
                                                                                                                                                                                                                id = ViewIds.sbp_tariff_label;
                                                                                                                                                                                                                StyledAppCompatTextView sbpTariffLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                if (sbpTariffLabel != null) {
                                                                                                                                                                                                                    id = ViewIds.status;
                                                                                                                                                                                                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                    if (status != null) {
                                                                                                                                                                                                                        id = ViewIds.tariff;
                                                                                                                                                                                                                        StyledAppCompatTextView tariff = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                        if (tariff != null) {
                                                                                                                                                                                                                            id = ViewIds.tariff_block;
                                                                                                                                                                                                                            StyledAppCompatTextView tariffBlock = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                            if (tariffBlock != null) {
                                                                                                                                                                                                                                id = ViewIds.tariff_label;
                                                                                                                                                                                                                                StyledAppCompatTextView tariffLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                if (tariffLabel != null) {
                                                                                                                                                                                                                                    id = ViewIds.tariff_limit;
                                                                                                                                                                                                                                    StyledAppCompatTextView tariffLimit = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                    if (tariffLimit != null) {
                                                                                                                                                                                                                                        id = ViewIds.tariff_limit_label;
                                                                                                                                                                                                                                        StyledAppCompatTextView tariffLimitLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                        if (tariffLimitLabel != null) {
                                                                                                                                                                                                                                            // Reached only when every lookup succeeded. The
                                                                                                                                                                                                                                            // arguments are positional, so adding, removing or
                                                                                                                                                                                                                                            // reordering a view means editing the lookup chain
                                                                                                                                                                                                                                            // and this call together. The root is cast to
                                                                                                                                                                                                                                            // ConstraintLayout, so the layout's top-level
                                                                                                                                                                                                                                            // element must be one, or this line throws
                                                                                                                                                                                                                                            // ClassCastException.
                                                                                                                                                                                                                                            binding = new DetailFormBinding((ConstraintLayout) view, account, actionsContainer, averageCheck, averageTurnover, bankName, bankNumber, boxedProduct, boxedProductLabel, cashCalculateType, cashiersBlock, chargeAccount, costSubscription, costSubscriptionLabel, dateAndNumber, detailsContainer, documentNameLabel, email, equipmentQuanitity, fixConcession, fixConcessionLabel, fullName, limitTerminal, limitTerminalLabel, compatWrapper, marketActivityType, marketAddress, marketMssCategory, marketName, minTurnCommission, minTurnCommissionLabel, minTurnCost, minTurnCostLabel, operationsRegister, organizationActualAddress, organizationInn, organizationKpp, organizationLegalAddress, organizationLegalAddressLabel, organizationName, organizationRegistrationAddress, organizationRegistrationAddressLabel, otherCardsTariff, otherCardsTariffLabel, ourCardsTariff, ourCardsTariffLabel, phone, position, sbpTariff, sbpTariffBlock, sbpTariffLabel, status, tariff, tariffBlock, tariffLabel, tariffLimit, tariffLimitLabel);
                                                                                                                                                                                                                                            // The caption ids are assigned only on this success
                                                                                                                                                                                                                                            // path. On the failure path the constructor throws,
                                                                                                                                                                                                                                            // so no half-initialized holder is ever returned.
                                                                                                                                                                                                                                            this.labelResId = labelResId;
                                                                                                                                                                                                                                            this.secondaryLabelResId = secondaryLabelResId;
                                                                                                                                                                                                                                            // This return is what skips the throw below. Every
                                                                                                                                                                                                                                            // failed null check exits the nesting and lands on
                                                                                                                                                                                                                                            // that throw instead.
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
        // Converts the id of the first missing view into its full resource name for the message.
        // If that id had no resource entry, getResourceName would throw
        // Resources.NotFoundException here instead of the intended error.
        String resourceName = view.getResources().getResourceName(id);
        // Example: in a layout without the email view, every lookup through document_name_label
        // passes. The email lookup returns null, id still holds ViewIds.email, and the exception
        // message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));


    }

    /**
     * Part of AcquiringDetailsView. It hands out the LinearLayout stored as detailsLayout so
     * callers can place action views in it. This class adds no children to it itself.
     */
    @Override
    public final LinearLayout getActionsContainer() {
        return binding.detailsLayout;
    }

    /**
     * Part of AcquiringDetailsView. It returns the StyledGradientButton kept inside the binding's
     * itemActions wrapper, so callers can set its text or click handling.
     */
    @Override
    public final Button getMainActionButton() {
        // The cast to StyledGradientButton and the Button return type compile together only
        // because that class is a Button. Any other object stored in target would fail here with
        // ClassCastException.
        return (StyledGradientButton)(binding.itemActions.target);
    }

    /**
     * Sets the status badge and summary, then delegates every other field to
     * bindOrganizationDetails with the same context and record. Calling it again on the same
     * holder overwrites each text it sets. The optional tariff rows follow the visibility rule
     * described in bindOrganizationDetails. documentData is dereferenced without a null check.
     */
    public final void bind(Acquiring documentData) {
        // The context comes from the inflated root rather than from a parameter. Resource, string
        // and colour lookups therefore use the configuration of the view tree this holder owns.
        Context context = binding.getRoot().getContext();

        // Status Badge
        binding.footerText22.setText(StatusHelper.getStatusLabel(documentData.status, documentData.getDocumentType()));
        // The badge's background drawable is tinted with the value StatusHelper picks for the
        // status. The background shape from the layout is kept, and only its tint changes from one
        // status to another.
        DrawableTint.setTint(binding.footerText22.getBackground(), StatusHelper.getDocStatusBackground(context, documentData.status));
        // The text colour depends only on the context, not on the status. Only the label text and
        // the background tint vary with the document's status.
        binding.footerText22.setTextColor(StatusHelper.getDocDefaultTextColor(context));

        // Summary
        binding.summaryLabel.setText(ResourceStrings.getString(context, labelResId));
        // The template receives documentNumber first and the result of DateUtils.formatDateOrDash
        // on documentDate second. The placeholders in documentDateNumberTmpl must expect the
        // values in that order.
        binding.countText.setText(ResourceStrings.getFormattedString(context, ResourceIds.documentDateNumberTmpl, documentData.documentNumber, DateUtils.formatDateOrDash(documentData.documentDate)));
        // All remaining views are filled there. That method is public, so it can also be called on
        // its own with a context and a record.
        bindOrganizationDetails(context, documentData);
    }

    /**
     * Copies organization, address, official contact, account, bank, outlet, turnover, equipment
     * and tariff data from the record into the binding. Text fields are read by key with "" as the
     * default. Only the two addresses and the four optional tariff groups change visibility; every
     * other view receives text only.
     */
    public void bindOrganizationDetails(Context context, Acquiring documentData) {
        binding.footerText10.setText(documentData.getStringField("OrgName", ""));
        // The INN is inserted into a formatted resource string, so the template's surrounding text
        // appears even when the value is empty. The KPP on the next line is shown raw, with no
        // template.
        binding.footerText6.setText(ResourceStrings.getFormattedString(context, ResourceIds.organizationInnKio, documentData.getStringField("OrgInn", "")));
        binding.footerText7.setText(documentData.getStringField("OrgKpp", ""));

        // This flag and singleRegistrationAddress below decide which address pair is visible. For
        // any input exactly one of them is true. The registration pair replaces the legal pair
        // only when the legal address is empty and a registration address is present.
        boolean singleLegalAddress;
        String legalAddress = documentData.getStringField("OrgLegalAddress", "");
        String registrationAddress = documentData.getStringField("OrgRegAddress", "");
        // Example: legal "A" with registration "B" makes singleLegalAddress true, so the legal
        // address is shown even though both exist. Both empty also makes it true, which shows an
        // empty legal row. Only legal "" with registration "B" makes it false.
        if (legalAddress.isEmpty() && !registrationAddress.isEmpty()) {
            singleLegalAddress = false;
        } else {
            singleLegalAddress = true;
        }
        boolean singleRegistrationAddress;
        // This condition is the exact negation of the one above, so singleRegistrationAddress is
        // true exactly when singleLegalAddress is false. For example, legal "" with registration
        // "B" gives false above and true here.
        if (!legalAddress.isEmpty() || registrationAddress.isEmpty()) {
            singleRegistrationAddress = false;
        } else {
            singleRegistrationAddress = true;
        }

        // Both addresses are written whatever the flags are. The visibility calls below decide
        // which pair the user actually sees.
        binding.footerText8.setText(legalAddress);
        binding.footerText11.setText(registrationAddress);
        // The actual address takes no part in the legal-or-registration choice and gets no
        // visibility change in this method.
        binding.footerText5.setText(documentData.getStringField("OrgActualAddress", ""));

        // legal addresses and registration address
        binding.footerText9.setVisibility(singleLegalAddress ? View.VISIBLE : View.GONE);
        // Each flag toggles a pair of views: footerText9 with footerText8, and footerText12 with
        // footerText11. GONE is used rather than INVISIBLE, so the hidden pair takes no space.
        // Because the flags are complementary, one pair is always shown and the other always
        // removed.
        binding.footerText8.setVisibility(singleLegalAddress ? View.VISIBLE : View.GONE);
        binding.footerText12.setVisibility(singleRegistrationAddress ? View.VISIBLE : View.GONE);
        binding.footerText11.setVisibility(singleRegistrationAddress ? View.VISIBLE : View.GONE);

        // Only the phone is passed through DocumentUtils2.normalizePhone before display. The
        // email, sender and duties values on the next lines are shown exactly as stored.
        binding.footerText17.setText(DocumentUtils2.normalizePhone(documentData.getStringField("PhoneOfficials", "")));
        binding.summaryValue.setText(documentData.getStringField("EmailOfficials", ""));
        binding.availableValue.setText(documentData.getStringField("SenderOfficials", ""));
        binding.footerText18.setText(documentData.getStringField("DutiesOfficials", ""));

        // The account and charge account numbers are displayed as stored, with no grouping or
        // masking applied here.
        binding.titleText.setText(documentData.getStringField("Account", ""));
        binding.noteText.setText(documentData.getStringField("ChargeAccount", ""));
        // The bank identifier and bank name come straight from ReceiverBankBic and
        // ReceiverBankName, with no reference lookup.
        binding.statusText.setText(documentData.getStringField("ReceiverBankBic", ""));
        binding.dateText.setText(documentData.getStringField("ReceiverBankName", ""));

        // The stored TypeCalcCash value is used as a key into the CashCalcType reference, and the
        // value found there is what gets displayed. OperationRegister below follows the same
        // pattern with its own reference name.
        binding.payeeText.setText(DocumentUtils2.findReferenceValue("CashCalcType", documentData.getStringField("TypeCalcCash", "")));
        // The outlet name, address, activity type and MSS category are plain text copies with no
        // lookup or formatting.
        binding.endText.setText(documentData.getStringField("MarketName", ""));
        binding.creditText.setText(documentData.getStringField("MarketAddress", ""));
        binding.debitText.setText(documentData.getStringField("ActivityType", ""));
        binding.startText.setText(documentData.getStringField("MssCategory", ""));

        // The currency symbol is fixed to RUB for both monetary amounts. No currency is read from
        // the record.
        String currency = CurrencyUtils.getCurrencySymbol("RUB");
        // Each amount is read as a double, formatted, and then followed by a space and the symbol,
        // giving text of the form "<formatted amount> <symbol>". Turnover and average check pass
        // identical formatting arguments, so the two values display consistently.
        binding.feeText.setText(String.format("%s %s", AmountFormat.formatAmount(documentData.getDoubleField("AverageMonthlyTurnover"), null, -1, -1), currency));
        // Same formatting as the turnover line, applied to AverageCheck.
        binding.amountText.setText(String.format("%s %s", AmountFormat.formatAmount(documentData.getDoubleField("AverageCheck"), null, -1, -1), currency));

        // The equipment quantity is read as a string, not a number, so it is displayed exactly as
        // stored with no numeric formatting.
        binding.limitText.setText(documentData.getStringField("EquipmentQuantity", ""));
        // The register value is translated through the OperationRegister reference before display,
        // like the cash calculation type above.
        binding.footerText4.setText(DocumentUtils2.findReferenceValue("OperationRegister", documentData.getStringField("OperationRegister", "")));

        // The secondary caption is resolved again from the id given at construction on every call,
        // in the same way as labelResId in bind.
        binding.extraText1.setText(ResourceStrings.getString(context, secondaryLabelResId));

        // Each of the following optional groups has the same rule. A non-empty value makes the
        // group's views VISIBLE and sets the text. A value that is empty or null, as
        // TextUtils.isEmpty treats both, changes nothing. The views then keep the visibility set
        // by the layout or by an earlier bind on this holder.
        String ourCardTariff = documentData.getStringField("PackageName", "");
        if (!TextUtils.isEmpty(ourCardTariff)) {
            binding.payerText.setVisibility(View.VISIBLE);
            binding.referenceText.setVisibility(View.VISIBLE);
            // PackageName is shown as plain text with no percent suffix, unlike the tariff rates
            // that follow.
            binding.referenceText.setText(ourCardTariff);
        }

        // The tariff is shown as a percentage. The format "%s %%" adds a space and a literal
        // percent sign, so "1.9" displays as "1.9 %". The value is not parsed or checked to be
        // numeric before display.
        String tariff = documentData.getStringField("Tariff", "");
        if (!TextUtils.isEmpty(tariff)) {
            binding.extraText2.setVisibility(View.VISIBLE);
            // extraText2 is only made visible while footerText23 carries the formatted rate, so
            // the two appear together as one row.
            binding.footerText23.setVisibility(View.VISIBLE);
            binding.footerText23.setText(String.format("%s %%", tariff));
        }

        // Own-bank cards rate, using the same percent format as the tariff. footerText16 is
        // revealed together with footerText15, and only footerText15 receives the text.
        String tariffOurCards = documentData.getStringField("OurBankCardsTariff", "");
        if (!TextUtils.isEmpty(tariffOurCards)) {
            binding.footerText16.setVisibility(View.VISIBLE);
            binding.footerText15.setVisibility(View.VISIBLE);
            binding.footerText15.setText(String.format("%s %%", tariffOurCards));
        }

        // Other-bank cards rate, handled the same way as the own-bank rate but with footerText14
        // and footerText13. For example, "2.1" shows as "2.1 %".
        String tariffOtherCards = documentData.getStringField("OtherBankCardsTariff", "");
        if (!TextUtils.isEmpty(tariffOtherCards)) {
            binding.footerText14.setVisibility(View.VISIBLE);
            binding.footerText13.setVisibility(View.VISIBLE);
            binding.footerText13.setText(String.format("%s %%", tariffOtherCards));
        }

        // The SBP rate differs from the other groups by revealing three views instead of two. Only
        // footerText19 receives the text, so for example "0.4" displays as "0.4 %".
        String tariffSBP = documentData.getStringField("TariffSbp", "");
        if (!TextUtils.isEmpty(tariffSBP)) {
            binding.footerText20.setVisibility(View.VISIBLE);
            binding.footerText21.setVisibility(View.VISIBLE);
            // footerText20 and footerText21 are made visible without any text being set, so
            // whatever text they show comes from the layout.
            binding.footerText19.setVisibility(View.VISIBLE);
            binding.footerText19.setText(String.format("%s %%", tariffSBP));
        }
    }
}
