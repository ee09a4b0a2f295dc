package com.valritix.mbcphone.interfaces;

import android.os.Bundle;

/**
 * Each request method is paired with a completion callback that receives the result.
 */
public interface ITrafficLightManager {

	/**
	 * Запрос на привязку параметров светофора к контрагенту
	 */
	void requestLinkContractor(String contractorId);

	/**
	 * <b>Событие, вызываемое после привязки параметров светофора к контрагенту</b>
	 */
	void onLinkContractorRequestDone(String contractorId);

	/**
	 * Проверка наличия контрагента среди контрагентов, которых может проверить светофор
	 */
	void requestCheckContractor(String contractorId);

	/**
	 * <b>Событие, вызываемое после получения ответа на запрос о наличии контрагента</b>
	 */
	void onCheckContractorRequestDone(Bundle responseData);

}
