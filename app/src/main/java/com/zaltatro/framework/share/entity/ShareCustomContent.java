/*
 * Holds the four strings of a free share item and implements Parcelable so it can ride in an
 * Intent extra, as ShareHelper.shareWebPage does under "customContent". writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order.
 */
package com.zaltatro.framework.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Free content to share (a page of the app): title, text, picture address and link.
 */
public class ShareCustomContent implements Parcelable {
    private String title;
    private String content;
    private String imageUrl;
    private String link;

    public ShareCustomContent(String title, String content, String imageUrl, String link) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    /**
     * Reads title, content, imageUrl and link in the order writeToParcel writes them; changing one
     * order without the other shifts every value into the wrong field.
     */
    protected ShareCustomContent(Parcel in) {
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        link = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, since Parcel.writeString and readString carry null.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild the object from an Intent extra.
     */
    public static final Creator<ShareCustomContent> CREATOR = new Creator<ShareCustomContent>() {
        @Override
        public ShareCustomContent createFromParcel(Parcel in) {
            return new ShareCustomContent(in);
        }

        @Override
        public ShareCustomContent[] newArray(int size) {
            return new ShareCustomContent[size];
        }
    };
}
