package common;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.CompositeAction;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;

/**
 * One creator shared by several parcelable classes; kind picks the class: 5 an action scenario,
 * 6 one of its actions, 7 and 8 the end and start parts of a period field. Each class is rebuilt
 * by its Parcel constructor.
 */
public final class ParcelCreator implements Parcelable.Creator {

    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 5:
                return new ActionScenario(in);
            case 6:
                return new CompositeAction(in);
            case 7:
                return new PeriodField$EndDateField(in);
            default:
                return new PeriodField$StartDateField(in);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 5:
                return new ActionScenario[size];
            case 6:
                return new CompositeAction[size];
            case 7:
                return new PeriodField$EndDateField[size];
            default:
                return new PeriodField$StartDateField[size];
        }
    }
}
