package ru.ZalteVio.JCSP.Key.foreign;

import java.security.SecureRandom;

import ru.ZalteVio.JCP.params.AlgIdSpecForeign;
import ru.ZalteVio.JCP.params.OID;
import ru.ZalteVio.JCSP.Key.GostKeyGenerator;

public abstract class ForeignKeyGenerator extends GostKeyGenerator
{

    public ForeignKeyGenerator ()
    {
	// The parameters start with a null OID; subclasses set the key length and algorithm id.
	allParams = new AlgIdSpecForeign((OID) null);
    }

    /**
     * Инициализация генератора ключа по размеру не поддерживается.
     *
     * @param keySize размер ключа
     * @param random  генератор случайных чисел
     * @throws IllegalArgumentException всегда
     */
    @Override
    public void engineInit (int keySize, SecureRandom random)
    {
	// Initialising by size alone is rejected here; subclasses that accept a size must override
	// this method.
	throw new IllegalArgumentException();
    }
}
