package ru.ZalteVio.JCSP.tools.common.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import com.valritix.mbcphone.akbars.R;

public class ReaderArrayAdapter extends ArrayAdapter<ReaderItem>
{
    /**
     * Чтобы написать собственный ArrayAdapter необходимо переопределить 2 метода:
     * - getDropDownView
     * - getView
     * так как первый вызывается при создании дропдауна
     * а второй при создании View шапки спинера.
     */

    public ReaderArrayAdapter(@NonNull Context context, List<ReaderItem> objects)
    {
        super(context, R.layout.reader_item, objects);
    }

    @Override
    public View getDropDownView(int position, View view, @NonNull ViewGroup parent)
    {
        // The drop-down rows and the closed spinner header share one layout and one binding, so
        // both show the same description.
        return initView(position, view, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent)
    {
        return initView(position, view, parent);
    }

    private View initView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused as is, and only a null view is inflated, so that scrolling does
        // not rebuild every row.
        if(view == null)
        {
            //используется context адаптера, а не parent.getContext()
            view = LayoutInflater.from(getContext()).inflate(R.layout.reader_item, parent, false);
        }

        // A null item leaves the row with whatever text it held before.
        ReaderItem readerItem = this.getItem(position);
        if(readerItem != null)
        {
            TextView tv = view.findViewById(android.R.id.text1);
            tv.setText(readerItem.getCommonDescription());

            //включаем автоматическое прокручивание выбранного текста
            tv.setSelected(true);
        }

        return view;
    }
}
