/*
 * Turns the server's bank-description reply into stored client state during sign-in, then advances
 * the sign-in loader. parseDocument reads the XML text into a MyBankResponse, and the document
 * framework then calls onError or onDocument; both reach the loader through holder.state cast to
 * SignInPresenterFactory, and both do nothing when that state is null. onDocument copies the bank
 * list and server settings into the shared SessionState and rejects the reply with an error when
 * the first bank's dbo is not 1. Otherwise it saves a BankBusinessCard row in the encrypted
 * database, merges server and functionality settings into a new SessionService installed on the
 * application, and persists them. Every path that finishes without an exception ends with
 * ConfigLoader.onLoadStep, and any failure is first added to the loader's errors list.
 */
package app.bank;


import bank.BankListener;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import app.auth.AppServices;
import app.config.ConfigLoader;
import app.config.SignInPresenterFactory;
import app.database.BankDatabase;
import app.model.ConfigKey;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.SessionState;

/**
 * Keeps no state besides holder, and each callback reads holder.state afresh, so it acts on
 * whatever sign-in state is current when the reply arrives.
 */
public final class BankResponseHandler implements
        DocumentCallback {

    /**
     * Its state field must be a BankListener that is also a SignInPresenterFactory, because both
     * callbacks cast it to each type in turn.
     */
    public final AppServices holder;

    public BankResponseHandler(final AppServices holder) {
        this.holder = holder;
    }

    @Override
    public BaseDocument parseDocument(final String content) {
        // Any failure here, such as malformed XML, is swallowed and the method returns null, so a
        // null result means the reply could not be read.
        try {
            return (MyBankResponse) DocumentUtils.stringToXml(content, MyBankResponse.class);
        } catch (final Exception ignore) {

        }

        return null;
    }

    @Override
    public void onError(DocumentError error) {
        // With a null state no sign-in flow is listening, and the error is dropped without any
        // other effect.
        final BankListener prefsHolder = (BankListener) holder.state;

        if (prefsHolder != null) {
            final SignInPresenterFactory factory = (SignInPresenterFactory) prefsHolder;
            final ConfigLoader configLoader = factory.loginPresenter;

            configLoader.errors.add(error);
            // The error is queued before onLoadStep runs, so it is already in the list when the
            // loader advances.
            ConfigLoader.onLoadStep(configLoader);
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        final BankListener prefsHolder = (BankListener) holder.state;

        // Uses the same null-state guard as onError; the document is cast to MyBankResponse
        // unchecked, so it must be the type that parseDocument produces.
        if (prefsHolder != null) {
            final MyBankResponse response = (MyBankResponse) document;
            final List<MyBankResponse.BankDetails> banks = response.banks;
            final MyBankResponse.ServerSettings settings = response.serverSettings;
            final MyBankResponse.FunctionalitySettings funcSettings = response.functionalitySettings;
            final SignInPresenterFactory factory = (SignInPresenterFactory) prefsHolder;
            final SessionState session = factory.session;

            // The session fields are written before the server-type check, and the rejection
            // branch clears them again so that a rejected reply leaves no banks or settings in the
            // session.
            session.documents = banks;
            session.serverSettings = settings;

            // saves bank business card
            final MBSClient application = (MBSClient) session.context.getApplicationContext();

            // With an empty bank list no card is saved, but the sync and settings steps below
            // still run.
            if (banks.size() > 0) {
                final MyBankResponse.BankDetails bank = banks.get(0);

                // Only dbo 1 is accepted. For example, a first bank with dbo 2 produces the
                // wrong_server_type error and returns before any card, sync or settings work,
                // though onLoadStep still runs.
                if (bank.dbo != 1) {
                    final SessionState sessions = factory.session;

                    sessions.documents = null;
                    sessions.serverSettings = null;

                    final DocumentError error = new DocumentError(sessions.context.getString(ResourceIds.wrong_server_type));
                    final ConfigLoader configLoader = factory.loginPresenter;

                    configLoader.errors.add(error);
                    ConfigLoader.onLoadStep(configLoader);
                    return;
                }

                // Defaults give every field a value before the copy from the bank. Only
                // httpHeaders and bankNewsUrl can keep theirs, bankNewsUrl only when the bank
                // lists no service.
                final BankBusinessCard bbc = new BankBusinessCard();

                bbc.nameShort = "";
                bbc.url = "";
                bbc.hotLinePhone = "";
                bbc.hotLineMail = "";
                bbc.bankSystem = -1;
                bbc.bankBic = "";
                bbc.uniqueSystemId = "";
                bbc.httpHeaders = new Properties();
                bbc.bankNewsUrl = "";
                bbc.lastModified = "";
                bbc.serverTimeZone = 0;

                // These preferences supply the SID header name and the service path suffix used
                // below.
                final SharedPreferences preferences = (SharedPreferences) factory.storage.preferences;

                // setup document headers for default bank if any define
                final String headerName = preferences.getString("HEADER_NAME_SID", null);
                final Properties list = bbc.httpHeaders;

                // When HEADER_NAME_SID holds a name such as X, the card gets header X with the
                // literal text [SID]; with no stored name the header set stays empty.
                if (headerName != null) {
                    list.put(headerName, "[SID]");
                }

                // construct bank data instance
                bbc.bankSystem = bank.dbo;
                bbc.uniqueSystemId = bank.uniqueDboId;
                bbc.bankBic = bank.BIK;
                bbc.hotLinePhone = bank.supportPhone;
                // lastModified is the string form of updated, while dateTimeCreate keeps the raw
                // value and is also recorded as field DateTimeCreate on the next lines.
                bbc.lastModified = String.valueOf(bank.updated);
                bbc.nameShort = bank.name;
                bbc.bankSystem = bank.dbo;
                bbc.dateTimeCreate = bank.updated;
                bbc.setFieldValue(Long.valueOf(bbc.dateTimeCreate), "DateTimeCreate");
                bbc.serverTimeZone = (int) bank.timeZone;
                bbc.hotLineMail = bank.email;
                // The update below has no where clause and rewrites every existing row, so the
                // stored card always carries this id.
                bbc.setId(1);

                // service url
                MyBankResponse.Service service = null;
                final List<MyBankResponse.Service> services = bank.services;

                // Only the first service is used, and a null or empty list leaves service null.
                if (Boolean.valueOf(services != null && services.size() > 0)) {
                    service = bank.services.get(0);
                }

                final String url;

                // bankNewsUrl keeps the service url, while url is reassigned on the next statement
                // in every case.
                if (service != null) {
                    url = service.url;

                    bbc.url = url;
                    bbc.bankNewsUrl = url;
                }

                // The url is built from the stored server host, the SUFFIX preference (default
                // /service/) and a trailing question mark; for host H the result is H/service/?.
                bbc.url = factory.storage.getServerHost() + preferences.getString("SUFFIX", "/service/") + "?";

                // insert the card into an empty table, otherwise update the stored one
                final BankDatabase database = application.encryptedDatabase;
                // The timestamp is taken once, before the transaction, and is used only as
                // DateTimeLastUpdate on a first insert.
                final long timeInMillis = Calendar.getInstance().getTimeInMillis();

                // The existence check and the write share one transaction, so they commit or roll
                // back together.
                database.db.beginTransaction();

                // Only whether any row exists matters; the selected value is never read.
                final Cursor cursor = database.db.rawQuery("SELECT 1 FROM BankBusinessCard", null);

                try {
                    if (cursor.moveToFirst()) {
                        // On this branch DateTimeLastUpdate is not touched, so the stored value
                        // stays from the first insert. The transaction is marked successful only
                        // when update returns true.
                        if (database.update("BankBusinessCard", bbc.toBankCardContentValues(), null, null)) {
                            database.db.setTransactionSuccessful();
                        }
                    } else {
                        bbc.dateTimeLastUpdate = timeInMillis;
                        bbc.setFieldValue(Long.valueOf(timeInMillis), "DateTimeLastUpdate");

                        // A non-negative insert result marks the transaction successful; a
                        // negative one leaves it unmarked.
                        if (database.insert("BankBusinessCard", null, bbc.toBankCardContentValues()) >= 0) {
                            database.db.setTransactionSuccessful();
                        }
                    }
                } catch (final Exception ignore) {
                    // a failed save leaves the transaction unmarked and it is rolled back below
                } finally {
                    cursor.close();

                    // Ending without setTransactionSuccessful rolls back, so a failed update, a
                    // failed insert or a caught exception leaves the previously stored card
                    // unchanged.
                    if (database.db.inTransaction()) {
                        database.db.endTransaction();
                    }
                }
            }

            // Runs for every accepted reply, including one with an empty bank list, after the card
            // write has committed or rolled back.
            application.pushController.sync();

            // A fresh SessionService is built for each accepted reply and is published to the
            // application only after its settings are filled.
            final SessionService sessionManager = new SessionService(24, application);

            // load stored settings and overwrite them with the server's values
            ServerSettings serverSettings = application.encryptedDatabase.loadServerSettings();

            // Fields not assigned below keep their stored values, or defaults when nothing was
            // stored yet.
            if (serverSettings == null) {
                serverSettings = new ServerSettings();
            }

            // This is the object stored in session.serverSettings above. It is dereferenced
            // without a null check, so the reply must carry server settings.
            final MyBankResponse.ServerSettings dao = factory.session.serverSettings;

            serverSettings.stat1256ForPayerInn = dao.n;
            serverSettings.nonResidentPrefixes = dao.nonResidentsPrefixes;
            serverSettings.paymentForwardStatuses = dao.paymentForwardStatuses;
            // These flags are true only for the exact string 1; null, empty text or any other
            // value gives false.
            serverSettings.pushOn = "1".equals(dao.pushOn);
            serverSettings.trafficLightAllowedAnyWay = "1".equals(dao.trafficLightAllowedAnyWay);
            serverSettings.maxFileSizeForRecognize = dao.maxFileSizeForRecognize;
            serverSettings.counterpartDataLoadingAllowed = "1".equals(dao.counterpartDataLoadingAllowed);
            serverSettings.counterpartLegalAddressRequired = "1".equals(dao.counterpartLegalAddressRequired);
            serverSettings.listMasksAccountsBanksNonResidents = dao.listMasksAccountsBanksNonResidents;
            serverSettings.amountPaymentNonResidentBank = dao.amountPaymentNonResidentBank;
            serverSettings.listMasksAccountsIe = dao.listMasksAccountsIE;
            serverSettings.listMasksAccountsPayerBankCorresp = dao.listMasksAccountsPayerBankCorresp;
            serverSettings.listMasksAccountsBudgetPayments = dao.listMasksAccountsBudgetPayments;
            serverSettings.listStatusIndicators = dao.listStatusIndicators;
            serverSettings.typeAddressJur = dao.typeAddressJur;
            serverSettings.typeAddressIe = dao.typeAddressIE;
            serverSettings.groundMaxLength = dao.groundMaxLength;

            // y receives the merged settings before they are saved near the end.
            sessionManager.y = serverSettings;

            // save settings from remote server
            if (funcSettings != null) {
                // Replaces the stored functionality settings as a whole: the table is cleared
                // before saving, so categories this reply omits are not kept from earlier saves.
                final FunctionalitySettings settings1 = new FunctionalitySettings();
                final HashMap<String, String> defaultList = new HashMap<String, String>();
                final HashMap map = settings1.settings;

                map.clear();

                // cover parameters with default category
                if (!TextUtils.isEmpty(funcSettings.currEx)) {
                    // Each of the three default-category keys is added only when its value is
                    // non-empty, so null and empty text both leave the key out.
                    defaultList.put(ConfigKey.AUTH_CURRENCY_SHOW.toString(), funcSettings.currEx);
                }

                if (!TextUtils.isEmpty(funcSettings.banksOnMap)) {
                    defaultList.put(ConfigKey.AUTH_MAP_SHOW.toString(), funcSettings.banksOnMap);
                }

                if (!TextUtils.isEmpty(funcSettings.urlTariffs)) {
                    defaultList.put(ConfigKey.PAYMENT_ORDER_TARIFFS_URL.toString(), funcSettings.urlTariffs);
                }

                // NoCategory is present whenever functionality settings arrive, even as an empty
                // map when none of the three values was set.
                map.put("NoCategory", defaultList);

                // put rest of categories from input data
                if (funcSettings.trustedDevice != null) {
                    // Each present category is converted by fromItems from its settings list, and
                    // an absent one gets no key. Key casing varies, for example trustedDevice and
                    // CorpCard, so lookups must use these exact strings.
                    map.put("trustedDevice", FunctionalitySettings.fromItems(funcSettings.trustedDevice.settings));
                }

                if (funcSettings.corpCard != null) {
                    map.put("CorpCard", FunctionalitySettings.fromItems(funcSettings.corpCard.settings));
                }

                if (funcSettings.law != null) {
                    map.put("Law", FunctionalitySettings.fromItems(funcSettings.law.settings));
                }

                if (funcSettings.chat != null) {
                    map.put("Chat", FunctionalitySettings.fromItems(funcSettings.chat.settings));
                }

                if (funcSettings.accounts != null) {
                    map.put("Accounts", FunctionalitySettings.fromItems(funcSettings.accounts.settings));
                }

                if (funcSettings.freeDocToBank != null) {
                    map.put("FreeDocToBank", FunctionalitySettings.fromItems(funcSettings.freeDocToBank.settings));
                }

                if (funcSettings.paymentOrder != null) {
                    map.put("PaymentOrder", FunctionalitySettings.fromItems(funcSettings.paymentOrder.settings));
                }

                if (funcSettings.ui != null) {
                    map.put("UI", FunctionalitySettings.fromItems(funcSettings.ui.settings));
                }

                if (funcSettings.smscrypto != null) {
                    map.put("SMSCrypto", FunctionalitySettings.fromItems(funcSettings.smscrypto.settings));
                }

                if (funcSettings.auth != null) {
                    map.put("Auth", FunctionalitySettings.fromItems(funcSettings.auth.settings));
                }

                if (funcSettings.statement != null) {
                    map.put("Statement", FunctionalitySettings.fromItems(funcSettings.statement.settings));
                }

                if (funcSettings.changePassword != null) {
                    map.put("changePassword", FunctionalitySettings.fromItems(funcSettings.changePassword.settings));
                }

                if (funcSettings.restoreAuthAccess != null) {
                    map.put("restoreAuthAccess", FunctionalitySettings.fromItems(funcSettings.restoreAuthAccess.settings));
                }

                if (funcSettings.elbeTor != null) {
                    map.put("ElbeTor", FunctionalitySettings.fromItems(funcSettings.elbeTor.settings));
                }

                if (funcSettings.cancellationRequest != null) {
                    map.put("cancellationRequest", FunctionalitySettings.fromItems(funcSettings.cancellationRequest.settings));
                }

                if (funcSettings.menu != null) {
                    map.put("Menu", FunctionalitySettings.fromItems(funcSettings.menu.settings));
                }

                if (funcSettings.curConversion != null) {
                    map.put("CurConversion", FunctionalitySettings.fromItems(funcSettings.curConversion.settings));
                }

                if (funcSettings.license != null) {
                    map.put("License", FunctionalitySettings.fromItems(funcSettings.license.settings));
                }

                if (funcSettings.sdk != null) {
                    map.put("sdk", FunctionalitySettings.fromItems(funcSettings.sdk.settings));
                }

                if (funcSettings.investments != null) {
                    map.put("Investments", FunctionalitySettings.fromItems(funcSettings.investments.settings));
                }

                if (funcSettings.credits != null) {
                    map.put("Credits", FunctionalitySettings.fromItems(funcSettings.credits.settings));
                }

                if (funcSettings.tariffs != null) {
                    map.put("Tariffs", FunctionalitySettings.fromItems(funcSettings.tariffs.settings));
                }

                if (funcSettings.docFromBank != null) {
                    map.put("DocFromBank", FunctionalitySettings.fromItems(funcSettings.docFromBank.settings));
                }

                if (funcSettings.additionalAcc != null) {
                    map.put("AdditionalAcc", FunctionalitySettings.fromItems(funcSettings.additionalAcc.settings));
                }

                if (funcSettings.serviceManagement != null) {
                    map.put("ServiceManagement", FunctionalitySettings.fromItems(funcSettings.serviceManagement.settings));
                }

                if (funcSettings.systemFastPay != null) {
                    map.put("systemFastPay", FunctionalitySettings.fromItems(funcSettings.systemFastPay.settings));
                }

                if (funcSettings.onlineCash != null) {
                    // onlineCash is stored under the key onlineCashStatement, not under its field
                    // name.
                    map.put("onlineCashStatement", FunctionalitySettings.fromItems(funcSettings.onlineCash.settings));
                }

                if (funcSettings.stories != null) {
                    map.put("stories", FunctionalitySettings.fromItems(funcSettings.stories.settings));
                }

                if (funcSettings.references != null) {
                    map.put("References", FunctionalitySettings.fromItems(funcSettings.references.settings));
                }

                if (funcSettings.commonPush != null) {
                    map.put("CommonPush", FunctionalitySettings.fromItems(funcSettings.commonPush.settings));
                }

                if (funcSettings.onetimeservice != null) {
                    map.put("OneTimeService", FunctionalitySettings.fromItems(funcSettings.onetimeservice.settings));
                }

                if (funcSettings.payQR != null) {
                    map.put("payQR", FunctionalitySettings.fromItems(funcSettings.payQR.settings));
                }

                // z is assigned only on this branch; without functionality settings this method
                // leaves it unassigned.
                sessionManager.z = settings1;

                // update settings in database
                application.encryptedDatabase.deleteRows("FunctionalitySettings", null, null);
                application.encryptedDatabase.saveFunctionalitySettings(settings1);
            }

            // Published after y and, when present, z are filled. The server settings are then
            // persisted whether or not functionality settings came.
            application.sessionManager = sessionManager;

            // save local settings
            application.encryptedDatabase.saveServerSettings(serverSettings);

            // go to next step
            final ConfigLoader configLoader = factory.loginPresenter;

            // Like the error paths, an accepted reply ends here, so the loader advances once for
            // each handled reply.
            ConfigLoader.onLoadStep(configLoader);
        }
    }
}
