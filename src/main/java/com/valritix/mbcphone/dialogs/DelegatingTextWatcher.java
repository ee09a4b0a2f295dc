/*
 * Reacts after each text edit in one of three ways chosen by kind. It resets a key's password
 * check state in PckeyPasswordDialog, or stores the text in a Bundle and toggles an alert dialog's
 * OK button, or writes the text into a ReportLine.
 */
package com.valritix.mbcphone.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.valritix.mbcphone.widget.fields.model.ReportLine;

public final class DelegatingTextWatcher implements TextWatcher
{
    public final int kind;
    /**
     * Cast according to kind: kind 0 expects the dialog and a key name, kind 1 an AlertDialog and
     * a Bundle, and other kinds only a ReportLine in arg.
     */
    public final Object target, arg;

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public DelegatingTextWatcher(int kind, Object a0, Object a1)
    {
        this.kind = kind;
        target = a0;
        arg = a1;
    }

    /**
     * Shortcut constructor that fixes kind to 1.
     */
    public DelegatingTextWatcher(Bundle arg, androidx.appcompat.app.AlertDialog target)
    {
        kind = 1;
        this.arg = arg;
        this.target = target;
    }

    public void afterTextChanged(Editable s)
    {
        switch(kind)
        {
            case 0:
                PckeyPasswordDialog owner = (PckeyPasswordDialog) target;
                // Any edit invalidates an earlier check result. The row is repainted only when the
                // state actually changes, but the Ready button is rechecked on every edit.
                if(owner.stateByKey.get((String) arg) != PasswordState.NOT_CHECKED)
                {
                    owner.stateByKey.put((String) arg, PasswordState.NOT_CHECKED);
                    owner.updateKeyState((String) arg);
                }
                owner.updateReadyButton();
                break;
            case 1:
                ((Bundle)arg).putString("Text", s.toString());
                ((androidx.appcompat.app.AlertDialog) target).getButton(-1).setEnabled(s.toString().length() > 0); //Включить/выключить ОК, если есть текст
                break;
            default:
                ((ReportLine)arg).details = s.toString();
        }
    }
}
