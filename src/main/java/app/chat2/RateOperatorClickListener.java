/*
 * Submits an operator rating from a dialog's RatingBar when its button is clicked.
 */
package app.chat2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;

import ru.mellelor.android.sdk.Operator;

public final class RateOperatorClickListener implements View.OnClickListener {
    public final ChatFragment chatFragment;
    public final AlertDialog dialog;
    public final RatingBar ratingBar;
    public final int currentRating;
    public final Operator.Id operatorId;

    public RateOperatorClickListener(ChatFragment chatFragment, AlertDialog dialog, RatingBar ratingBar, int currentRating, Operator.Id operatorId) {
        this.chatFragment = chatFragment;
        this.dialog = dialog;
        this.ratingBar = ratingBar;
        this.currentRating = currentRating;
        this.operatorId = operatorId;
    }

    @Override
    public final void onClick(View view) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment = this.chatFragment;
        chatFragment.getClass();
        // The dialog is closed first on every click, whether or not a rating is sent.
        this.dialog.dismiss();
        // A rating is sent only if it is non-zero and differs from currentRating, and it is
        // truncated to int. With currentRating 4, a bar at 4.0 or 0 sends nothing, while 3.5 sends
        // 3.
        if (this.ratingBar.getRating() != 0.0f && this.ratingBar.getRating() != ((float) this.currentRating)) {
            chatFragment.chatSession.getStream().rateOperator(this.operatorId, (int) this.ratingBar.getRating(), null);
        }
    }
}
