/*
 * A Parcelable playlist record whose id and name are fixed at construction, while songCount is set
 * afterwards. writeToParcel and the Parcel constructor must keep the same field order: id, name,
 * then songCount.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A MediaStore audio playlist (or one of the smart lists with a negative id). Id -1: none. */
public class Playlist implements Parcelable {
    public final int id;
    public final String name;
    public int songCount;

    /**
     * The no-argument form gives id -1 and an empty name, which is the "none" value.
     */
    public Playlist() {
        this(-1, "");
    }

    public Playlist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    protected Playlist(Parcel in) {
        this(in.readInt(), in.readString());
        // songCount is read after the delegated constructor, matching its last place in
        // writeToParcel.
        songCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(songCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
