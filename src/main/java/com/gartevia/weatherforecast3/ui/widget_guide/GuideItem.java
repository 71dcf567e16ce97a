/*
 * A parcelable pair of a name and a count: writeToParcel writes the string and then the int, and
 * CREATOR rebuilds an item through the private Parcel constructor.
 */
package com.gartevia.weatherforecast3.ui.widget_guide;

import android.os.Parcel;
import android.os.Parcelable;

public class GuideItem implements Parcelable {

    String name;
    int count;

    GuideItem(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
    }

    /**
     * Reads must follow the write order exactly, string before int, or the count would be read
     * from the name's bytes.
     */
    private GuideItem(Parcel in) {
        name = in.readString();
        count = in.readInt();
    }

    public static final Creator<GuideItem> CREATOR = new Creator<GuideItem>() {
        @Override
        public GuideItem createFromParcel(Parcel in) {
            return new GuideItem(in);
        }

        @Override
        public GuideItem[] newArray(int size) {
            return new GuideItem[size];
        }
    };
}
