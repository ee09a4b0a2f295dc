/*
 * Turns JSON text into PcUser and Transaction records, creates empty collections, and builds okio
 * Options tries, with each behavior picked by the kind integer fixed at construction. findSession
 * and resolve each parse one string into a fresh object and keep nothing; the branch is chosen by
 * kind alone, and any exception inside a branch is caught so the call returns null instead of
 * throwing. The companion functions work as a pair: buildOptions sorts and prunes the caller's
 * byte strings, then drives the recursive buildTrie, which encodes the trie as a flat run of ints
 * in okio Buffers. No state is shared between calls apart from kind.
 */
package brisavik.codec

import android.util.Base64

import com.google.gson.internal.ObjectConstructor

import error.LiveViewListener
import rennetia.error.PcError
import rennetia.error.RenneTiaError
import rennetia.error.TextFormat

import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

import okio.Buffer
import okio.ByteString
import okio.Options

import org.commonmark.internal.util.Html5Entities
import org.json.JSONObject

import ru.mellelor.android.sdk.impl.AccessChecker

import tech.brisavik.sdk.core.ActivationState
import tech.brisavik.sdk.core.ActivationState2
import tech.brisavik.sdk.core.ByteUtils
import tech.brisavik.sdk.core.CodeType
import tech.brisavik.sdk.core.CryptoUtils
import tech.brisavik.sdk.core.ItemResolver
import tech.brisavik.sdk.core.KeyColumn
import tech.brisavik.sdk.core.PcUser
import tech.brisavik.sdk.core.PushProvider
import tech.brisavik.sdk.core.RequestType
import tech.brisavik.sdk.core.SessionResolver
import tech.brisavik.sdk.core.Transaction
import tech.brisavik.sdk.core.VerificationMethod

/**
 * kind is the instance's only state and cannot change after construction; every interface method
 * switches on it, so an instance made for one kind answers each interface with that kind's branch.
 */
class PayloadFactory(@JvmField val kind: Int) :
    AccessChecker,
    LiveViewListener,
    ItemResolver,
    SessionResolver,
    ObjectConstructor<Any> {

    /**
     * Returns a new, empty container on each call. Kind 0 gives a ConcurrentHashMap and kind 3 an
     * ArrayDeque, both of which reject null keys or elements despite the Any? type arguments; kind
     * 2 gives a TreeSet with natural ordering, so its elements must be mutually comparable and
     * non-null. Kind 1 keeps insertion order, and every other kind, negatives included, yields a
     * ConcurrentSkipListMap.
     */
    override fun construct(): Any = when (kind) {
        0 -> ConcurrentHashMap<Any?, Any?>()
        1 -> LinkedHashMap<Any?, Any?>()
        2 -> TreeSet<Any?>()
        3 -> ArrayDeque<Any?>()
        else -> ConcurrentSkipListMap<Any?, Any?>()
    }

    /**
     * Empty for every kind: it neither throws nor changes state, and onComplete below behaves the
     * same way.
     */
    override fun checkAccess() {}

    override fun onComplete() {}

    /**
     * Reports exactly one error: error wins when both are non-null, netError is used only when
     * error is null, and with both null the !! throws NullPointerException before anything is
     * reported.
     */
    override fun onProgress(error: PcError?, netError: RenneTiaError?) {
        (error ?: netError)!!.report()
    }

    // A leading backslash marks text that is appended as is.
    fun appendText(builder: StringBuilder, s: String) {
        // An empty s throws StringIndexOutOfBoundsException here, since index 0 is read before any
        // length check.
        if (s[0] == '\\') {
            // Copies the characters after the backslash; the end index is exclusive, so a
            // backslash followed by amp appends amp.
            builder.append(s, 1, s.length)
        } else {
            // Any other string goes whole, first character included, to
            // Html5Entities.entityToString, and its return value is appended.
            builder.append(Html5Entities.entityToString(s))
        }
    }

    /**
     * Builds a fresh PcUser from one JSON object. Kind 7 reads a fixed set of literal keys and
     * needs one of three key-material fields; every other kind reads the stored-record layout
     * whose keys come from KeyColumn. Null or empty input returns null before parsing, and any
     * exception thrown while parsing or filling the user is swallowed, yielding null.
     */
    override fun findSession(jsonString: String?): PcUser? {
        when (kind) {
            7 -> {
                // Checked before JSONObject is built, because an empty string is not valid JSON
                // and would only end in the catch below.
                if (jsonString.isNullOrEmpty()) return null
                try {
                    val rootObj = JSONObject(jsonString)

                    val protocolVersion = CryptoUtils.optInt(rootObj, "pc_key_version")
                    // key_flags is held in its own variable because it serves twice: it becomes
                    // flags and it gates the credentials_salt read further down.
                    var saltVal = CryptoUtils.optInt(rootObj, "key_flags")

                    val userData = PcUser()
                    // Key names and field names differ: system_id fills serial, system_name fills
                    // pin, user_name fills contact and pc_external_url fills alias; the
                    // stored-record branch fills the same four fields from KEY_ID_SYSTEM,
                    // KEY_NAME_SYSTEM, SUGGESTED_USER_NAME and KEY_URL_IS.
                    userData.serial = CryptoUtils.optString(rootObj, "system_id")
                    userData.pin = CryptoUtils.optString(rootObj, "system_name")
                    userData.contact = CryptoUtils.optString(rootObj, "user_name")
                    userData.userId = CryptoUtils.optString(rootObj, "user_id")
                    userData.alias = CryptoUtils.optString(rootObj, "pc_external_url")
                    userData.protocolVersion = protocolVersion
                    // key_index lands in retryCount and pc_api_version in counter; the
                    // stored-record branch instead forces counter to 0.
                    userData.retryCount = CryptoUtils.optInt(rootObj, "key_index")
                    userData.counter = CryptoUtils.optInt(rootObj, "pc_api_version")
                    userData.flags = saltVal
                    // The date in created is parsed from expiration_timestamp by
                    // CryptoUtils.parseDate.
                    userData.created =
                        CryptoUtils.parseDate(CryptoUtils.optString(rootObj, "expiration_timestamp"))

                    // Both checks are needed: getJSONArray throws on a missing key and on a JSON
                    // null, which would discard the whole record instead of only leaving sessions
                    // unset.
                    if (rootObj.has("ext_auth_available_methods") &&
                        !rootObj.isNull("ext_auth_available_methods")
                    ) {
                        val methodsJson = rootObj.getJSONArray("ext_auth_available_methods")
                        // The array keeps the input length and a slot stays null wherever
                        // fromValue returns null, so a three-entry input whose middle name is
                        // unrecognized yields m0, null, m2; readers of sessions must tolerate null
                        // slots.
                        val methodsList = arrayOfNulls<VerificationMethod>(methodsJson.length())
                        for (i in 0 until methodsJson.length()) {
                            VerificationMethod.fromValue(methodsJson.getString(i))?.let { methodsList[i] = it }
                        }
                        userData.sessions = methodsList
                    }

                    // Intervals are stored as given, zero and negatives included, whereas the
                    // stored-record branch keeps only positive ones. A value getInt cannot read as
                    // an int throws and the whole call returns null.
                    if (rootObj.has("system_settings") && !rootObj.isNull("system_settings")) {
                        val settingsJson = rootObj.getJSONObject("system_settings")
                        if (settingsJson.has("auth_code_time_sampling_interval")) {
                            userData.timeouts.set(CodeType.PC_CODE_TYPE_AUTH,
                                settingsJson.getInt("auth_code_time_sampling_interval"))
                        }
                        if (settingsJson.has("confirm_code_time_sampling_interval")) {
                            userData.timeouts.set(CodeType.PC_CODE_TYPE_SIGN,
                                settingsJson.getInt("confirm_code_time_sampling_interval"))
                        }
                    }

                    // credentials_salt is read only when CryptoUtils.hasFlagBit16 accepts
                    // key_flags and the key holds a non-null value; otherwise displayName is left
                    // untouched.
                    if (CryptoUtils.hasFlagBit16(saltVal) &&
                        rootObj.has("credentials_salt") &&
                        !rootObj.isNull("credentials_salt")
                    ) {
                        // A failure here rejects the whole record at once rather than skipping the
                        // field.
                        try {
                            userData.displayName = rootObj.getString("credentials_salt")
                        } catch (ex: Exception) {
                            return null
                        }
                    }

                    // A value org.json cannot read as a boolean makes getBoolean throw, and the
                    // record is dropped.
                    if (rootObj.has("is_delayed") && !rootObj.isNull("is_delayed")) {
                        userData.locked = rootObj.getBoolean("is_delayed")
                    }

                    // A new random UUID on every call, so parsing the same JSON twice gives two
                    // different userSeed values; the stored-record branch reads userSeed from
                    // KEY_UUID instead.
                    userData.userSeed = UUID.randomUUID().toString()
                    // Called only after the identity fields and userSeed are assigned, the same
                    // late position it holds in the stored-record branch; keep it after any field
                    // keyCacheId may read.
                    userData.signKeyId = userData.keyCacheId()
                    // Unlike the stored-record branch, only presence is tested, so a JSON null
                    // type still goes to CryptoUtils.optInt.
                    userData.type = if (rootObj.has("type")) {
                        CryptoUtils.optInt(rootObj, "type")
                    } else {
                        0
                    }

                    when {
                        // Key material comes from the first of three keys present, in this order:
                        // key_content, encrypted_key, encrypted_key_content; with none present the
                        // record is rejected. Only key_content yields ACTIVATED.
                        rootObj.has("key_content") -> {
                            userData.state = ActivationState.ACTIVATED
                            // trim strips surrounding whitespace before decoding; a null from
                            // optString makes !! throw, which the outer catch turns into null.
                            val rawBase64 = CryptoUtils.optString(rootObj, "key_content")!!.trim()
                            val rawBytes = Base64.decode(rawBase64, Base64.NO_WRAP)
                            userData.importRawKeys(rawBytes)
                        }

                        rootObj.has("encrypted_key") -> {
                            val encObj = rootObj.getJSONObject("encrypted_key")
                            userData.state = ActivationState.NOT_ACTIVATED
                            val encBase64 = CryptoUtils.optString(encObj, "data")
                            val encBytes = Base64.decode(encBase64!!, Base64.NO_WRAP)
                            // The decoded bytes are split by integer division: the first half goes
                            // to setAuthKeyBytes and the rest to authKeyBlob, so a 65-byte payload
                            // gives 32 and 33 bytes, the extra byte landing in authKeyBlob.
                            userData.setAuthKeyBytes(Arrays.copyOfRange(encBytes, 0, encBytes.size / 2))
                            userData.authKeyBlob = Arrays.copyOfRange(encBytes, encBytes.size / 2, encBytes.size)
                            // iv becomes challenge and hmac becomes nonce; a null from optString
                            // for either makes !! throw and the record is rejected.
                            userData.challenge = Base64.decode(CryptoUtils.optString(encObj, "iv")!!, Base64.NO_WRAP)
                            userData.nonce = Base64.decode(CryptoUtils.optString(encObj, "hmac")!!, Base64.NO_WRAP)
                        }

                        // Same half-split as encrypted_key, but from a flat base64 string, so
                        // challenge and nonce are left unset.
                        rootObj.has("encrypted_key_content") -> {
                            userData.state = ActivationState.NOT_ACTIVATED
                            val encKeyBase64 = CryptoUtils.optString(rootObj, "encrypted_key_content")
                            val concatBytes = Base64.decode(encKeyBase64!!, Base64.NO_WRAP)
                            userData.setAuthKeyBytes(Arrays.copyOfRange(concatBytes, 0, concatBytes.size / 2))
                            userData.authKeyBlob =
                                Arrays.copyOfRange(concatBytes, concatBytes.size / 2, concatBytes.size)
                        }

                        else -> {
                            return null
                        }
                    }

                    if (rootObj.has("kek_digits") && !rootObj.isNull("kek_digits")) {
                        rootObj.getInt("kek_digits")
                    }
                    return userData
                } catch (ex: Exception) {
                }
                // Reached only after an exception was caught above.
                return null
            }

            else -> {
                // Stored-record layout: every key name comes from KeyColumn.columnName, and the
                // same null, empty and exception rules apply as in kind 7.
                if (jsonString.isNullOrEmpty()) return null
                try {
                    val rootObj = JSONObject(jsonString)
                    val userData = PcUser()

                    // -1 marks a flags column that is absent, null or unreadable as an int; the
                    // exception is caught locally so a bad value does not drop the record. A
                    // stored flags value of -1 is treated the same as a missing one.
                    val rawSaltFlag = try {
                        val keyName = KeyColumn.KEY_KEYS_FLAG.columnName
                        if (rootObj.has(keyName) && !rootObj.isNull(keyName)) {
                            rootObj.getInt(keyName)
                        } else {
                            -1
                        }
                    } catch (ignored: Exception) {
                        -1
                    }

                    // The key version decides further down between hex-encoded legacy key fields
                    // (below 6) and sealed data, iv and hmac objects (6 and above).
                    val protocolVersion = CryptoUtils.optInt(rootObj, KeyColumn.KEY_VERSION.columnName)

                    val optionalTypeCol = KeyColumn.TYPE.columnName
                    // Present and non-null gives the stored integer, anything else 0; a value
                    // getInt cannot read as an int throws and the record is rejected.
                    userData.type = if (rootObj.has(optionalTypeCol) && !rootObj.isNull(optionalTypeCol)) {
                        rootObj.getInt(optionalTypeCol)
                    } else {
                        0
                    }

                    // Mark the user and its certificate as activated
                    userData.state = ActivationState.ACTIVATED
                    // Unlike kind 7, both states are set unconditionally, whatever key material
                    // the record carries.
                    userData.certStatus = ActivationState2.ACTIVATED

                    // Populate user fields using the helper
                    userData.description = CryptoUtils.optString(rootObj, KeyColumn.KEY_ID.columnName)
                    // created comes from the DATE column, through the same CryptoUtils.parseDate
                    // used in kind 7.
                    userData.created =
                        CryptoUtils.parseDate(CryptoUtils.optString(rootObj, KeyColumn.DATE.columnName))
                    userData.protocolVersion = protocolVersion
                    userData.retryCount = CryptoUtils.optInt(rootObj, KeyColumn.KEY_INDEX.columnName)
                    userData.userId = CryptoUtils.optString(rootObj, KeyColumn.USER_ID.columnName)
                    userData.name = CryptoUtils.optString(rootObj, KeyColumn.KEY_NAME.columnName)
                    // SUGGESTED_USER_NAME, KEY_ID_SYSTEM and KEY_NAME_SYSTEM fill the same
                    // contact, serial and pin fields that kind 7 fills from user_name, system_id
                    // and system_name.
                    userData.contact = CryptoUtils.optString(rootObj, KeyColumn.SUGGESTED_USER_NAME.columnName)
                    userData.serial = CryptoUtils.optString(rootObj, KeyColumn.KEY_ID_SYSTEM.columnName)
                    userData.pin = CryptoUtils.optString(rootObj, KeyColumn.KEY_NAME_SYSTEM.columnName)

                    // Stored as an integer; 1 means true
                    userData.enabled = CryptoUtils.optInt(rootObj, KeyColumn.KEY_FINGERPRINT_SET.columnName) == 1

                    // With no stored flags value, only bit 0 is derived from KEY_FINGERPRINT,
                    // starting from the flags a new PcUser carries: a value of 1 sets it and any
                    // other value clears it, so starting flags of 6 become 7 or stay 6. A stored
                    // value replaces flags outright and KEY_FINGERPRINT is then ignored.
                    val computedFlags = if (rawSaltFlag == -1) {
                        val fp = CryptoUtils.optInt(rootObj, KeyColumn.KEY_FINGERPRINT.columnName)
                        if (fp == 1) {
                            (userData.flags or 1)
                        } else {
                            (userData.flags and 1.inv())
                        }
                    } else {
                        rawSaltFlag
                    }
                    userData.flags = computedFlags

                    userData.alias = CryptoUtils.optString(rootObj, KeyColumn.KEY_URL_IS.columnName)
                    // Column and field names differ here: ENCRYPTING_ALGORITHM fills pinHash and
                    // KEY_DEVICETOKEN fills uuid, so trace a value by its column.
                    userData.pinHash = CryptoUtils.optString(rootObj, KeyColumn.ENCRYPTING_ALGORITHM.columnName)
                    userData.uuid = CryptoUtils.optString(rootObj, KeyColumn.KEY_DEVICETOKEN.columnName)
                    // valueOf matches the exact constant name, case included; a name with no
                    // constant leaves keyInfo null rather than rejecting the record.
                    val pushServiceStr = CryptoUtils.optString(rootObj, KeyColumn.KEY_PUSH_SERVICE_TYPE.columnName)
                    if (pushServiceStr != null) {
                        try {
                            userData.keyInfo = PushProvider.valueOf(pushServiceStr)
                        } catch (e: IllegalArgumentException) {
                            // unknown value, keep null
                            userData.keyInfo = null
                        }
                    } else {
                        userData.keyInfo = null
                    }
                    // userSeed is read back from KEY_UUID, so a stored record keeps its seed
                    // across reloads, unlike kind 7, which generates one.
                    userData.userSeed = CryptoUtils.optString(rootObj, KeyColumn.KEY_UUID.columnName)
                    userData.externalAlias = CryptoUtils.optString(rootObj, KeyColumn.KEY_EXTERNAL_ALIAS.columnName)
                    // Hex public keys are decoded here; when a result is null and an alias is
                    // stored, the fallback further down fetches the key instead.
                    userData.publicKey =
                        ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.PUBLIC_KEY.columnName))
                    userData.autoPublicKeyBlob =
                        ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.PUBLIC_AUTOSIGN_KEY.columnName))
                    userData.signatureAlias =
                        CryptoUtils.optString(rootObj, KeyColumn.ECDSA_KEY_PAIR_ALIAS.columnName)
                    userData.autoSignatureAlias =
                        CryptoUtils.optString(rootObj, KeyColumn.ECDSA_AUTOSIGN_KEY_PAIR_ALIAS.columnName)
                    userData.authKeyChecksum =
                        CryptoUtils.optString(rootObj, KeyColumn.KEY_CHECKSUM_KEY_VALUE.columnName)
                    userData.keyChecksum =
                        CryptoUtils.optString(rootObj, KeyColumn.KEY_CHECKSUM_PRIVATE_KEY.columnName)
                    userData.autoChecksum =
                        CryptoUtils.optString(rootObj, KeyColumn.KEY_CHECKSUM_PRIVATE_AUTO_SIGN_KEY.columnName)

                    // Methods are parsed exactly as in kind 7, with the same null slots for
                    // unrecognized names.
                    val optionalMethodsCol = KeyColumn.EXT_AUTH_AVAILABLE_METHODS.columnName
                    if (rootObj.has(optionalMethodsCol) && !rootObj.isNull(optionalMethodsCol)) {
                        val methodsJson = rootObj.getJSONArray(optionalMethodsCol)
                        val methodsList = arrayOfNulls<VerificationMethod>(methodsJson.length())
                        for (i in 0 until methodsJson.length()) {
                            val enumVal = VerificationMethod.fromValue(methodsJson.getString(i))
                            enumVal?.let { methodsList[i] = it }
                        }
                        userData.sessions = methodsList
                    }

                    // Below version 6 the three secrets are plain hex strings.
                    if (protocolVersion < 6) {
                        userData.legacySecret =
                            ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.KEY_HMAC.columnName))
                        userData.legacySignKey =
                            ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.PRIVATE_KEY.columnName))
                        userData.legacyAutoKey =
                            ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.PRIVATE_AUTOSIGN_KEY.columnName))
                    } else {
                        // From version 6 on the KEY_HMAC object is mandatory: a missing or
                        // non-object value makes getJSONObject throw and the record is rejected,
                        // whereas the two private-key objects are optional. Each object holds
                        // base64 data, iv and hmac strings, and getString throws if any part is
                        // missing.
                        val hmacObj = rootObj.getJSONObject(KeyColumn.KEY_HMAC.columnName)
                        userData.authKeyHolder.data = Base64.decode(hmacObj.getString("data"), Base64.NO_WRAP)
                        userData.authKeyHolder.iv = Base64.decode(hmacObj.getString("iv"), Base64.NO_WRAP)
                        userData.authKeyHolder.hmac = Base64.decode(hmacObj.getString("hmac"), Base64.NO_WRAP)

                        val privateKeyCol = KeyColumn.PRIVATE_KEY.columnName
                        if (rootObj.has(privateKeyCol) && !rootObj.isNull(privateKeyCol)) {
                            val privObj = rootObj.getJSONObject(KeyColumn.PRIVATE_KEY.columnName)
                            userData.signKeyHolder.data = Base64.decode(privObj.getString("data"), Base64.NO_WRAP)
                            userData.signKeyHolder.iv = Base64.decode(privObj.getString("iv"), Base64.NO_WRAP)
                            userData.signKeyHolder.hmac = Base64.decode(privObj.getString("hmac"), Base64.NO_WRAP)
                            // The sealed sign key is read where the signing code looks for it.
                            userData.legacySignKey = userData.signKeyHolder.data
                        }
                        val autoSignCol = KeyColumn.PRIVATE_AUTOSIGN_KEY.columnName
                        // The auto-sign key is optional; when absent, autoSignKeyHolder keeps
                        // whatever a new PcUser holds.
                        if (rootObj.has(autoSignCol) && !rootObj.isNull(autoSignCol)) {
                            val autoObj = rootObj.getJSONObject(KeyColumn.PRIVATE_AUTOSIGN_KEY.columnName)
                            userData.autoSignKeyHolder.data = Base64.decode(autoObj.getString("data"), Base64.NO_WRAP)
                            userData.autoSignKeyHolder.iv = Base64.decode(autoObj.getString("iv"), Base64.NO_WRAP)
                            userData.autoSignKeyHolder.hmac = Base64.decode(autoObj.getString("hmac"), Base64.NO_WRAP)
                        }
                    }

                    // KEY_AUTH is read as hex for every version, after the version-specific
                    // fields.
                    userData.authKeyBlob =
                        ByteUtils.fromHex(CryptoUtils.optString(rootObj, KeyColumn.KEY_AUTH.columnName))
                    userData.certChanged = CryptoUtils.optBoolean(rootObj, KeyColumn.WAS_AUTH_ENCRYPTED.columnName)

                    // Only positive intervals are stored; zero or a negative value leaves the
                    // PcUser's existing timeout for that code type in place.
                    val authExpInt = CryptoUtils.optInt(rootObj, KeyColumn.KEY_AUTH_CODE_EXPIRATION_INTERVAL.columnName)
                    if (authExpInt > 0) {
                        userData.timeouts.set(CodeType.PC_CODE_TYPE_AUTH, authExpInt)
                    }
                    val confirmExpInt = CryptoUtils.optInt(rootObj, KeyColumn.KEY_CONFIRM_CODE_EXPIRATION_INTERVAL.columnName)
                    if (confirmExpInt > 0) {
                        userData.timeouts.set(CodeType.PC_CODE_TYPE_SIGN, confirmExpInt)
                    }

                    // counter is always 0 for stored records, whatever the JSON holds.
                    userData.counter = 0

                    // When no public key was decoded but a key-pair alias was stored, the key is
                    // fetched by alias through cryptoHelper; if source is not a ByteArray the cast
                    // throws and the record is rejected. The auto-sign key uses the same fallback.
                    if (userData.publicKey === null && userData.signatureAlias != null) {
                        val pair = userData.cryptoHelper.getPublicKey(userData.signatureAlias)
                        userData.publicKey = pair.source as ByteArray
                    }
                    if (userData.autoPublicKeyBlob === null && userData.autoSignatureAlias != null) {
                        val pair = userData.cryptoHelper.getPublicKey(userData.autoSignatureAlias)
                        userData.autoPublicKeyBlob = pair.source as ByteArray
                    }

                    // Read unconditionally here, unlike kind 7, where credentials_salt also needs
                    // the flag bit.
                    userData.displayName =
                        CryptoUtils.optString(rootObj, KeyColumn.KEY_CREDENTIALS_SALT.columnName)
                    userData.locked = CryptoUtils.optBoolean(rootObj, KeyColumn.IS_DELAYED.columnName)
                    userData.signed = CryptoUtils.optBoolean(rootObj, KeyColumn.CAN_SIGN_HASH.columnName)
                    // Computed last so every field it may read is already set.
                    userData.signKeyId = userData.keyCacheId()

                    return userData
                } catch (_: Exception) {
                }
                return null
            }
        }
    }

    /**
     * Builds a fresh Transaction from one JSON string. Kind 6 reads the object that
     * CryptoUtils.getNestedJson returns for the answer and transaction_data keys; every other kind
     * parses the string directly and fills fewer fields. Null or empty input returns null, and any
     * exception during parsing rejects the whole transaction.
     */
    override fun resolve(attributesJson: String?): Transaction? {
        when (kind) {
            6 -> {
                if (attributesJson.isNullOrEmpty()) return null
                try {
                    val transactionData = Transaction()
                    var outerObj = CryptoUtils.getNestedJson(attributesJson, "answer", "transaction_data")
                    if (outerObj.has("confirm_code_length") && !outerObj.isNull("confirm_code_length")) {
                        // The outer confirm_code_length is read first and an inner
                        // transaction_data value overrides it, so outer 4 and inner 6 leave status
                        // parsed from 6.
                        transactionData.status = CryptoUtils.parseSignedInt(outerObj.getString("confirm_code_length"))
                    }
                    // When a further transaction_data object exists, reading descends into it and
                    // uses the nested key names transaction_text and binary_data; otherwise the
                    // flat names text and binary_data_url are read at the current level.
                    if (outerObj.has("transaction_data") && !outerObj.isNull("transaction_data")) {
                        outerObj = outerObj.getJSONObject("transaction_data")
                        if (outerObj.has("confirm_code_length") && !outerObj.isNull("confirm_code_length")) {
                            transactionData.status = CryptoUtils.parseSignedInt(outerObj.getString("confirm_code_length"))
                        }
                        if (outerObj.has("extended_check") && !outerObj.isNull("extended_check")) {
                            outerObj.getString("extended_check").toBoolean()
                        }
                        if (outerObj.has("autosign_enabled") && !outerObj.isNull("autosign_enabled")) {
                            outerObj.getString("autosign_enabled").toBoolean()
                        }
                        if (outerObj.has("transaction_text") && !outerObj.isNull("transaction_text")) {
                            // transaction_text goes to token, even when it is empty.
                            transactionData.token = outerObj.getString("transaction_text")
                            val rType = if (outerObj.has("text_render_type") && !outerObj.isNull("text_render_type")) {
                                try {
                                    TextFormat.valueOf(outerObj.getString("text_render_type"))
                                } catch (ignored: Exception) {
                                    TextFormat.raw
                                }
                            } else {
                                TextFormat.raw
                            }
                        }
                        if (outerObj.has("snippet_text") && !outerObj.isNull("snippet_text")) {
                            transactionData.encodedData = outerObj.getString("snippet_text")
                            val rType = if (outerObj.has("snippet_render_type") && !outerObj.isNull("snippet_render_type")) {
                                try {
                                    TextFormat.valueOf(outerObj.getString("snippet_render_type"))
                                } catch (ignored: Exception) {
                                    TextFormat.raw
                                }
                            } else {
                                TextFormat.raw
                            }
                        }
                        // An empty binary_data string is skipped; malformed base64 makes
                        // Base64.decode throw IllegalArgumentException and the transaction is
                        // rejected.
                        if (outerObj.has("binary_data") && !outerObj.isNull("binary_data")) {
                            val b64 = outerObj.getString("binary_data")
                            if (b64.isNotEmpty()) {
                                val binBytes = Base64.decode(b64, Base64.DEFAULT)
                                transactionData.writeData(binBytes)
                            }
                        }
                        // In this nested layout a type that names no RequestType constant throws
                        // and rejects the transaction; the flat layout falls back to UNDEFINED
                        // instead.
                        if (outerObj.has("type") && !outerObj.isNull("type")) {
                            transactionData.state = RequestType.valueOf(outerObj.getString("type"))
                        }
                        // cms_authenticated_attributes is base64-decoded into rawData, in both
                        // layouts.
                        if (outerObj.has("cms_authenticated_attributes") && !outerObj.isNull("cms_authenticated_attributes")) {
                            transactionData.rawData =
                                Base64.decode(outerObj.getString("cms_authenticated_attributes"), Base64.DEFAULT)
                        }
                        if (outerObj.has("app_extra") && !outerObj.isNull("app_extra")) {
                            val appExtra = outerObj.getString("app_extra")
                        }
                    } else {
                        if (outerObj.has("text") && !outerObj.isNull("text")) {
                            // The flat layout keeps its text under text rather than
                            // transaction_text.
                            transactionData.token = outerObj.getString("text")
                            val rType = if (outerObj.has("text_render_type") && !outerObj.isNull("text_render_type")) {
                                TextFormat.valueOf(outerObj.getString("text_render_type"))
                            } else {
                                TextFormat.raw
                            }
                        }
                        if (outerObj.has("snippet_text") && !outerObj.isNull("snippet_text")) {
                            transactionData.encodedData = outerObj.getString("snippet_text")
                            val rType = if (outerObj.has("snippet_render_type") && !outerObj.isNull("snippet_render_type")) {
                                TextFormat.valueOf(outerObj.getString("snippet_render_type"))
                            } else {
                                TextFormat.raw
                            }
                        }
                        if (outerObj.has("binary_data_url") && !outerObj.isNull("binary_data_url")) {
                            // The URL string is stored as is in text; nothing is fetched.
                            transactionData.text = outerObj.getString("binary_data_url")
                        }
                        if (outerObj.has("extended_check") && !outerObj.isNull("extended_check")) {
                            outerObj.getString("extended_check").toBoolean()
                        }
                        if (outerObj.has("autosign_enabled") && !outerObj.isNull("autosign_enabled")) {
                            outerObj.getString("autosign_enabled").toBoolean()
                        }
                        if (outerObj.has("type") && !outerObj.isNull("type")) {
                            try {
                                transactionData.state = RequestType.valueOf(outerObj.getString("type"))
                            } catch (ex: Exception) {
                                transactionData.state = RequestType.UNDEFINED
                            }
                        }
                        if (outerObj.has("cms_authenticated_attributes") && !outerObj.isNull("cms_authenticated_attributes")) {
                            transactionData.rawData =
                                Base64.decode(outerObj.getString("cms_authenticated_attributes"), Base64.DEFAULT)
                        }
                        if (outerObj.has("app_extra") && !outerObj.isNull("app_extra")) {
                            val appExtra = outerObj.getString("app_extra")
                        }
                    }

                    // dataType is derived last, once text and token hold their final values.
                    transactionData.dataType = CryptoUtils.answerType(transactionData.text, transactionData.token)
                    return transactionData
                } catch (ignored: Exception) {
                }
                return null
            }
            else -> {
                // The other kinds parse the string directly with JSONObject and fill only status,
                // token and the binary data.
                if (attributesJson.isNullOrEmpty()) return null
                try {
                    val transactionData = Transaction()
                    val rootJson = JSONObject(attributesJson)
                    var rootObj = rootJson
                    if (rootObj.has("confirm_code_length") && !rootObj.isNull("confirm_code_length")) {
                        // As in kind 6, a nested confirm_code_length overrides this top-level one.
                        transactionData.status = CryptoUtils.parseSignedInt(rootObj.getString("confirm_code_length"))
                    }
                    if (rootObj.has("transaction_data") && !rootObj.isNull("transaction_data")) {
                        rootObj = rootObj.getJSONObject("transaction_data")
                        if (rootObj.has("confirm_code_length") && !rootObj.isNull("confirm_code_length")) {
                            transactionData.status = CryptoUtils.parseSignedInt(rootObj.getString("confirm_code_length"))
                        }
                        if (rootObj.has("extended_check") && !rootObj.isNull("extended_check")) {
                            rootObj.getString("extended_check").toBoolean()
                        }
                        if (rootObj.has("transaction_text") && !rootObj.isNull("transaction_text")) {
                            val textValue = rootObj.getString("transaction_text")
                            // An empty transaction_text leaves token unset here, unlike kind 6,
                            // which stores the empty string.
                            if (textValue.isNotEmpty()) {
                                transactionData.token = textValue
                                val rType = TextFormat.raw
                            }
                        }
                        if (rootObj.has("binary_data") && !rootObj.isNull("binary_data")) {
                            val b64 = rootObj.getString("binary_data")
                            if (b64.isNotEmpty()) {
                                val binBytes = Base64.decode(b64, Base64.DEFAULT)
                                transactionData.writeData(binBytes)
                            }
                        }
                    }
                    // Unlike kind 6, dataType comes from fileAnswerType over file and token.
                    transactionData.dataType = CryptoUtils.fileAnswerType(transactionData.file, transactionData.token)
                    return transactionData
                } catch (e: Exception) {
                }
                return null
            }
        }
    }

    companion object {

        /**
         * Writes the trie node for byteStrings[unscrambledIndex until limit] at byte position
         * fromIndex into trieBuffer; trieBytes is the offset of that buffer in ints.
         */
        @JvmStatic
        fun buildTrie(

            trieBytes: Long,
            trieBuffer: Buffer,
            fromIndex: Int,
            byteStrings: MutableList<ByteString>,
            unscrambledIndex: Int,
            limit: Int,
            indexes: MutableList<Int>
        ) {

            // Preconditions: a non-empty range whose strings are all at least fromIndex bytes
            // long, else IllegalArgumentException. The range must also be sorted and free of
            // duplicates, as buildOptions prepares it.
            require(unscrambledIndex < limit)
            for (x in unscrambledIndex until limit) {
                require(byteStrings[x].size >= fromIndex)
            }

            // Because the range is sorted, comparing only its first and last strings at a position
            // tells whether every string shares that byte.
            var current = byteStrings[unscrambledIndex]
            val last = byteStrings[limit - 1]

            var nextIndex = unscrambledIndex
            val scoreNode: Int

            // The first string ends exactly here, so it is a prefix of every other string in the
            // range: its caller index becomes the node's score and it is skipped. Sorting puts
            // such a prefix first and duplicates are excluded, so another string follows it.
            if (fromIndex == current.size) {

                scoreNode = indexes[nextIndex]
                nextIndex += 1
                current = byteStrings[nextIndex]
            } else {
                // -1 marks a node at which no option ends.
                scoreNode = -1
            }

            // Select node: the strings differ at this byte
            if (current[fromIndex] != last[fromIndex]) {

                var rangeCount = 1
                for (i in nextIndex + 1 until limit) {
                    // Equal bytes sit next to each other in a sorted range, so counting changes
                    // gives the number of distinct bytes: a, a, b, c yields 3.
                    if (byteStrings[i - 1][fromIndex] != byteStrings[i][fromIndex]) {
                        rangeCount++
                    }
                }

                // Int position where this node's children begin: the node starts at trieBytes plus
                // the ints already in trieBuffer and takes 2 header ints, rangeCount bytes and
                // rangeCount entries. For the options a and b at the root this is 0 + 0 + 2 + 4 =
                // 6.
                val leftBytes =
                    trieBytes + (trieBuffer.size / 4) + 2 + (2 * rangeCount)

                // A select node is laid out as rangeCount, score, the distinct bytes in ascending
                // order, then one entry per byte; the positive count tells it apart from a scan
                // node, whose first int is negative.
                trieBuffer.writeInt(rangeCount)
                trieBuffer.writeInt(scoreNode)

                for (i in nextIndex until limit) {

                    val byte = byteStrings[i][fromIndex]

                    if (i == nextIndex ||
                        byte != byteStrings[i - 1][fromIndex]
                    ) {
                        // Masking with 0xFF stores bytes as 0 to 255, so a byte of -1 is written
                        // as 255.
                        trieBuffer.writeInt(byte.toInt() and 0xFF)
                    }
                }

                // Child subtrees collect in this separate buffer and are appended after the node's
                // own entries, matching the leftBytes position computed above.
                val leftBuffer = Buffer()
                var rangeStart = nextIndex

                while (rangeStart < limit) {

                    val byteAt = byteStrings[rangeStart][fromIndex]

                    var rangeEnd = limit
                    for (i in rangeStart + 1 until limit) {
                        if (byteAt != byteStrings[i][fromIndex]) {
                            rangeEnd = i
                            break
                        }
                    }

                    // A run holding one string that ends right after this byte needs no child
                    // node, so its caller index is written directly. For a and b the whole output
                    // is 2, -1, 97, 98, 0, 1.
                    if (rangeStart + 1 == rangeEnd &&
                        fromIndex + 1 == byteStrings[rangeStart].size
                    ) {

                        trieBuffer.writeInt(indexes[rangeStart])
                    } else {

                        // Otherwise the entry is the child's int position negated; every child
                        // lies past the node header, so the value is always negative and never
                        // collides with a non-negative caller index. Siblings are laid out back to
                        // back, each starting where leftBuffer currently ends.
                        trieBuffer.writeInt(
                            ((leftBytes + (leftBuffer.size / 4)).toInt()) * -1
                        )

                        buildTrie(
                            trieBytes = leftBytes,
                            trieBuffer = leftBuffer,
                            fromIndex = fromIndex + 1,
                            byteStrings = byteStrings,
                            unscrambledIndex = rangeStart,
                            limit = rangeEnd,
                            indexes = indexes
                        )
                    }

                    rangeStart = rangeEnd
                }

                // writeAll drains leftBuffer into trieBuffer, placing all children after the
                // select node's entries.
                trieBuffer.writeAll(leftBuffer)
                return
            }

            // Scan node: the strings share a run of bytes
            val minLen = minOf(current.size, last.size)
            // Scan node: the shared run grows from fromIndex while the first and last strings
            // agree, and sorting means every string between them shares it too. The select test
            // above guarantees at least one matching byte.
            var common = fromIndex

            while (common < minLen &&
                current[common] == last[common]
            ) {
                common++
            }

            // Int position just past this node: 2 header ints, one int per run byte and one
            // trailing entry; the child, if any, is written there.
            val nodeBytes =
                trieBytes + (trieBuffer.size / 4) + 2 + (common - fromIndex) + 1

            // The run length is stored negated, so a scan over 2 bytes starts with -2.
            trieBuffer.writeInt(fromIndex - common)
            trieBuffer.writeInt(scoreNode)

            for (i in fromIndex until common) {
                trieBuffer.writeInt(current[i].toInt() and 0xFF)
            }

            // One string is left, and the check confirms it ends exactly where the run ends; its
            // caller index closes the node.
            if (nextIndex + 1 == limit) {

                check(common == byteStrings[nextIndex].size)
                trieBuffer.writeInt(indexes[nextIndex])

            } else {

                val nodeBytes2 =
                    Buffer()

                // The new buffer is still empty, so this points at nodeBytes itself, where the
                // child is about to be appended.
                trieBuffer.writeInt(
                    ((nodeBytes + (nodeBytes2.size / 4)).toInt()) * -1
                )

                buildTrie(
                    trieBytes = nodeBytes,
                    trieBuffer = nodeBytes2,
                    fromIndex = common,
                    byteStrings = byteStrings,
                    unscrambledIndex = nextIndex,
                    limit = limit,
                    indexes = indexes
                )

                // Appends the child right after the pointer entry. For the arguments abc then ab
                // the trie is -2, -1, 97, 98, -5, -1, 1, 99, 0: the node at 5 carries score 1 for
                // ab, then matches c and yields 0 for abc.
                trieBuffer.writeAll(nodeBytes2)
            }
        }


/** Builds the [Options] whose trie selects among the given byte strings; each string is
 * selected by its position in the arguments.
 */
@JvmStatic
fun buildOptions(vararg byteStrings: ByteString): Options {
    // With no arguments an Options with no entries is returned and no trie is built.
    if (byteStrings.isEmpty()) {
        return Options.of()
    }

    // Sort the byte strings; the trie is built from them in order.
    val list: MutableList<ByteString> = byteStrings.toMutableList()
    // Sorting by ByteString.compareTo places a prefix before every string that extends it and puts
    // equal strings side by side, which the pruning loop and buildTrie both rely on.
    if (list.size > 1) Collections.sort(list)

    // Get the indexes that each byte string was sorted from. We'll iterate by these because each
    // items ordering specifies its priority.
    val indexes = ArrayList<Int>(byteStrings.size)
    // indexes maps each sorted position back to its argument position; -1 fills the slots until
    // the search below replaces them.
    for (i in byteStrings.indices) indexes.add(-1)

    for ((callerIndex, byteString) in byteStrings.withIndex()) {
        // Finds each argument's sorted slot: the arguments b then a sort to a, b and give indexes
        // 1, 0. Equal arguments are rejected by the duplicate check below.
        val index = list.binarySearch(byteString)
        indexes[index] = callerIndex
    }

    // The empty byte string is rejected.
    require(!(list[0].size <= 0)) { "the empty byte string is not a supported option" }
    var a = 0
    while (a < list.size) {
        // Every string that starts with list[a] follows it contiguously in sorted order, so the
        // inner loop stops at the first one that does not.
        val prefix = list[a]
        var b = a + 1
        while (b < list.size) {
            val possibleSuffix = list[b]
            if (!possibleSuffix.rangeEquals(0, prefix, 0, prefix.size)) break  // Not a prefix.
            // A string that has the prefix and the same length is identical to it, so duplicate
            // arguments fail here.
            require(possibleSuffix.size != prefix.size) { "duplicate option: $possibleSuffix" }
            // For the arguments ab then abc the indexes are 0 and 1, so abc is removed; for abc
            // then ab they are 1 and 0 and both stay, ab becoming a score inside the trie. b is
            // not advanced after a removal because the next string shifts into slot b.
            if (indexes[b] > indexes[a]) {
                // A longer string listed after its prefix can never be selected, so drop it.
                list.removeAt(b)
                indexes.removeAt(b)
            } else {
                b++
            }
        }
        a++
    }

    val trieBytes = Buffer()
    // The root is built at int offset 0 over the pruned list, with indexes still aligned to it
    // position by position.
    buildTrie(
        trieBytes = 0L,
        trieBuffer = trieBytes,
        fromIndex = 0,
        byteStrings = list,
        unscrambledIndex = 0,
        limit = list.size,
        indexes = indexes,
    )

    val trieInt = IntArray((trieBytes.size / 4).toInt()).also { trieInt ->
        var i = 0
        while (!trieBytes.exhausted()) {
            trieInt[i++] = trieBytes.readInt()
        }
    }

    val byteStringsCopy = byteStrings.clone()
    // okio keeps the Options constructor private; of() builds this same trie from the same strings.
    return Options.of(*byteStringsCopy)
}
    }
}
