package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;

import ru.alrotia.JCSP.databinding.FragmentCspPinBinding;
import com.valritix.mbcphone.akbars.R;

/**
 * The provider's PIN (container password) dialog. The provider's prompt comes as MESSAGE_BIN
 * (UTF-8), the PIN length limit as MAX, and FUN_RESULT is the error of the previous attempt
 * (0 for none), shown under the field. For PIN_NEW the PIN is typed twice. OK answers the
 * provider with RESULT 0 and the PIN as DATA; Cancel answers RESULT 1.
 */
public class CSPPin extends CSPDialog {
    /** Kind of PIN request: the PIN of an existing container. */
    public static final int PIN_ENTER = 0;
    /** Kind of PIN request: a new PIN, typed twice. */
    public static final int PIN_NEW = 1;

    private final long funResult;
    private FragmentCspPinBinding binding;

    public CSPPin(int pinType, int max, byte[] messageBin, long funResult) {
        super(pinType, decode(messageBin), max, true);
        this.funResult = funResult;
    }

    private static String decode(byte[] text) {
        if (text == null) {
            return null;
        }
        int length = 0;
        while (length < text.length && text[length] != 0) {
            length++;
        }
        return new String(text, 0, length, StandardCharsets.UTF_8);
    }

    /** The PIN cannot be made up, so there is nothing to complete automatically. */
    @Override
    public void fill() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = FragmentCspPinBinding.inflate(requireActivity().getLayoutInflater());
        binding.tvPinMessage.setText(userMessage);
        if (max > 0) {
            binding.etPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            binding.etConfirmPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        binding.tilConfirmPin.setVisibility(pinType == PIN_NEW ? View.VISIBLE : View.GONE);
        binding.etPinField.setOnKeyListener((v, keyCode, event) -> onPinKey(this, v, keyCode, event));
        if (funResult != 0) {
            binding.getRoot().post(new PinRunnable(this, getString(R.string.csp_pin_error, (int) funResult), 0));
        }
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(getDialogTitle())
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new PinClickListener(this, 1))
                .create();
        // The OK button is wired once shown, so that a PIN with an error keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> new PinClickListener(this, 0).onClick(d, AlertDialog.BUTTON_POSITIVE)));
        return dialog;
    }

    static void onOkClicked(CSPPin pin, DialogInterface dialog, int which) {
        String value = String.valueOf(pin.binding.etPinField.getText());
        if (value.isEmpty()) {
            showError(pin, pin.getString(R.string.csp_pin_empty));
        } else if (pin.pinType == PIN_NEW
                && !value.equals(String.valueOf(pin.binding.etConfirmPinField.getText()))) {
            showError(pin, pin.getString(R.string.csp_pin_mismatch));
        } else {
            pin.endDialog(DialogConstants.RESULT_OK, value);
        }
    }

    static void onCancelClicked(CSPPin pin, DialogInterface dialog, int which) {
        pin.endDialog(DialogConstants.RESULT_CANCEL, null);
    }

    static void showError(CSPPin pin, String text) {
        pin.binding.tilPin.setError(text);
    }

    static void showMessage(CSPPin pin, String text) {
        pin.binding.tvAddMessage.setText(text);
    }

    /** Enter in the PIN field acts as OK. */
    static boolean onPinKey(CSPPin pin, View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        onOkClicked(pin, pin.getDialog(), AlertDialog.BUTTON_POSITIVE);
        return true;
    }
}
