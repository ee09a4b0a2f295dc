package ru.ZalteVio.JCSP.Key;

/**
 * Создание ключа Kuznechik.
 */
public final class GostKuznechikKeyFactory extends GostSecretKeyFactory {

	/**
	 * Создать фабрику ключей Kuznechik.
	 */
	public GostKuznechikKeyFactory() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getKeyType() {
		// The number is returned as is and stands apart from the Magma factory's value, so the two
		// factories do not share one.
		return 26161;
	}

}
