/*
 * Maps an error code from provider-parameter calls to an exception. Four codes are thrown as
 * IllegalArgumentException, ten become MSProvParamException carrying the code, and any other code
 * goes to MSException.procCode. Thrown exceptions leave through sneakyThrow as the same object, so
 * no checked exception is declared. enumFinished lets a caller that catches MSProvParamException
 * tell code 259 apart from the other codes in the list.
 */
package ru.ZalteVio.JCSP.MSCAPI;

import app.parse.FragmentStringUtils;

//-------------------------------------------------------------------------------------------------
// class MSProvParamException
//-------------------------------------------------------------------------------------------------

/**
 * Класс исключений, возникающих при работе с параметрами провайдера.
 * 
 */
public class MSProvParamException extends MSException {

    // -----------------------------------------------------------------------------------------------
    // MSProvParamException ()
    // -----------------------------------------------------------------------------------------------
    public MSProvParamException() {

    } // MSProvParamException ()

    /**
     * Обработка кода ошибки.
     * 
     * Функция выбрасывает типизированное исключение для подфункций работы с параметрами
     * провайдера.
     * 
     * @param description код ошибки провайдера MS CryptoAPI
     */
    public static void procCode(int description) {

        try {
        switch (description) {

            // если это ошибка, значит виноват вызывающий
            case -2146893823:
            case -2146893815:
            case -2146893814:
            case 234:
                // The message is the fixed prefix plus what appendHex appends; unlike the branch
                // below, the code is not carried on the exception.
                throw new IllegalArgumentException(
                        FragmentStringUtils.appendHex(description, new StringBuilder("ProvParam ERROR: 0x")));

            case -2146893799:
            case -2146893792:
            case -2146893790:
            case -2146893789:
            case -2146435030:
            case -2146434967:
            case -2146434965:
            case -2146434964:
            case -2146434962:
            // 259 is thrown as a typed exception built with the code, not treated as a caller
            // error, which is what lets enumFinished match it.
            case 259:
                throw new MSProvParamException(FragmentStringUtils.appendHex(description,
                        new StringBuilder("ProvParam ERROR: 0x")), 
                        description);
        }
        // Only codes outside both lists reach the base handler; if it returns without throwing,
        // procCode returns normally.
        MSException.procCode(description);
        return;
        } catch (Throwable thrown) {
            // T is inferred as RuntimeException here, so whatever was thrown inside the try is
            // rethrown as the same object.
            throw sneakyThrow(thrown);
        }
    }

    // -----------------------------------------------------------------------------------------------
    // MSProvParamException (String)
    // -----------------------------------------------------------------------------------------------
    public MSProvParamException(String message) {
        super(message);

    } // MSProvParamException (String)

    // -----------------------------------------------------------------------------------------------
    // MSProvParamException (String, int)
    // -----------------------------------------------------------------------------------------------
    public MSProvParamException(String message, int description) {
        super(message, description);

    } // MSProvParamException (String, int)

    // -----------------------------------------------------------------------------------------------
    // MSProvParamException (String, Throwable)
    // -----------------------------------------------------------------------------------------------
    public MSProvParamException(String message, Throwable cause) {
        super(message, cause);

    } // MSProvParamException (String, Throwable)

    // -----------------------------------------------------------------------------------------------
    // MSProvParamException (Throwable)
    // -----------------------------------------------------------------------------------------------
    public MSProvParamException(Throwable cause) {
        super(cause);

    } // MSProvParamException (Throwable)

    // 259 - ERROR_NO_MORE_ITEMS
    public boolean enumFinished() {
        // Compares getDescription() with 259; an instance thrown by procCode carries that value
        // only when the code passed in was 259.
        return getDescription() == 259;
    }

    // Пробрасывает проверяемое исключение без объявления throws
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so it cannot fail and the original throwable
        // is what propagates.
        throw (T) thrown;
    }
}
