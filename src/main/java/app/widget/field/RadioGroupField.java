/*
 * Shows a choice-list field as a horizontal row of radio buttons, one per item, with the item key
 * in the button's tag and its label as text. refreshView rebuilds the buttons, checks the one
 * whose tag equals formField.defaultValue, and attaches the checked-change listener only when
 * formField.required is true. A user check then stores the button's tag as the new value, notifies
 * the model and listener, and scrolls the row so the checked button is fully visible; onLayout
 * repeats that scroll after each layout pass.
 */
package app.widget.field;

import java.util.List;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledButtonsRadioGroup;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import listeners.FieldsListener2;

public final class RadioGroupField extends FieldView2 implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public HorizontalScrollView scrollView;
    public StyledButtonsRadioGroup radioGroup;
    public StyledAppCompatTextView errorView;

    public RadioGroupField(Context ctx, BaseField aField, FieldsListener2 aFieldsListener) {
        super(ctx, aField, aFieldsListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_values_list;
    }

    @Override
    public final void findViews() {
        scrollView = findViewById(ViewIds.scrollView);
        radioGroup = findViewById(ViewIds.radio_group);
        errorView = findViewById(ViewIds.fieldError);
        refreshView();
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorView;
    }

    @Override
    public final void refreshView() {
        super.refreshView();
        //Для поля со списком значений
        BaseField f = formField;
        if (((ChoiceListField) f).items != null) {
            // Buttons are removed and recreated on each refresh, so the check state comes only
            // from defaultValue, not from earlier buttons.
            radioGroup.removeAllViews();
            for (Pair<String, String> choiceItem : (List<Pair<String, String>>) ((ChoiceListField) f).items) {
                RadioButton rButton = new RadioButton(getContext());
                rButton.setMaxEms(30);
                rButton.setEllipsize(TextUtils.TruncateAt.END);
                //в тэге находится значение, в тексте - отображаемое имя
                rButton.setTag(choiceItem.first);
                rButton.setText(choiceItem.second);
                // When the field is not required the buttons are made non-clickable, so the user
                // cannot check them.
                if (!f.required) {
                    rButton.setClickable(false);
                }
                radioGroup.addView(rButton);
            }
        }

        // The listener is detached while the stored value is checked so this programmatic check
        // does not write back to the model or fire notifications.
        radioGroup.setOnCheckedChangeListener(null);
        if (!TextUtils.isEmpty(f.defaultValue)) {
            // findViewWithTag compares tags with equals, so defaultValue must match an item key
            // exactly; an unknown key leaves nothing checked.
            View view = radioGroup.findViewWithTag(f.defaultValue);
            if (view != null) {
                radioGroup.check(view.getId());
            }
        }
        radioGroup.setOnCheckedChangeListener(f.required ? this : null);
        errorView.setOnClickListener(this);
        updateErrorMessage();
        FormUtils.applyFieldColors(this);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (view != null) {
            scrollToChild(view);
        }
    }

    /**
     * Scrolls the horizontal container so that the given button becomes visible.
     */
    public final void scrollToChild(View view) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        Rect radioRect = new Rect();
        radioGroup.getGlobalVisibleRect(radioRect);
        // The sign is -1 only when the button's visible left edge lies on the row's visible left
        // edge, meaning a cut-off button is hidden to the left, and +1 otherwise.
        int dx = viewRect.left == radioRect.left ? -1 : 1;
        // A button starting at or past the row's right edge needs its full width plus the gap, so
        // a width of 100 with a gap of 20 scrolls by 120.
        if (viewRect.left >= radioRect.right) {
            dx *= view.getMeasuredWidth() + (viewRect.left - radioRect.right);
        } else {
            // Otherwise the scroll is the hidden part of the button: width 120 with 80 visible on
            // the right side gives +40, the same on the left side gives -40, and a fully visible
            // button gives 0, which causes no scroll.
            dx *= view.getMeasuredWidth() - (viewRect.right - viewRect.left);
        }
        if (dx != 0) {
            scrollView.smoothScrollBy(dx, 0);
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedRadioButton = group.findViewById(checkedId);
        if (checkedRadioButton != null) {
            scrollToChild(checkedRadioButton);

            // All buttons are made clickable again and only the checked one is disabled, so
            // tapping the already-checked button does nothing.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setClickable(true);
            }
            checkedRadioButton.setClickable(false);
            formField.defaultValue = (String) checkedRadioButton.getTag();
            formField.notifyChanged();
            updateErrorMessage();
            FormUtils.applyFieldColors(this);
            // fieldListener is told only when the field has a non-empty hint, the same rule the
            // drop-down field uses.
            if (!TextUtils.isEmpty(formField.hint)) {
                fieldListener.onChange(this);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.fieldError) {
            toggleErrorMode();
        }
    }
}
