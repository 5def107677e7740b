// Stand-in for the maker's push SDK class com.cyrizo.android.push.models.newPush.DisplayablePush
// (the SDK can't be had): a push meant to be shown to the user, with its title and body.
package com.cyrizo.android.push.models.newPush;

import android.os.Parcel;

public abstract class DisplayablePush extends Push {
    private final String title;
    private final String body;

    DisplayablePush(String id, String parentId, long timestamp, String title, String body) {
        super(id, parentId, timestamp);
        this.title = title;
        this.body = body;
    }

    DisplayablePush(Parcel in) {
        super(in);
        title = in.readString();
        body = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(body);
    }
}
