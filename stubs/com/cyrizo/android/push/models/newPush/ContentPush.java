// Stand-in for the maker's push SDK class com.cyrizo.android.push.models.newPush.ContentPush (the
// SDK can't be had): a displayable push pointing at one content item.
package com.cyrizo.android.push.models.newPush;

import android.os.Parcel;

public class ContentPush extends DisplayablePush {
    private final String contentId;

    public ContentPush(String id, String parentId, long timestamp, String title, String body, String contentId) {
        super(id, parentId, timestamp, title, body);
        this.contentId = contentId;
    }

    ContentPush(Parcel in) {
        super(in);
        contentId = in.readString();
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(contentId);
    }

    @Override
    public String toString() {
        return "ContentPush{id=" + getId() + ", contentId=" + contentId + "}";
    }

    public static final Creator<ContentPush> CREATOR = new Creator<ContentPush>() {
        @Override
        public ContentPush createFromParcel(Parcel in) {
            return new ContentPush(in);
        }

        @Override
        public ContentPush[] newArray(int size) {
            return new ContentPush[size];
        }
    };
}
