/*
 * Adjusts the deal request's document actions and adds a confirmation step before signing and
 * sending. The action list keeps either SAVE or SIGN_AND_SEND, chosen by twoStepStatement.
 * Choosing SIGN_AND_SEND shows a dialog with the document's short offer text and a "more" link to
 * its short terms. The static onSignAndSendConfirmed marks the offer as accepted and only then
 * runs the base SIGN_AND_SEND.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.forms.FormContext;
import app.model.BankData;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.attachment.upload.ResourceStrings;

public class MyDealRequestActionsHandler extends DocumentActionsHandler {
    /**
     * When false (the default), SIGN_AND_SEND is removed and SAVE kept; when true, SAVE is
     * removed.
     */
    private boolean twoStepStatement;

    public MyDealRequestActionsHandler(FormContext formContext, BankData bankData) {
        super(formContext, bankData);
    }

    @Override
    public void buildActionsList(){
        super.buildActionsList();
        if (this.actions != null) {
            // Only one of the two actions is offered, depending on the statement mode
            final String actionForRemove = twoStepStatement ? "SAVE" : "SIGN_AND_SEND";
            this.actions.removeAction(actionForRemove);
        }
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "SIGN_AND_SEND":
                // Requires the form context to be a Fragment whose activity is an
                // AppCompatActivity.
                final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
                final SpannableString link = new SpannableString(ResourceStrings.getString(activity, ResourceIds.more));
                // The link covers the whole "more" text and points at the document's
                // "ShortTermsLink" value.
                link.setSpan(new URLSpan(document.getStringValue("ShortTermsLink")), 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final SpannableStringBuilder message = new SpannableStringBuilder(document.getStringValue("ShortOfferText"));
                message.append("\n").append(link);
                // The callback is created with code 18 and this handler.
                DialogHelper.showActionDoneDialog(activity, ResourceStrings.getString(activity, ResourceIds.shortTermsTitle), message, ResourceStrings.getString(activity, ResourceIds.docAction_SIGN_AND_SEND), null, ThemeUtils.loadDrawable(activity, ResourceIds.key_operationWarningIcon, Drawables.ic_circle_warning_2, false, false), new MultiTargetCallback(18, this), null);
                break;
            default:
                super.doAction(action);
        }
    }

    public static void onSignAndSendConfirmed(MyDealRequestActionsHandler actionsHandler, Bundle bundle) {
        actionsHandler.confirmSignAndSend(bundle);
    }

    /**
     * AgreeWithOffer is set to 1 before sending so the sent document records the acceptance.
     * Calling super skips this class's override, so the dialog is not shown again.
     */
    private void confirmSignAndSend(Bundle resultData) {
        document.setFieldValue(1, "AgreeWithOffer");
        super.doAction("SIGN_AND_SEND");
    }

    /**
     * This takes effect only if it is called before buildActionsList.
     */
    public void setTwoStepStatement(boolean twoStepStatement) {
        this.twoStepStatement = twoStepStatement;
    }
}
