/*
 * Receives the outcome of a key password check and records it in PckeyPasswordDialog.stateByKey
 * under the key's name. On success it also stores the checked password in the key's value. Both
 * mode values lead to the same updates.
 */
package com.valritix.mbcphone.dialogs;

import app.migration.KeyCheckCallback;
import app.migration.KeyItem;

public final class PasswordCheckCallback implements KeyCheckCallback
{
    public final int mode;
    public final PckeyPasswordDialog dialog;
    public final KeyItem key;
    /**
     * The password that was checked; only markCorrect copies it into key.value.
     */
    public final String password;

    public PasswordCheckCallback(PckeyPasswordDialog dialog, KeyItem key, String password, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
        this.key = key;
        this.password = password;
    }

    public final void markWrong()
    {
        switch(mode)
        {
            case 0:
                dialog.stateByKey.put(key.name, PasswordState.WRONG);
                break;
            default:
                dialog.stateByKey.put(key.name, PasswordState.WRONG);
        }
    }

    public final void markCorrect()
    {
        switch(mode)
        {
            case 0:
                key.value = password;
                dialog.stateByKey.put(key.name, PasswordState.CORRECT);
                break;
            default:
                key.value = password;
                dialog.stateByKey.put(key.name, PasswordState.CORRECT);
        }
    }
}
