/*
 * Handles taps on a corporate card's action menu. Most items open a form or container screen for
 * the card, while the full-number and secret-code items request a data link in the background.
 * onClick picks the target by view id, collects an optional document type and service action, and
 * puts the card id on every intent it starts. For the sensitive-data items it tags the fragment's
 * root view, shows a loading dialog and starts a worker. The class also implements the request
 * callbacks, and both of them close that loading dialog first.
 */
package app.attachment.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.WebPageFragment;
import com.valritix.mbcphone.structures.CorpCard;

import app.auth.ui.MenuSection;
import app.callbacks.CallbackDispatcher;
import app.model.BankData;
import app.model.CardVerificationMode;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import listeners.RequestCallback;
import app.format.DateFormatter;

public final class CorpCardMenuListener implements View.OnClickListener, RequestCallback {
    public final CorpCard card;
    public final BaseFragment fragment;
    public final BankData requestHandler;

    public CorpCardMenuListener(BaseFragment baseFragment, BankData requestHandler, CorpCard card) {
        this.fragment = baseFragment;
        this.requestHandler = requestHandler;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // docTypeName stays null except for the petition actions. intent stays null for the
        // sensitive-data actions and for unknown ids, so the shared block at the end runs only
        // when a screen is opened.
        String docTypeName = null;
        Intent intent = null;
        String tag;
        String message;
        int id = view.getId();
        if (id == ViewIds.action_item_info) {
            intent = new Intent(fragment.getContext(), CorpCardFormActivity.class);
        } else if (id == ViewIds.action_item_operations) {
            intent = new Intent(fragment.getContext(), ContainerActivity.class);
            // Operations open through the generic container activity, with a section marker passed
            // as an extra.
            intent.putExtra("TARGET_FRAGMENT", MenuSection.CORP_CARD_OPERATIONS);
        } else if (id == ViewIds.action_item_limits) {
            intent = new Intent(fragment.getContext(), CorpCardLimitsFormActivity.class);
        } else if (id == ViewIds.action_item_using_abroad) {
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
            docTypeName = "CorpCardAbroadOperReq";
        } else if (id == ViewIds.action_item_reissue) {
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
            docTypeName = "CorpCardReissue";
            tag = "RERELEASE";
            intent.putExtra("CORP_CARD_SERVICE_ACTION", tag);
        } else if (id == ViewIds.action_item_block_unblock) {
            // For block/unblock, the document type comes from the view's tag. The tag
            // CorpCardBlock maps to BLOCKING, and any other value, including null, maps to
            // UNBLOCKING.
            docTypeName = (String) view.getTag();
            tag = "CorpCardBlock".equals(docTypeName) ? "BLOCKING" : "UNBLOCKING";
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
            intent.putExtra("CORP_CARD_SERVICE_ACTION", tag);
        } else if (id == ViewIds.action_item_full_number || id == ViewIds.action_item_secret_code) {
            CardVerificationMode modeType = view.getId() == ViewIds.action_item_full_number ?
                    CardVerificationMode.CARD_FULL_NUMBER : CardVerificationMode.CVC2_CVV2_CODE;
            // The sensitive-data request uses the BankRecordID string value, while opened screens
            // receive the card's bankRecordId field.
            final String corpCardId = card.getStringValue("BankRecordID");
            final Bundle requestParameters = new Bundle(2);
            requestParameters.putString("CORP_CARD_ID", corpCardId);
            requestParameters.putSerializable("TYPE", modeType);
            //Привязываемся к таску
            tag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CardSensitiveDataLinkDataWorker."));
            fragment.rootView.setTag(tag);
            fragment.rootView.setTag(ViewIds.PresenterObjectTag,this);
            //Показываем диалог
            message = ResourceStrings.getString(fragment.getContext(), ResourceIds.dataLoadingInProcess);
            // The loading dialog is shown before the worker starts, and both onRequestDone and
            // onRequestFailed dismiss it.
            DialogHelper.showTextDialog((AppCompatActivity) fragment.getActivity(), message, true, false, new CallbackDispatcher(27, this));
            //Запускаем обработчик
            MBSClient.instance.pushController.startWorker(
                    this.fragment,
                    tag, requestHandler,
                    185,
                    requestParameters);
        }

        if (intent != null) {
            intent.putExtra("CORP_CARD_ID", card.bankRecordId);
            if (docTypeName != null) {
                intent.putExtra("DocumentType", docTypeName);
            }
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onRequestDone(Bundle requestParameters, Object result) {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        // The result must be the data link as a String, or this cast fails.
        String url = (String)result;
        Bundle bundle = new Bundle(3);
        bundle.putString("DATA_LINK", url);
        bundle.putString("WEB_PAGE_CLOSE_EVENT_MESSAGE_NAME", "close");
        bundle.putString("WEB_PAGE_MIN_HEIGHT", "160px");
        final AppCompatActivity context = (AppCompatActivity) fragment.getActivity();
        // Any web page dialog already shown under the same tag is removed first, so repeated
        // requests do not stack dialogs.
        DialogHelper.removeFragmentByTag(context, WebPageFragment.TAG);
        WebPageFragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(bundle);
        webPageFragment.show(context.getSupportFragmentManager(), WebPageFragment.TAG);
    }

    @Override
    public void onRequestFailed(Bundle requestParameters, String errMsg, String errCode) {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        // On failure the error message is shown in an info dialog, and errCode is not used.
        DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), errMsg);
    }
}
