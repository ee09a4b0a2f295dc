/*
 * Handles clicks where mode selects one of three unrelated actions over three untyped objects:
 * toggling the chat menu, passing a click to a control-questions form controller, or showing an
 * alert with a title and message. What first, second and third hold differs per mode, and they are
 * cast without checks.
 */
package app.chat2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import app.resources.AnimRes;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.widget.forms.ControlQuestionsFormController;

import app.util.DialogArgs;

public final class LinkClickListener implements View.OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public LinkClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ChatFragment chatFragment = (ChatFragment) first;
                View menuView = (View) second;
                View arrowUp = (View) third;
                // GONE means the menu is closed. It is then opened with a scale-up whose end
                // callback, MenuAnimationListener, reveals the menu background, and the arrow is
                // rotated. Any other visibility, VISIBLE or INVISIBLE, closes it through hideMenu.
                if (chatFragment.menuContainer.getVisibility() == View.GONE) {
                    Animation scaleUp = AnimationUtils.loadAnimation(chatFragment.getContext(), AnimRes.scale_up);
                    scaleUp.setAnimationListener(new MenuAnimationListener(chatFragment, menuView));
                    chatFragment.menuContainer.startAnimation(scaleUp);
                    // Visibility is set right after the animation starts, so the container is
                    // drawn while it scales.
                    chatFragment.menuContainer.setVisibility(View.VISIBLE);
                    arrowUp.startAnimation(AnimationUtils.loadAnimation(chatFragment.getContext(), AnimRes.rotate_show));
                } else {
                    chatFragment.hideMenu(menuView);
                }
                break;
            }
            case 1: {
                ControlQuestionsFormController ctrl = (ControlQuestionsFormController) first;
                BaseFragment fragment = (BaseFragment) second;
                Button addCard = (Button) third;
                ctrl.onActionButtonClick(fragment, addCard, view);
                break;
            }
            default:
                String title = (String) first;
                Context context = (Context) second;
                String message = (String) third;
                // In this mode first is the title and third the message, so the objects must be
                // passed as title, context, message.
                DialogHelper.showAlertDialog(context, message, DialogArgs.create(1, "Title", title), null);
                break;
        }
    }
}
