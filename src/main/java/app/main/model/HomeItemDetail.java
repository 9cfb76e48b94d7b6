/*
 * Holds a single name string for a detail entry of a HomeItem and writes it to and from a Parcel.
 * The home list uses the name as an image address.
 */
package app.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeItemDetail implements Parcelable {
    private String name;

    /**
     * Private, so that only CREATOR can build an instance from a Parcel; it reads the single
     * string that writeToParcel writes.
     */
    private HomeItemDetail(Parcel source) {
        this.name = source.readString();
    }

    public HomeItemDetail() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeItemDetail> CREATOR = new Creator<HomeItemDetail>() {
        @Override
        public HomeItemDetail createFromParcel(Parcel source) {
            return new HomeItemDetail(source);
        }

        @Override
        public HomeItemDetail[] newArray(int size) {
            return new HomeItemDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
