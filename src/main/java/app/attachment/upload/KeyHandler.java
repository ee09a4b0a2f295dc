package app.attachment.upload;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valritix.mbcphone.view.Keyboard;

import ru.ZalteVio.JCSP.tools.common.window.CSPDialog;
import ru.ZalteVio.JCSP.tools.common.window.CSPPin;

/**
 * Обработчик нажатий клавиш
 */
public final class KeyHandler implements View.OnKeyListener {

    /**
     * 0 is the dictionary search field; 1 and any other value forward the key to the CSP dialog or
     * the PIN window.
     */
    public final int kind;
    public final Object target;

    /**
     * Конструктор
     * @param kind тип обработчика
     * @param target целевой объект
     */
    public KeyHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0:
                DictionaryPresenter field = (DictionaryPresenter) target;
                // The search runs on Enter but returns false, so the event still reaches other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Keyboard.hideKeyboard(v);
                    String query = ((EditText) v).getText().toString();
                    field.setSearchQuery(query);
                }
                break;
            case 1:
                return CSPDialog.s((CSPDialog) target, v, keyCode, event);
            default:
                return CSPPin.t((CSPPin) target, v, keyCode, event);
        }
        return false;
    }
}
