/*
 * Maps a numeric error code from context acquire or release calls to an exception and throws it.
 * procCode throws IllegalArgumentException for two codes and MSContextException, carrying the
 * code, for every other code in its list. It hands any code outside the list to
 * MSException.procCode. The sneakyThrow helper rethrows whatever was raised, as the same object,
 * so procCode needs no throws clause. The boolean checks test a caught MSContextException for
 * particular codes, and each of those codes is in the list that procCode maps to this type.
 */
package ru.ZalteVio.JCSP.MSCAPI;

import app.parse.FragmentStringUtils;

//-------------------------------------------------------------------------------------------------
// class MSContextException
//-------------------------------------------------------------------------------------------------


/**
 * Класс исключений, возникающих при работе с контекстами.
 * 
 */

public class MSContextException extends MSException 
{
  //-----------------------------------------------------------------------------------------------
  // MSContextException ()
  //-----------------------------------------------------------------------------------------------
  public MSContextException ()
  {

  } // MSContextException ()

  /** 
   * Обработка кода ошибки.
   * 
   * Функция выбрасывает типизированное исключение для подфункций 
   * работы с контекстами.
   * 
   * @param description код ошибки провайдера MS CryptoAPI
   */
   public static void procCode(int description) {
       
        // Everything thrown inside the try reaches the catch and leaves through sneakyThrow as the
        // same object, including the exceptions built below and anything from
        // MSException.procCode.
        try {
        switch (description) {
                        
            // These two codes are treated as caller errors and become an unchecked
            // IllegalArgumentException whose message is the prefix followed by what appendHex
            // appends; the code is not kept as a field.
            case -2146893823:
            case -2146893815:
                throw new IllegalArgumentException(
                        FragmentStringUtils.appendHex(description,
                        new StringBuilder("Acquire or Release Context ERROR: 0x")));
                
            case -2146893818:
            case -2146893809:
            case -2146893802:
            case -2146893799:
            case -2146893798:
            case -2146893793:
            case -2146893790:
            case -2146893789:
            case -2146434967:
            case -2146434962:
            case 87:
            case 170:
            case 1112:
                // Each listed code, including 87 and 170 which isInvalidParameter and isBusy test,
                // becomes an MSContextException built with the code, so the boolean checks below
                // can match it.
                throw new MSContextException(
                    FragmentStringUtils.appendHex(description,
                     new StringBuilder("Acquire or Release Context ERROR: 0x")), 
                     description);
        }
        // Only codes missing from the switch reach this line; if the base handler returns without
        // throwing, procCode returns normally too.
        MSException.procCode(description);
        return;
        } catch (Throwable thrown) {
            // T is inferred as RuntimeException here, so the compiler accepts the throw without a
            // checked declaration, and the leading throw marks this branch as never completing.
            throw sneakyThrow(thrown);
        }
    }
  //-----------------------------------------------------------------------------------------------
  // MSContextException (String)
  //-----------------------------------------------------------------------------------------------
  public MSContextException (String message)
  {
    super (message);

  } // MSContextException (String)

  //-----------------------------------------------------------------------------------------------
  // MSContextException (String, int)
  //-----------------------------------------------------------------------------------------------
  public MSContextException (String message, int description)
  {
    // procCode builds instances through this constructor, passing the code that the boolean checks
    // later compare against.
    super (message, description);

  } // MSContextException (String, int)

  //-----------------------------------------------------------------------------------------------
  // MSContextException (String, Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSContextException (String message, Throwable cause)
  {
    super (message, cause);

  } // MSContextException (String, Throwable)

  //-----------------------------------------------------------------------------------------------
  // MSContextException (Throwable)
  //-----------------------------------------------------------------------------------------------
  public MSContextException (Throwable cause)
  {
    super (cause);

  } // MSContextException (Throwable)

  
    /**
     * Определяет, вызвано ли исключение неверной подписью.
     *
     * @return {@code true}, если исключение вызвано невалидной подписью
     */
    public boolean isBadSignature() {
      // -2146893818 is in the switch list above, so an instance thrown by procCode can return true
      // here.
      return getDescription() == -2146893818;
    }

    // 170 - ERROR_BUSY
    public boolean isBusy() {
      return getDescription() == 170;
    }

    // 87 - ERROR_INVALID_PARAMETER
    public boolean isInvalidParameter() {
      return getDescription() == 87;
    }

    // Пробрасывает проверяемое исключение без объявления throws
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  
} // class MSContextException
