// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.models.PagedArray (the SDK
// can't be had): a list inside a content's data. In the data JSON it is an object whose "list"
// holds the items, e.g. "twitter": {"list": [{"username": "a"}]}.
package com.cyrizo.android.kernel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PagedArray<T> implements Parcelable {
    private List<T> list = new ArrayList<>();

    public PagedArray() {
    }

    protected PagedArray(Parcel in) {
        in.readList(list, PagedArray.class.getClassLoader());
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PagedArray> CREATOR = new Creator<PagedArray>() {
        @Override
        public PagedArray createFromParcel(Parcel in) {
            return new PagedArray(in);
        }

        @Override
        public PagedArray[] newArray(int size) {
            return new PagedArray[size];
        }
    };
}
