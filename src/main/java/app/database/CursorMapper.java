/*
 * Reads rows of the local SQLCipher database into dictionary, settings and lookup objects, and
 * writes downloaded lists back, using the inherited database handle and its insertRow, updateRows
 * and deleteRows helpers. readDictionaryData is the shared row reader: searchDictionary and the
 * single-record finders turn each cursor row into the object DictionaryRegistry creates for a
 * table name. Most replace methods clear a table and refill it inside one transaction, writing
 * each new row ID back into the objects passed in. If a step throws or reports failure,
 * setTransactionSuccessful is skipped, so endTransaction rolls the batch back. saveBranches,
 * saveCustomers and saveAccount open no transaction themselves and run inside the caller's, such
 * as those of saveBranchCustomerAssociations and saveAccounts.
 */
package app.database;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.AdditionalAccountsType;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.sqlcipher.Cursor;

import app.model.BaseItem;
import app.model.CustomerBranch;
import app.model.DictionaryRegistry;
import app.model.NamedList;

/**
 * Слой чтения/записи курсоров и контентвалюс для таблиц локальной БД.
 */
public final class CursorMapper extends BankDatabase {

    /** Заполняет объект справочника значениями всех колонок курсора. */
    public static BaseDictionaryData readDictionaryData(Cursor cursor, String dictionaryName) {
        // The registry creates the object's class from the table name, so callers may cast the
        // result, as findCorpCard does. Each column's flag is looked up by column name, and any
        // flag other than 1, 5 or 2 takes the string branch.
        BaseDictionaryData data = DictionaryRegistry.createDictionaryData(dictionaryName);

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            int flags = data.getFieldFlags(columnName);

            // Тип поля: 1 - целое, 5 - длинное целое, 2 - дробное, остальные - строка
            switch (flags) {
                case 1:
                    // The numeric branches test isNull first because getInt, getLong and getDouble
                    // return 0 for SQL NULL, which would turn a missing value into a real zero.
                    // The string branch needs no test, since getString yields null for NULL.
                    data.setIntegerField(columnName, cursor.isNull(i) ? null : cursor.getInt(i));
                    break;
                case 5:
                    data.setLongField(columnName, cursor.isNull(i) ? null : cursor.getLong(i));
                    break;
                case 2:
                    data.setDoubleField(columnName, cursor.isNull(i) ? null : cursor.getDouble(i));
                    break;
                default:
                    data.setStringField(columnName, cursor.getString(i));
                    break;
            }
        }
        return data;
    }

    /** Заменяет содержимое справочника. Возвращает false при ошибке. */
    public final synchronized boolean replaceDictionary(DictionaryRegistry dictInfo, ArrayList<BaseDictionaryData> data) {
        // Being synchronized, replace calls on one instance run one at a time. The delete and all
        // inserts share this transaction. A throw reaches the catch, which returns false without
        // setTransactionSuccessful, so endTransaction in finally rolls everything back and the old
        // rows remain.
        database.beginTransaction();
        try {
            // A null where clause removes every row of the table named by the registry.
            deleteRows(dictInfo.dictionaryName, null, null);
            for (BaseDictionaryData item : data) {
                int itemId = insertRow(dictInfo.dictionaryName, "ID", item.toContentValues2());
                // Each generated row ID is written back into its object, so after a true result
                // the caller's list holds the stored IDs. After false, IDs set before the failure
                // stay on the objects even though their rows were rolled back.
                item.setId(itemId);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * Both tables are cleared before any insert. Then each deal type is inserted, followed by its
     * own accounts, in list order. A null account list only means that deal type adds no accounts,
     * and any exception rolls back both tables and returns false.
     */
    public final synchronized boolean replaceExchangeDeals(ArrayList<Pair<ExchangeDealType, List<ExchangeAccount>>> updd) {
        database.beginTransaction();
        try {
            deleteRows("OccDealType", null, null);
            deleteRows("ExchangeAccounts", null, null);
            for (Pair<ExchangeDealType, List<ExchangeAccount>> item : updd) {
                ExchangeDealType dealType = item.first;
                dealType.setId(insertRow("OccDealType", "ID", dealType.toContentValues2()));
                List<ExchangeAccount> accList = item.second;
                if (accList == null) {
                    continue;
                }
                for (ExchangeAccount acc : accList) {
                    acc.setId(insertRow("ExchangeAccounts", "ID", acc.toContentValues2()));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /** Сохранение (upsert) настроек функциональностей. */
    public final void saveFunctionalitySettings(FunctionalitySettings functionalitySettings) {
        // Functionality and SettingName together identify a setting. Existing rows with the same
        // pair are deleted and the new values inserted, leaving exactly one row for each pair
        // written. Example: saving the same pair twice finds a count of 1 the second time, deletes
        // that row, then inserts.
        String functionality = "Functionality = ? AND SettingName = ?";
        database.beginTransaction();
        try {
            for (ContentValues contentValues : functionalitySettings.toContentValuesList()) {
                String[] args = new String[]{
                        contentValues.getAsString("Functionality"),
                        contentValues.getAsString("SettingName")
                };
                // A failed delete, or an insert result of 0 or less, returns early.
                // setTransactionSuccessful is then skipped, so finally rolls back every setting
                // written so far in this call. The method returns nothing, so this, like a caught
                // exception, is not reported to the caller.
                if (countRows("FunctionalitySettings", functionality, args) > 0
                        && !deleteRows("FunctionalitySettings", functionality, args)) {
                    return;
                }
                if (insertRow("FunctionalitySettings", null, contentValues) <= 0) {
                    return;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /** Сохранение (вставка или обновление) счета с привязкой валюты по ISO-коду. */
    public final void saveAccount(Account newAccount) {
        // The lookup matches AccountNumber against branchName and BranchesCustomers_ID against
        // accountType. Those are the same fields written to these columns below, so a second save
        // of the same object finds the row stored by the first.
        String[] whereArgs = new String[]{newAccount.branchName, Integer.toString(newAccount.accountType)};
        String query = "SELECT ID FROM AccountsLegalPerson WHERE AccountNumber = ? AND BranchesCustomers_ID = ?";

        Cursor cursor = database.rawQuery(query, whereArgs);
        int accountId = -1;
        try {
            if (cursor.moveToNext()) {
                accountId = cursor.getInt(0);
            }
        } catch (Exception e) {
            // A failed lookup is treated like no match, which leads to an insert below.
            accountId = -1;
        } finally {
            cursor.close();
        }

        // This is built from the looked-up ID. It is used only in the update branch, where
        // accountId has not changed since the lookup.
        String[] accountArgs = new String[]{Integer.toString(accountId)};

        // Заполнить контентвалюс счета
        newAccount.toContentValues();
        // ID is removed so that neither the update nor the insert writes an ID value taken from
        // the object.
        newAccount.contentValues.remove("ID");

        // Перетащить значения полей
        newAccount.contentValues.put("BankRecordId", newAccount.bankRecordId);
        // Each put replaces any value toContentValues stored under the same key. So the mapping
        // below decides which field lands in which column, and the status field feeds both Status
        // and FilingsDocsISOCodeNat.
        newAccount.contentValues.put("BranchesCustomers_ID", newAccount.accountType);
        newAccount.contentValues.put("ContractId", newAccount.accountStatus);
        newAccount.contentValues.put("Status", newAccount.status);
        newAccount.contentValues.put("TypeName", newAccount.currencyCode);
        newAccount.contentValues.put("AccountNumber", newAccount.branchName);
        newAccount.contentValues.put("Name", newAccount.name);
        newAccount.contentValues.put("AvailableBalanceDate", newAccount.openDate);
        newAccount.contentValues.put("AvailableRest", newAccount.availableBalance);
        newAccount.contentValues.put("AvailableRestNoData", newAccount.operationCount);
        newAccount.contentValues.put("CurrentRest", newAccount.incomingAmount);
        newAccount.contentValues.put("AccountCreditAmount", newAccount.outgoingAmount);
        newAccount.contentValues.put("AccountDebitAmount", newAccount.reservedAmount);
        newAccount.contentValues.put("DisplayInRequisites", newAccount.displayInRequisites);
        newAccount.contentValues.put("SeizureCardWarningText", newAccount.seizureCardWarningText);
        newAccount.contentValues.put("SeizureAmount", newAccount.turnoverDebit);
        newAccount.contentValues.put("SeizureWholeAmount", newAccount.priority);
        newAccount.contentValues.put("SeizureFilingAmount", newAccount.turnoverCredit);
        newAccount.contentValues.put("CorpCardCount", newAccount.sortOrder2);
        newAccount.contentValues.put("AccountClientName", newAccount.description);
        newAccount.contentValues.put("FilingsDocsISOCode", newAccount.docCurrency);
        newAccount.contentValues.put("FilingsDocsAmountNat", newAccount.balanceAmount);
        newAccount.contentValues.put("FilingsDocsISOCodeNat", newAccount.status);
        newAccount.contentValues.put("DigitalCardCount", newAccount.digitalCardCount);
        newAccount.contentValues.put("UnderControl", newAccount.isDefault);
        newAccount.contentValues.put("IsIslamBanking", newAccount.isBlocked);

        // Поискать валюту по ISO-коду
        Currency currency = newAccount.currency;
        // Currency rows are shared by IsoCode: an existing row is reused, and only an unknown code
        // is inserted. newAccount.currency must not be null. If reading the cursor or the insert
        // throws, currencyId stays -1 and -1 is stored as Currency_ID.
        String currencySearchQuery = "IsoCode = ?";
        String[] currencySearchValues = new String[]{currency.isoCode};
        Cursor currencyCursor = database.query("Currency", new String[]{"ID", "IsoCode", "NumericCode"}, currencySearchQuery, currencySearchValues, null, null, null);
        int currencyId = -1;
        try {
            if (currencyCursor.moveToFirst()) {
                currencyId = currencyCursor.getInt(0);
            } else {
                currencyId = insertRow("Currency", "ID", currency.toContentValues2());
            }
        } catch (Exception e) {
        } finally {
            currencyCursor.close();
        }

        // Вставить или обновить счет
        newAccount.contentValues.put("Currency_ID", currencyId);
        // Only a positive ID selects the update, so the -1 default (no row or a failed lookup)
        // leads to an insert. Example: a match with ID 12 updates the row where ID = "12" and the
        // object gets 12. With no match, the object gets the new row ID.
        if (accountId > 0) {
            updateRows("AccountsLegalPerson", newAccount.contentValues, "ID = ?", accountArgs);
        } else {
            accountId = insertRow("AccountsLegalPerson", "ID", newAccount.contentValues);
        }
        newAccount.setId(accountId);
    }

    /**
     * The settings fields are copied into the object's own contentValues before writing. That map
     * is therefore changed as a side effect, and any other keys it already holds are written too.
     */
    public final void saveServerSettings(ServerSettings serverSettings) {
        serverSettings.contentValues.put("Stat1256ForPayerINN", serverSettings.stat1256ForPayerInn);
        serverSettings.contentValues.put("NonResidentPrefixes", serverSettings.nonResidentPrefixes);
        serverSettings.contentValues.put("PaymentForwardStatuses", serverSettings.paymentForwardStatuses);
        serverSettings.contentValues.put("PushId", serverSettings.pushId);
        serverSettings.contentValues.put("PushOn", serverSettings.pushOn);
        serverSettings.contentValues.put("TrafficLightAllowedAnyWay", serverSettings.trafficLightAllowedAnyWay);
        serverSettings.contentValues.put("MaxFileSizeForRecognize", serverSettings.maxFileSizeForRecognize);
        serverSettings.contentValues.put("CounterpartDataLoadingAllowed", serverSettings.counterpartDataLoadingAllowed);
        serverSettings.contentValues.put("CounterpartLegalAddressRequired", serverSettings.counterpartLegalAddressRequired);
        serverSettings.contentValues.put("ListMasksAccountsBanksNonResidents", serverSettings.listMasksAccountsBanksNonResidents);
        serverSettings.contentValues.put("AmountPaymentNonResidentBank", serverSettings.amountPaymentNonResidentBank);
        serverSettings.contentValues.put("ListMasksAccountsIE", serverSettings.listMasksAccountsIe);
        serverSettings.contentValues.put("ListMasksAccountsPayerBankCorresp", serverSettings.listMasksAccountsPayerBankCorresp);
        serverSettings.contentValues.put("ListMasksAccountsBudgetPayments", serverSettings.listMasksAccountsBudgetPayments);
        serverSettings.contentValues.put("ListStatusIndicators", serverSettings.listStatusIndicators);
        serverSettings.contentValues.put("TypeAddressJur", serverSettings.typeAddressJur);
        serverSettings.contentValues.put("TypeAddressIE", serverSettings.typeAddressIe);
        serverSettings.contentValues.put("GroundMaxLength", serverSettings.groundMaxLength);
        serverSettings.contentValues.put("PCPushId", serverSettings.pcPushId);
        serverSettings.contentValues.put("ChatPushId", serverSettings.chatPushId);

        ContentValues newServerSettings = serverSettings.contentValues;
        // The table is treated as a single record. If any row exists, the update with a null where
        // clause rewrites every row; otherwise one row is inserted. The existence cursor is opened
        // before the transaction and closed in finally.
        Cursor cursor = database.rawQuery("SELECT 1 FROM ServerSettings", null);
        database.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                if (!updateRows("ServerSettings", newServerSettings, null, null)) {
                    return;
                }
            } else {
                // Only a negative insert result counts as failure here. An early return or a
                // caught exception skips setTransactionSuccessful, so the write is rolled back
                // without any signal to the caller.
                if (insertRow("ServerSettings", null, newServerSettings) < 0) {
                    return;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            cursor.close();
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /** Найти корпоративную карту по BankRecordId. */
    public final CorpCard findCorpCard(String bankRecordId) {
        // The result is null when no row has this BankRecordID or when the query fails. It is also
        // null when the created object is not a CorpCard, since the ClassCastException is caught
        // too.
        CorpCard card = null;
        try (Cursor cursor = database.rawQuery(
                "SELECT * FROM CorpCard WHERE BankRecordID = ? LIMIT 1",
                new String[]{bankRecordId})) {
            if (cursor.moveToFirst()) {
                card = (CorpCard) readDictionaryData(cursor, "CorpCard");
            }
        } catch (Exception ignored) {
            // no-op
        }
        return card;
    }

    /** Найти данные привязки контракта по записи клиента и записи филиала. */
    public final ContractBindingInfo findContractBindingInfo(String customerBankRecordId, String branchBankRecordId) {
        // Both IDs must match. If several rows do, LIMIT 1 keeps whichever row SQLite returns
        // first, and any error yields null.
        ContractBindingInfo contractBindingInfo = null;
        try (Cursor cursor = database.rawQuery(
                "SELECT * FROM ContractBindingInfo"
                        + " WHERE CustomerBankRecordID = ?"
                        + " AND BranchBankRecordID = ? LIMIT 1",
                new String[]{customerBankRecordId, branchBankRecordId})) {
            if (cursor.moveToFirst()) {
                contractBindingInfo = (ContractBindingInfo) readDictionaryData(cursor, "ContractBindingInfo");
            }
        } catch (Exception ignored) {
            // no-op
        }
        return contractBindingInfo;
    }

    /** Безопасный COUNT(*) строк в таблице (на ошибке возвращает 0). */
    public final int countRows(String tableName, String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            // tableName and whereClause become part of the SQL text, and only whereArgs are bound,
            // so the clause needs one ? per argument. Example: ("Customers", null, null) runs
            // SELECT COUNT(*) FROM Customers. Because errors also give 0, a failed count looks
            // like an empty table.
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName + (whereClause != null ? (" WHERE " + whereClause) : ""), whereArgs);
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Получить ID и версию записи из VersionsInfo; третий элемент всегда "0". */
    public final String[] findVersionInfo(String docName, String pageName, String categoryName, String classifierCode) {
        String[] fields = {"ID", "Version"};
        // A non-null classifierCode adds an exact Version match. Without it, every version of the
        // item matches, and the Version Desc order puts the top one first, which moveToNext reads.
        String whereClause = (classifierCode != null) ?
            "ItemType = ? AND Upper(ItemName) = ? AND ItemContext = ? AND Version = ?" :
            "ItemType = ? AND Upper(ItemName) = ? AND ItemContext = ?";
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(docName);
        // ItemName is compared upper-cased on both sides, so the name match ignores case. pageName
        // must not be null, because toUpperCase would throw before the query runs.
        whereArgs.add(pageName.toUpperCase(Locale.getDefault()));
        whereArgs.add(categoryName);
        if (classifierCode != null) {
            whereArgs.add(classifierCode);
        }
        Cursor cursor = database.query("VersionsInfo", fields, whereClause, whereArgs.toArray(new String[0]), null, null, "Version Desc", null);
        // Elements 0 and 1 hold ID and Version, and both stay null when nothing matches or reading
        // fails.
        String[] retval = {null, null, "0"};
        try {
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                retval[0] = cursor.getString(0);
                retval[1] = cursor.getString(1);
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return retval;
    }

    public final boolean hasAccountNumber(String tableName, String accountNumber) {
        try {
            // countRows already turns errors into 0, so this gives false both for no match and for
            // a failed query.
            return countRows(tableName, "AccountNumber = ?", new String[]{accountNumber}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean hasVersionInfo(String docName, String pageName, String categoryName) {
        String[] versionInfo = findVersionInfo(docName, pageName, categoryName, null);
        // Passing null as classifierCode matches any version. Because the test is on element 1, a
        // matching row whose Version is NULL also gives false.
        return versionInfo[1] != null;
    }

    /** Получает список категорий страницы документа. */
    public final ArrayList<BaseItem> findPageCategories(String docName, String pageName) {
        // Each row becomes a BaseItem whose title is the CategoryName and whose quantity is the
        // OrderOnPage.
        ArrayList<BaseItem> categoriesList = null;
        String queryStr = "SELECT PageCategoryDocMapping.ID, "
                + "PageCategoryDocMapping.CategoryName, "
                + "PageCategoryDocMapping.OrderOnPage"
                + " FROM PageCategoryDocMapping"
                + " WHERE PageCategoryDocMapping.DocName = ? "
                + "AND PageCategoryDocMapping.PageName = ? ";

        Cursor cursor = database.rawQuery(queryStr, new String[]{ docName, pageName });
        try {
            // The list is sorted ascending by OrderOnPage. Collections.sort is stable, so
            // categories with equal OrderOnPage keep the order the query returned them in.
            categoriesList = new ArrayList<BaseItem>();
            if (cursor.getCount() > 0) {
                BaseItem category;
                while (cursor.moveToNext()) {
                    category = new BaseItem();
                    cursor.getInt(0);
                    category.title = cursor.getString(1);
                    category.quantity = cursor.getInt(2);
                    categoriesList.add(category);
                }
            }
            // загрузка класса DocumentUtils2 перед сортировкой
            Pattern pattern = DocumentUtils2.voTemplatePattern;
            // сортировка
            Collections.sort(categoriesList, (first, second) -> Integer.compare(first.quantity, second.quantity));
        } catch (Exception e) {
            // Any exception, including one from the sort, discards partial results and returns
            // null, while no rows give an empty list.
            categoriesList = null;
        } finally {
            cursor.close();
        }

        return categoriesList;
    }

    /** Получает список категорий со статусами. */
    public final HashMap<String, List<Integer>> findCategoryStatuses(String docName, String pageName) {
        HashMap<String, List<Integer>> categoriesList = null;
        // The join keeps only statuses of categories that PageCategoryDocMapping lists for the
        // same document on the given page.
        String queryStr = "SELECT CategoryStatusDocMapping.CategoryName, "
                + "CategoryStatusDocMapping.StatusID"
                + " FROM CategoryStatusDocMapping"
                + " INNER JOIN PageCategoryDocMapping ON"
                + " (PageCategoryDocMapping.CategoryName"
                + " = CategoryStatusDocMapping.CategoryName"
                + " AND PageCategoryDocMapping.DocName"
                + " = CategoryStatusDocMapping.DocName)"
                + " WHERE CategoryStatusDocMapping.DocName = ? "
                + "AND PageCategoryDocMapping.PageName = ? ";

        Cursor cursor = database.rawQuery(queryStr, new String[]{ docName, pageName });
        try {
            categoriesList = new HashMap<String, List<Integer>>();
            if (cursor.getCount() > 0) {
                String categoryName;
                while (cursor.moveToNext()) {
                    categoryName = cursor.getString(0);
                    int statusId = cursor.getInt(1);

                    // Status IDs are grouped by category name in row order. Example: rows (A,1),
                    // (A,2), (B,3) give {A=[1, 2], B=[3]}. Duplicates are kept, so a category
                    // listed twice on the page adds each of its statuses twice.
                    List<Integer> list = categoriesList.get(categoryName);
                    if (list == null) {
                        list = new ArrayList<Integer>();
                    }

                    list.add(statusId);
                    categoriesList.put(categoryName, list);
                }
            }
        } catch (Exception e) {
            // A read error returns null, and no rows give an empty map.
            categoriesList = null;
        } finally {
            cursor.close();
        }

        return categoriesList;
    }

    /** Поиск по справочнику. */
    public final ArrayList<BaseDictionaryData> searchDictionary(DictionaryRegistry dictionaryRegistry,
                                                                 NamedList searchFields,
                                                                 String query) {
        // Rows are sorted by the first field flagged readOnly in the key set's iteration order.
        // With no such field, orderBy stays null and no ORDER BY is applied.
        String orderBy = null;
        for (String fieldName : dictionaryRegistry.fields.keySet()) {
            if (dictionaryRegistry.fields.get(fieldName).readOnly) {
                orderBy = fieldName;
                break;
            }
        }

        ArrayList<String> matchingCaseQuery = new ArrayList<String>();

        String searchStr = "";
        // The text filter is built only for a non-empty query on a registry with list fields.
        // Otherwise searchStr stays empty, and only the clause from buildSearchClause applies.
        if (!TextUtils.isEmpty(query) && dictionaryRegistry.getListFields().size() != 0) {
            StringBuilder queryBuffer = new StringBuilder();

            // Every list field gets the same lower-cased %query% pattern, joined with OR and
            // wrapped in parentheses. Example: query "Ab" with fields Name and Code gives "(Name
            // LIKE ?  OR Code LIKE ? )" with arguments ["%ab%", "%ab%"]. SQLite LIKE ignores case
            // only for ASCII letters.
            String allFilter = "%" + query.toLowerCase() + "%";
            String singleFilter;
            String mLabel;
            for (DictionaryField listField : dictionaryRegistry.getListFields()) {
                singleFilter = allFilter;
                if (queryBuffer.length() > 0) {
                    queryBuffer.append(" OR ");
                }
                // A non-empty label is used as the column name instead of fieldName, so it must
                // name a real column of the table.
                mLabel = (!TextUtils.isEmpty(listField.label) ? listField.label : listField.fieldName);
                queryBuffer.append(mLabel);
                queryBuffer.append(" LIKE ? ");

                matchingCaseQuery.add(singleFilter);
            }
            if (queryBuffer.length() > 0) {
                queryBuffer.insert(0, "(");
                queryBuffer.append(")");
            }
            searchStr = queryBuffer.toString();
        }

        // The third argument tells buildSearchClause whether a text filter comes before it. It is
        // passed the same argument list that later fills the ? placeholders, so values must stay
        // in placeholder order.
        searchStr += buildSearchClause(searchFields, matchingCaseQuery, !TextUtils.isEmpty(searchStr));

        // A null column list selects every column, and each row becomes the registry's object type
        // through readDictionaryData. An error while reading returns null, and no match gives an
        // empty list.
        Cursor cursor = database.query(dictionaryRegistry.dictionaryName, null, searchStr,
                matchingCaseQuery.toArray(new String[]{}), null, null, orderBy);

        ArrayList<BaseDictionaryData> dictionaryList = null;
        try {
            dictionaryList = new ArrayList<BaseDictionaryData>();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dictionaryList.add(readDictionaryData(cursor, dictionaryRegistry.dictionaryName));
                }
            }
        } catch (Exception e) {
            dictionaryList = null;
        } finally {
            cursor.close();
        }
        return dictionaryList;
    }

    /** Возвращает настройки серверных значений. */
    public final ServerSettings loadServerSettings() {
        // Every row is passed to the same object's readFromCursor. An empty table still returns a
        // new ServerSettings, and only an exception while reading returns null.
        Cursor cursor = database.rawQuery("SELECT * FROM ServerSettings", null);
        ServerSettings objectInstance = null;
        try {
            objectInstance = new ServerSettings();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    objectInstance.readFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            objectInstance = null;
        } finally {
            cursor.close();
        }
        return objectInstance;
    }

    public final ArrayList<Integer> findStatusIds(String docName, String categoryName) {
        String filter;
        String args[];
        // The literal category "ALL" drops the category filter, so the statuses of every category
        // of the document are returned.
        if ("ALL".equals(categoryName)) {
            filter = "SELECT CategoryStatusDocMapping.StatusID"
                + " FROM CategoryStatusDocMapping"
                + " WHERE CategoryStatusDocMapping.DocName = ? ";
            args = new String[]{ docName };
        } else {
            filter = "SELECT CategoryStatusDocMapping.StatusID"
                + " FROM CategoryStatusDocMapping"
                + " WHERE CategoryStatusDocMapping.DocName = ? "
                + "AND CategoryStatusDocMapping.CategoryName = ? ";
            args = new String[]{ docName, categoryName };
        }

        Cursor cursor = database.rawQuery(filter, args);
        // The HashSet removes duplicate status IDs, so the returned list has no defined order. An
        // error while reading rows returns null.
        HashSet<Integer> integersSet = new HashSet<Integer>();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int statusId = Integer.valueOf(cursor.getInt(0));
                    integersSet.add(statusId);
                }
            }
            return new ArrayList<Integer>(integersSet);
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Only AvailableRest, CurrCode and CurrCodeISO change, matched by BankRecordID. An item with
     * no matching row changes nothing and is not reported, while an exception rolls back every
     * update and returns false.
     */
    public final synchronized boolean updateExchangeAccounts(ArrayList<ExchangeAccount> items) {
        database.beginTransaction();
        try {
            for (ExchangeAccount item : items) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("AvailableRest", item.availableRest);
                updateValues.put("CurrCode", item.currCode);
                updateValues.put("CurrCodeISO", item.currCodeIso);
                updateRows("ExchangeAccounts", updateValues, "BankRecordID = ?", new String[]{ item.bankRecordId });
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * This works like replaceExchangeDeals. Both tables are emptied, then each currency is
     * inserted followed by its types, a null type list is skipped, and every new ID is written
     * back through setId.
     */
    public final synchronized boolean replaceAdditionalAccounts(ArrayList<Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>>> additionalAccounts) {
        database.beginTransaction();
        try {
            deleteRows("AddAccountsCurrencies", null, null);
            deleteRows("AddAccountsTypes", null, null);
            for (Pair<AdditionalAccountsCurrency, List<AdditionalAccountsType>> pair : additionalAccounts) {
                AdditionalAccountsCurrency currency = pair.first;
                currency.setId(insertRow("AddAccountsCurrencies", "ID", currency.toContentValues2()));
                List<AdditionalAccountsType> types = pair.second;
                if (types == null) {
                    continue;
                }
                for (AdditionalAccountsType type : types) {
                    type.setId(insertRow("AddAccountsTypes", "ID", type.toContentValues2()));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * The table is emptied first, so saveAccount normally finds no row and inserts. If two
     * accounts share branchName and accountType, the second updates the row the first inserted.
     * Any exception escaping saveAccount rolls back the delete and all inserts, and the caller is
     * not told.
     */
    public final void saveAccounts(ArrayList<Account> listBox) {
        database.beginTransaction();
        try {
            deleteRows("AccountsLegalPerson", null, null);

            for (Account account : listBox) {
                saveAccount(account);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * This opens no transaction of its own and rethrows errors. It is atomic only inside a caller's
     * transaction, as in saveBranchCustomerAssociations.
     */
    public final void saveBranches(ArrayList<Branch> branches) {
        try {
            deleteRows("Branches", null, null);
            for (Branch branch : branches) {
                int itemId = insertRow("Branches", "ID", branch.toContentValues4());
                branch.setId(itemId);
            }
        } catch (Exception e) {
            // Rethrowing lets a failure reach the enclosing transaction's catch, which then skips
            // setTransactionSuccessful.
            throw new RuntimeException(e);
        }
    }

    /**
     * Associations, branches and customers are all replaced in this one transaction. Any
     * exception, including those rethrown by saveBranches or saveCustomers, rolls back all three
     * tables and is swallowed here.
     */
    public final void saveBranchCustomerAssociations(ArrayList<Branch> branches, ArrayList<Customer> customers, ArrayList<CustomerBranch> branchesCustomers) {
        database.beginTransaction();
        try {
            deleteRows("BranchesCustomers_Associations", null, null);

            saveBranches(branches);
            saveCustomers(customers);

            int customerId;
            int branchId;
            for (CustomerBranch customerBranch : branchesCustomers) {
                customerId = -1;
                // The customer is found by bankRecordId in the passed list with a linear scan, and
                // its documentId is stored, or -1 when none matches. Example: an association
                // naming customer "X", when customers holds "X" with documentId 4, gets
                // Customer_ID 4. A null bankRecordId here makes equals throw and rolls the whole
                // batch back.
                String bankRecordId = customerBranch.customer.bankRecordId;
                for (Customer customer : customers) {
                    if (bankRecordId.equals(customer.bankRecordId)) {
                        customerId = customer.documentId;
                        break;
                    }
                }

                branchId = -1;
                // Branches are matched the same way, with -1 stored for an unknown branch.
                bankRecordId = customerBranch.branch.bankRecordId;
                for (Branch branch : branches) {
                    if (bankRecordId.equals(branch.bankRecordId)) {
                        branchId = branch.documentId;
                        break;
                    }
                }

                ContentValues cValues = new ContentValues(2);
                cValues.put("Branch_ID", branchId);
                cValues.put("Customer_ID", customerId);

                int itemId = insertRow("BranchesCustomers_Associations", "ID", cValues);
                // The new association row ID is stored in the count field of the CustomerBranch.
                customerBranch.count = itemId;
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {

        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    public final void saveContractBindingInfos(ArrayList<ContractBindingInfo> list) {
        database.beginTransaction();
        try {
            deleteRows("ContractBindingInfo", null, null);

            // A null list returns before setTransactionSuccessful, so the delete is rolled back
            // and the old rows stay. An empty list commits the delete and leaves the table empty.
            if (list == null) {
                return;
            }

            for (ContractBindingInfo item : list) {
                ContentValues values = item.toContentValues2();
                // Description is removed, so that column is not filled from the object.
                values.remove("Description");
                int itemId = insertRow("ContractBindingInfo", "ID", values);
                item.setId(itemId);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }

    }

    public final void saveCorrAccounts(String bic, ArrayList<CorrAccount> list) {
        database.beginTransaction();
        try {
            // Only rows for this BIC are replaced, and rows of other BIC values are kept. A null
            // or empty list still commits the delete, which clears that BIC's accounts.
            deleteRows("CorrAccounts", "BIC = ?", new String[] { bic });

            if (list != null && !list.isEmpty()) {
                for (CorrAccount corrAccount : list) {
                    int itemId = insertRow("CorrAccounts", "ID", corrAccount.toContentValues2());
                    corrAccount.setId(itemId);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }

    }

    /**
     * Like saveBranches, this clears and refills the table without a transaction of its own.
     * Errors are rethrown, and objects processed before a failure keep the ids they were given.
     */
    public final void saveCustomers(ArrayList<Customer> customerPersonList) {
        try {
            deleteRows("Customers", null, null);
            for (Customer customerPerson : customerPersonList) {
                // Customers use buildContentValues for their row values.
                // saveBranchCustomerAssociations later matches customers by bankRecordId in
                // memory, not by reading this table back.
                int itemId = insertRow("Customers", "ID", customerPerson.buildContentValues());
                customerPerson.setId(itemId);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

}
