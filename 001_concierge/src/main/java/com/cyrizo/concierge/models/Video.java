package com.cyrizo.concierge.models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a {@link Videos} template. It carries the template's content, set by the code
 * that shows it.
 */
public class Video extends BaseTemplate {

    public LocalizedString title;
    public String duration;
    public String imageURL;
    public String url;

    public Video() {}

    protected Video(Parcel in) {
        // Base content first, then title, duration, imageURL and url, as writeToParcel writes
        // them.
        super(in);
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        duration = in.readString();
        imageURL = in.readString();
        url = in.readString();
    }

    /**
     * Hands a YouTube video over to the YouTube app, or to the browser when the app is missing.
     *
     * @param videoId YouTube video id, for example the "v" parameter of a watch URL
     */
    public void watchYoutubeVideo(Context context, String videoId) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            // Only a missing app falls back here. If no activity handles the web URL either, that
            // exception leaves this method.
            context.startActivity(webIntent);
        }
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(title, flags);
        dest.writeString(duration);
        dest.writeString(imageURL);
        dest.writeString(url);
    }
}
