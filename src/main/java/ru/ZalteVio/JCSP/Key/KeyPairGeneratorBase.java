/*
 * Generates key pairs by building a private key spec, creating the private key in it, deriving and
 * checking the public key, then wrapping both in key objects. Both constructors clear exportable,
 * and generateKeyPair passes the inherited exchange, params, exportable and sign-key flags, plus
 * the subclass's algorithm identifier, to the static createKeyPair. Checked failures from any step
 * are handed to throwEx, and the returned pair stays null unless every step succeeds.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.UnrecoverableKeyException;
import java.security.spec.InvalidKeySpecException;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.InternalKeyPairGenerator;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCSP.JCSPLogger;
import ru.ZalteVio.JCSP.JCSPProvider2012Interface;

/**
 * Базовый генератор ключей.
 *
 */
public abstract class KeyPairGeneratorBase extends GostKeyPairGenerator
	implements JCSPProvider2012Interface
{
    public KeyPairGeneratorBase(String algName)
    {
	super(algName);
	// Keys from a new generator are non-exportable unless the field is changed after construction.
	exportable = false;
    }

	public KeyPairGeneratorBase(AlgIdInterface algParams, String algName)
	{
	super(algParams, algName);
	exportable = false;
	}


	/**
	 * Создание ключевой пары.
	 */
	public static KeyPair createKeyPair(boolean exchange, AlgIdInterface params, int alg_id, boolean exportable, boolean cryptDhAllowed)
	{
	JCSPLogger.enter();
	KeyPair R = null;

	try
	    {
		// Parameters are validated before any key material is created, using two inherited message
		// fields.
		InternalKeyPairGenerator.checkParams(params, errorMessage2, errorMessage3);

		AbstractKeySpec ksp;
		// An exchange spec always passes true where a signature spec passes cryptDhAllowed
		// instead.
		if (exchange)
			ksp = new ExchPrivateKeySpec(params, exportable, true, true);
		else
			ksp = new PrivateKeySpec(params, exportable, cryptDhAllowed, true);

		// Создаём закрытый ключ
		ksp.createEPH(alg_id);

		// Вычисляем открытый ключ
		PublicKeySpec psp = (PublicKeySpec)ksp.generatePublic();
		// A rejected public key raises InvalidKeyException, which the matching catch below routes
		// to throwEx.
		if (!psp.checkPublic())
			throw new InvalidKeyException(InternalGostPrivateKey.resource.getString("InvalidPublic"));

		// The exchange flag also selects the private key class; the public key class is the same
		// for both.
		GostPrivateKey gpk = exchange ? new GostExchPrivateKey(ksp) : new GostPrivateKey(ksp);
		GostPublicKey gpp = new GostPublicKey(psp);

		R = new KeyPair(gpp, gpk);
	    }
	catch (UnrecoverableKeyException e)
	    {
		throwEx(e);
	    }
	catch (InvalidKeySpecException e)
	    {
		throwEx(e);
	    }
	catch (InvalidAlgorithmParameterException e)
	    {
                throwEx(e);
	    }
        catch (InvalidKeyException e)
        {
            throwEx(e);
        }
	JCSPLogger.exit();
	return R;
	}

	/**
	 * Генерация ключевой пары.
	 */
	@Override
	public KeyPair generateKeyPair()
	{
	JCSPLogger.enter();
	KeyPair R = createKeyPair(exchange, params, getAlgorithmIdentifier(), exportable, cryptDhAllowedForSignKey);
	JCSPLogger.exit();
	return R;
	}

    /**
     * Each subclass supplies the identifier that createKeyPair passes to createEPH as alg_id.
     */
    @Override
    public abstract int getAlgorithmIdentifier();
}
