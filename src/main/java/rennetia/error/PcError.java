/*
 * Turns a numeric error type plus an optional exception into a readable message in the language of
 * the JVM default locale. The type goes to the parent constructor, and getErrorText reads the
 * inherited status field as an index into the table that getMessages builds, then appends the
 * cause's message or class name. getMessages picks one of four parallel 56-entry tables: Slavic
 * languages first, then Chinese, then Indonesian, with English as the fallback. describe and
 * toString both go through getErrorText, so the locale is read again on every call rather than
 * fixed when the error is created.
 */
package rennetia.error;

import java.io.Serializable;
import java.util.Locale;

/**
 * The public exception field is written out along with the object when it is serialized, because
 * Throwable is itself Serializable.
 */
public final class PcError extends ActionResult implements Serializable {

    /**
     * May be null, for example when the single-argument constructor is used. In that case
     * getErrorText returns only the type message, with no ": cause" suffix.
     */
    public Exception exception;

    /**
     * The type is passed to the parent unchanged and is not range-checked here. An out-of-range
     * value only shows up later, when getErrorText yields an empty type text.
     */
    public PcError(int type, Exception exception) {
        super(type);
        this.exception = exception;
    }

    /**
     * Builds the message for the error type, followed by the cause's message (or its class name) when present.
     */
    public final String getErrorText() {

        // Starts as the localized text for status, or "" when status has no entry. It is then
        // possibly extended with the cause text.
        String errorType;
        // Each getMessages call builds a fresh array and checks the locale again, so this line and
        // the lookup below each allocate one. Every branch returns 56 entries, so valid indexes
        // run from 0 to 55.
        int l = getMessages().length;
        // The bounds check keeps a negative or too-large status from throwing
        // ArrayIndexOutOfBoundsException. For example, status 99 falls to the else branch and
        // gives "".
        if (status >= 0 && status < l) {
            errorType = getMessages()[this.status];
        }
        else {
            // With no type text, a present cause becomes the whole message. If the cause is also
            // null, the method returns "".
            errorType = "";
        }

        String errorText;
        if (exception == null) {
            errorText = null;
        }
        else {
            // Falls back to the simple class name when the exception has no message. For example,
            // a new IllegalStateException() with status 5 under an English locale yields "Wrong
            // password: IllegalStateException".
            errorText = exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
        }

        // A null cause text leaves errorType untouched, so no dangling ": " is ever produced.
        if (errorText != null) {
            // Without this check, an unknown status combined with a cause would give ": message".
            // Instead the cause text stands alone.
            if (errorType.isEmpty()) {
                errorType = errorText;
            }
            else {
                // Worked case under an English locale: status 5 with a cause whose message is "bad
                // pad" gives "Wrong password: bad pad".
                errorType = errorType + ": " + errorText;
            }
        }
        // Never null, because errorType is always a non-null array literal, "", or a concatenation
        // of the two.
        return errorType;
    }

    /**
     * The match is on the language code only, ignoring country, and compares case-insensitively
     * against exactly "ru", "be", "uk" and "ua". Any other code falls through to the later branches.
     */
    public static boolean isSlavicLocale() {
        // Locale.getLanguage gives the language part only, so uk_UA yields "uk" and en_US yields
        // "en". The country is never looked at.
        String language = Locale.getDefault().getLanguage();
        // For example, a default locale of be_BY returns true and routes getMessages to the
        // Russian table. A default of pl_PL returns false.
        return language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be") || language.equalsIgnoreCase("uk") || language.equalsIgnoreCase("ua");
    }

    /**
     * Returns the error messages in the default locale's language, indexed by error type.
     */
    public final String[] getMessages() {

        // The branch order sets the priority: the Slavic group, then "zh", then "in", then
        // English. Only the language is compared, so zh_CN and zh_TW both get the same Chinese
        // strings.
        if (isSlavicLocale()) {

            // The position of each entry is its error type code: index 0 is success, 5 is a wrong
            // password, 55 is the last. All four tables must keep the same 56-entry order.
            // Inserting or reordering a message in one table only would change what every type
            // code means in that language.
            return new String[] {
                    "Успешно",
                    "Срок действия ключа истёк. Его использование невозможно",
                    "Код активации не задан",
                    "Имя не задано",
                    "Пароль пустой",
                    "Введенный пароль неверный",
                    "Произошла ошибка при записи в хранилище",
                    "Произошла неизвестная ошибка",
                    "Такое имя уже существует",
                    "Минимальная длина пароля - 6 символов",
                    "Максимальное количество записей - 64",
                    "Пользователь не найден",
                    "Код активации неверный",
                    "Требуется ввод пароля",
                    "Ключевая пара уже существует",
                    "Операция не поддерживается",
                    "Ошибка извлечения ключа из аппаратного хранилища, ключ больше недоступен. Необходимо удалить ключ и внести его заново. Если ошибка будет повторяться, свяжитесь с поставщиком приложения",
                    "Пароль не соответствует требованиям к сложности паролей",
                    "Отсутствуют данные для дополнительной аутентификации",
                    "Отсутствуют данные транзакции",
                    "Требуется предъявить код активации",
                    "Ошибка инициализации скоринга",
                    "Скоринг отключен настройками пользователя",
                    "Возможность автоподписи недоступна настройками пользователя или транзакции, либо произошла ошибка скоринга",
                    "Скоринг не запущен",
                    "Скоринг недоступен",
                    "Нет ключей, зарегистрированных для данной прикладной системы",
                    "Время жизни QR-кода истекло",
                    "Отсканированный QR-код имеет неверный формат",
                    "Невозможно выполнить процедуру входа. Возможно, QR-код устарел и больше не может быть использован",
                    "Выбранный для входа в прикладную систему ключ не зарегистрирован в данной системе",
                    "Для данной транзакции нет двоичных данных",
                    "Для обработки транзакции необходимо загрузить двоичные данные",
                    "Данные для восстановления пользователя повреждены или имеют неверный формат",
                    "Удалённое восстановление не доступно для данного пользователя",
                    "Попытка обработать транзакцию, которая не входит в операцию",
                    "Не указаны транзакции для обработки",
                    "Метод использован неправильно. Перепроверьте параметры вызова метода",
                    "Транзакция предусматривает подписание с использованием CMS, однако свойство Authenticated Attributes не задано или пустое",
                    "Не удалось получить доступ к ключевой информации",
                    "Ошибка инициализации криптопровайдера",
                    "Использование криптопровайдера недоступно",
                    "Указанный алгоритм не поддерживается криптопровайдером",
                    "Взаимодействие с криптопровайдером было прервано",
                    "Не удалось сгенерировать ключ шифрования",
                    "Не удалось сгенерировать ключи электронной подписи",
                    "Не удалось зашифровать данные",
                    "Не удалось расшифровать данные",
                    "Не удалось сгенерировать код подтверждения",
                    "Не удалось вычислить электронную подпись",
                    "Не удалось вычислить контрольную сумму",
                    "Некорректные данные для выполнения криптографической операции",
                    "Экземпляр PC SDK не проинициализирован или повреждён",
                    "Ошибка доступа к файлу",
                    "Невозможно изменить отпечаток устройства, так как текущий отпечаток устройства уже используется",
                    "Не удалось извлечь данные из хранилища предыдущей версии"
            };

        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
            // Same indexes as the other tables. Any language code other than "zh" that is not in
            // the Slavic group or "in" falls through to the later branches.
            return new String[] {
                    "成功",
                    "密钥的有效期已过无法再使用",
                    "激活码为空",
                    "用户名为空",
                    "密码为空",
                    "密码错误",
                    "未知原因未保存记录",
                    "未知错误",
                    "这样的名字已经存在",
                    "密码最小长度为6个字符",
                    "密钥最大数为64",
                    "用户未找到",
                    "激活码错误",
                    "需要密码",
                    "密钥对已存在",
                    "不支持该操作",
                    "从硬件存储中提取密钥时出错，密钥不再可用。 取出钥匙并重新插入。 如果错误重复出现，请联系应用程序提供商",
                    "密码不符合密码政策",
                    "需要扩展身份验证数据",
                    "交易数据为空",
                    "需要激活码",
                    "评分初始化错误",
                    "在用户的设置中禁用评分",
                    "在用户或交易的设置中禁用自动签名，或者存在评分设置错误",
                    "评分尚未开始",
                    "无法评分",
                    "没有任何与给定系统相关的密钥",
                    "二维码已过期",
                    "扫描的二维码格式无效",
                    "无法进行登录。二维码可能已过期，必须更新",
                    "选择登录的密钥不属于目标系统",
                    "此交易没有二进制数据",
                    "处理交易前必须下载二进制数据",
                    "备份数据已损坏或以错误格式传递",
                    "此用户无法进行远程更新",
                    "尝试处理不属于操作的交易",
                    "没有任何交易通过处理",
                    "该方法使用不当。 检查方法参数",
                    "交易应该是用 CMS 签名的，但验证的属性没有设置或为空",
                    "无法访问密钥",
                    "加密提供者初始化错误",
                    "加密货币提供商不可用",
                    "加密提供者不支持指定的算法",
                    "与加密提供商的交互被中断",
                    "生成加密密钥失败",
                    "生成数字签名密钥失败",
                    "加密数据失败",
                    "解密数据失败",
                    "生成验证码失败",
                    "生成签名失败",
                    "生成哈希失败",
                    "为加密操作传递的数据不正确",
                    "PC SDK实例未初始化或损坏",
                    "文件访问错误",
                    "无法覆盖设备指纹，因为当前指纹正在使用中",
                    "无法从先前版本存储中检索数据"
            };

        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("in")) {
            // The comparison is against the older ISO 639 code "in" for Indonesian. A default
            // locale whose getLanguage reports "id" does not match here and receives the English
            // table.
            return new String[] {
                    "Berhasil",
                    "Masa berlaku kunci telah kedaluwarsa sehingga tidak bisa digunakan lagi",
                    "Kode aktivasi kosong",
                    "Kolom nama kosong",
                    "Kata sandi kosong",
                    "Kata sandi salah",
                    "Catatan tidak tersimpan karena alasan yang tidak diketahui",
                    "Kesalahan yang tidak diketahui",
                    "Nama tersebut sudah dipakai",
                    "Kata sandi minimal terdiri dari 6 karakter",
                    "Jumlah maksimal kunci adalah 64",
                    "Pengguna tidak ditemukan",
                    "Kode aktivasi salah",
                    "Diperlukan kata sandi",
                    "Pasangan kunci sudah ada",
                    "Pengoperasian tidak didukung",
                    "Eror saat ekstraksi kunci dari penyimpanan perangkat keras, kunci tidak tersedia lagi. Hapus kunci dan masukkan lagi. Jika kembali eror, hubungi penyedia aplikasi",
                    "Kata sandi tidak sesuai ketentuan",
                    "Butuh data autentikasi tambahan",
                    "Data transaksi kosong",
                    "Butuh kode aktivasi",
                    "Kesalahan inisialisasi skoring",
                    "Skoring dinonaktifkan dalam setelan pengguna",
                    "Tanda tangan otomatis dinonaktifkan di setelan atau transaksi pengguna, atau ada kesalahan pada getScoringSettings",
                    "Skoring belum dimulai",
                    "Skoring tidak tersedia",
                    "Tidak ada kunci apa pun yang terkait dengan sistem yang diberikan",
                    "Kode QR telah kedaluwarsa",
                    "Format kode QR yang dipindai tidak valid",
                    "Tidak dapat melakukan login. Kode QR mungkin telah kedaluwarsa dan harus diperbarui",
                    "Kunci yang dipilih untuk login, tidak termasuk dalam sistem target",
                    "Tidak ada data biner untuk transaksi ini",
                    "Data biner harus diunduh sebelum memproses transaksi",
                    "Data cadangan telah rusak atau dikirim dalam format yang salah",
                    "Pembaruan jarak jauh tidak tersedia untuk pengguna ini",
                    "Upaya memproses transaksi yang bukan merupakan bagian dari operasi",
                    "Tidak ada transaksi yang lolos untuk diproses",
                    "Metode yang digunakan tidak tepat. Periksa parameter metode",
                    "Transaksi seharusnya ditandatangani dengan CMS, tetapi atribut yang diautentikasi tidak disetel atau kosong",
                    "Kunci tidak dapat diakses",
                    "Kesalahan inisialisasi penyedia kripto",
                    "Penyedia kripto tidak tersedia",
                    "Algoritme yang ditentukan tidak didukung oleh penyedia kripto",
                    "Interaksi dengan penyedia kripto terputus",
                    "Gagal membuat kunci enkripsi",
                    "Gagal membuat kunci tanda tangan digital",
                    "Gagal mengenkripsi data",
                    "Gagal mendekripsi data",
                    "Gagal membuat kode verifikasi",
                    "Gagal membuat tanda tangan",
                    "Gagal membuat hash",
                    "Data yang salah diteruskan untuk operasi kriptografi",
                    "Contoh PC SDK tidak diinisialisasi atau rusak",
                    "Kesalahan akses file",
                    "Tidak dapat mengganti sidik jari perangkat, karena sidik jari saat ini sedang digunakan",
                    "Gagal mengambil data dari penyimpanan versi sebelumnya"
            };

        }

        else {
            // Fallback for every language not matched above. It has the same 56 entries in the
            // same order as the localized tables, so any type code valid in one language is valid
            // in all.
            return new String[] {
                    "Success",
                    "The validity period of key has expired. It cannot be used any longer",
                    "Activation code is empty",
                    "The name is empty",
                    "The password is empty",
                    "Wrong password",
                    "The record was not saved by unknown reason",
                    "Unknown error",
                    "Such name already exists",
                    "Minimum password length is 6 symbols",
                    "Maximum number of keys is 64",
                    "User not found",
                    "Activation code is wrong",
                    "Password is required",
                    "The key pair already exists",
                    "Operation is not supported",
                    "Error in key extraction from the hardware storage, the key is not available anymore. Remove the key and insert it again. If the error repeats, contact the application provider",
                    "Password does not meet passwords policy",
                    "Extended authentication data required",
                    "Transaction data is empty",
                    "Activation code required",
                    "Scoring initialization error",
                    "Scoring disabled in user's settings",
                    "Autosign disabled in user's or transaction's settings, or there is getScoringSettings error",
                    "Scoring has not been started",
                    "Scoring unavailable",
                    "There is no any key related to given system",
                    "QR-code has already expired",
                    "Scanned QR-code has invalid format",
                    "Can't perform logging in. The QR-code has probably expired and must be renewed",
                    "The key selected to log in does not belong to the target system",
                    "There is no binary data for this transaction",
                    "Binary data must be downloaded before processing transaction",
                    "Backup data has been corrupted or passed in incorrect format",
                    "The remote update is not available for this user",
                    "An attempt to process the transaction which does not belong to the operation",
                    "No any transactions passed to be processed",
                    "The method is used inappropriately. Check the method params",
                    "The transaction is supposed to be signed with CMS, but authenticated attributes are not set or empty",
                    "The key could not be accessed",
                    "Crypto provider initialization error",
                    "Crypto provider not available",
                    "The specified algorithm is not supported by the crypto provider",
                    "Interaction with the crypto provider was interrupted",
                    "Failed to generate encryption key",
                    "Failed to generate digital signature keys",
                    "Failed to encrypt data",
                    "Failed to decrypt data",
                    "Failed to generate verification code",
                    "Failed to generate signature",
                    "Failed to generate hash",
                    "Incorrect data passed for a cryptographic operation",
                    "The instance of PC SDK is not initialized or corrupted",
                    "File access error",
                    "Cannot override the device fingerprint, because the current fingerprint is in use",
                    "Failed to extract data from the former storage"
            };
        }

    }

    /**
     * Delegates to getErrorText, so the description follows the current default locale and
     * includes the cause text when there is one.
     */
    @Override
    public final String describe() {
        return getErrorText();
    }

    /**
     * Uses the raw numeric status alongside the localized text, so the type code stays visible
     * even when the text is "" for an unknown index.
     */
    @Override
    public final String toString() {
        // Example under an English locale, status 5 and no cause: "PCError{type=5; message=Wrong
        // password}".
        return "PCError{" + "type=" + status + "; message=" + getErrorText() + "}";
    }

    /**
     * Leaves exception null, so getErrorText returns just the localized type text, or "" for an
     * out-of-range type.
     */
    public PcError(int type) {
        super(type);
    }
}
