package app.document.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.attachment.upload.ResourceStrings;
import app.model.ResultStatus;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

/**
 * Texts, colours and icons for the statuses of documents, petitions, QR codes, tariffs,
 * marketplace services, boxed products and corporate cards.
 *
 * <p>A document status label is the string resource {@code status_<code>_<documentType>}. In the
 * status filters -1 stands for "any status" and -2 for the group {@link #SKIP_STATUS_CODES}
 * (the statuses of a document being processed by the bank, which the filter offers as one item);
 * the requests expand -2 back into the codes.
 */
public final class StatusHelper {

    /** Sent to the bank, delivered, accepted: the bank is processing the document. */
    public static final Integer[] SKIP_STATUS_CODES = {10, 43, 44};

    private static final int ANY_STATUS = -1;
    private static final int SKIPPED_STATUSES = -2;

    /** Saved and waiting for signatures, signed and waiting to be sent. */
    private static final List<Integer> NEW_STATUSES = Arrays.asList(6, 42);
    /** Refused by the bank (15 and 17 are always filtered together). */
    private static final List<Integer> REFUSED_STATUSES = Arrays.asList(15, 17);
    /** Executed. */
    private static final List<Integer> DONE_STATUSES = Arrays.asList(40, 58);

    private StatusHelper() {
    }

    /** The label of a document status for the document type, e.g. status 6 of "PaymentOrder". */
    public static String getStatusLabel(int status, String documentType) {
        MBSClient context = MBSClient.instance;
        if (status == ANY_STATUS) {
            return ResourceStrings.getString(context, ResourceIds.allLabel);
        }
        if (status == SKIPPED_STATUSES) {
            return ResourceStrings.getString(context, ResourceIds.status_xx);
        }
        int id = context.getResources().getIdentifier("status_" + status + "_" + documentType, "string", context.getPackageName());
        return id != 0 ? ResourceStrings.getString(context, id) : String.valueOf(status);
    }

    public static String getStatusText(int status, String documentType) {
        return getStatusLabel(status, documentType);
    }

    /** The colour that marks a document status in lists (indicator icons). */
    public static int getStatusColor(Context context, int status) {
        if (NEW_STATUSES.contains(status)) {
            return ThemeUtils.resolveColor(context, ResourceIds.key_newDocStatusColor, R.color.new_doc_status_color);
        }
        if (Arrays.asList(SKIP_STATUS_CODES).contains(status)) {
            return ThemeUtils.resolveColor(context, ResourceIds.key_inProcessDocStatusColor, R.color.in_process_doc_status_color);
        }
        if (REFUSED_STATUSES.contains(status)) {
            return ThemeUtils.resolveColor(context, ResourceIds.key_refusedDocStatusColor, R.color.refused_doc_status_color);
        }
        if (DONE_STATUSES.contains(status)) {
            return ThemeUtils.resolveColor(context, ResourceIds.key_deliveredDocStatusColor, R.color.delivered_doc_status_color);
        }
        return ThemeUtils.resolveColor(context, ResourceIds.key_defaultDocStatusColor, R.color.default_doc_status_color);
    }

    /** The background of a status label: the status colour. */
    public static int getDocStatusBackground(Context context, int status) {
        return getStatusColor(context, status);
    }

    /** The text colour on a status label background. */
    public static int getDocDefaultTextColor(Context context) {
        return ThemeUtils.resolveColor(context, ResourceIds.key_docDefaultStatusTextColor, ColorRes.status_others_text_color);
    }

    /** The colour of a status shown without a label background (free documents). */
    public static int getDocStatusTextColor(Context context, int status) {
        return getStatusColor(context, status);
    }

    /** A QR code's label colour: by its QR status once it is paid or lapsed, else by the petition. */
    public static int getStatusTextColor(Context context, int status, String qrStatus) {
        switch (parseQrStatus(qrStatus)) {
            case 2:
                return getStatusColor(context, DONE_STATUSES.get(0));
            case 3:
            case 4:
                return getStatusColor(context, REFUSED_STATUSES.get(0));
            default:
                return getStatusColor(context, status);
        }
    }

    /** QR status "1" active, "2" paid, "3" overdue, "4" not active (also written "01".."04"). */
    public static String getQrStatusText(Context context, String qrStatus) {
        int id;
        switch (parseQrStatus(qrStatus)) {
            case 1:
                id = ResourceIds.qrStatusActive;
                break;
            case 2:
                id = ResourceIds.qrStatusPaid;
                break;
            case 3:
                id = ResourceIds.qrStatusOverdue;
                break;
            case 4:
                id = ResourceIds.qrStatusNotActive;
                break;
            default:
                return "";
        }
        return ResourceStrings.getString(context, id);
    }

    private static int parseQrStatus(String qrStatus) {
        try {
            return TextUtils.isEmpty(qrStatus) ? 0 : Integer.parseInt(qrStatus.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getMarketStatusText(Context context, ResultStatus status) {
        int id;
        switch (status == null ? ResultStatus.UNKNOWN : status) {
            case DONE:
                id = ResourceIds.marketStatusDone;
                break;
            case NONE:
                id = ResourceIds.marketStatusNone;
                break;
            case ACCEPTED:
                id = ResourceIds.marketStatusAccepted;
                break;
            case PROCESSED:
                id = ResourceIds.marketStatusProcessed;
                break;
            default:
                id = ResourceIds.marketStatusUnknown;
                break;
        }
        return ResourceStrings.getString(context, id);
    }

    /** Tariff status as Tariff.classify gives it: 0 to sign, 1 to send, 2 in progress, 3 connected. */
    public static CharSequence getTariffStatusText(int status) {
        int id;
        switch (status) {
            case 0:
                id = ResourceIds.tariffStatusWaitSign;
                break;
            case 1:
                id = ResourceIds.tariffStatusWaitSend;
                break;
            case 2:
                id = ResourceIds.tariffStatusProgress;
                break;
            case 3:
                id = ResourceIds.tariffStatusConnected;
                break;
            default:
                return "";
        }
        return ResourceStrings.getString(MBSClient.instance, id);
    }

    /** Boxed product status 1 on, 2 being processed, 3 frozen; none for others. */
    public static Drawable getBoxedProductIcon(Context context, int status) {
        switch (status) {
            case 1:
                return ContextCompat.getDrawable(context, Drawables.ic_boxed_product_success_status_icon);
            case 2:
                return ContextCompat.getDrawable(context, Drawables.ic_boxed_product_waiting_status_icon);
            case 3:
                return ContextCompat.getDrawable(context, Drawables.ic_boxed_product_frozen_status_icon);
            default:
                return null;
        }
    }

    /**
     * Folds the skip statuses of every category's list (category -> status codes) into one -2
     * item at the place of the first. The lists are changed in place; the map itself is not.
     */
    @SuppressWarnings("unchecked")
    public static void markSkippedStatuses(Map statusesByCategory) {
        List<Integer> skip = Arrays.asList(SKIP_STATUS_CODES);
        for (Object value : statusesByCategory.values()) {
            List<Integer> statuses = (List<Integer>) value;
            int first = -1;
            for (int i = statuses.size() - 1; i >= 0; i--) {
                if (skip.contains(statuses.get(i))) {
                    statuses.remove(i);
                    first = i;
                }
            }
            if (first >= 0) {
                statuses.add(first, SKIPPED_STATUSES);
            }
        }
    }

    /**
     * The card category a card petition applies to, from the "CorpCard" settings
     * ("&lt;documentType&gt;Type"): "0" any card, "1" corporate, "2" digital, empty for all.
     */
    public static String getCorpCardCategory(String documentType) {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String category = settings != null ? settings.getSetting("CorpCard", documentType + "Type") : null;
        return category != null ? category : "";
    }

    /** Whether the petition's card category covers this card. */
    public static boolean isCardInCategory(CorpCard card, String documentType) {
        String category = getCorpCardCategory(documentType);
        boolean digital = card.getIntValue("IsDigital") == 1;
        switch (category) {
            case "1":
                return !digital;
            case "2":
                return digital;
            default:
                return true;
        }
    }

    /** Whether the petition can be filed for the card in its current state. */
    public static boolean isActionAvailable(CorpCard card, String documentType) {
        if (!isCardInCategory(card, documentType)) {
            return false;
        }
        String state = card.getStringValue("Status");
        boolean active = "STATE_IN_USE".equals(state) || "STATE_GOT_BY_CARDHOLDER".equals(state);
        switch (documentType) {
            case "CorpCardUnblock":
                return "STATE_BLOCKED".equals(state);
            case "CorpCardReissue":
                return active || "STATE_BLOCKED".equals(state) || "STATE_EXPIRED".equals(state);
            default:
                return active;
        }
    }
}
