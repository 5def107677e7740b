// Stand-in for the maker's push SDK class com.cyrizo.android.push.models.newPush.WeblinkPush (the
// SDK can't be had): a displayable push pointing at a web address.
package com.cyrizo.android.push.models.newPush;

import android.os.Parcel;

public class WeblinkPush extends DisplayablePush {
    private final String url;

    public WeblinkPush(String id, String parentId, long timestamp, String title, String body, String url) {
        super(id, parentId, timestamp, title, body);
        this.url = url;
    }

    WeblinkPush(Parcel in) {
        super(in);
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        return "WeblinkPush{id=" + getId() + ", url=" + url + "}";
    }

    public static final Creator<WeblinkPush> CREATOR = new Creator<WeblinkPush>() {
        @Override
        public WeblinkPush createFromParcel(Parcel in) {
            return new WeblinkPush(in);
        }

        @Override
        public WeblinkPush[] newArray(int size) {
            return new WeblinkPush[size];
        }
    };
}
