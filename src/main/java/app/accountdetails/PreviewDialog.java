/*
 * Wraps an externally set ViewLifecycle presenter in a bottom sheet and forwards the fragment
 * lifecycle to it: setContext in onCreate, init with the saved state when the content view is
 * made, draw on each resume, saveState on save and close on destroy. The dialog itself is the
 * presenter's FormContext and supplies a cache map created in onCreate. Dismissal also pauses the
 * form and shows the push list on the hosting activity.
 */
package app.accountdetails;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ConcurrentHashMap;

import app.forms.FormContext;
import app.petition.view.ViewLifecycle;
import app.resources.LayoutIds;
import app.util.PushUiHelper;

/**
 * Bottom sheet whose content is rendered by a {@link ViewLifecycle} presenter set from outside
 * and bound to this dialog as its {@link FormContext}; without a presenter the dialog dismisses itself.
 */
public class PreviewDialog extends BottomSheetFragment implements FormContext {
    /**
     * Must be assigned before onCreate. A dialog recreated by the framework starts with it null
     * and dismisses itself.
     */
    public ViewLifecycle presenter;
    public ConcurrentHashMap cache;
    public static final String PREVIEW_TAG = PreviewDialog.class.getSimpleName() + "_TAG";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = new ConcurrentHashMap();
        if (presenter != null) {
            presenter.setContext(this);
            sheetState = SheetState.EXPANDED;
        } else {
            dismiss();
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.bottom_fragment_preview, container, false);
        if (presenter != null) {
            presenter.init(savedInstanceState);
        }
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        onFormResume();
        if (presenter != null) {
            // draw runs on every resume, not just the first, so the content is drawn again after
            // returning to the dialog.
            presenter.draw();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        onFormPause();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal pauses the form even if onPause has not run yet.
        onFormPause();
        if (getActivity() != null) {
            PushUiHelper.showPushList((AppCompatActivity) getActivity());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        onFormDestroy();
        if (presenter != null) {
            presenter.close();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }

    @Override
    public final ConcurrentHashMap getCache() {
        return cache;
    }

    @Override
    public final FormContext getInstance() {
        return this;
    }

}
