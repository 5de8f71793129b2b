package com.caldalor.framework.web.container;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 构建H5的参数
 */

public class H5OpenParams implements Parcelable {

    /**
     * Every field is written and read in one fixed order, with booleans as ints 1/0 that read as
     * true only for exactly 1. A new field must go at the same position in writeToParcel and in
     * the Parcel constructor.
     */
    public final boolean fitSystemWindows;
    public final String url;
    public final String title;
    public final boolean canGoBack;
    public final String extraData;
    public final boolean allowBack;
    /**
     * Taken from the builder by reference, not copied.
     */
    public byte[] extraBytes;
    public final boolean showProgress;
    public final boolean immersive;
    public final String shareText;
    public final boolean cacheEnabled;
    public final boolean clearCache;

    private H5OpenParams(Builder builder) {
        fitSystemWindows = builder.fitSystemWindows;
        url = builder.url;
        title = builder.title;
        canGoBack = builder.canGoBack;
        extraData = builder.extraData;
        allowBack = builder.allowBack;
        extraBytes = builder.extraBytes;
        showProgress = builder.showProgress;
        immersive = builder.immersive;
        shareText = builder.shareText;
        cacheEnabled = builder.cacheEnabled;
        clearCache = builder.clearCache;
    }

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fitSystemWindows ? 1 : 0);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(canGoBack ? 1 : 0);
        dest.writeString(extraData);
        dest.writeInt(allowBack ? 1 : 0);
        // extraBytes is written as a length prefix, followed by the array only when the length is
        // positive. For example, 3 bytes write int 3 and then the array. Null and empty both write
        // 0 and read back as null.
        int length;
        if (extraBytes != null) {
            length = extraBytes.length;
            dest.writeInt(length);
        } else {
            length = 0;
            dest.writeInt(length);
        }
        if (length > 0) {
            dest.writeByteArray(extraBytes);
        }
        dest.writeInt(showProgress ? 1 : 0);
        dest.writeInt(immersive ? 1 : 0);
        dest.writeString(shareText);
        dest.writeInt(cacheEnabled ? 1 : 0);
        dest.writeInt(clearCache ? 1 : 0);
    }

    private H5OpenParams(Parcel source) {
        fitSystemWindows = source.readInt() == 1;
        url = source.readString();
        title = source.readString();
        canGoBack = source.readInt() == 1;
        extraData = source.readString();
        allowBack = source.readInt() == 1;
        // Must mirror the length prefix above; the array is read only for a positive length.
        int readLength = source.readInt();
        if (readLength > 0) {
            extraBytes = new byte[readLength];
            source.readByteArray(extraBytes);
        }
        showProgress = source.readInt() == 1;
        immersive = source.readInt() == 1;
        shareText = source.readString();
        cacheEnabled = source.readInt() == 1;
        clearCache = source.readInt() == 1;
    }


    /**
     * Fields left unset keep Java defaults: booleans false, strings and the byte array null.
     */
    public static class Builder {

        private boolean fitSystemWindows;
        private String url;
        private String title;
        private boolean canGoBack;
        private String extraData;
        private boolean allowBack;
        private byte[] extraBytes;
        private boolean showProgress;
        private boolean immersive;
        private String shareText;
        private boolean cacheEnabled;
        private boolean clearCache;

        /**
         * Each call returns a new instance, so one builder can produce several.
         */
        public H5OpenParams build() {
            return new H5OpenParams(this);
        }

        /**
         * @param url  H5地址
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        public Builder setFitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        /**
         *
         * @param title 标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder setAllowBack(boolean allowBack) {
            this.allowBack = allowBack;
            return this;
        }

        public Builder setExtraBytes(byte[] extraBytes) {
            this.extraBytes = extraBytes;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public Builder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setClearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }
    }


}
