/*
 * Adapts a list of Field2 form fields to a list view, building each row through FormUtils with the
 * field host and dictionary listener. It keeps the most recently registered DataSetObserver.
 * highlightField uses it to queue a row index on a NonScrollableListView observer and then signal
 * a data change.
 */
package app.ui.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;

import app.util.FormUtils;
import listeners.DictionaryListener;
import listeners.FieldsListener2;

import java.util.List;

public final class FieldListAdapter extends BaseAdapter {

    public final FieldsListener2 fieldHost;
    public final Context context;
    public DictionaryListener fieldListener;

    // для возможности коллбэков на изменения
    @SuppressWarnings("all")
    public DataSetObserver dataSetObserver;

    @SuppressWarnings("unchecked")
    public List items;

    /**
     * Конструктор
     */
    public FieldListAdapter(Context context, FieldsListener2 fieldHost) {
        this.context = context;
        this.fieldHost = fieldHost;
    }

    /**
     * Подсветка поля в списке
     */
    @SuppressWarnings("unchecked")
    public final void highlightField(Field2 field) {
        List baseItems;
        Object baseField;

        // если это поле из состава композитного - переносим подсветку на композитное
        if (field.getContainer() != null) {
            baseItems = items;

            // A nested field's container is not itself a list row; climbing the parent links
            // reaches the top-level container that items holds.
            baseField = field.getContainer();
            while (((FieldContainer) baseField).parent != null)
                baseField = ((FieldContainer) baseField).parent;
        } else {
            baseItems = items;
            baseField = field;
        }

        // indexOf relies on equals; if the resolved field is not in items it yields -1, and
        // nothing is queued or refreshed.
        final int fieldIndex = baseItems.indexOf(baseField);
        // Only a NonScrollableListView observer carries removedPositions, so with any other
        // observer the call has no effect.
        if (fieldIndex >= 0 && dataSetObserver != null && dataSetObserver instanceof NonScrollableListView.DataSetObserver) {
            final NonScrollableListView.DataSetObserver listObserver = (NonScrollableListView.DataSetObserver) dataSetObserver;
            // The queued positions are written under the observer's lock, matching how the list reads
            // it.
            synchronized (listObserver) {
                listObserver.removedPositions.add(Integer.valueOf(fieldIndex));
            }
            // The index is queued before notifying, so it is already present when observers react
            // to the change.
            notifyDataSetChanged();
        }
    }

    /*Base adapter implementation*/
    @Override
    public final int getCount() {
        return items != null ?
                items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (Field2) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        final Field2 fieldItem = (Field2) items.get(position);
        // A new layout is built on every call; the recycled contentView is not reused.
        return FormUtils.createFieldLayout(context, fieldItem, fieldHost, fieldListener);
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // Only one observer is remembered; a later registration replaces the earlier one.
        this.dataSetObserver = observer;
        super.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // Cleared regardless of which observer is being removed.
        this.dataSetObserver = null;
        super.unregisterDataSetObserver(observer);
    }

}
