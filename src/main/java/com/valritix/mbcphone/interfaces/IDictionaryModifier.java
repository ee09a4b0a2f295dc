package com.valritix.mbcphone.interfaces;

import android.os.Bundle;

/**
 * Интерфейс для работы с редактируемыми пользователем справочниками.<br/>
 */
public interface IDictionaryModifier {

	/**
	 * @Description Метод выполняет запрос на сохранение данных справочника
	 * @Params parameters - настройки редактируемого справочника
	 */
	void saveDictionaryData(Bundle parameters);

	/**
	 * @Description Вызывается после выполнения запроса на сохранение данных справочника.
	 * @Params parameters - параметры ответа
	 */
	void onSaveDictionaryDataDone(final Bundle parameters);

	/**
	 * @Description В случае возникновения ошибки запроса на сохранение данных справочника.
	 * @Params parameters - параметры ответа
	 */
	void onSaveDictionaryDataFailed(Bundle parameters);
}
