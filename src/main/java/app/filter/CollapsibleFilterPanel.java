/*
 * Drives a filter panel that switches between a collapsed row of chips and an expanded vertical
 * list of field editors built from models the subclass supplies. rebuildFields creates one layout
 * per model, records it by field name, and ends in refreshVisibility. refreshVisibility fetches
 * chip items from the subclass, hands them to the chips controller, animates the swap between the
 * two views and notifies the FilterListener. Date and dictionary editors call back into the panel,
 * which opens pickers with bundles naming the field and part; onSelectDate and onClearDate read
 * those same keys to update the period model and redraw the field view. The transition callbacks
 * keep the running flag that toggleExpanded checks.
 */
package app.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import app.util.AppViewUtils;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$PeriodPartField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;

import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;

import java.util.LinkedHashMap;
import java.util.List;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import app.transition.TransitionUtils;

/**
 * Subclasses supply the field models, chip items, expand guard and expanding hook; the panel is
 * also the field, dictionary and transition listener, so editor callbacks land here.
 */
public abstract class CollapsibleFilterPanel implements FieldsListener2, DictionaryListener, DictionaryListener2, Transition.TransitionListener {
    /**
     * True when the field editors are shown; refreshVisibility maps it to collapsedView GONE and
     * expandedView VISIBLE, and the reverse when false.
     */
    public boolean expanded;
    /**
     * Set while the expand or collapse transition runs; toggleExpanded refuses to switch state meanwhile.
     */
    public boolean dialogShowing;
    /**
     * Optional; refreshVisibility checks it for null before each callback.
     */
    public FilterListener listener;
    public final Fragment fragment;
    public final ViewGroup container;
    /**
     * Maps field name to the layout created for it in rebuildFields; the date callbacks cast each
     * value to FieldView2. Entries are overwritten by name and never removed.
     */
    public final LinkedHashMap fieldViews;
    public final ViewGroup collapsedView;
    public final LinearLayout expandedView;
    public final FilterChipsController chipsController;

    /**
     * Both views are added to parent hidden, so nothing shows until refreshVisibility runs; the
     * chips controller is created last because it looks up its chip group inside collapsedView and
     * animates within container.
     */
    public CollapsibleFilterPanel(Fragment fragment, ViewGroup container, ViewGroup parent) {
        this.fragment = fragment;
        this.container = container;
        fieldViews = new LinkedHashMap<>();
        collapsedView = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(LayoutIds.filter_collapsed_layout, parent, false);
        expandedView = new LinearLayout(fragment.getContext());
        // 1 is LinearLayout.VERTICAL, so field layouts stack top to bottom.
        expandedView.setOrientation(1);
        collapsedView.setVisibility(View.GONE);
        expandedView.setVisibility(View.GONE);
        parent.addView(collapsedView);
        parent.addView(expandedView);
        chipsController = new FilterChipsController(container, collapsedView, this);
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Clearing the flag here lets toggleExpanded switch state again once the animation has
        // finished.
        dialogShowing = false;
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        dialogShowing = true;
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }

    /**
     * notifyChanged decides whether chip items are refetched and onUpdated fires; the view swap
     * and animation happen either way.
     */
    public void refreshVisibility(boolean notifyChanged) {
        ViewGroup group = container;
        Keyboard.hideKeyboard(group);
        if (expanded) {
            // The subclass hook runs only when the panel is expanded, and before the animation
            // begins.
            onExpanding();
        }
        if (notifyChanged) {
            List items = getChipItems();
            this.chipsController.setItems(items);
        }
        Transition configurator = new AutoTransition();
        // Registering the panel makes onTransitionStart and onTransitionEnd set and clear
        // dialogShowing around this animation.
        configurator.addListener(this);
        FilterListener callback = listener;
        if (callback != null) {
            callback.beforeTransition(configurator);
        }
        // Must come before the visibility changes below: the transition records the current layout
        // now and animates to the state those changes produce.
        TransitionUtils.beginDelayedTransition(group, configurator);
        int visibility = expanded ? View.GONE : View.VISIBLE;
        collapsedView.setVisibility(visibility);
        expandedView.setVisibility(!expanded ? View.GONE : View.VISIBLE);
        // onUpdated fires after the views are switched, so the listener sees the new chips and
        // state.
        if (notifyChanged) {
            FilterListener callback1 = listener;
            if (callback1 != null) {
                callback1.onUpdated();
            }
        }
    }

    /**
     * Must hold Field2 instances, since rebuildFields casts the list that way.
     */
    public abstract List getFieldModels();

    public void rebuildFields() {
        ViewGroup expandedContainer = this.expandedView;
        // Clearing both areas first keeps editors and chips from an earlier build off the screen.
        expandedContainer.removeAllViews();
        chipsController.setItems(null);
        for (Field2 field : (List<Field2>) getFieldModels()) {
            LinearLayout layout = FormUtils.createFieldLayout(collapsedView.getContext(), field, this, this);
            // Fields for which FormUtils returns no layout are skipped and get no fieldViews
            // entry, so date callbacks for them are ignored.
            if (layout != null) {
                AppViewUtils.applyFilterColors(layout);
                expandedContainer.addView(layout);
                fieldViews.put(field.getName(), layout);
            }
        }
        // Passing true refetches chip items for the rebuilt state and notifies the listener.
        refreshVisibility(true);
    }

    public final String resolveString(int resId) {
        return ResourceStrings.getString(fragment.getContext(), resId);
    }

    /**
     * Removes, with animation inside container, each chip whose tag equals one of the keys.
     */
    public final void updateChips(String... keys) {
        chipsController.removeChips(keys);
    }

    /**
     * Items must be FilterChipItem instances; the chips controller casts each one.
     */
    public abstract List getChipItems();

    /**
     * Called with a chip's key when its close icon is tapped, before that chip is removed.
     */
    public abstract void onChipSelected(String key);

    /**
     * Hook run just before a dictionary is shown; subclasses may add entries to the bundle.
     */
    public void beforeDictionary(String fieldName, String dictionaryName, Bundle bundle) {
    }

    public final void showDatePicker(Bundle bundle) {
        Fragment host = fragment;
        // Without an activity there is no fragment manager to show the dialog in, so the request
        // is dropped.
        if (host.getActivity() == null) {
            return;
        }
        com.valritix.mbcphone.dialogs.DatePickerFragment picker = new com.valritix.mbcphone.dialogs.DatePickerFragment();
        picker.setArguments(bundle);
        // The bundle carries FieldName and Field, the same keys that onSelectDate and onClearDate
        // read.
        picker.listener = this;
        picker.show(host.getActivity().getSupportFragmentManager(), "DatePickerFragmentTag");
    }

    /**
     * Flips the state only when no transition is running and, for animated calls, canExpand
     * agrees. A non-animated call skips canExpand and calls refreshVisibility(false), so chips are
     * not refetched and onUpdated does not fire. Example: collapsed, animate true, canExpand true
     * gives expanded true, a swap with chip refresh, and a return of true.
     */
    public boolean toggleExpanded(boolean animate) {
        if (!dialogShowing && (!animate || canExpand())) {
            expanded ^= true;
            refreshVisibility(animate);
            return true;
        }
        return false;
    }

    public abstract boolean canExpand();

    public abstract void onExpanding();

    @Override
    public void onActionButtonClick(View view, int position) {
    }

    @Override
    public void onCallDatePicker(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The view must be a FieldView2 holding a PeriodField, and its fieldTag must be the start
        // or end part being edited; displayValue holds a long as decimal text.
        PeriodField formField = (PeriodField) ((FieldView2) view).getFormField();
        Bundle bundle = new Bundle();
        PeriodField$PeriodPartField tag = (PeriodField$PeriodPartField) view.getTag(ViewIds.fieldTag);
        // An empty displayValue leaves Date out of the bundle.
        if (!TextUtils.isEmpty(tag.displayValue)) {
            bundle.putLong("Date", Long.valueOf(tag.displayValue));
        }
        bundle.putString("FieldName", formField.name);
        bundle.putParcelable("Field", tag);
        long longValue;
        // The start date may not go past the end date; the end date may not precede the start date
        if (tag instanceof PeriodField$StartDateField) {
            if (!TextUtils.isEmpty(formField.endField.displayValue)) {
                longValue = Long.valueOf(formField.endField.displayValue);
            } else {
                // A start part with no end date set is capped at today.
                longValue = DateUtils.getTodayMillis();
            }
        } else {
            // Example: the start part holds "1000" and the end part is picked, so MinDate is 1000
            // and MaxDate is today; an end date is never allowed past today.
            if (!TextUtils.isEmpty(formField.startField.displayValue)) {
                bundle.putLong("MinDate", Long.valueOf(formField.startField.displayValue));
            }
            longValue = DateUtils.getTodayMillis();
        }
        bundle.putLong("MaxDate", longValue);
        showDatePicker(bundle);
    }

    @Override
    public final void onCallDictionary(View view) {
        // The cast requires a DictionaryField2; the field model's value serves as the dictionary
        // name, and the field name travels in the bundle.
        FieldView2 fieldView = (DictionaryField2) view;
        String dictionaryName = fieldView.getFormField().value;
        BaseField formField = fieldView.getFormField();
        Bundle bundle = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
        bundle.putString("FieldName", formField.name);
        // The hook sees the bundle before FormUtils receives it, so entries it adds reach the
        // dictionary screen.
        beforeDictionary(formField.name, dictionaryName, bundle);
        FormUtils.showDictionaryFromFragment(fragment, bundle, this, formField);
    }

    @Override
    public void onChange(View view) {
    }

    @Override
    public final void onClearDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        FieldView2 fieldView = (FieldView2) fieldViews.get(fieldName);
        // Unknown names, such as those of fields that produced no layout, are ignored.
        if (fieldView == null) {
            return;
        }
        PeriodField formField = (PeriodField) fieldView.getFormField();
        if (formField != null) {
            // The part object from the bundle, with its value cleared, is stored back into the
            // model, and the view then redraws from the model.
            PeriodField$PeriodPartField part = (PeriodField$PeriodPartField) bundle.getParcelable("Field");
            part.displayValue = null;
            if (part instanceof PeriodField$StartDateField) {
                formField.startField = (PeriodField$StartDateField) part;
            } else if (part instanceof PeriodField$EndDateField) {
                formField.endField = (PeriodField$EndDateField) part;
            }
            fieldView.refreshView();
        }
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onDeleteButtonClick(View view, int position) {
    }

    @Override
    public void onSelectDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        FieldView2 fieldView = (FieldView2) fieldViews.get(fieldName);
        if (fieldView == null) {
            return;
        }
        // getLong yields 0 when Date is absent.
        long date = bundle.getLong("Date");
        PeriodField formField = (PeriodField) fieldView.getFormField();
        if (formField != null) {
            PeriodField$PeriodPartField part = (PeriodField$PeriodPartField) bundle.getParcelable("Field");
            // Stored as decimal text, the form onCallDatePicker parses with Long.valueOf.
            part.displayValue = String.valueOf(date);
            if (part instanceof PeriodField$StartDateField) {
                formField.startField = (PeriodField$StartDateField) part;
            } else if (part instanceof PeriodField$EndDateField) {
                formField.endField = (PeriodField$EndDateField) part;
            }
            fieldView.refreshView();
        }
    }
}
