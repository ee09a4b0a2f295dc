/*
 * Shows a read-only report field: formField.defaultValue as short text, a full-report link that is
 * visible only when required is true, and a traffic-light icon tinted by a colour taken from
 * formField.caption. A click on the link is passed on to fieldListener.onClick, which receives
 * this view.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import app.graphics.DrawableTint;
import listeners.FieldsListener2;

public final class TrafficLightReportField extends FieldView2 implements View.OnClickListener {
    public TextView shortReportText;
    public Button fullReportLink;
    public ImageView trafficLightIcon;

    public TrafficLightReportField(Context ctx, BaseField aField, FieldsListener2 FieldsListener2) {
        super(ctx, aField, FieldsListener2);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_traffic_light_report;
    }

    @Override
    public final void findViews() {
        shortReportText = findViewById(ViewIds.short_report_text);
        fullReportLink = findViewById(ViewIds.full_report_link);
        trafficLightIcon = findViewById(ViewIds.ico_traffic_light);
        refreshView();
    }

    @Override
    public final void refreshView() {
        super.refreshView();
        shortReportText.setText(formField.defaultValue);
        fullReportLink.setVisibility(formField.required ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(formField.label)) {
            // The click listener is attached only when the field has a non-empty label.
            fullReportLink.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(formField.caption)) {
            // A null colour, returned for a caption with no mapping, leaves the icon with its
            // current tint.
            Integer color = FormUtils.getTrafficLightIcon(formField.caption);
            if (color != null) {
                // the second layer of the icon is tinted with the report color
                LayerDrawable ld = (LayerDrawable) trafficLightIcon.getDrawable();
                DrawableTint.setTint(ld.getDrawable(1), color);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        fieldListener.onClick(this);
    }
}
