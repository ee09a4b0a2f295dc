/*
 * Static helpers that forward each call unchanged to a KeyHandle or SignatureHandle, so callers
 * need no instance of their own. The only logic here is translating between a key size in bits and
 * the size code held by the handle: setKeySize writes the code and getKeySize reads it back as
 * bits. createKey returns a signature handle made by the key, and checkSignature passes such a
 * handle back with a key and flags to verify data.
 */
package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.params.ParamsInterface;
import ru.ZalteVio.JCSP.MSCAPI.KeyHandle;
import ru.ZalteVio.JCSP.MSCAPI.SignatureHandle;

/**
 * Статические обращения к объекту KeyHandle.
 */
public abstract class KeyAlgorithmMapper
{

	/**
	 * Получение флагов ключа.
	 */
	public static int getKeyFlags(KeyHandle key)
	{
		return key.getFlags();
	}

	/**
	 * Получение использования ключа.
	 */
	public static int getKeyUsage(KeyHandle key)
	{
		return key.getUsage();
	}

	/**
	 * Создание объекта на основе ключа.
	 */
	public static SignatureHandle createKey(int flags, byte[] keyBytes, ParamsInterface params, KeyHandle key)
	{
		// Flags, key bytes and params go to key.createSignature as they are, and its signature
		// handle is returned.
		return key.createSignature(flags, keyBytes, params);
	}

	/**
	 * Установка размера ключа.
	 */
	public static void setKeySize(int size, KeyHandle key)
	{
		int sz;
		// Worked case: 1024 stores code 5, and getKeySize later maps 5 back to 1024; 80, 81 and 82
		// are stored as themselves, and any size without a case stores -1.
		switch (size)
        {
        case 256:
            sz = 1;
            break;

        case 512:
            sz = 4;
            break;

        case 1024:
            sz = 5;
            break;

        case 2048:
            sz = 3;
            break;

        case 4096:
            sz = 2;
	    break;

        case 8192:
            sz = 3;
	    break;

	case 80:
	    sz = 80;
	    break;
	case 81:
	    sz = 81;
	    break;
	case 82:
	    sz = 82;
	    break;

        default:
            sz = -1;
        }
        key.setSizeCode(sz);
	}

	/**
	 * Установка кода ключа.
	 */
	public static void setCode(int size, KeyHandle key)
	{
		// The argument named size is stored as the key's code directly, without the size table
		// that setKeySize applies.
		key.setCode(size);
	}

	/**
	 * Проверка подписи.
	 */
	public static boolean checkSignature(SignatureHandle sign, byte data[], KeyHandle key, int flags)
	{
		return sign.verify(data, key, flags);
	}

	/**
	 * Упаковка ключа.
	 */
	public static byte[] wrapKey(KeyHandle key, KeyHandle keyEx)
	{
		return key.wrap(keyEx);
	}

	/**
	 * Получение размера ключа.
	 */
	public static int getKeySize(KeyHandle key)
	{
		int keySize;
		// Reverses the table in setKeySize; any code without a case, including the -1 stored for
		// unknown sizes, reads back as 0 rather than -1.
		switch(key.getSizeCode())
	    {
	    case 1:
	        keySize = 256;
	        break;

	    case 4:
	        keySize = 512;
	        break;

	    case 5:
	        keySize = 1024;
	        break;

	    case 3:
	        keySize = 2048;
	        break;

	    case 2:
	        keySize = 4096;
            break;

		case 80:
			keySize = 80;
			break;
		case 81:
			keySize = 81;
			break;
		case 82:
			keySize = 82;
			break;

	    default:
	    	keySize = 0;
	    }
		return keySize;
	}

	/**
	 * Получение цепочки байт ключа.
	 */
	public static byte[] getKeyBytes(KeyHandle key)
    {
        return key.getBytes();
    }
}
