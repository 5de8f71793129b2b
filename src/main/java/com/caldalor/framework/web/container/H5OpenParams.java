/*
 * Carries the settings for opening a web container. The values are built with Builder and passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle the fields
 * in the same fixed order, so a field added to one must be added to the other at the same
 * position. Booleans travel as ints 1 or 0, and postData travels length-prefixed.
 */
package com.caldalor.framework.web.container;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 构建H5的参数
 */

public class H5OpenParams implements Parcelable {

    public final boolean fitSystemWindows;
    public final String moduleName;
    public final String url;
    public final boolean canGoBack;
    public final String html;
    public final boolean usePost;
    /**
     * Not final, because the Parcel constructor assigns it only when it reads a positive length.
     */
    public byte[] postData;
    public final boolean showProgress;
    public final boolean showActionBar;
    public final String actionBarTitle;
    public final boolean shareEnabled;
    public final boolean zoomEnabled;

    /**
     * Copies every builder value. The postData array is shared by reference, not copied, so
     * changes to that array remain visible here.
     */
    private H5OpenParams(Builder builder) {
        fitSystemWindows = builder.fitSystemWindows;
        moduleName = builder.moduleName;
        url = builder.url;
        canGoBack = builder.canGoBack;
        html = builder.html;
        usePost = builder.usePost;
        postData = builder.postData;
        showProgress = builder.showProgress;
        showActionBar = builder.showActionBar;
        actionBarTitle = builder.actionBarTitle;
        shareEnabled = builder.shareEnabled;
        zoomEnabled = builder.zoomEnabled;
    }

    /**
     * Required by Parcelable to rebuild instances from a Parcel.
     */
    public static final Creator<H5OpenParams> CREATOR = new Creator<H5OpenParams>() {

        @Override
        public H5OpenParams createFromParcel(Parcel source) {
            return new H5OpenParams(source);
        }

        @Override
        public H5OpenParams[] newArray(int size) {
            return new H5OpenParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the Parcel constructor expects.
        dest.writeInt(fitSystemWindows ? 1 : 0);
        dest.writeString(moduleName);
        dest.writeString(url);
        dest.writeInt(canGoBack ? 1 : 0);
        dest.writeString(html);
        dest.writeInt(usePost ? 1 : 0);
        // postData is written as a length prefix, followed by the array only when the length is
        // positive. For example, 3 bytes write int 3 and then the array. Null and empty both write
        // 0 and read back as null.
        int length;
        if (postData != null) {
            length = postData.length;
            dest.writeInt(length);
        } else {
            length = 0;
            dest.writeInt(length);
        }
        if (length > 0) {
            // writeByteArray adds its own length before the bytes. readByteArray in the Parcel
            // constructor checks that length against the array it allocated.
            dest.writeByteArray(postData);
        }
        dest.writeInt(showProgress ? 1 : 0);
        dest.writeInt(showActionBar ? 1 : 0);
        dest.writeString(actionBarTitle);
        dest.writeInt(shareEnabled ? 1 : 0);
        dest.writeInt(zoomEnabled ? 1 : 0);
    }

    private H5OpenParams(Parcel source) {
        // Any value other than 1 reads back as false.
        fitSystemWindows = source.readInt() == 1;
        moduleName = source.readString();
        url = source.readString();
        canGoBack = source.readInt() == 1;
        html = source.readString();
        usePost = source.readInt() == 1;
        // A length of 0 leaves postData null, so an empty array sent out comes back as null.
        int readLength = source.readInt();
        if (readLength > 0) {
            postData = new byte[readLength];
            source.readByteArray(postData);
        }
        showProgress = source.readInt() == 1;
        showActionBar = source.readInt() == 1;
        actionBarTitle = source.readString();
        shareEnabled = source.readInt() == 1;
        zoomEnabled = source.readInt() == 1;
    }


    /**
     * Fields left unset keep Java defaults: booleans false, strings and the byte array null.
     */
    public static class Builder {

        private boolean fitSystemWindows;
        private String moduleName;
        private String url;
        private boolean canGoBack;
        private String html;
        private boolean usePost;
        private byte[] postData;
        private boolean showProgress;
        private boolean showActionBar;
        private String actionBarTitle;
        private boolean shareEnabled;
        private boolean zoomEnabled;

        /**
         * Every call makes a new instance from the current builder values; instances built from
         * one builder share the same postData array.
         */
        public H5OpenParams build() {
            return new H5OpenParams(this);
        }

        /**
         * @param moduleName 模块名
         */
        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }


        public Builder setFitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        /**
         *
         * @param url H5地址
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCanGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
            return this;
        }

        public Builder setHtml(String html) {
            this.html = html;
            return this;
        }

        /**
         * Nothing here ties usePost to postData; either can be set without the other.
         */
        public Builder setUsePost(boolean usePost) {
            this.usePost = usePost;
            return this;
        }

        /**
         * Keeps the array reference as given; null and an empty array both read back as null after
         * parceling.
         */
        public Builder setPostData(byte[] postData) {
            this.postData = postData;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public Builder setShowActionBar(boolean showActionBar) {
            this.showActionBar = showActionBar;
            return this;
        }

        public Builder setActionBarTitle(String actionBarTitle) {
            this.actionBarTitle = actionBarTitle;
            return this;
        }

        public Builder setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
            return this;
        }

        public Builder setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
            return this;
        }
    }


}
