package ru.ZalteVio.Crypto.Cipher;

/**
 * Реализация алгоритма шифрования ГОСТ 34.13 2015 Кузнечик
 * через BaseGostCipher.
 *
 */
public final class GostKuznechikCipher extends BaseGostCipher {

  /**
   * Конструктор.
   */
  public GostKuznechikCipher() {
    // All work is delegated to the core Kuznechik implementation.
    super(new GostCoreKuznechikCipher());
  }

  /**
   * Must equal the 16-byte block size of the core cipher.
   */
  @Override
  public void setBlockSize() {
    blockSize = 16;
  }

}
