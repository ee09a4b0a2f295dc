package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

/**
 * Контроллер любой формы - ввод данных, просмотр или контроль
 */
public interface IFormController {
    /**
     * Draws the form, or starts loading its data first if the data is not ready.
     */
    void drawForm();

    void saveState(Bundle state);
}
