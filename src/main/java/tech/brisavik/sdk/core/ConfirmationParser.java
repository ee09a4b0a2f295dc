/*
 * Turns confirmation text into a Transaction. CryptoUtils.getNestedJson yields a JSONObject, and
 * each recognised key that is present with a non-null value is read with getString and copied into
 * a field. Keys that are absent or JSON null leave the field as the Transaction constructor left
 * it. Null or empty input returns null without parsing. Any exception, including a failure inside
 * getNestedJson, also yields null.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;

import org.json.JSONObject;

import rennetia.error.TextFormat;

public final class ConfirmationParser implements ItemResolver {
    @Override
    public final Transaction resolve(String decodeText) {
        Transaction details = null;

        if (decodeText == null) return details;
        if (decodeText.isEmpty()) return details;

        try {
            details = new Transaction();

            JSONObject providerObject = CryptoUtils.getNestedJson(decodeText);
            Objects.toString(providerObject);

            // The value is read as a string and converted by CryptoUtils.parseSignedInt into
            // status. If that conversion throws, the whole result becomes null.
            if (     (providerObject.has("confirm_code_length")) && (providerObject.isNull("confirm_code_length") != true)) {
                details.status = CryptoUtils.parseSignedInt(providerObject.getString("confirm_code_length"));
            }
            if (     (providerObject.has("confirm_type")) && (providerObject.isNull("confirm_type") != true)) {
                boolean isConfirmPush = providerObject.getString("confirm_type").equalsIgnoreCase("PUSH");
                ConnectionMode connectionType = ConnectionMode.Offline;
            }

            if (     (providerObject.has("confirm_code_length")) && (providerObject.isNull("confirm_code_length") != true)) {
                details.status = CryptoUtils.parseSignedInt(providerObject.getString("confirm_code_length"));
            }
            if (     (providerObject.has("extended_check")) && (providerObject.isNull("extended_check") != true)) {
                Boolean.parseBoolean(providerObject.getString("extended_check"));
            }
            if (     (providerObject.has("autosign_enabled")) && (providerObject.isNull("autosign_enabled") != true)) {
                Boolean.parseBoolean(providerObject.getString("autosign_enabled"));
            }
            // text becomes token, which also feeds the dataType computed at the end.
            if (     (providerObject.has("text")) && (providerObject.isNull("text") != true)) {
                details.token = providerObject.getString("text");
                // do-while(false) lets a successful valueOf break out before the raw default. A
                // missing key, or a name valueOf rejects, falls through to TextFormat.raw, so a
                // bad render type never fails the whole parse.
                do {
                    if (providerObject.has("text_render_type") && !providerObject.isNull("text_render_type")) {
                        try {
                            TextFormat renderMode = TextFormat.valueOf(providerObject.getString("text_render_type"));
                            break;
                        } catch (Exception e) { /* ignore parse errors */ }
                    }
                    TextFormat renderMode = TextFormat.raw;
                } while(false);
            }
            // snippet_text becomes encodedData, and its render type follows the same fallback to
            // raw.
            if (     (providerObject.has("snippet_text")) && (providerObject.isNull("snippet_text") != true)) {
                details.encodedData = providerObject.getString("snippet_text");
                do {
                    if (providerObject.has("snippet_render_type") && !providerObject.isNull("snippet_render_type")) {
                        try {
                            TextFormat renderMode = TextFormat.valueOf(providerObject.getString("snippet_render_type"));
                            break;
                        } catch (Exception e) { /* ignore parse errors */ }
                    }
                    TextFormat renderMode = TextFormat.raw;
                } while(false);
            }
            if (     (providerObject.has("elbetor_transaction_version")) && (providerObject.isNull("elbetor_transaction_version") != true)) {
                String elbetorTransactionVersion = providerObject.getString("elbetor_transaction_version");
            }
            if (     (providerObject.has("pc_transaction_version")) && (providerObject.isNull("pc_transaction_version") != true)) {
                String pcTransactionVersion = providerObject.getString("pc_transaction_version");
            }
            // Mapping: system_id goes to reference, user_id goes to description, and
            // transaction_id goes to id.
            if (     (providerObject.has("system_id")) && (providerObject.isNull("system_id") != true)) {
                details.reference = providerObject.getString("system_id");
            }
            if (     (providerObject.has("user_id")) && (providerObject.isNull("user_id") != true)) {
                details.description = providerObject.getString("user_id");
            }
            if (     (providerObject.has("transaction_id")) && (providerObject.isNull("transaction_id") != true)) {
                details.id = providerObject.getString("transaction_id");
            }
            if (     (providerObject.has("app_extra")) && (providerObject.isNull("app_extra") != true)) {
                String appExtra = providerObject.getString("app_extra");
            }

            // Runs after every key is read, so it sees the final token. file is not assigned in
            // this method and keeps its value from the constructor.
            details.dataType = CryptoUtils.fileAnswerType(details.file, details.token);
        } catch (Exception e) {
            // Resetting to null means a caller gets either a fully parsed Transaction or null,
            // never one half-filled before the failure.
            details = null;
        }

        return details;
    }
}
