/*
 * Shows a platform date picker preset to the Date argument or to today. MinDate and MaxDate, in
 * epoch milliseconds, bound the choice, where 0 means no bound and equal non-zero bounds lock the
 * picker. A Clear button is added unless SHOW_CLEAR_BUTTON is false, and layout adjustments are
 * applied on OnePlus and MIUI phones. Choosing a date sends listener a copy of the arguments with
 * Date replaced by the value DateUtils.toUtcMillis gives for the chosen day.
 */
package com.valritix.mbcphone.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import app.document.actions.DateUtils;
import listeners.FieldsListener2;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.attachment.upload.ResourceStrings;

/**
 * Диалоговое окно выбора даты
 */
public class DatePickerFragment extends androidx.fragment.app.DialogFragment
        implements DatePickerDialog.OnDateSetListener
{
    public FieldsListener2 listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        final Calendar c = Calendar.getInstance();
        // Without a Date argument the picker opens on the current date in the default time zone.
        if(args != null && args.containsKey("Date")) //Устанавливаем текущую дату
        {
            long date = args.getLong("Date");
            c.setTime(new Date(date));
        }
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so it is
        // passed through unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                Styles.datePickerStyle, this, year, month, day);

        datePickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        long minDatePeriod = args != null? args.getLong("MinDate", 0) : 0;
        long maxDatePeriod = args != null? args.getLong("MaxDate", 0) : 0;
        // The clear button is shown by default, both when there are no arguments and when the key
        // is absent.
        boolean showClearButton = args == null || args.getBoolean("SHOW_CLEAR_BUTTON", true);

        // Equal non-zero bounds describe a single allowed day, so the picker is disabled and only
        // shows that date.
        if(minDatePeriod == maxDatePeriod && minDatePeriod != 0)
        {
            //если диапазон дат равен нулю, то фиксируем дату
            datePickerDialog.getDatePicker().setEnabled(false);
        }

        if(minDatePeriod != 0)
        {
            //если диапазон дат не равен нулю, то фиксируем минимальную и максимальную даты
            datePickerDialog.getDatePicker().setMinDate(minDatePeriod);
        }
        if(maxDatePeriod != 0)
        {
            datePickerDialog.getDatePicker().setMaxDate(maxDatePeriod);
        }
        if(showClearButton)
        {
            // The neutral button is handled by DialogClickListener kind 1 with this fragment.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResourceStrings.get(requireActivity(), ResourceIds.clearField), new DialogClickListener(1, this));
        }

        if(Build.MANUFACTURER.equalsIgnoreCase("oneplus"))
        {
            // On OnePlus devices the picker's first child, when it is a LinearLayout, is stretched
            // to full width.
            View vg = datePickerDialog.getDatePicker().getChildAt(0);
            if (vg instanceof LinearLayout)
            {
                LinearLayout linearLayout = (LinearLayout) vg;
                ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayout.setLayoutParams(layoutParams);
            }
        }

        String miuiVersion = null;
        // версия Миуи
        BufferedReader input = null;
        try {
            // Reads the MIUI version system property through the getprop command; if the call
            // fails miuiVersion stays null, and the output may also be empty.
            java.lang.Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            miuiVersion = line;
        } catch (IOException ex) {
            // версия Миуи недоступна
        } finally {
            // Closing again here covers the path where readLine throws before the close inside
            // try.
            if(input!=null)
                try {
                    input.close();
                }
                catch (IOException e)
                {

                }
        }

        if(TextUtils.isEmpty(miuiVersion)==false)
        {
            // The layout listener, kind 0, is attached only when the MIUI version property is
            // non-empty.
            datePickerDialog.getDatePicker().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, datePickerDialog, 0));
        }


        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Nothing is reported when no listener is set.
        if(listener != null)
        {
            // The month arrives zero-based from the picker, as in onCreateDialog.
            long date = DateUtils.toUtcMillis(year, month, day);

            // Copying the arguments returns the caller's keys alongside the new Date; without
            // arguments a fresh one-entry bundle is used.
            Bundle result = getArguments() != null ? new Bundle(requireArguments()) : new Bundle(1);
            result.putLong("Date", date);

            listener.onSelectDate(result);
        }
    }

}
