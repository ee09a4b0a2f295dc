package app.document.actions;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bank.PermissionChecker;
import app.model.AccountsByCurrency;
import app.model.BankData;
import app.model.ConfigKey;

/**
 * AccountUtils Класс с различными вспомогательными функциями для работы со счетами
 *
 */
public abstract class AccountUtils {
    /**
     * Fully formatted number: 5 digits, "810", 1 digit, 11 digits, separated by single spaces (23
     * characters).
     */
    public static final Pattern ACCOUNT_NUMBER_PATTERN = Pattern.compile("^([0-9]{5}) (810) ([0-9]{1}) ([0-9]{11})$");
    /**
     * Also accepts every partial prefix, with or without spaces, so a field can be checked while
     * the user types.
     */
    public static final Pattern MASKED_ACCOUNT_PATTERN = Pattern.compile(
            "^[0-9]{5}810[0-9]{12}" +
            "|[0-9]{0,5}" +
            "|[0-9]{5}8" +
            "|[0-9]{5}81" +
            "|[0-9]{5}810[0-9]{0,12}" +
            "|[0-9]{0,5} " +
            "|[0-9]{5} 8" +
            "|[0-9]{5} 81" +
            "|[0-9]{5} 810[0-9]{0,1}" +
            "|[0-9]{5} 810 [0-9]{0,12}" +
            "|[0-9]{5} 810 [0-9]{1,2} [0-9]{0,10}" +
            "|[0-9]{5} 810 [0-9]{1} [0-9]{0,11}$"
    );

    /**
     * Получить доступный баланс для счёта {@code account}
     * @param account полученный счёт
     * @return - сумма (int) доступных средств
     */
    public static int getAvailableBalance(Account account) {
        // The sum counts priority only if corporate cards are allowed and sortOrder2 only if
        // digital cards are allowed. With neither allowed it is 0.
        PermissionChecker pChecker = PermissionChecker.getInstance();
        boolean isCardsOpen = pChecker.canUseCorpCardsFor(account.accountNumber, account.accountOwner) ;

        boolean isDigitalCardsOpen = PermissionChecker.getInstance().canUseDigitalCardsFor(account.accountNumber, account.accountOwner);

        int ret = isCardsOpen ? account.priority : 0;
        ret += isDigitalCardsOpen ?  account.sortOrder2 : 0;
        return ret;
    }

    /**
     * Обработка номера счёта. Пробелы вставляются в соответствующие позиции, буквы переводятся в верхний регистр.
     * Счёт длиннее 20 символов не форматируется
     *
     * @param src - обрабатываемый счёт
     * @return результат
     */
    public static String formatAccountNumber(String src) {
        // Input longer than 20 characters, null or empty input is returned unchanged. Example:
        // "40702810012345678901" becomes "40702 810 0 12345678901".
        if (!TextUtils.isEmpty(src) && src.length() <= 20) {
            String result = src;
            grouping:
            {
                String pattern = "_____ ___ _ ___________";
                int i = 0;

                while (i < pattern.length()) {
                    // Short input stops at its own end, so "407028" becomes "40702 8". The result
                    // length grows by one with each inserted space.
                    if (result.length() < i + 1) {
                        break grouping;
                    } else if (pattern.charAt(i) == ' ') {                                    // ставим пробел там где он нужен
                        result = result.subSequence(0, i) + " " + result.subSequence(i, result.length());
                    }
                    result = result.toUpperCase(Locale.getDefault()); // преобразуем все введённые(!) буквы к верхнему регистру
                    i++;
                }
            }
            return result;
        }
        return src;
    }

    /**
     * Сократить номер счёта,
     * @param src - сокращаемый счёт
     * @return результат - последние 12 цифр счёта с префиксом из точек...
     */
    public static String shortenAccountNumber(String src) {
        // Example: a 20 character number gives "..." followed by its last 12 characters. Anything
        // shorter than 12 is returned as is.
        if (!TextUtils.isEmpty(src) && src.length() >= 12) {
            return "...".concat(src.substring(src.length() - 12));
        } else {
            return src;
        }
    }

    /**
     * Получить ИД текущего счёта клиента
     * @return - либо -1 либо корректный ИД счёта
     */
    public static int getCurrentAccountId() {
        // -1 means no account has been stored yet.
        return MBSClient.instance.preferences.getInt("currentAccountId", -1);
    }

    public static String getAccountIsoCode(int accountId, BankData bd) {
        String currencyCode;
        // Id 0 stands for the master account. Its currency comes from preferences, not from bd.
        if (isDefaultAccount(accountId)) {
            currencyCode = AccountUtils.getCurrentMasterIsoCode();
        } else {
            Account selectedAccount = bd.findAccountById(accountId);
            currencyCode = (selectedAccount != null) ? selectedAccount.currency.isoCode : null;
        }
        return currencyCode;
    }

    /**
     * @return -текущий ИД клиента
     */
    public static String getCurrentCustomerId() {
        return MBSClient.instance.preferences.getString("currentCustomerId", "");
    }

    /**
     * @return - ISO-код валюты текущего мастер-счёта активного клиента
     */
    public static String getCurrentMasterIsoCode() {
        return MBSClient.instance.preferences.getString("currentMasterAccountISOCode", null);
    }

    /**
     * Получить номер счёта
     * @param acc - исходный счёт
     * @return - номер счёта, отформатированный по маске
     */
    public static String getAccountMask(Account acc) {
        // A stored display number always wins over the configured mask.
        String cfgMask = MBSClient.instance.sessionManager.getSettings().getSetting("UI", ConfigKey.UI_MAIN_PAGE_MASK_ACCOUNT.toString());

        if (!TextUtils.isEmpty(acc.cardNumber)) {
            return acc.cardNumber;
        } else {
            if (!TextUtils.isEmpty(cfgMask)) {
                String accountNumber = acc.branchName;
                // The mask is split into runs of '#'/'-' and runs of other characters. '#' copies
                // the next account character, '-' skips one, and other runs are copied literally.
                // Example: mask "##...##" with "12345" gives "12...34".
                String regex = "([#-]+|[^#-]+)";
                Pattern pat = Pattern.compile(regex);
                Matcher matcher = pat.matcher(cfgMask);
                char[] srcArray = accountNumber.toCharArray();
                StringBuilder result = new StringBuilder(); // результирующая строка
                int index = 0;                               // текущая позиция в оригинальном номере счёта
                groups:
                while (matcher.find()) {
                    String s = matcher.group();
                    // Once the account characters run out, the rest of the mask group is appended
                    // literally.
                    if (!Pattern.matches("^[^#-]+$", s) && index < srcArray.length) {
                        for (int i = 0; i < s.length(); i++) {
                            if (index < srcArray.length) {
                                if (s.charAt(i) == '#') {
                                    result.append(srcArray[index]);
                                }
                            } else {
                                // если произошло выхождение за границы массива, то надо добавить в результат подстроку, начинающуюся с i и конча последним символом
                                s = s.substring(i);
                                break;
                            }
                            index++;
                            // группа маски заполнена полностью - сама группа в результат не добавляется
                            if (i == s.length() - 1) {
                                continue groups;
                            }
                        }
                    }
                    result.append(s);
                }
                return result.toString();
            } else
                return shortenNumber(acc.branchName, false);
        }
    }

    /**
     * Сокращает номер счёта {@code number} до 5 первых и 5 последних цифр счёта c разделителем "..."
     *
     * @param number     - исходный счёт
     * @param includeEnd - если {@code true}, то от счёта останутся только префикс "..." и
     *                   последние 5 цифр
     * @return - сокращённый номер счёта
     */
    public static String shortenNumber(String number, boolean includeEnd) {
        // Example: "40702810012345678901" gives "40702...78901", or "...78901" when includeEnd is
        // true. Input under 5 characters gives only "...".
        if (!TextUtils.isEmpty(number) && number.length() >= 5) {
            String start = includeEnd ? "" : number.substring(0, 5);
            String end = number.substring(number.length() - 5);
            return start.concat("...").concat(end);
        }
        return "...";
    }

    /**
     * @param account - счёт
     * @return - является ли {@code account} рублёвым (ISO-код "RUR")
     */
    public static boolean isRubAccount(Account account) {
        return account != null && "RUR".equals(account.currency.isoCode);
    }

    /**
     * @param accountId - ИД счёта
     * @param bd        - контейнер со всеми счетами клиента
     * @return - а является ли счёт рублёвым
     */
    public static boolean isRubAccountById(int accountId, BankData bd) {
        String currencyCode = getAccountIsoCode(accountId, bd);
        // Accepts "RUR" and "RUB" here, while isRubAccount accepts only "RUR".
        return "RUR".equals(currencyCode) || "RUB".equals(currencyCode);

    }

    /**
     * Является ли {@code accountId} идентификатором счёта по умолчанию (мастер-счёта по валюте)
     * @param accountId -ИД счёта
     * @return - является ли счёт счётом по умолчанию
     */
    public static boolean isDefaultAccount(int accountId) {
        return accountId == 0;
    }

    /**
     * Запомнить ИД счёта {@code accountId} как "текущий" счёт
     */
    public static void setCurrentAccountId(int accountId) {
        MBSClient.instance.preferences.edit().putInt("currentAccountId", accountId).apply();
    }

    /**
     * Запомнить ИД клиента {@code customerId} как текущего клиента
     */
    public static void setCurrentCustomerId(String customerId) {
        MBSClient.instance.preferences.edit().putString("currentCustomerId", customerId).apply();
    }
    /**
     * Запомнить мастер счёт с ISO-кодом {@code masterIsoCode} как текущий счёт активного клиента
     */
    public static void setCurrentMasterIsoCode(String masterIsoCode) {
        // Both keys are written together. A non-null code selects id 0 (the master account) and
        // null resets the id to -1.
        MBSClient.instance.preferences.edit()
                .putString("currentMasterAccountISOCode", masterIsoCode)
                .putInt("currentAccountId", (masterIsoCode != null) ? 0 : -1)
                .apply();
    }

    /**
     * Выбрать счёт по умолчанию из списка {@code bd}
     * @param bd контейнер счетов
     */
    public static void selectDefaultAccount(BankData bd) {
        String oldCustomerId = getCurrentCustomerId();
        // An unknown stored customer falls back to the first one. An empty customer list throws
        // here.
        if (bd.findCustomer(oldCustomerId) == null) {
            oldCustomerId = ((Customer) bd.customers.get(0)).bankRecordId;
            setCurrentCustomerId(oldCustomerId);
        }
        ArrayList<Account> accounts = bd.getAccountsOf(oldCustomerId);
        // With several accounts, the master currency is kept if it is still present. Otherwise the
        // first key in the map's iteration order is taken.
        if (accounts.size() > 1) {
            String masterIsoCode = AccountUtils.getCurrentMasterIsoCode();
            AccountsByCurrency groups = bd.getAccountGroup(oldCustomerId);
            if (TextUtils.isEmpty(masterIsoCode) || !groups.accountsByCode.keySet().contains(masterIsoCode)) {
                for (Object code : groups.accountsByCode.keySet()) {
                    masterIsoCode = (String) code;
                    break;
                }
            }
            AccountUtils.setCurrentMasterIsoCode(masterIsoCode);
        } else {
            // A single account is selected by id. An empty account list throws here.
            AccountUtils.setCurrentAccountId(accounts.get(0).documentId);
        }
    }


}
