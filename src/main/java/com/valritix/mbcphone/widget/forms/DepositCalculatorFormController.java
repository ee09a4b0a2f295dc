/*
 * Builds the deposit calculator form from the fragment's arguments and hands the filled-in
 * petition to the host activity's calculation result step. The constructor either reuses a
 * petition passed as "Document" or seeds a new one from the investment offer. drawForm builds the
 * fields once, wires the calculate button, and keeps that button placed by calling
 * Keyboard.positionFooter on every global layout and list scroll. The click handler validates the
 * fields, copies them into the petition, stores the petition back in the arguments, and switches
 * the activity to "STEP_CALCULATION_RESULT" with a new bundle.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.screens.BaseFragment;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.view.Keyboard;

public class DepositCalculatorFormController implements IDocumentFormController {

    private final BaseFragment context;

    private IssueDepositPetition petition;
    private DepositCalculatorEditFormBuilder formBuilder;
    private final InvestmentOffer offer;

    private long actionsLastClickTime;

    private View layoutRootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Throws unless "InvestmentOffer" is present. A "Document" petition is reused, and because the
     * click handler stores the synced petition under that key, a controller built later from the
     * same arguments picks up the earlier input. Without one, "CURRENCY_CODE" is required and a
     * new petition is filled from the offer.
     */
    public DepositCalculatorFormController(BaseFragment context) {
        this.context = context;
        offer = context.requireArguments().getParcelable("InvestmentOffer");
        if (offer == null) {
            throw new IllegalStateException("InvestmentOffer required for this fragment");
        }
        petition = context.requireArguments().getParcelable("Document");
        if (petition == null) {
            String code = context.requireArguments().getString("CURRENCY_CODE", null);
            if (code == null) {
                throw new IllegalStateException("Currency ISO code required for this fragment");
            }
            petition = new IssueDepositPetition();
            petition.setFieldValue(code, "CurrCodeISO");
            petition.setFieldValue(offer.offerId, "ProductId");
            petition.setFieldValue(offer.currencyCode, "ProductName");
            petition.setFieldValue(offer.instrumentType, "ProductDesc");
            petition.setFieldValue(offer.isFixedRate, "PlacementPeriodEditable");
            petition.setFieldValue(offer.hasPenalty, "CommentAllowed");

            // These flags are stored as the strings "1" and "0", not booleans; for example, a
            // revocable offer gives Replenishment "1".
            petition.setFieldValue(offer.isRevocable ? "1" : "0", "Replenishment");
            petition.setFieldValue(offer.isPartialAllowed ? "1" : "0", "PartialWithdrawal");
            petition.setFieldValue(offer.isCapitalized ? "1" : "0", "EarlyTermination");
            petition.setFieldValue(offer.isPublic ? "1" : "0", "Autoprolongation");
            petition.setFieldValue(offer.isGuaranteed ? "1" : "0", "Prolongation");
        }
        // These run for reused petitions too, so the form never starts with a rate or income from
        // an earlier calculation.
        petition.setFieldValue("", "InterestRate");
        petition.setFieldValue("", "ExpectedIncome");
    }

    @Override
    public void drawForm() {
        // The builder is created lazily and the form is built only while no form view is set, so
        // repeated drawForm calls keep the existing field views.
        if (formBuilder == null) {
            formBuilder = new DepositCalculatorEditFormBuilder();
        }
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(petition, offer);
        }
        final TextView actionsButton = context.rootView.findViewById(ViewIds.actionButton);
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.calculate));
        actionsButton.setOnClickListener(v -> {
            // Clicks within 1000 ms of the last accepted click are ignored: with the last click at
            // 5000 ms, a click at 5600 is dropped and one at 6100 goes through. The time is stored
            // before validation, so a click that fails the checks also starts the window.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            InvestmentPetitionFormActivity activity = (InvestmentPetitionFormActivity) context.getActivity();
            // The activity is null once the fragment is detached, and then nothing happens.
            if (activity == null) {
                return;
            }
            if (!formBuilder.getFieldsListener().checkControls()) {
                return;
            }
            Keyboard.clearFocusAndHide(context.getActivity());
            // Syncing must come before both putParcelable calls so that the arguments and the step
            // bundle carry the entered values.
            formBuilder.syncStructureWithFormData(petition);
            context.requireArguments().putParcelable("Document", petition);
            Bundle args = new Bundle(2);
            args.putParcelable("Document", petition);
            args.putParcelable("InvestmentOffer", offer);
            args.putString("DocumentType", "NewDepositPetition");
            // The step name is set before showStep, which receives only the bundle.
            activity.currentStep = "STEP_CALCULATION_RESULT";
            activity.showStep(args);
        });

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The margin is read once here and passed on every reposition as the button's base offset.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // The previous layout listener is removed from the root it was added to, so repeated
        // drawForm calls keep only one listener.
        if (layoutListener != null) {
            layoutRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutRootView = activityRootView;
        ViewTreeObserver observer = activityRootView.getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener moves the footer while the fragment is attached and removes itself
                // once the fragment is detached.
                if (context.getContext() != null) {
                    Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                } else {
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        observer.addOnGlobalLayoutListener(layoutListener);
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
    }

}
