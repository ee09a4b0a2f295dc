package ru.ZalteVio.JCSP.Key;

/**
 * Создание ключа Magma.
 */
public final class GostMagmaKeyFactory extends GostSecretKeyFactory {

	/**
	 * Создать фабрику ключей Magma.
	 */
	public GostMagmaKeyFactory() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */		
	@Override
	public int getKeyType() {
		// The number is returned as is and stands apart from the Kuznechik factory's value, so the
		// two factories do not share one.
		return 26160;
	}

}
