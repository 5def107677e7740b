// Stand-in for the maker's push SDK class com.cyrizo.android.push.models.newPush.EventPush (the SDK
// can't be had): a silent push telling that content relevant to the user changed.
package com.cyrizo.android.push.models.newPush;

import android.os.Parcel;

public class EventPush extends Push {

    public EventPush(String id, String parentId, long timestamp) {
        super(id, parentId, timestamp);
    }

    EventPush(Parcel in) {
        super(in);
    }

    public static final Creator<EventPush> CREATOR = new Creator<EventPush>() {
        @Override
        public EventPush createFromParcel(Parcel in) {
            return new EventPush(in);
        }

        @Override
        public EventPush[] newArray(int size) {
            return new EventPush[size];
        }
    };
}
