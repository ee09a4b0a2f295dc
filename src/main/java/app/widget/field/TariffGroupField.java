/*
 * Shows a form field as a colored, tappable card with an optional drawable icon, optional icon
 * text, a title and a subtitle. refreshView maps model strings onto these views: caption becomes
 * the color, tooltipText a drawable resource name, dataSource the icon text, code the title and
 * defaultValue the subtitle. Taps on the card background are forwarded to the field listener.
 */
package app.widget.field;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attachment.upload.StyleCache;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener2;

public final class TariffGroupField extends FieldView2
        implements View.OnClickListener {

    public LinearLayout background;

    public ImageView icon;

    public TextView iconTextView;

    public TextView titleView;

    public TextView subtitleView;


    public TariffGroupField(Context context, BaseField field, FieldsListener2 fieldsListener) {
        super(context, field, fieldsListener);
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_tariff_group;
    }

    @Override
    public void findViews() {
        this.background = (LinearLayout) this.findViewById(ViewIds.fieldBackground);
        this.icon = (ImageView) this.findViewById(ViewIds.fieldIcon);
        this.iconTextView = (TextView) this.findViewById(ViewIds.fieldIconText);
        this.titleView = (TextView) this.findViewById(ViewIds.fieldTitle);
        this.subtitleView = (TextView) this.findViewById(ViewIds.fieldSubtitle);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        this.background.setOnClickListener(this);

        Integer color = StyleCache.parseColor(this.formField.caption);
        // A null result from StyleCache.parseColor for caption makes the card fall back to black.
        this.background.setBackgroundColor(color != null ? color : Color.BLACK);

        if (TextUtils.isEmpty(this.formField.tooltipText)) {
            this.icon.setVisibility(View.GONE);

        } else {
            Resources resources = this.getContext().getResources();
            // tooltipText is looked up by name as a drawable in the app's package. getIdentifier
            // returns 0 when no such resource exists, and the icon is then hidden.
            int resID = resources.getIdentifier(this.formField.tooltipText, "drawable", this.getContext().getPackageName());

            if (resID > 0) {
                Drawable drawable = ThemeUtils.getIconDrawable(this.getContext(), resID);
                this.icon.setImageDrawable(drawable);
                this.icon.setVisibility(View.VISIBLE);

            } else {
                this.icon.setVisibility(View.GONE);
            }
        }

        // A null or empty dataSource hides the icon text instead of showing an empty view.
        if (TextUtils.isEmpty(this.formField.dataSource)) {
            this.iconTextView.setVisibility(View.GONE);

        } else {
            this.iconTextView.setText(this.formField.dataSource);
            this.iconTextView.setVisibility(View.VISIBLE);
        }

        this.titleView.setText(this.formField.code);
        this.subtitleView.setText(this.formField.defaultValue);
    }


    @Override
    public void onClick(View view) {
        FieldsListener2 fieldsListener = this.fieldListener;
        // Clicks are ignored when no field listener is set.
        if (fieldsListener == null) {
            return;
        }

        int id = view.getId();

        if (id == ViewIds.fieldBackground) {
            fieldsListener.onClick(this);
        }
    }

}
