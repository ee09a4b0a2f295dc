/*
 * Holds one message record as strings: customer id, title, type, text, date, status, reply
 * permission, attachments and linking ids. Input names carry a Message prefix and are matched
 * ignoring case in both setStringField and buildFieldMap. toContentValues2 stores the customer id
 * under Customer_ID and every other field under its own name. The default constructor loads the
 * Conversation metadata and sets every field to an empty string, while the parcel constructor
 * leaves all reading to the base class.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class Conversation extends BaseDictionaryData {
    /**
     * This value goes by three names: the field customerId, MessageCustomerId on input and in
     * buildFieldMap, and Customer_ID in the database row.
     */
    public String customerId;
    public String messageTitle;
    public String messageType;
    public String messageText;
    public String messageDate;

    public String messageStatus;
    public String messageCanReply;
    public String messageConversationType;
    public String messageBranchBankRecordId;
    public String messageConversationId;
    public String messageSignForMessageType;

    public String messageAttachments;



    @Override
    public void setStringField(String fieldName, String value) {
        // Names are compared ignoring case. The first match wins, and unknown names fall through
        // to the base setter.
        if ("MessageCustomerId".equalsIgnoreCase(fieldName)) {
            customerId = value;
        } else if ("MessageTitle".equalsIgnoreCase(fieldName)) {
            messageTitle = value;
        }else if ("MessageAttachments".equalsIgnoreCase(fieldName)) {
            messageAttachments = value;
        } else if ("MessageType".equalsIgnoreCase(fieldName)) {
            messageType = value;
        } else if ("MessageText".equalsIgnoreCase(fieldName)) {
            messageText = value;
        }else if ("MessageDate".equalsIgnoreCase(fieldName)) {
            messageDate = value;
        }else if ("MessageStatus".equalsIgnoreCase(fieldName)) {
            messageStatus = value;
        }else if ("MessageCanReply".equalsIgnoreCase(fieldName)) {
            messageCanReply = value;
        }else if ("MessageConversationType".equalsIgnoreCase(fieldName)) {
            messageConversationType = value;
        }else if ("MessageBranchBankRecordId".equalsIgnoreCase(fieldName)) {
            messageBranchBankRecordId = value;
        }else if ("MessageConversationId".equalsIgnoreCase(fieldName)) {
            messageConversationId = value;
        }else if ("MessageSignForMessageType".equalsIgnoreCase(fieldName)) {
            messageSignForMessageType = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            // Version is not a field here; its value goes to the base setter setVersion.
            setVersion(value);
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();
        // Only ID is removed from the base row, so any other base keys remain.
        contentValues.remove("ID");
        contentValues.put("Customer_ID", customerId);
        contentValues.put("MessageTitle", messageTitle);
        contentValues.put("MessageAttachments", messageAttachments);
        contentValues.put("MessageType", messageType);
        contentValues.put("MessageText", messageText);
        contentValues.put("MessageDate", messageDate);
        contentValues.put("MessageStatus", messageStatus);
        contentValues.put("MessageCanReply", messageCanReply);
        contentValues.put("MessageConversationType", messageConversationType);
        contentValues.put("MessageBranchBankRecordId", messageBranchBankRecordId);
        contentValues.put("MessageConversationId", messageConversationId);
        contentValues.put("MessageSignForMessageType", messageSignForMessageType);
        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList structureCriterion) {
        HashMap map = new HashMap();
        // Each criterion naming a known field, ignoring case, adds that field under its canonical
        // key, and repeats overwrite it. Example: criteria "MessageStatus" and "messagedate" give
        // a map with the keys MessageStatus and MessageDate.
        for (DictionaryField field : (ArrayList<DictionaryField>) structureCriterion) {
            if (field.fieldName.equalsIgnoreCase("MessageCustomerId"))
                map.put("MessageCustomerId", customerId);
            else if (field.fieldName.equalsIgnoreCase("MessageTitle"))
                map.put("MessageTitle", messageTitle);
            else if (field.fieldName.equalsIgnoreCase("MessageAttachments"))
                map.put("MessageAttachments", messageAttachments);
            else if (field.fieldName.equalsIgnoreCase("MessageType"))
                map.put("MessageType", messageType);
            else if (field.fieldName.equalsIgnoreCase("MessageText"))
                map.put("MessageText", messageText);
            else if (field.fieldName.equalsIgnoreCase("MessageDate"))
                map.put("MessageDate", messageDate);
            else if (field.fieldName.equalsIgnoreCase("MessageStatus"))
                map.put("MessageStatus", messageStatus);
            else if (field.fieldName.equalsIgnoreCase("MessageCanReply"))
                map.put("MessageCanReply", messageCanReply);
            else if (field.fieldName.equalsIgnoreCase("MessageConversationType"))
                map.put("MessageConversationType", messageConversationType);
            else if (field.fieldName.equalsIgnoreCase("MessageBranchBankRecordId"))
                map.put("MessageBranchBankRecordId", messageBranchBankRecordId);
            else if (field.fieldName.equalsIgnoreCase("MessageConversationId"))
                map.put("MessageConversationId", messageConversationId);
            else if (field.fieldName.equalsIgnoreCase("MessageSignForMessageType"))
                map.put("MessageSignForMessageType", messageSignForMessageType);

        }
        // Returns null, not an empty map, when no criterion matched, including when the list is
        // empty.
        return (map.size() > 0) ? map : null;
    }


    public static final Parcelable.Creator<Conversation> CREATOR = new StructureCreator(4);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base data goes first, then the strings in this sequence with attachments third. This is
        // not the field declaration order, and any reader must follow this sequence exactly.
        super.writeToParcel(parcel, flags);
        parcel.writeString(customerId);
        parcel.writeString(messageTitle);
        parcel.writeString(messageAttachments);
        parcel.writeString(messageType);
        parcel.writeString(messageText);
        parcel.writeString(messageDate);
        parcel.writeString(messageStatus);
        parcel.writeString(messageCanReply);
        parcel.writeString(messageConversationType);
        parcel.writeString(messageBranchBankRecordId);
        parcel.writeString(messageConversationId);
        parcel.writeString(messageSignForMessageType);
    }

    /**
     * All reading from the parcel is left to the base constructor.
     */
    public Conversation(Parcel parcel) {
        super(parcel);
    }


    public Conversation() {
        super();
        // Metadata is loaded before the fields are set. The fields then all start as empty strings
        // rather than null, so toContentValues2 and buildFieldMap see "" for anything never set.
        loadMetadata("Conversation");
        customerId = "";
        messageTitle = "";
        messageAttachments = "";
        messageType = "";
        messageText = "";
        messageDate = "";
        messageStatus = "";
        messageCanReply = "";
        messageConversationType = "";
        messageBranchBankRecordId = "";
        messageConversationId = "";
        messageSignForMessageType = "";
    }

    // Creates an instance without loading metadata or initializing fields
    public Conversation(int ignored) {
    }

}
