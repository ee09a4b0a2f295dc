package ru.ZalteVio.JCSP.Key.foreign;

import java.security.SecureRandom;

public class JCSPDesKeyGenerator extends ForeignKeyGenerator
{
    /**
     * Устанавливаемый идентификатор алгоритма для ключей DES.
     */
    public static final int ALGID_DES = 0x6601;

    /**
     * Устанавливаемый размер ключей DES.
     */
    public static final int KEY_LEN_DES = 64;

    public JCSPDesKeyGenerator ()
    {
	// The default length is 64 bits, so the generator works without engineInit.
	keyLength = KEY_LEN_DES;
	algId = ALGID_DES;
    }

    /**
     * Инициализация генератора ключа.
     *
     * @param keySize размер ключа
     * @param random  генератор случайных чисел
     * @throws IllegalArgumentException если размер ключа отличен от
     *                                  {@link #KEY_LEN_DES}
     */
    @Override
    public void engineInit (int keySize, SecureRandom random)
    {
	// keyLength is assigned before the check, so a rejected size stays stored in the field after
	// the exception.
	keyLength = keySize;
	if (keySize != KEY_LEN_DES)
	    throw new IllegalArgumentException();

	algId = ALGID_DES;
    }
}
