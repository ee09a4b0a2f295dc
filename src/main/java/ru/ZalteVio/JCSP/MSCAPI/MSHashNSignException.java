/*
 * Converts an error code from hashing or signature calls into a typed exception. Four codes become
 * IllegalArgumentException, a longer list becomes MSHashNSignException with the code kept, and one
 * code becomes MSKeyException. A code left over is first tested with MSException.isNetworkError; a
 * match becomes MSHsmChannelClosedException, and otherwise MSException.procCode handles it. All
 * throws pass through sneakyThrow unchanged. isBadSignature tests a caught instance for the
 * bad-signature code, which is in this type's list.
 */
package ru.ZalteVio.JCSP.MSCAPI;

import app.parse.FragmentStringUtils;

//-------------------------------------------------------------------------------------------------
// class MSHashNSignException
//-------------------------------------------------------------------------------------------------

/** 
 * Класс исключений, возникающих при работе с функциями хеширования и 
 * электронной цифровой подписи. 
 * 
 * 
 */

public class MSHashNSignException extends MSException
{
  //-----------------------------------------------------------------------------------------------
  // MSHashNSignException ()
  //-----------------------------------------------------------------------------------------------
  public MSHashNSignException ()
  {

  } // MSHashNSignException ()

  // Обработка кода ошибки - выбрасывание типизированного исключения для подфункций хеширования
  //                         и электронной цифровой подписи 

  public static void procCode(int description) {
  
        try {
        switch (description) {

            // Если это ошибка, значит - виноват вызывающий 
            case -2146893823:
            case -2146893816:
            case -2146893815:
            // 87 is a caller error here, while MSContextException.procCode keeps the same code as
            // a typed exception.
            case 87:
                throw new IllegalArgumentException(FragmentStringUtils.appendHex(description,
                        new StringBuilder("Hash or Sign ERROR: 0x")));
                    
            case -2146893822:
            case -2146893820:
            case -2146893818:
            case -2146893812:
            case -2146893811:
            case -2146893802:
            case -2146893799:
            case -2146893792:
            case -2146893790:
            case -2146435030:
            case -2146434967:
            case -2146434965:
            case -2146434964:
            case -2146434962:
            case 120:
            // 234 is kept as a typed exception here, while MSProvParamException.procCode treats
            // the same code as a caller error, so one value can map to different types depending
            // on which handler is called.
            case 234:
                throw new MSHashNSignException(FragmentStringUtils.appendHex(description,
                        new StringBuilder("Hash or Sign ERROR: 0x")), description);
                
            case -2146893821:
                // This code throws MSKeyException, while MSCryptException.procCode maps the same
                // value to MSCryptException.
                throw new MSKeyException(
                        FragmentStringUtils.appendHex(description,
                        new StringBuilder("Hash or Sign ERROR: 0x")), description );
        }
        // The network check runs only after the switch, so a listed code never reaches it; the
        // exception built here gets the message but no code.
        if (MSException.isNetworkError(description)) {
            throw new MSHsmChannelClosedException(
                    FragmentStringUtils.appendHex(description, new StringBuilder("Hash or Sign ERROR: 0x")));
        }
        // If neither the switch nor the network check throws, the base handler gets the code, and
        // a normal return from it ends procCode normally.
        MSException.procCode(description);
        return;
        } catch (Throwable thrown) {
            // T is inferred as RuntimeException, so the original exception passes through
            // unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }
    
  //-----------------------------------------------------------------------------------------------
  // MSHashNSignException (String)
  //-----------------------------------------------------------------------------------------------
  public MSHashNSignException (String message)
  {
    super (message);

  } // MSHashNSignException (String)

  //-----------------------------------------------------------------------------------------------
  // MSHashNSignException (String, int)
  //-----------------------------------------------------------------------------------------------
  public MSHashNSignException (String message, int description)
  {
    // procCode passes the original code here so that getDescription() can report it later.
    super (message, description);

  } // MSHashNSignException (String, int)

  //-----------------------------------------------------------------------------------------------
  // MSHashNSignException (String, Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSHashNSignException (String message, Throwable cause)
  {
    super (message, cause);

  } // MSHashNSignException (String, Throwable)

  //-----------------------------------------------------------------------------------------------
  // MSHashNSignException (Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSHashNSignException (Throwable cause)
  {
    super (cause);

  } // MSHashNSignException (Throwable)

  
    /**
     * Определяет, вызвано ли исключение неверной подписью.
     *
     * @return {@code true}, если исключение вызвано невалидной подписью
     */
    public boolean isBadSignature() {
      // -2146893818 is in the switch list above, so an instance thrown by procCode can return
      // true; MSContextException applies the same test to its own instances.
      return getDescription() == -2146893818;
    }

    // Пробрасывает проверяемое исключение без объявления throws
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  
} // class MSHashNSignException
