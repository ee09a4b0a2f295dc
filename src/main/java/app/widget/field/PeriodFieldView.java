/*
 * Shows a date-range form field as a strip of preset radio buttons above a start box and an end
 * box, and keeps the field's start and end values in line with the chosen preset. refreshView
 * rebuilds the preset set and, for required fields, the buttons, then checks and applies the
 * stored preset. onCheckedChanged writes that preset's dates into the model, redraws the boxes,
 * stores the preset back as the default value and notifies the listener. Tapping a date box tags
 * the view with its date field and asks the listener for a date picker, and the checked button is
 * scrolled into view after each check and layout pass.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledButtonsRadioGroup;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.PeriodField;

import app.document.actions.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import listeners.FieldsListener2;
import ordering.FieldOrderComparator;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class PeriodFieldView extends FieldView2 implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    public static final int DEFAULT_POSITION = 0;

    public StyledButtonsRadioGroup radioGroup;
    public StyledTextInputLayout startDateInputLayout;
    public StyledTextInputLayout endDateInputLayout;
    public StyledTextInputEditText startDateEditText;
    public StyledTextInputEditText endDateEditText;
    public HorizontalScrollView scrollView;
    
    /**
     * Offered presets, ordered by the comparator from getDefaultPeriodTypesComparator and rebuilt
     * on every refreshView.
     */
    public TreeSet<DatePreset> periodTypes;

    /**
     * Drops the time of day and returns, as decimal text, the millisecond value
     * DateUtils.toUtcMillis gives for that year, month and day; updateDateTexts parses this text
     * back as a long.
     */
    public static String formatDate(Calendar calendar) {
        return String.valueOf(DateUtils.toUtcMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public PeriodFieldView(Context context, BaseField field, FieldsListener2 listener) {
        super(context, field, listener);
    }

    @Override
    public final void findViews() {
        startDateInputLayout = (StyledTextInputLayout) findViewById(ViewIds.dateFromInputLayout);
        startDateEditText = (StyledTextInputEditText) findViewById(ViewIds.dateFromEditText);
        endDateInputLayout = (StyledTextInputLayout) findViewById(ViewIds.dateToInputLayout);
        endDateEditText = (StyledTextInputEditText) findViewById(ViewIds.dateToEditText);
        scrollView = (HorizontalScrollView) findViewById(ViewIds.scrollView);
        radioGroup = (StyledButtonsRadioGroup) findViewById(ViewIds.radio_group);
        startDateInputLayout.setHint(ResourceStrings.getString(getContext(), ResourceIds.periodFrom));
        endDateInputLayout.setHint(ResourceStrings.getString(getContext(), ResourceIds.to));
        // refreshView dereferences every view looked up above, so it has to run after these
        // lookups.
        refreshView();
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        PeriodField periodField = (PeriodField) formField;

        // A fresh set on each refresh, so presets from an earlier refresh do not linger; the
        // TreeSet uses the comparator both for order and for deciding which entries are
        // duplicates.
        periodTypes = new TreeSet<>(getDefaultPeriodTypesComparator());
        // The field's own presets win; a null or empty list falls back to PERIOD, DAY, THREE_DAYS
        // and NOT_SET, so the set is never empty.
        periodTypes.addAll(periodField.presets != null && !periodField.presets.isEmpty() ? periodField.presets : getDefaultPeriodTypes());

        if (formField.required) {
            // Читаем default value как int
            Integer defaultValueInt = FormUtils.objectToIntOrDefault(formField.defaultValue, null);
            // Получаем перечисленное значение, соответ. этому int
            DatePreset preset = null;
            if (defaultValueInt != null) {
                for (DatePreset mayBePreset : DatePreset.values()) {
                    if (mayBePreset.getOrder() == defaultValueInt) {
                        preset = mayBePreset;
                        break;
                    }
                }
            }
            // Reached when the default value is missing, is not an integer, or matches no preset's
            // order.
            if (preset == null) {
                preset = getDefaultPeriodType();
            }

            // Clears buttons from an earlier refresh so repeated refreshes do not add them twice.
            radioGroup.removeAllViews();

            // The date boxes stay enabled unless the collapsible branch below decides otherwise.
            boolean setListener = true;
            if (formField.collapsible) {
                for (DatePreset pt : periodTypes) {
                    RadioButton button = new RadioButton(getContext());
                    button.setText(ResourceStrings.getString(MBSClient.instance, pt.getTitleResId()));
                    // The preset tag lets findViewWithTag and onCheckedChanged map a button back
                    // to its preset.
                    button.setTag(pt);
                    radioGroup.addView(button);
                }

                // With buttons shown, the boxes start disabled and are enabled again only if
                // PERIOD ends up checked.
                setListener = false;

                // With the listener detached, check() does not fire onCheckedChanged, so the
                // direct call below runs it exactly once.
                radioGroup.setOnCheckedChangeListener(null);
                // Only a stored default gets checked; with an empty one the fallback preset is
                // worked out but no button is checked.
                if (!TextUtils.isEmpty(formField.defaultValue)) {
                    // Null when the chosen preset is not among the offered ones, and then nothing
                    // is checked.
                    View checkedElement = radioGroup.findViewWithTag(preset);
                    if (checkedElement != null) {
                        radioGroup.check(checkedElement.getId());
                        setListener = (preset == DatePreset.PERIOD);
                        // Applies the preset's dates and notifies the listener as if the user had
                        // picked it.
                        onCheckedChanged(radioGroup, checkedElement.getId());
                    }
                }
                radioGroup.setOnCheckedChangeListener(formField.required ? this : null);
            }

            // True when there are no buttons or when PERIOD is checked; every other preset fills
            // both dates itself.
            startDateEditText.setEnabled(setListener);
            endDateEditText.setEnabled(setListener);
            startDateEditText.setOnClickListener(this);
            endDateEditText.setOnClickListener(this);

        } else {
            radioGroup.setVisibility(GONE);
        }
        // Runs in both branches, so the boxes always reflect the model after a refresh.
        updateDateTexts();
    }

    /**
     * Prefers NOT_SET, then PERIOD; failing both, the loop keeps the last preset in comparator
     * order.
     */
    private DatePreset getDefaultPeriodType() {
        DatePreset result = periodTypes.contains(DatePreset.NOT_SET) ? DatePreset.NOT_SET :
                            periodTypes.contains(DatePreset.PERIOD)  ? DatePreset.PERIOD  : null;
        if (result == null) {
            Iterator<DatePreset> i = periodTypes.iterator();
            while (i.hasNext()) {
                result = i.next();
            }
        }

        return result;
    }

    private Set<DatePreset> getDefaultPeriodTypes() {
        // Insertion order does not matter here, because the caller copies these into the sorted
        // set.
        Set<DatePreset> set = new HashSet<>(4);
        set.add(DatePreset.PERIOD);
        set.add(DatePreset.DAY);
        set.add(DatePreset.THREE_DAYS);
        set.add(DatePreset.NOT_SET);
        return set;
    }

    private Comparator<DatePreset> getDefaultPeriodTypesComparator() {
        return new FieldOrderComparator(19);
    }

    public StyledButtonsRadioGroup getRadioGroup() {
        return radioGroup;
    }

    public StyledTextInputLayout getStartDateInputLayout() {
        return startDateInputLayout;
    }

    public StyledTextInputLayout getEndDateInputLayout() {
        return endDateInputLayout;
    }

    public StyledTextInputEditText getStartDateEditText() {
        return startDateEditText;
    }

    public StyledTextInputEditText getEndDateEditText() {
        return endDateEditText;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_period;
    }

    /**
     * Each value must be a millisecond count stored as text; an empty or unparsable value clears
     * its box through setText(null) instead of failing.
     */
    public final void updateDateTexts() {
        String startDate = ((PeriodField) formField).startField.displayValue;
        String endDate = ((PeriodField) formField).endField.displayValue;
        String startDateStr = null,
               endDateStr = null;

        if (!TextUtils.isEmpty(startDate)) {
            Long value = FormUtils.objectToLongOrDefault(startDate, null);
            if (value != null)
                startDateStr = DateUtils.formatDateOrDash(value);
        }
        if (!TextUtils.isEmpty(endDate)) {
            Long value = FormUtils.objectToLongOrDefault(endDate, null);
            if (value != null)
                endDateStr = DateUtils.formatDateOrDash(value);
        }
        startDateEditText.setText(startDateStr);
        endDateEditText.setText(endDateStr);
    }

    // Scrolls the strip so that a partly hidden button becomes fully visible
    public final void scrollToView(View view){
        Rect scrollBounds = new Rect();
        view.getGlobalVisibleRect(scrollBounds);
        Rect radioGroupBounds = new Rect();
        radioGroup.getGlobalVisibleRect(radioGroupBounds);
        // Equal left edges mean the button is clipped on its left side, or is not clipped at all;
        // different edges mean it is cut off on the right.
        boolean fromRightToLeft = scrollBounds.left != radioGroupBounds.left;
        int multiplier = fromRightToLeft ? 1 : -1;
        // Hidden width times direction: a button 120 wide with 80 visible on the right gives dx =
        // 40, and clipped on the left gives -40; fully visible gives 0, so no scroll.
        int dx = (view.getMeasuredWidth() - (scrollBounds.right - scrollBounds.left)) * multiplier;
        if (dx != 0) {
            scrollView.smoothScrollBy(dx, 0);
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View radioButton = group.findViewById(checkedId);
        // A cleared check passes an id that matches no child, so there is nothing to do.
        if (radioButton == null) return;
        scrollToView(radioButton);
        // All buttons become clickable again and then the checked one is made unclickable, so only
        // the other presets take taps.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setClickable(true);
        }

        radioButton.setClickable(false);

        DatePreset datePreset = (DatePreset) radioButton.getTag();
        // Only PERIOD lets the user edit the dates by hand.
        startDateEditText.setEnabled(datePreset == DatePreset.PERIOD);
        endDateEditText.setEnabled(datePreset == DatePreset.PERIOD);
        switch (datePreset) {
            case PERIOD:
                // PERIOD keeps the current dates and redraws the boxes only when either of them is
                // empty.
                if (TextUtils.isEmpty(((PeriodField) formField).startField.displayValue) ||
                    TextUtils.isEmpty(((PeriodField) formField).endField.displayValue))
                {
                    updateDateTexts();
                }
                break;
            // Both ends become DateUtils.getTodayMillis(), a single-day range.
            case DAY:
            case TODAY:
                ((PeriodField) formField).startField.displayValue = String.valueOf(DateUtils.getTodayMillis());
                ((PeriodField) formField).endField.displayValue = String.valueOf(DateUtils.getTodayMillis());
                break;
            case THREE_DAYS: {
                Calendar cal = Calendar.getInstance();
                ((PeriodField) formField).endField.displayValue = formatDate(cal);
                // Goes back two days so the range covers three days inclusive: ending on the 10th,
                // it starts on the 8th.
                cal.add(Calendar.DAY_OF_MONTH, -2);
                ((PeriodField) formField).startField.displayValue = formatDate(cal);
                break;
            }
            case WEEK: {
                Calendar cal = Calendar.getInstance();
                ((PeriodField) formField).endField.displayValue = formatDate(cal);
                // Back one week and then forward one day gives seven days inclusive: ending on the
                // 10th, it starts on the 4th.
                cal.add(Calendar.WEEK_OF_YEAR, -1);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                ((PeriodField) formField).startField.displayValue = formatDate(cal);
                break;
            }
            case MONTH: {
                Calendar cal = Calendar.getInstance();
                ((PeriodField) formField).endField.displayValue = formatDate(cal);
                // Calendar clamps the month step: ending on March 31 of a non-leap year, it goes
                // to Feb 28 and then +1 to March 1.
                cal.add(Calendar.MONTH, -1);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                ((PeriodField) formField).startField.displayValue = formatDate(cal);
                break;
            }
            // Empty values make updateDateTexts clear both boxes.
            case NOT_SET:
                ((PeriodField) formField).startField.displayValue = "";
                ((PeriodField) formField).endField.displayValue = "";
                break;
        }
        // PERIOD already redrew the boxes above when it needed to.
        if (datePreset != DatePreset.PERIOD) {
            updateDateTexts();
        }
        formField.defaultValue = datePreset.toString();
        // The model and the default value are updated before this, so the listener sees the new
        // dates and preset together.
        fieldListener.onChange(this);
    }

    @Override
    public final void onClick(View view) {
        int viewID = view.getId();
        if (viewID == ViewIds.dateFromEditText) {
            // The tag records, under ViewIds.fieldTag, which date field the picker request is for.
            setTag(ViewIds.fieldTag, ((PeriodField) formField).startField);
            fieldListener.onCallDatePicker(this);
        } else if (viewID == ViewIds.dateToEditText) {
            setTag(ViewIds.fieldTag, ((PeriodField) formField).endField);
            fieldListener.onCallDatePicker(this);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move the buttons, so the checked one is scrolled into view again; with no
        // check, the lookup returns null.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        final View radioButton = radioGroup.findViewById(checkedId);
        if (radioButton != null) {
            scrollToView(radioButton);
        }
    }
}
