package app.attachment.upload;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valritix.mbcphone.view.Keyboard;

/**
 * Обработчик нажатий клавиш
 */
public final class KeyHandler implements View.OnKeyListener {

    /**
     * 0 is the dictionary search field, the only kind the app creates. The crypto provider's
     * dialog and PIN window kinds that R8 merged in here are not kept.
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
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Keyboard.hideKeyboard(v);
                    String query = ((EditText) v).getText().toString();
                    field.setSearchQuery(query);
                }
                break;
        }
        return false;
    }
}
