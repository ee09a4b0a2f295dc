/*
 * Acts as one callback whose constructor objects are read differently per interface. As a
 * ResultCallback it drives a bind step controller. As a ConfirmDialogListener it routes confirm
 * results by mode to an invoice handler, a payment order handler or a banner controller. As an
 * OperatorTypingListener it updates the chat header. Only onConfirmDialogResult reads mode; the
 * other two methods cast target, first and second unconditionally, so an instance must only be
 * registered for the interface matching the objects it was built with.
 */
package app.chat2;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.bind.ui.BindStepController;
import app.bind.ui.DismissCallback;
import listeners.ConfirmDialogListener;
import app.document.actions.DocumentActionHelper;
import app.migration.ResultCallback;
import app.model.BannerController;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.widget.forms.InvoiceActionsHandler;
import com.valritix.mbcphone.widget.forms.PaymentOrderActionsHandler;

import ru.mellelor.android.sdk.MessageStream;
import ru.mellelor.android.sdk.Operator;

public final class ElbeTorCallback
        implements MessageStream.OperatorTypingListener, ResultCallback, ConfirmDialogListener {

    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The constructor's second argument becomes field first, and its third argument becomes field
     * second.
     */
    public ElbeTorCallback(Object target, Object second, Object third, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = second;
        this.second = third;
    }

    @Override
    public final void onResult(boolean success) {
        BindStepController c = (BindStepController) target;
        Bundle args = (Bundle) first;
        String tag = (String) second;
        // On success, a non-empty warning text is shown first and DismissCallback mode 1 handles
        // what follows; with no warning the flow finishes at once. On failure, the same step
        // restarts with the original args and tag.
        if (success) {
            c.getClass();
            String warningText = DocumentActionHelper.getUsedWarningText();
            if (!TextUtils.isEmpty(warningText)) {
                DialogHelper.showAlertDialog(c.fragment.getActivity(), warningText, null, new DismissCallback(c, 1));
            } else {
                c.finishFlow();
            }
        } else {
            c.startStep(args, tag);
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle args, boolean result) {
        switch (mode) {
            case 2:
                ((InvoiceActionsHandler) target).continueAfterConfirm((String) first, (ContractorsGroup) second, args, result);
                return;
            case 3:
                ((PaymentOrderActionsHandler) target).onSaveContractorConfirmed((String) first, (ContractorsGroup) second, args, result);
                return;
            default:
                BannerController bannerController = (BannerController) target;
                Banner banner = (Banner) first;
                String requestId = (String) second;
                // The banner is hidden only on a positive result, using the Text entry of args.
                // Either way, running is cleared and rotation rescheduled, so rotation resumes
                // whether or not the banner was hidden.
                if (result) {
                    bannerController.getClass();
                    bannerController.hideBanner(banner, requestId, args.getString("Text"));
                }
                bannerController.running = false;
                bannerController.scheduleRotation();
                return;
        }
    }

    @Override
    public final void onOperatorTypingStateChanged(boolean isTyping) {
        ChatFragment chatFragment = (ChatFragment) target;
        View view = (View) first;
        TextView textView = (TextView) second;
        int i = ChatFragment.REQUEST_CODE;
        chatFragment.getClass();
        ImageView imageTyping = (ImageView) view.findViewById(ViewIds.image_typing);
        imageTyping.setBackgroundResource(Drawables.typing_animation);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageTyping.getBackground();
        Operator currentOperator = chatFragment.chatSession.getStream().getCurrentOperator();
        // This is computed before the branch but used only when typing stops, restoring the
        // subtitle to the operator's name or the no-operator text.
        String operatorName = currentOperator == null ? ResourceStrings.getString(chatFragment.getContext(), ResourceIds.noOperator) : currentOperator.getName();
        // While typing, the text shows the typing message in the typing colour and the animated
        // indicator plays. Otherwise the text returns to white, the indicator is hidden and its
        // animation stops.
        if (isTyping) {
            textView.setText(ResourceStrings.getString(chatFragment.getContext(), ResourceIds.operatorTyping));
            textView.setTextColor(view.getResources().getColor(ColorRes.chat_text_color_when_typing));
            imageTyping.setVisibility(View.VISIBLE);
            frameAnimation.start();
        } else {
            textView.setText(operatorName);
            textView.setTextColor(view.getResources().getColor(ColorRes.white));
            imageTyping.setVisibility(View.GONE);
            frameAnimation.stop();
        }
    }
}
