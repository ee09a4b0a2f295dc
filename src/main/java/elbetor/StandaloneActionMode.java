/*
 * Forwards title, subtitle, custom view and title-optional settings to an ActionBarContextView and
 * passes menu events to an ActionModeCallback, giving this object as the mode. The public context,
 * actionBarView, callback and menu fields are assigned by no code in this class and must be set
 * before any method runs. finish calls onDestroyActionMode at most once.
 */
package elbetor;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.n_2;

import app.menu.CheckChangeListener;
import app.menu.FieldType;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in an {@link ActionBarContextView}.
 */
public final class StandaloneActionMode extends ActionMode2 implements CheckChangeListener {

    public Context context;
    public ActionBarContextView actionBarView;
    public ActionModeCallback callback;
    public WeakReference customViewRef;
    public FieldType menu;
    public boolean finished;

    @Override
    public void setTitle(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setTitle(int titleResId) {
        setTitle(context.getString(titleResId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitleRes(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        // Only a weak reference is kept, so getCustomView returns null after setCustomView(null)
        // or once the view has been garbage collected.
        customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    /**
     * The callback first prepares the menu, then the bar's presenter, if any, refreshes what is
     * shown.
     */
    @Override
    public void invalidate(FieldType fieldType) {
        invalidateMenu();
        final n_2 presenter = actionBarView.z;
        if (presenter != null) {
            presenter.n();
        }
    }

    @Override
    public void invalidateMenu() {
        // The boolean the callback returns is dropped.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean onMenuItemSelected(FieldType menu, MenuItem item) {
        // The menu argument is not forwarded; the callback gets this mode and the item, and its
        // result is returned.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void finish() {
        if (finished) {
            return; // An action mode may try to finish more than once.
        }
        // The flag is set before the callback runs, so a call to finish from inside
        // onDestroyActionMode also returns early.
        finished = true;

        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // The value is kept in the inherited titleOptionalHint as well as sent to the bar.
        this.titleOptionalHint = titleOptional;
        actionBarView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarView.O;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call, from the bar's context rather than the stored
        // context.
        return new ActionMenuInflater(actionBarView.getContext());
    }


}
