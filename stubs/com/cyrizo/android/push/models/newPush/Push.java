// Stand-in for the maker's push SDK class com.cyrizo.android.push.models.newPush.Push (the SDK
// can't be had): a push message of the Cyrizo platform, made from the message's data by
// PushService. Parcelable, so it can ride along in intents.
package com.cyrizo.android.push.models.newPush;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Push implements Parcelable {
    private final String id;
    private final String parentId;
    private final long timestamp;

    Push(String id, String parentId, long timestamp) {
        this.id = id;
        this.parentId = parentId;
        this.timestamp = timestamp;
    }

    Push(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        timestamp = in.readLong();
    }

    /** The id of this message. */
    public String getId() {
        return id;
    }

    /** The id of the push request (campaign) the message was sent for. */
    public String getParentId() {
        return parentId;
    }

    /** When the message was received, in milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", parentId=" + parentId + "}";
    }
}
