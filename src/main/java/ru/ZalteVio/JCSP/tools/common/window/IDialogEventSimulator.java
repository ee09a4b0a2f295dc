package ru.ZalteVio.JCSP.tools.common.window;

/**
 * Интерфейс для симулятора событий диалога
 */
public interface IDialogEventSimulator extends IEventSimulator {
    //Заполнить UI сгенерированными данными
    @Override
    void fill();

    //Вернуть тип диалога
    int getDialogType();

    //Отображён ли диалог
    boolean isShowing();
}
