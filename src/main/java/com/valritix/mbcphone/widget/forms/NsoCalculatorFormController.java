/*
 * Sets up and runs the input form for a calculation request built from an investment offer passed
 * in the fragment arguments. The constructor either restores a partly filled petition from the
 * arguments or creates a new one seeded from the offer, and then clears the calculation result
 * fields. drawForm builds the form once, sets the action button to start the calculation, and adds
 * layout and scroll listeners that move that button as the screen changes. onCalculateClicked
 * validates the form, copies its data into the petition, saves the petition back into the
 * arguments and sends the host activity to the result step with document type "MinBalance".
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.view.Keyboard;

/**
 * Контроллер формы калькулятора НСО.
 */
public class NsoCalculatorFormController implements IDocumentFormController {

    /**
     * Hosting fragment: its arguments supply the offer and any earlier petition, and receive the
     * updated petition; its rootView is searched for the form views.
     */
    private final BaseFragment context;
    private final InvestmentOffer offer;
    /**
     * Restored or newly created in the constructor; on calculate it is written back under
     * "Document", so opening this form again goes through the restore branch.
     */
    private IssueNsoPetition petition;
    private NsoCalculatorEditFormBuilder formBuilder;
    /**
     * elapsedRealtime of the last click that was not ignored; it starts at zero, so the first
     * click is accepted.
     */
    private long actionsLastClickTime;
    /**
     * The view the global layout listener was added to, kept together with the listener so
     * removeLayoutListener can detach that exact instance; both are null while nothing is
     * registered.
     */
    private View layoutListenerView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public NsoCalculatorFormController(@NonNull BaseFragment context) {
        this.context = context;
        // The offer is required in both branches below; without it construction stops with
        // IllegalStateException.
        offer = context.requireArguments().getParcelable("InvestmentOffer");
        if (offer == null) {
            throw new IllegalStateException("InvestmentOffer required for this fragment");
        }
        // если это не первичное заполнение формы, то в аргументах приходит структура
        //  начатого, но незаконченного заполнения
        petition = context.requireArguments().getParcelable("Document");
        // New petition: the currency code must be in the arguments, and product fields are copied
        // from the offer.
        if (petition == null) {
            String currencyIsoCode = context.requireArguments().getString("CURRENCY_CODE", null);
            if (currencyIsoCode == null) {
                throw new IllegalStateException("Currency ISO code required for this fragment");
            }
            petition = new IssueNsoPetition();
            petition.setFieldValue(currencyIsoCode, "CurrCodeISO");
            petition.setFieldValue(offer.offerId, "ProductId");
            petition.setFieldValue(offer.currencyCode, "ProductName");
            petition.setFieldValue(offer.instrumentType, "ProductDesc");
            petition.setFieldValue(offer.isFixedRate, "PlacementPeriodEditable");
            petition.setFieldValue(offer.hasPenalty, "CommentAllowed");
            // These three offer flags are stored as the strings "1" or "0", while the two flags
            // above are passed as they are.
            petition.setFieldValue(offer.isCapitalized ? "1" : "0", "EarlyTermination");
            petition.setFieldValue(offer.isPublic ? "1" : "0", "Autoprolongation");
            petition.setFieldValue(offer.isGuaranteed ? "1" : "0", "Prolongation");
        }

        // сбросить результаты расчета для реиспользуемого документа
        petition.setFieldValue("", "InterestRate");
        petition.setFieldValue("", "ExpectedIncome");
    }

    /**
     * Перепозиционировать кнопку действий относительно контента.
     *
     * @param container       корневое представление активити
     * @param content         RecyclerView
     * @param button          кнопка действий
     * @param maxBottomMargin исходный нижний отступ кнопки
     */
    private void relayoutKeyboard(View container, RecyclerView content, TextView button, int maxBottomMargin) {
        // getContext is null once the fragment is detached, and the button is then left where it
        // is.
        if (context.getContext() != null) {
            Keyboard.positionFooter(container, content, button, maxBottomMargin);
        }
    }

    /**
     * Прорисовать форму ввода параметров расчета.
     */
    @Override
    public void drawForm() {
        // The builder is created lazily and the form is built only while the builder has no form
        // view, so later calls reuse the built form and only rewire the button and listeners.
        if (formBuilder == null) {
            formBuilder = new NsoCalculatorEditFormBuilder();
        }
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(petition, offer);
        }

        TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionButton);
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.calculate));
        // setOnClickListener replaces any earlier listener, so repeated calls still leave one
        // click handler.
        actionsButton.setOnClickListener(this::onCalculateClicked);

        View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView content = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);

        // Исходный нижний отступ кнопки действий
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // при изменении высоты активити (например, при открытии клавиатуры) перепозиционировать кнопку действий
        removeLayoutListener();
        layoutListener = () -> relayoutKeyboard(activityRootView, content, actionsButton, buttonBottomMargin);
        layoutListenerView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // при прокрутке контента также перепозиционировать кнопку действий
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    /**
     * Detaches from the view the listener was added to, not from the current root, and clears both
     * fields; it does nothing when no listener is registered, so it may be called more than once.
     */
    private void removeLayoutListener() {
        if (layoutListenerView != null) {
            layoutListenerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListenerView = null;
            layoutListener = null;
        }
    }

    private void onCalculateClicked(View view) {
        // если с предыдущего раза не прошло 1 секунда, то считаем это быстрым двойным кликом
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
            return;
        }
        // The time is recorded before validation, so even a click that fails the checks below
        // blocks clicks for the next second.
        actionsLastClickTime = SystemClock.elapsedRealtime();

        InvestmentPetitionFormActivity activity = (InvestmentPetitionFormActivity) context.getActivity();
        // The host must be an InvestmentPetitionFormActivity; if it is gone or checkControls
        // reports a problem, nothing is synced and the step does not change.
        if ((activity == null)
                || !formBuilder.getFieldsListener().checkControls()
        ) {
            return;
        }

        Keyboard.clearFocusAndHide(context.getActivity());
        // Синхронизировать структуру из полей формы и переадресовать на следующий шаг, чтобы
        //   там продолжить работу с документом
        formBuilder.syncStructureWithFormData(petition);
        // Saving into this fragment's own arguments means that returning to it restores the
        // petition with the entered values.
        context.requireArguments().putParcelable("Document", petition);

        // The next step gets its own bundle holding the petition, the offer and the document type.
        Bundle newArgs = new Bundle(2);
        newArgs.putParcelable("Document", petition);
        newArgs.putParcelable("InvestmentOffer", offer);
        newArgs.putString("DocumentType", "MinBalance");
        // Detached before the step changes so the activity root's listener no longer moves this
        // form's button.
        removeLayoutListener();
        // currentStep is set before showStep is called with the new arguments.
        activity.currentStep = "STEP_CALCULATION_RESULT";
        activity.showStep(newArgs);
    }

    /**
     * Loading callbacks and state saving do nothing here; the petition is carried in the fragment
     * arguments instead.
     */
    @Override
    public void onLoadDocumentDone(@Nullable BaseDocument doc) {
    }

    @Override
    public void onLoadDocumentFailed(Bundle resultData) {
    }

    @Override
    public void saveState(Bundle output) {
    }
}
