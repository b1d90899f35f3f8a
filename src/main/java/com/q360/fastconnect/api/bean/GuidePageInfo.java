/*
 * Stores three page URL strings and moves them across Android Parcels. writeToParcel writes the
 * connection-guide, more-solution and more-help URLs in that order. The Parcel constructor reads
 * them back in the same order, and CREATOR uses that constructor to rebuild instances. toString
 * prints all three fields.
 */
package com.q360.fastconnect.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuidePageInfo implements Parcelable {

    private String mConnNetGuideUrl;

    private String mMoreSolutionUrl;

    private String mMoreHelpUrl;

    /**
     * A null field prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "GuidePageInfo{" +
                "mConnNetGuideUrl='" + mConnNetGuideUrl + '\'' +
                ", mMoreSolutionUrl='" + mMoreSolutionUrl + '\'' +
                ", mMoreHelpUrl='" + mMoreHelpUrl + '\'' +
                '}';
    }

    public String getMoreHelpUrl() {
        return mMoreHelpUrl;
    }

    public void setMoreHelpUrl(String moreHelpUrl) {
        this.mMoreHelpUrl = moreHelpUrl;
    }

    public String getConnNetGuideUrl() {
        return mConnNetGuideUrl;
    }

    public void setConnNetGuideUrl(String connNetGuideUrl) {
        this.mConnNetGuideUrl = connNetGuideUrl;
    }


    public String getMoreSolutionUrl() {
        return mMoreSolutionUrl;
    }

    public void setMoreSolutionUrl(String moreSolutionUrl) {
        this.mMoreSolutionUrl = moreSolutionUrl;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the wire format the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mConnNetGuideUrl);
        dest.writeString(this.mMoreSolutionUrl);
        dest.writeString(this.mMoreHelpUrl);
    }

    public GuidePageInfo() {
    }

    /**
     * Each readString pairs by position with a writeString above. All three values are strings, so
     * reordering either side would swap URLs without any error.
     */
    public GuidePageInfo(Parcel in) {
        this.mConnNetGuideUrl = in.readString();
        this.mMoreSolutionUrl = in.readString();
        this.mMoreHelpUrl = in.readString();
    }

    public static final Parcelable.Creator<GuidePageInfo> CREATOR = new Parcelable.Creator<GuidePageInfo>() {
        @Override
        public GuidePageInfo createFromParcel(Parcel source) {
            return new GuidePageInfo(source);
        }

        @Override
        public GuidePageInfo[] newArray(int size) {
            return new GuidePageInfo[size];
        }
    };
}
