package app.ui.binding;

import android.view.View;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatButton;

/**
 * The four shortcut buttons under the sign-in and PIN forms: news, map, chat and exchange rates,
 * in the order the screens set their visibility.
 */
public final class ActionButtonsBinding {

    public final View root;
    public final StyledAppCompatButton firstButton;
    public final StyledAppCompatButton secondButton;
    public final StyledAppCompatButton thirdButton;
    public final StyledAppCompatButton fourthButton;

    public ActionButtonsBinding(View root, StyledAppCompatButton firstButton, StyledAppCompatButton secondButton,
            StyledAppCompatButton thirdButton, StyledAppCompatButton fourthButton) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
    }

    /**
     * view is the container of the buttons; the exception names the first button missing from it.
     */
    public static ActionButtonsBinding bind(View view) {
        int id = ViewIds.newsBtn;
        StyledAppCompatButton news = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
        if (news != null) {
            id = ViewIds.mapBtn;
            StyledAppCompatButton map = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
            if (map != null) {
                id = ViewIds.chatBtn;
                StyledAppCompatButton chat = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
                if (chat != null) {
                    id = ViewIds.ratesBtn;
                    StyledAppCompatButton rates = (StyledAppCompatButton) ViewFinder.findChildViewById(view, id);
                    if (rates != null) {
                        return new ActionButtonsBinding(view, news, map, chat, rates);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
