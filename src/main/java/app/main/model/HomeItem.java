/*
 * Holds one home entry (title, body, note, source, url and a list of HomeItemDetail) and makes it
 * Parcelable so that it can travel in Bundles. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, and CREATOR links the two.
 */
package app.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeItem implements Parcelable {
    private String title;
    private String body;
    private String note;
    private String source;
    private String url;
    private ArrayList<HomeItemDetail> items;

    public HomeItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then the
     * list. Changing one side without the other shifts every field that follows.
     */
    public HomeItem(Parcel p) {
        title = p.readString();
        body = p.readString();
        note = p.readString();
        source = p.readString();
        url = p.readString();
        // readArrayList rebuilds each element through its own CREATOR, so HomeItemDetail must stay
        // Parcelable. The class loader given here is used to find those classes.
        items = p.readArrayList(HomeItem.class.getClassLoader());
    }

    public ArrayList<HomeItemDetail> getItems() {
        return items;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks up this static field by name to rebuild HomeItem objects from a Parcel.
     */
    public static final Parcelable.Creator<HomeItem> CREATOR = new Parcelable.Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel source) {
            return new HomeItem(source);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };

    public void setSource(String source) {
        this.source = source;
    }

    public void setItems(ArrayList<HomeItemDetail> items) {
        this.items = items;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(body);
        parcel.writeString(note);
        parcel.writeString(source);
        parcel.writeString(url);
        parcel.writeList(items);
    }
}
