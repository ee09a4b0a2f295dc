package ru.ZalteVio.CAdES;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.external.signature.AdESXLT1SignatureModel;
import ru.ZalteVio.CAdES.exception.CAdESException;

/**
 * Подпись CAdES-XLT1
 */
public interface CAdESSignerXLT1 extends AdESXLT1SignatureModel, CAdESSignerT {

	/**
	 * Возвращает список SignatureTimeStampToken
	 * 
	 * @return {@link List} либо <code>null</code>
	 */
	@Override
	public List<TimeStampToken> getSignatureTimestampTokens();
	
	/**
	 * Возвращает список CAdESCTimeStampToken
	 * 
	 * @return List либо <code>null</code>
	 */
	@Override
	public List<TimeStampToken> getCAdESCTimestampTokens();
	
	/**
	 * Возвращает список сертификатов подписи 
	 * 
	 * @return {@link Set} либо <code>null</code>
	 */
	@Override
	public Set getSignatureCertificates();

	/**
	 * Возвращает список CRLs подписи
	 * 
	 * @return {@link Set} либо <code>null</code>
	 */
	@Override
	public Set getSignatureCRLs();

	/**
	 * Возвращает список значений сертификатов подписи
	 * 
	 * @return List либо <code>null</code>
	 */
	@Override
	public List getCertificateValues();

	/**
	 * Возвращает список полных ссылок на данные об отзыве
	 * 
	 * @return List либо <code>null</code>
	 */
	@Override
	public List getCompleteRevocationReferences();
	
	/**
	 * Возвращает список идентификаторов всех сертификатов по цепочке 
	 * 
	 * @return List либо <code>null</code>
	 */
	@Override
	public List getCompleteCertificateReferences();

	/**
	 * Возвращает значения данных об отзыве подписи
	 * 
	 * @return {@link RevocationValues} либо <code>null</code>
	 */
	@Override
	public RevocationValues getRevocationValues();
	
	/**
	 * Возвращает самую раннюю из валидных CAdES-C меток времени
	 * подписи
	 * 
	 * @return {@link TimeStampToken} либо <code>null</code>
	 */
	public TimeStampToken getEarliestValidCAdESCTimeStampToken();

	/**
	 * Возвращает самую раннюю из валидных меток времени подписи
	 * 
	 * @return {@link TimeStampToken} либо <code>null</code>
	 */
	@Override
	public TimeStampToken getEarliestValidSignatureTimeStampToken();

    /**
     * Проверяет подпись.
     * 
     * @throws CAdESException
     *             в случае неспособности проверить корректность подписи в
     *             полном объеме
     */
     void verify() throws CAdESException;

    /**
     * Проверяет подпись.
     * 
     * @param anchors
     *            доверенные корневые сертификаты
     * @param crls
     *            дополнительный список СОС
     * @throws CAdESException
     *             в случае неспособности проверить корректность подписи в
     *             полном объеме
     */
    @Override
    void verify(Set anchors, Set crls) throws CAdESException;
	
    /**
     * Проверяет подпись.
     * 
     * @param anchors
     *            доверенные корневые сертификаты
     * @param crls
     *            дополнительный список СОС
     * @param controlTime
     *            контрольное время
     * @param condition
     *            дополнительный признак проверки
     */
    @Override
    void verify(Set anchors, Set crls, Integer controlTime, boolean condition);
	
	/**
	 * @deprecated Следует использовать {@link #verify(Set, Set)}
	 * или {@link #verify(Set trustAnchors, Set crls, Integer controlTime, boolean condition)}.
	 */
	@Override
	@Deprecated
	void verify(Collection anchors, Collection crls, Integer controlTime, boolean condition);
	
	/**
	 * @deprecated Следует использовать {@link #getCAdESCTimestampTokens()}.
	 */
	@Override
	@Deprecated
	public Collection getCAdESCTimestampTokenList();
	
	/**
	 * @deprecated Следует использовать {@link #getCAdESCTimestampTokens()}.
	 */
	@Override
	@Deprecated
	public TimeStampToken getCAdESCTimestampToken();
	
	/**
	 * @deprecated Следует использовать {@link #getSignatureTimestampTokens()}.
	 */
	@Override
	@Deprecated
	public Collection getSignatureTimestampTokenList();
	
	/**
	 * @deprecated Следует использовать {@link #getSignatureTimestampTokens()}.
	 */
	@Override
	@Deprecated
	public TimeStampToken getSignatureTimestampToken();

	/**
	 * Добавляет контрподпись
	 * 
	 * @param countersigner информация о контрподписи
	 */
	@Override
	public void addCountersigner(SignerInformation countersigner);

	/**
	 * Усовершенствует подпись
	 * 
	 * @return усовершенствованная подпись
	 * @throws CAdESException в случае ошибки усовершенствования
	 */
	@Override
	public CAdESSigner enhance(String provider, String digestOid, List chain, String tsaUrl,
		Integer signatureType) throws CAdESException;

	/**
	 * Усовершенствует подпись с дополнительными неподписанными атрибутами
	 * 
	 * @return усовершенствованная подпись
	 */
	@Override
	public CAdESSigner enhance(String provider, String digestOid, List chain, String tsaUrl,
		Integer signatureType, AttributeTable unsignedAttributes);

	/**
	 * Усовершенствует подпись с дополнительными СОС и неподписанными атрибутами
	 * 
	 * @return усовершенствованная подпись
	 */
	@Override
	public CAdESSigner enhance(String provider, String digestOid, List chain, Set crls,
		String tsaUrl, Integer signatureType, AttributeTable unsignedAttributes);

	/**
	 * @deprecated Следует использовать
	 * {@link #enhance(String, String, List, String, Integer)}.
	 */
	@Override
	@Deprecated
	public void enhance(String provider, String digestOid, Collection chain, String tsaUrl,
		Integer signatureType) throws CAdESException;

	/**
	 * @deprecated Следует использовать
	 * {@link #enhance(String, String, List, String, Integer, AttributeTable)}.
	 */
	@Override
	@Deprecated
	public void enhance(String provider, String digestOid, Collection chain, String tsaUrl,
		Integer signatureType, AttributeTable unsignedAttributes) throws CAdESException;

	/**
	 * Возвращает контрподписи
	 * 
	 * @return массив контрподписей
	 */
	@Override
	public CAdESSigner[] getCAdESCountersignerInfos();

	/**
	 * Возвращает тип подписи
	 * 
	 * @return тип подписи
	 */
	@Override
	public Integer getSignatureType();

	/**
	 * Возвращает сертификат подписанта
	 * 
	 * @return {@link X509Certificate} либо <code>null</code>
	 */
	@Override
	public X509Certificate getSignerCertificate();

	/**
	 * Возвращает информацию о подписанте
	 * 
	 * @return {@link SignerInformation}
	 */
	@Override
	public SignerInformation getSignerInfo();

	/**
	 * Возвращает подписанные атрибуты
	 * 
	 * @return {@link AttributeTable} либо <code>null</code>
	 */
	@Override
	public AttributeTable getSignerSignedAttributes();

	/**
	 * Возвращает неподписанные атрибуты
	 * 
	 * @return {@link AttributeTable} либо <code>null</code>
	 */
	@Override
	public AttributeTable getSignerUnsignedAttributes();

}
