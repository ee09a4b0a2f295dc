/*
 * Asks for a password for each key in the serialized PC_KEYS list and checks the passwords before
 * returning the keys. onCreateDialog builds one row per key and tags its password field with the
 * key's name, so later code finds the field with findViewWithTag. stateByKey holds each key's
 * PasswordState under the same name and drives the row colours. DelegatingTextWatcher resets a key
 * to NOT_CHECKED on each edit and rechecks the Ready button, which is enabled only when every
 * password has at least six characters. Ready validates every key and closes with the keys only if
 * all ended CORRECT; Cancel closes with a null result.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.keyvault.BaseKey;
import app.keyvault.KeyRegistry;
import listeners.ConfirmDialogListener;
import elbetor.ElbeTorService;
import app.migration.KeyItem;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;

/**
 * Диалоговое окно для ввода паролей к ключам
 */
public class PckeyPasswordDialog
        extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener
{
    /** коллекция ключей для проверки паролей. Объекты типизированы как {@link KeyItem}. */
    public ArrayList keys;
    /** текущее состояние проверки пароля для каждого ключа */
    public HashMap stateByKey;
    /**
     * Root of the inflated layout. updateReadyButton and updateKeyState search it by tag, so both
     * need onCreateDialog to have run first.
     */
    public View view;

    public androidx.appcompat.app.AlertDialog dialog;

    /** обратные вызовы на завершение диалогового окна */
    public ConfirmDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        keys = (ArrayList)getArguments().getSerializable("PC_KEYS");

        // Filled before the rows are built, because updateKeyState in the row loop reads each
        // key's state from it.
        stateByKey = new HashMap();
        for(Object key1 : keys)
        {
            KeyItem key = (KeyItem) key1;
            stateByKey.put(key.name, PasswordState.NOT_CHECKED);
        }

        view = getLayoutInflater().inflate(LayoutIds.dialog_pckey_password, null);

        String warningText = getArguments().getString("Text", "");

        ((TextView) view.findViewById(ViewIds.warning_text)).setText(warningText);

        ViewGroup container = (ViewGroup) view.findViewById(ViewIds.passwords_list);

        for(int i = 0; i < keys.size(); i++)
        {
            KeyItem key = (KeyItem) keys.get(i);
            // The last field gets the Done action and the others get Next, so the keyboard steps
            // through the list.
            boolean last = i == keys.size() - 1;

            String keyName = key.getDisplayName();

            View v = getLayoutInflater().inflate(LayoutIds.pckey_password_layout, null);

            String keyId = key.name;
            View passwordField = v.findViewById(ViewIds.key_password);
            // The key name becomes the tag; two keys with the same name would share a tag, and
            // findViewWithTag would return only the first field.
            passwordField.setTag(keyId);

            TextView nameView = (TextView) v.findViewById(ViewIds.key_name);
            nameView.setText(keyName);

            EditText passwordView = (EditText) v.findViewById(ViewIds.key_password);
            passwordView.setImeOptions(last ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            passwordView.addTextChangedListener(new DelegatingTextWatcher(0, this, keyId));

            container.addView(v);
            // Paints the new row in the NOT_CHECKED colours.
            updateKeyState(keyId);
        }

        Button readyBtn = (Button) view.findViewById(ViewIds.btn_ready);
        Button cancelBtn = (Button) view.findViewById(ViewIds.btn_cancel);

        cancelBtn.setText(ResourceStrings.get(getContext(), ResourceIds.cancel));
        cancelBtn.setOnClickListener(this);

        readyBtn.setText(ResourceStrings.get(getContext(), ResourceIds.done));
        readyBtn.setOnClickListener(this);

        // With the fields still empty and at least one key, the button starts disabled.
        updateReadyButton();

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    /**
     * Выставляем доступность кнопки «Готово». Доступна, только если длина всех паролей >= 6
     */
    public final void updateReadyButton()
    {
        // With no keys the loop doesn't run and the button is enabled.
        boolean disable = false;
        for(Object key1 : keys)
        {
            KeyItem key = (KeyItem) key1;
            String keyId = key.name;
            EditText v = view.findViewWithTag(keyId);
            String password = v.getText().toString();
            // Example: with passwords of 8 and 3 characters, the second gives 3 < 6, so disable
            // becomes true, the loop stops and the button is disabled.
            disable = password.length() < 6;
            if(disable)
                break;
        }
        Button readyButton = (Button) view.findViewById(ViewIds.btn_ready);
        readyButton.setEnabled(!disable);
    }

    /**
     * Обновляем информация стилей и иконок, которые изменяют свой вид в зависимости от статуса проверки пароля.
     *
     * @param keyId идентификатор ключа.
     */
    public final void updateKeyState(String keyId)
    {
        // The state picks a pair of theme attribute and colour resource, which is then applied to
        // the text, the background tint and the end icon.
        PasswordState state = (PasswordState) stateByKey.get(keyId);
        StyledTextInputEditText editText = (StyledTextInputEditText) view.findViewWithTag(keyId);
        // The field's grandparent is taken as its input layout, since a Material text input layout
        // wraps its EditText in an inner frame.
        StyledTextInputLayout layout = (StyledTextInputLayout) editText.getParent().getParent();
        int colorAttrId;
        int colorId;

        switch(state)
        {
            case NOT_CHECKED:
                colorAttrId=ResourceIds.key_secondaryTextColor;
                colorId= ColorRes.pckey_password_not_checked_color;
                break;
            case WRONG:
                colorAttrId=ResourceIds.key_negativeActionColor;
                colorId= ColorRes.pckey_password_wrong_color;
                break;
            case CORRECT:
                colorAttrId=ResourceIds.key_positiveSumColor;
                colorId= ColorRes.pckey_password_correct_color;
                break;
            default:
                return;
        }
        editText.applyTextColor(colorAttrId,colorId);
        editText.applyBackgroundTint(ResourceIds.key_inputAccentColor,ColorRes.input_accent_color, colorAttrId,colorId);

        layout.updateEndIconTintColor(colorAttrId,colorId);
    }

    @Override
    public void onClick(View sender)
    {
        int id = sender.getId();
        if(id == ViewIds.btn_ready)
        {
            boolean hasIncorrect = false;
            //проверяем пароли ключей
            for(Object key1 : keys)
            {
                final KeyItem key = (KeyItem) key1;
                String keyId = key.name;
                // Passwords are read from the fields, not from key.value.
                EditText v = view.findViewWithTag(keyId);
                String password = v.getText().toString(); //пароль ключа
                // PcUser keys are checked through KeyManager with callback mode 0 and BaseKey keys
                // through KeyRegistry with mode 1. Keys of any other type are not checked and keep
                // their previous state.
                if(key.key instanceof PcUser)
                {
                    app.bank.SessionService keyHelper = MBSClient.instance.sessionService;
                    PasswordCheckCallback callback = new PasswordCheckCallback(this, key, password, 0);
                    PcUser user = KeyManager.findKeyByName(keyId);
                    if(user != null)
                    {
                        // The KeyTask wraps the callback with the session service, and the
                        // callback marks the key CORRECT or WRONG.
                        KeyManager.confirmPassword(user, password, new app.keys.KeyTask(keyHelper, callback, 21));
                    }
                    else
                    {
                        ResourceStrings.format((MBSClient) keyHelper.x, ResourceIds.pckeyLoadErrorTmpl, keyId);
                        // A key that KeyManager can't find is marked WRONG.
                        callback.markWrong();
                    }
                }
                else if(key.key instanceof BaseKey)
                {
                    ElbeTorService service = MBSClient.instance.elbeTorService;
                    String storageId = ((BaseKey) key.key).recordId;
                    PasswordCheckCallback callback = new PasswordCheckCallback(this, key, password, 1);
                    BaseKey baseKey = KeyRegistry.findKeyById(storageId, true);
                    if(baseKey != null)
                    {
                        baseKey.validate(password, new app.keys.KeyTask(service, callback, 24));
                    }
                    else
                    {
                        ResourceStrings.format((MBSClient) service.client, ResourceIds.pckeyLoadErrorTmpl, storageId);
                        // A storage record that KeyRegistry can't find is likewise marked WRONG.
                        callback.markWrong();
                    }
                }
                // Repaints the row with whatever state the check has left.
                updateKeyState(keyId);
                // Once one key is found not CORRECT the flag stays set. The state is read right
                // after the check call, so a key whose result hasn't been recorded yet counts as
                // not CORRECT.
                if(hasIncorrect==false)
                    hasIncorrect = stateByKey.get(keyId) != PasswordState.CORRECT;
            }


            // Any key that isn't CORRECT keeps the dialog open with the rows coloured, so the user
            // can correct them and press Ready again.
            if(hasIncorrect == false)
            {
                //если все пароли прошли проверку, то завершаем диалоговое окно
                Keyboard.hideKeyboard(requireActivity());
                dismiss(); //закрываем диалоговое окно

                if(listener != null)
                {
                    Bundle data = new Bundle();
                    // The keys now carry their confirmed passwords in value, set by
                    // PasswordCheckCallback.markCorrect.
                    data.putSerializable("PC_KEYS", keys);
                    listener.onConfirmDialogResult(data, true); //Возвращаем в listener все ключи
                }
            }
        }
        else if(id == ViewIds.btn_cancel)
        {
            dismiss(); //закрываем диалоговое окно

            if(listener != null)
            {
                // Cancel reports no data and false.
                listener.onConfirmDialogResult(null, false);
            }
        }
    }
}
