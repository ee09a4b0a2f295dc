package app.screens;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.FreeDocumentViewFormController;

/**
 * Global layout callback shared by two screens; mode decides how owner and textView are cast.
 */
public final class DeferredLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final TextView textView;
    public final Object owner;
    public final View view;

    public DeferredLayoutListener(Object owner, TextView emptyView, View rootView, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.textView = emptyView;
        this.view = rootView;
    }

    @Override
    public void onGlobalLayout() {
      // Mode 0 hides the pay control action button while the keyboard is open; other modes go to the free document form.
      switch (this.mode) {
          case 0:
              // Mode 0 requires owner to be a ElbeTorFragment and textView a Button.
              ElbeTorFragment elbetor = (ElbeTorFragment) this.owner;
              Button actionButton = (Button) this.textView;
              int firstTab = ElbeTorFragment.FIRST_TAB;
              // Skipped once the fragment is detached, because layout passes may still arrive
              // after that.
              if (elbetor.getContext() != null) {
                  boolean makeGone = Keyboard.isKeyboardVisible(this.view);
                  actionButton.setVisibility(makeGone ? View.GONE : View.VISIBLE);
              }
              break;
          default:
              // Any non-zero mode requires owner to be a FreeDocumentViewFormController.
              ((FreeDocumentViewFormController) this.owner).updateActionsButtonVisibility(this.textView, this.view);
              break;
      }
    }
}
