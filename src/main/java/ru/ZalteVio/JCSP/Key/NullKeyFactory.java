/*
 * KeyFactorySpi whose four engine methods ignore their arguments and return null, so a KeyFactory
 * backed by it produces no keys, no specs and no translated keys.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;

/**
 * Фабрика ключей, всегда возвращающая null на все запросы.
 */
public class NullKeyFactory extends KeyFactorySpi
{

  @Override
  public PrivateKey engineGeneratePrivate (KeySpec keySpec)
  {
    return null;
  }

  @Override
  public PublicKey engineGeneratePublic (KeySpec keySpec)
  {
    return null;
  }

  @Override
  public KeySpec engineGetKeySpec (Key key, Class aClass)
  {
    return null;
  }

  @Override
  public Key engineTranslateKey(Key key)
  {
    return null;
  }
}
