package ru.ZalteVio.JCP.Key;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Пара ключей, полученная в результате создания новых или извлечения из
 * постоянного хранилища ключей.
 */
@SuppressWarnings("ClassNameSameAsAncestorName")
public class KeyTwix {

	/** Закрытый ключ */
	private final PrivateKey privateKey;

	/** Сертификат, содержащий открытый ключ */
	private final X509Certificate certificate;

	/**
	 * Доступ к ключам и сетификату из хранилища ключей типа HDImage
	 * по умолчанию.
	 *
	 * @param alias Псевдоним ключей и сертификата в хранилище.
	 */
	public KeyTwix(String alias) throws IOException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException,
			UnrecoverableKeyException, CertificateException {

		this(alias, null, null, "HDImageStore");
	}

	/**
	 * Доступ к ключам и сетификату из хранилища ключей типа HDImage
	 * по умолчанию, защищённого паролем.
	 *
	 * @param alias Псевдоним ключей и сертификата в хранилище.
	 * @param password Пароль.
	 */
    public KeyTwix(String alias, String password) throws IOException,
			KeyStoreException, NoSuchAlgorithmException,
			NoSuchProviderException, UnrecoverableKeyException,
			CertificateException {

		this(alias, password, null, "HDImageStore");
	    }

	/**
	 * Доступ к ключам и сетификату из хранилища ключей, защищённого паролем.
	 *
	 * @param alias Псевдоним ключей и сертификата в хранилище.
	 * @param password Пароль.
	 * @param name Поток с данными хранилища.
	 * @param type Действительный тип хранилища.
	 */
	public KeyTwix(String alias, String password, InputStream name, String type)
			throws IOException, KeyStoreException, NoSuchAlgorithmException,
			NoSuchProviderException, UnrecoverableKeyException,
			CertificateException {
		// The keystore is always taken from the JCP provider; an unknown type or missing provider
		// fails here.
		final KeyStore ks = KeyStore.getInstance(type, "JCP");
		// A null password passes null both to load and to getKey, as the single-argument
		// constructors do.
		char[] pwd = password == null ? null : password.toCharArray();
		// With a null stream the store is loaded from its own location rather than from supplied
		// data.
		ks.load(name, pwd);
		// Alias and password serve both entries; getKey returns null for a missing alias and the
		// cast keeps that null.
		privateKey = (PrivateKey)ks.getKey(alias, pwd);
		// May be null when the alias has no certificate, and getPublic would then throw
		// NullPointerException.
		certificate = (X509Certificate)ks.getCertificate(alias);
	}
	
	/**
	 * Создание объекта для новой пары ключей.
	 *
	 * @param privateKey Новый закрытый ключ.
	 * @param certificate Новый сертификат.
	 */
	public KeyTwix(PrivateKey privateKey, X509Certificate certificate) {
		this.privateKey = privateKey;
		this.certificate = certificate;
	}

	/**
	 * @return Сертификат, содержащий открытый ключ.
	 */
	public X509Certificate getCert() {
		return certificate;
	}

	/**
	 * @return Закрытый ключ.
	 */
	public PrivateKey getPrivate() {
		return privateKey;
	}

	/**
	 * @return Открытый ключ.
	 */
	public PublicKey getPublic() {
		// The public key always comes from the certificate, not from the private key, so a pair
		// whose certificate does not match the private key is not detected here.
		return certificate.getPublicKey();
	}
}
