/*
 * Holds short string codes that identify error messages, one constant per error, split into
 * general cipher errors and key wrap, unwrap and transport errors; as interface fields they are
 * implicitly public, static and final.
 */
package ru.ZalteVio.Crypto.Cipher;

/**
 * Коды сообщений об ошибках.
 *
 */
public interface ErrorStrings {

  public static final String BAD_PADDING = "PaddingNotSupp";
  public static final String INV_TEXT_LEN = "InvTextLen";
  public static final String STR_INV_ENCRYPT_MODE = "InvEncryptMode";
  public static final String STR_INV_DECRYPT_MODE = "InvDecryptMode";
  public static final String NO_CIPHER_LIC = "NoCipherLicense";
  public static final String INV_PAR = "InvPar";
  public static final String CRYPT_ERR = "CryptErr";
// -----Unwrap / key transport 
  public static final String NOT_INIT_UNWRAP = "NotInitUnwrap";
  /**
   * The code is "InvalidKeyType", which is not an abbreviation of the constant's name, so search
   * for this full value.
   */
  public static final String INV_KEY = "InvalidKeyType";
  public static final String UNWRAP_ERROR = "UnwrapErr";
  public static final String NO_IV_UNWRAP = "NoIVUnwrap";
  /**
   * The code continues on the next line.
   */
  public static final String TRANSPORT_KEY_ERR = 
      "TransportSignKeyError";
  public static final String NOT_INIT_WRAP = "NotInitWrap";
  public static final String NO_MODE = "NoMode";
  public static final String NO_IV_DECRYPT = "NoIVDecrypt";
  public static final String NOT_MODE_SUP = "ModeNotSupp";
  public static final String NOT_INIT_CRYPT = "NotInitCrypt";
  public static final String ERR_CHANGE = "ChangeKeyErr";
}
