/*
 * Turns an error code from encryption or decryption calls into a typed exception. procCode throws
 * IllegalArgumentException for three codes, MSCryptException for five and MSHashNSignException for
 * two, and passes any other code to MSException.procCode. Whatever is thrown goes out through
 * sneakyThrow unchanged, so the method declares no checked exceptions. isBadLength lets a caller
 * test a caught MSCryptException for the length code, which procCode maps to this type.
 */
package ru.ZalteVio.JCSP.MSCAPI;

import app.parse.FragmentStringUtils;

//-------------------------------------------------------------------------------------------------
// class MSCryptException
//-------------------------------------------------------------------------------------------------

/**
 * Класс исключений, возникающих при работе с функциями шифрования 
 *  и дешифрования
 *  
 * 
 */

public class MSCryptException extends MSException
{
  //-----------------------------------------------------------------------------------------------
  // MSCryptException ()
  //-----------------------------------------------------------------------------------------------
  public MSCryptException ()
  {

  } // MSCryptException ()

  /**
   * Обработка кода ошибки. 
   * 
   * Функция выбрасывает типизированное исключение для функций шифрования 
   *  и дешифрования
   * 
   * @param description код ошибки провайдера MS CryptoAPI
   */
   public static void procCode(int description) {
    
        try {
        switch (description) {
        
            // Codes in this group become an IllegalArgumentException whose message is the prefix
            // plus what appendHex appends; the code itself is not carried on the exception.
            case -2146893823:
            case -2146893816:
            case -2146893815:
                throw new IllegalArgumentException(
                        FragmentStringUtils.appendHex(description, new StringBuilder("Crypt ERROR: 0x")));

            case -2146893821:
            case -2146893820:
            case -2146893819:
            case -2146893806:
            case -2146893792:
                throw new MSCryptException(FragmentStringUtils.appendHex(description,
                        new StringBuilder("Crypt ERROR: 0x")), description);

            // These two codes throw MSHashNSignException rather than this type, so a catch for
            // MSCryptException alone will not see them.
            case -2146893822:
            case -2146893812:
                throw new MSHashNSignException(FragmentStringUtils.appendHex(description,
                        new StringBuilder("Crypt ERROR: 0x")), description);
                
        }
        // Reached only for codes absent from the switch; the base handler decides what, if
        // anything, is thrown, and a normal return from it ends procCode normally.
        MSException.procCode(description);
        return;
        } catch (Throwable thrown) {
            // sneakyThrow infers RuntimeException for T, so the original exception, of whatever
            // type, is rethrown as is.
            throw sneakyThrow(thrown);
        }
    }
    
  //-----------------------------------------------------------------------------------------------
  // MSCryptException (String)
  //-----------------------------------------------------------------------------------------------
  public MSCryptException (String message)
  {
    super (message);

  } // MSCryptException (String)
  
  //-----------------------------------------------------------------------------------------------
  // MSCryptException (String, int)
  //-----------------------------------------------------------------------------------------------
  public MSCryptException (String message, int description)
  {
    super (message, description);

  } // MSCryptException (String, int)

  //-----------------------------------------------------------------------------------------------
  // MSCryptException (String, Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSCryptException (String message, Throwable cause)
  {
    super (message, cause);

  } // MSCryptException (String, Throwable)

  //-----------------------------------------------------------------------------------------------
  // MSCryptException (Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSCryptException (Throwable cause)
  {
    super (cause);

  } // MSCryptException (Throwable)

  
    // -2146893820 (0x80090004) - NTE_BAD_LEN
    public boolean isBadLength() {
      // Worked case: the comment's 0x80090004 is 2148073476, and read as a signed 32-bit int that
      // is 2148073476 minus 4294967296, or -2146893820, the value compared here.
      return getDescription() == -2146893820;
    }

    // Пробрасывает проверяемое исключение без объявления throws
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased at run time, so it never fails and the caught object
      // itself is thrown.
      throw (T) thrown;
    }
  
} // class MSCryptException
