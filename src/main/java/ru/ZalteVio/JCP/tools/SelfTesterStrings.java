package ru.ZalteVio.JCP.tools;

/**
 * Сообщения об ошибках при тестировании.
 */
public interface SelfTesterStrings {

  /**
   * Префикс сообщений об ошибках шифрования.
   */
  public static final String EXC_CIPHER_STRING = "Cipher error: ";

  /**
   * Сообщение об отказе теста TEST_PHI.
   */
  public static final String TEST_PHI_WORKS_INCORRECTLY =
                             "TEST_PHI works incorrectly";

  /**
   * Сообщение об отказе в простом режиме шифрования.
   */
  public static final String EXC_CIPHER_ECB_STRING =
                             "Cipher error: simple mode works incorrectly";

  /**
   * Сообщение об отказе в режиме сцепления блоков шифра.
   */
  public static final String EXC_CIPHER_CBC_STRING =
                             "Cipher error: chaining mode works incorrectly";

  /**
   * Сообщение об отказе в режиме гаммирования с обратной связью.
   */
  public static final String EXC_CIPHER_CFB_STRING =
                             "Cipher error: feedback gamma mode works incorrectly";

  /**
   * Сообщение об отказе в режиме гаммирования.
   */
  public static final String EXC_CIPHER_CNT_STRING =
                             "Cipher error: gamma mode works incorrectly";

  /**
   * Сообщение об отказе в режиме выработки имитовставки.
   */
  public static final String EXC_CIPHER_IMITA_STRING =
                             "Cipher error: MAC mode works incorrectly";

  /**
   * Сообщение об ошибке при проверке хэш-значения.
   */
  public static final String EXC_DIGEST_STRING =
                             "Digest is incorrect";


  /**
   * Сообщение об ошибке при проверке хэш-значения.
   */
  public static final String EXC_DIGEST_STRING_2012_256 =
                             "Digest (34.11-2012, 256) is incorrect";


  /**
   * Сообщение об ошибке при проверке хэш-значения.
   */
  public static final String EXC_DIGEST_STRING_2012_512 =
                             "Digest (34.11-2012, 512) is incorrect";


  /**
   * Сообщение об ошибке при проверке хэш-значения.
   */
  public static final String EXC_DIGEST_STORE_STRING =
                             "Digests corrupted";


  /**
   * Сообщение об ошибке при проверке подписи данных.
   */
  public static final String EXC_VERIFY_IN_STRING = "Signature is incorrect (verify signature)";

  /**
   * Сообщение об ошибке при проверке подписи данных.
   */
  public static final String EXC_SIGN_IN_STRING =
                             "Signature is incorrect (make signature)";

  /**
   * Сообщение об ошибке при проверке параметров алгоритма подписи.
   */
  public static final String EXC_SIGN_PA_STRING =
                             "Invalid parameters";

  /**
   * Сообщение об отказе теста подписи.
   */
  public static final String EXC_SIGN_FA_STRING =
                             "Signature test failed";

  /**
   * Префикс сообщений об исключительных ситуациях, возникаюищих при
   * тестировании алгоритма.
   */
  public static final String EXC_STRING =
                             "SelfTester Error:";

  /**
   * Сообщение об испорченности тестируемого ресурса.
   */
  public static final String CORRUPTED =
                             "Corrupted: ";

  /**
   * Типовое сообщение о том, что запущен тест класса.
   */
  public static final String IS_BEEN_CHECKED =
                             " is being checked...";

  /**
   * Типовое сообщение о том, что тест класса пройден.
   */
  public static final String HAS_BEEN_CHECKED =
                             " has been successfully checked.";

  /**
   * Сообщение об отказе инициализации тестерера.
   */
  public static final String TESTER_INITIALIZATION_IS_INCORRECT =
                             " tester initialization is incorrect";

  /**
   * Сообщение об ошибке тестирования.
   */
  public static final String ILLEGAL_TEST_NAME_TO_REMOVE_FROM_SELF_TESTER =
                             "Illegal test name to remove from SelfTester";

  /**
   * Сообщение об ошибке тестирования.
   */
  public static final String ILLEGAL_CLASS_NAME_TO_TEST =
                             "Illegal class name to test";

  /**
   * Сообщение об ошибке тестирования.
   */
  public static final String THE_SPECIFIED_CLASS_CANNOT_PRODUCE_ANY_OBJECTS =
                             "The specified class cannot produce any objects";

  /**
   * Сообщение об ошибке доступа к тестируемому классу.
   */
  public static final String ILLEGAL_ACCESS_TO_THE_CLASS_TO_BE_TESTED =
                             "Illegal access to the class to be tested";

  /**
   * Сообщение о повторяемости списка Jar.
   */
  public static final String JAR_LIST_CONTAINS_REPEATS =
                             "Jar list contains repeats";

  /**
   * SelfTester constructor.
   */
  public static final String SELF_TESTER_CTOR = "SelfTester constructor.";

  /**
   * SelfTester constructor OK.
   */
  public static final String SELF_TESTER_CTOR_OK = "SelfTester constructor OK.";

  /**
   * SelfTester run.
   */
  public static final String SELF_TESTER_RUN = "SelfTester run.";

}
