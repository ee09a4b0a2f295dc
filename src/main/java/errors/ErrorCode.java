/*
 * Wraps an integer error code and turns it into a message, either Russian or English depending on
 * the default locale's language. `getLocalizedMessages` builds a 28-entry array whose positions
 * are the code values. `getMessage` indexes it, so valid codes are 0 to 27 and the array order is
 * the contract between the codes and their texts.
 */
package errors;

import java.io.Serializable;
import java.util.Locale;

public final class ErrorCode implements Serializable {
    /**
     * Used directly as an index into the message array; no range check happens here, only in
     * `getMessage`.
     */
    public final int code;


    public ErrorCode(int code) {
        this.code = code;
    }



    public static String[] getLocalizedMessages() {


        // Read on every call and never cached, so messages follow the current default locale.
        // `Locale.getLanguage` returns the lowercase language code.
        String localeLanguage = Locale.getDefault().getLanguage();
        String noError, qrNotProcessable, dbNotInitialized, keyInfoExpired, keyInfoNotInitialized, secondKeyPartEmpty, keyNameEmpty, passwordEmpty, wrongPassword, keyInfoNotSaved, unknownError,
                keyNameExists, passwordTooShort, maxKeysReached, keyNotFound, xmlNotReadable, keyPartWrong, keyInfoWrong, qrScannerCovered, requestCodeInvalid, mergeRequired, pdfReadError,
                passwordRequired, keyHasHandle, keyPairExists, transactionUnsupported, hardwareKeyUnavailable, passwordPolicy;



        // Russian, Belarusian and Ukrainian locales get the Russian texts; every other language
        // falls through to English. Each variable must be set in both branches, or the array below
        // fails definite-assignment checks.
        if (localeLanguage.equalsIgnoreCase("ru") || localeLanguage.equalsIgnoreCase("be") || localeLanguage.equalsIgnoreCase("uk")) {

            noError = "Нет ошибки";
            qrNotProcessable = "Считанный QR код не может быть обработан";
            dbNotInitialized = "База данных не инициализирована. Необходимо выполнить метод elbeTor.init()";
            keyInfoExpired = "Срок действия ключевой информации истек. Ее использование невозможно";
            keyInfoNotInitialized = "Ключевая информация не инициализирована. Необходимо выполнить метод elbeTor.createKeyStructure()";
            secondKeyPartEmpty = "Вторая часть ключа пустая";
            keyNameEmpty = "Название ключа пустое";
            passwordEmpty = "Пароль пустой";
            wrongPassword = "Введенный пароль неверный";
            keyInfoNotSaved = "К сожалению, ключевая информация не сохранилась, попробуйте еще раз";
            unknownError = "Произошла неизвестная ошибка";
            keyNameExists = "Такое имя ключа уже существует";
            passwordTooShort = "Минимальная длина пароля - 6 символов";
            maxKeysReached = "Максимальное количество ключей - 64";
            keyNotFound = "Ключ не найден";
            xmlNotReadable = "XML не может быть прочитан";
            keyPartWrong = "Часть ключевой информации неверна";
            keyInfoWrong = "Ключевая информация неверная";
            qrScannerCovered = "QR-сканер был закрыт";
            requestCodeInvalid = "RequestCode не соответствует";
            mergeRequired = "Необходимо объединение со второй частью ключа";
            pdfReadError = "Ошибка при чтении PDF";
            passwordRequired = "Требуется ввод пароля";
            keyHasHandle = "Ключ имеет валидный handle и не может быть сохранен таким образом";
            keyPairExists = "Ключевая пара уже существует";
            transactionUnsupported = "Операция не поддерживается";
            hardwareKeyUnavailable = "Ошибка извлечения ключа из аппаратного хранилища, ключ больше недоступен. Необходимо удалить ключ и внести его заново. " +
                    "Если ошибка будет повторяться, свяжитесь с поставщиком приложения";
            passwordPolicy = "Пароль не соответствует требованиям к сложности паролей";

        }
        else{
            noError = "No error";
            qrNotProcessable = "Scanned QR code cannot be processed";
            dbNotInitialized = "Data-base is not initialized. Apply the method of elbeTor.init()";
            keyInfoExpired = "The validity period of key information has expired. It cannot be used any longer";
            keyInfoNotInitialized = "Key information is not initialized. Apply the method of elbeTor.createKeyStructure()";
            secondKeyPartEmpty = "The second part of the key is empty";
            keyNameEmpty = "The name of the key is empty";
            passwordEmpty = "The password is empty";
            wrongPassword = "Wrong password";
            keyInfoNotSaved = "The key information was not saved, please try again";
            unknownError = "Unknown error detected";
            keyNameExists = "Such key name already exists";
            passwordTooShort = "Minimum password length is 6 symbols";
            maxKeysReached = "Maximum number of keys is 64";
            keyNotFound = "No key found";
            xmlNotReadable = "XML cannot be read";
            keyPartWrong = "Part of the key information is wrong";
            keyInfoWrong = "Key information is wrong";
            qrScannerCovered = "QR scanner was covered";
            requestCodeInvalid = "RequestCode is not appropriate";
            mergeRequired = "Merger with the second part of the key is required";
            pdfReadError = "Error in reading PDF";
            passwordRequired = "Password entering is required";
            keyHasHandle = "The key has a valid handle and cannot be saved accordingly";
            keyPairExists = "The key pair already exists";
            transactionUnsupported = "Transaction is not supported";
            hardwareKeyUnavailable = "Error in key extraction from the hardware storage, the key is not available anymore. Remove the key and insert it again. If the error repeats, contact the application provider";
            passwordPolicy = "Password does not meet passwords policy";

        }

        // Position equals code. A new message must be appended at the end, because inserting one
        // shifts every later code. For example, code 21 maps to `pdfReadError` and code 27 to
        // `passwordPolicy`.
        return new String[]{
                noError,//0

                qrNotProcessable,//1
                dbNotInitialized,//2

                keyInfoExpired,//3
                keyInfoNotInitialized,//4

                secondKeyPartEmpty,//5

                keyNameEmpty,//6

                passwordEmpty,//7
                wrongPassword,//8

                keyInfoNotSaved,//9
                unknownError,//10
                keyNameExists,//11
                passwordTooShort,//12
                maxKeysReached,//13
                keyNotFound,//14
                xmlNotReadable,//15
                keyPartWrong,//16
                keyInfoWrong,//17
                qrScannerCovered,//18
                requestCodeInvalid,//19
                mergeRequired,
                pdfReadError,
                passwordRequired,
                keyHasHandle,
                keyPairExists,
                transactionUnsupported,
                hardwareKeyUnavailable,
                passwordPolicy
        };


    }

    public final String getMessage()  {


        // Negative or too-large codes, such as -1 or 28, give an empty string rather than an
        // exception.
        if((code>=0)&&(code<getLocalizedMessages().length)){
            return getLocalizedMessages()[code];
        }

        return "";
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
