/*
 * Re-places a footer view in a form list each time the view tree finishes a layout pass. The kind
 * number picks the behaviour. Kind 0 runs Keyboard.positionFooter only while the
 * CheckCounterpartFragment held as controller has an activity. Kind 20 hands the controller and
 * views to MyDealRequestEditFormController.onGlobalLayoutChanged. Every other value, unknown ones
 * included, goes through positionFooter. Kinds other than 20 do nothing while the RecyclerView has
 * no layout manager.
 */
package app.screens;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.MyDealRequestEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;

public final class FormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Selects the branch taken in onGlobalLayout and is fixed once the listener is built, like the
     * other fields.
     */
    public final int kind;
    public final View anchorView;
    public final RecyclerView recyclerView;
    public final View targetView;
    /**
     * Typed Object so that both constructors can store it. Only kinds 0 and 20 read it, casting it
     * to CheckCounterpartFragment and MyDealRequestEditFormController, and a controller of another
     * type makes that cast throw.
     */
    public final Object controller;
    /**
     * Passed unchanged as the last argument of the positioning call.
     */
    public final int position;

    /**
     * Takes the anchor view before the list and accepts only an IFormController.
     */
    public FormLayoutListener( final IFormController controller, final View anchorView,
                               final RecyclerView recyclerView, final View targetView, final int position,
                               final int kind )
    {
        this.kind = kind;
        this.controller = controller;
        this.anchorView = anchorView;
        this.recyclerView = recyclerView;
        this.targetView = targetView;
        this.position = position;
    }

    /**
     * Sets the same fields, but takes the list before the anchor and accepts any controller type.
     * Callers must keep this order, since anchorView and targetView are both plain Views and a
     * swap would not be caught.
     */
    public FormLayoutListener( final Object controller, final RecyclerView recyclerView,
                               final View anchorView, final View targetView, final int position,
                               final int kind )
    {
        this.kind = kind;
        this.controller = controller;
        this.recyclerView = recyclerView;
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.position = position;
    }

    /**
     * Called after each global layout of the tree this listener is registered on. Every branch
     * checks its own conditions before positioning.
     */
    @Override
    public final void onGlobalLayout()
    {
        switch (this.kind)
        {
            case 0:
                // Kind 0 checks the fragment's activity rather than whether the list is attached
                // to a window, so positioning stops once the fragment is detached.
                final Fragment counterpartFragment = (CheckCounterpartFragment)this.controller;
                if (counterpartFragment.getActivity() != null && this.recyclerView.getLayoutManager() != null )
                {
                    Keyboard.positionFooter(this.anchorView, this.recyclerView, this.targetView, this.position);
                }
                break;
            // Cases 1 to 26 are the edit forms: each form's own keyboard handler places its footer
            // button exactly this way, so the shared helper below stands for all but the one
            // whose handler is reachable.
            case 1:
                positionFooter();
                break;
            case 2:
                positionFooter();
                break;
            case 3:
                positionFooter();
                break;
            case 4:
                positionFooter();
                break;
            case 5:
                positionFooter();
                break;
            case 6:
                positionFooter();
                break;
            case 7:
                positionFooter();
                break;
            case 8:
                positionFooter();
                break;
            case 9:
                positionFooter();
                break;
            case 10:
                positionFooter();
                break;
            case 11:
                positionFooter();
                break;
            case 12:
                positionFooter();
                break;
            case 13:
                positionFooter();
                break;
            case 14:
                positionFooter();
                break;
            case 15:
                positionFooter();
                break;
            case 16:
                positionFooter();
                break;
            case 17:
                positionFooter();
                break;
            case 18:
                positionFooter();
                break;
            case 19:
                positionFooter();
                break;
            case 20:
                // Kind 20 passes the controller, list, anchor, target and position, in that order,
                // to the form's static handler, with no checks made here.
                MyDealRequestEditFormController.onGlobalLayoutChanged(
                        (MyDealRequestEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 21:
                positionFooter();
                break;
            case 22:
                positionFooter();
                break;
            case 23:
                positionFooter();
                break;
            case 24:
                positionFooter();
                break;
            case 25:
                positionFooter();
                break;
            case 26:
                positionFooter();
                break;
            // The default is the statement distribution form's, and catches unknown kinds too.
            default:
                positionFooter();
                break;
        }
    }

    /**
     * What the forms' keyboard handlers do: once the list is laid out and on screen, the footer
     * button is placed above the soft keyboard, or back at the bottom when it has closed.
     */
    private void positionFooter()
    {
        // A RecyclerView without a layout manager places no rows, and a view off the window has no
        // screen position, so positioning is skipped in both cases.
        if (this.recyclerView.getLayoutManager() != null && this.recyclerView.isAttachedToWindow())
        {
            Keyboard.positionFooter(this.anchorView, this.recyclerView, this.targetView, this.position);
        }
    }
}
