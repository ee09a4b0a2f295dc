/*
 * Handles the end of the chat menu's scale-up started in LinkClickListener. It then starts the
 * alfa_hide animation on the menu's chat_menu_background layout and makes that layout visible, so
 * the background appears only after the container finishes opening. Start and repeat events are
 * ignored.
 */
package app.chat2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.resources.AnimRes;
import app.resources.ViewIds;

public final class MenuAnimationListener implements Animation.AnimationListener {

    public final ChatFragment chatFragment;
    public final View menuView;

    public MenuAnimationListener(ChatFragment chatFragment, View menuView) {
        this.chatFragment = chatFragment;
        this.menuView = menuView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        LinearLayout searchMenuLayout = (LinearLayout) this.menuView.findViewById(ViewIds.chat_menu_background);
        searchMenuLayout.startAnimation(AnimationUtils.loadAnimation(this.chatFragment.getContext(), AnimRes.alfa_hide));
        searchMenuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
