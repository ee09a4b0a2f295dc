package com.valritix.mbcphone.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;

import app.push.PushExtraKey;
import app.push.PushDeliveryState;
import app.push.PushType;

/**
 * Обертка для PUSH-сообщений. Содержит исходные данные сообщения и служебные атрибуты, дополнительно
 * предоставлена логика для более удобного обращения к данным PUSH-сообщения.
 * Служебные атрибуты:
 * - тип сообщения (например, CODE, PC, FRAUD, INFO)
 * - признак отмеченности как "прочитанное"
 */
public class PushMessage implements Parcelable {

    public final Bundle data;
    public final PushType type;
    public PushDeliveryState category;
    public final boolean hasMessageId;

    public boolean read;
    public String tag;
    public long timestamp;
    public Bundle extras;

    public PushMessage(Bundle data, PushDeliveryState category) {
        // The bundle is copied, so later changes to the caller's bundle do not affect this
        // message.
        this.data = new Bundle(data);
        String _type = data.getString("messagetp");
        PushType type;
        try {
            // A missing or unknown "messagetp" value, including a null one, falls back to INFO
            // instead of failing.
            type = PushType.valueOf(_type.toUpperCase());
        } catch (Exception e) {
            type = PushType.INFO;
        }
        this.type = type;
        this.category = category;
        this.hasMessageId = !TextUtils.isEmpty(data.getString("messageid"));
        this.read = false;
        // The creation time in milliseconds also serves as this message's identity in equals.
        this.timestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * A message counts as actionable only when its type-specific extras carry the required
     * non-empty keys; without extras it never does.
     */
    public final boolean isActionable() {
        boolean isActionable = false;
        isActionable =  isActionable || ( // Коды
              (type == PushType.CODE) &&
                      (extras != null) &&
                      !TextUtils.isEmpty(extras.getString(PushExtraKey.AUTH_CODE.name()))
        );
        isActionable =  isActionable || ( // Подтверждение/отклонение транзакции или операции ElbeTor
                (type == PushType.PC) &&
                        (extras != null) &&
                        !TextUtils.isEmpty(extras.getString(PushExtraKey.PC_KEY_ID.name())) &&
                        (
                                !TextUtils.isEmpty(extras.getString(PushExtraKey.PC_TRANSACTION_ID.name())) ||
                                        !TextUtils.isEmpty(extras.getString(PushExtraKey.PC_OPERATION_ID.name()))
                        )
        );
        isActionable =  isActionable || ( // Документ по фроду
                (type == PushType.FRAUD) &&
                        (extras != null) &&
                        !TextUtils.isEmpty(extras.getString(PushExtraKey.FRAUD_DOC_ID.name())) &&
                        !TextUtils.isEmpty(extras.getString(PushExtraKey.FRAUD_DOC_TYPE.name()))
        );
        return isActionable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeSerializable(this.type);
        dest.writeSerializable(this.category);
        dest.writeBundle(this.data);
        dest.writeByte((byte)(hasMessageId ? 1 : 0));
        dest.writeByte((byte)(read ? 1 : 0));
        dest.writeString(tag);
        dest.writeBundle(extras);
        dest.writeLong(timestamp);
    }

    @Override
    public final boolean equals(Object obj) {
        // Messages are equal when their timestamps are equal, so two messages created in the same
        // millisecond count as equal. hashCode is derived from the timestamp to match.
        if (obj == null || !(obj instanceof PushMessage))
            return false;
        PushMessage compareMsg = (PushMessage)obj;
        if (timestamp == compareMsg.timestamp)
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return (int)(timestamp ^ (timestamp >>> 32));
    }

    /**
     * Fields are read in the same order writeToParcel writes them.
     */
    public PushMessage(Parcel in) {
        this.type = (PushType)in.readSerializable();
        this.category = (PushDeliveryState)in.readSerializable();
        this.data = in.readBundle();
        this.hasMessageId = in.readByte() == 1;
        this.read = in.readByte() == 1;
        this.tag = in.readString();
        this.extras = in.readBundle();
        this.timestamp = in.readLong();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
