/*
 * An immutable track record with one mutable flag, isNew. Every alias field is copied in the
 * constructor from one of the twelve base arguments, and since all are final, an alias always
 * equals its source. Only the twelve base fields go into a parcel, in one fixed order that the
 * Parcel constructor reads back. The aliases are then rebuilt from those fields on the way in.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track of the MediaStore, in the column order of SongActions.readSong. Callers across
 * the app read some values under more than one name (artist/artistName, album/albumName,
 * path/filePath/data, coverUri/resId/albumId, resolution = the artist line under the title).
 */
public class Song2 implements Parcelable {
    /**
     * A shared non-null track with -1 for every number and "" for every text field.
     */
    public static final Song2 EMPTY = new Song2(-1, "", -1, -1, -1, "", -1, -1, "", -1, "", "");

    public final int id;
    public final String title;
    public final int trackNumber;
    public final int year;
    public final long duration;
    public final String data;
    public final long dateModified;
    public final int albumId;
    public final String albumName;
    public final int artistId;
    public final String artistName;
    public final String composerName;

    public final String artist;
    public final String album;
    public final String path;
    public final String filePath;
    public final int coverUri;
    public final int resId;
    public final String resolution;

    /** Added within the "new songs" window (set by the songs list). */
    public boolean isNew;

    public Song2(int id, String title, int trackNumber, int year, long duration, String data, long dateModified,
                 int albumId, String albumName, int artistId, String artistName, String composerName) {
        this.id = id;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.composerName = composerName;
        // These aliases are final, so they cannot drift from the base fields they copy once
        // construction ends.
        this.artist = artistName;
        this.album = albumName;
        this.path = data;
        this.filePath = data;
        this.coverUri = albumId;
        this.resId = albumId;
        this.resolution = artistName;
    }

    protected Song2(Parcel in) {
        // Java evaluates the arguments left to right, so each read takes the next value in the
        // order writeToParcel wrote it: int, String, int, int, long, String, long, int, String,
        // int, String, String.
        this(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readLong(),
                in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(duration);
        dest.writeString(data);
        dest.writeLong(dateModified);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(artistId);
        dest.writeString(artistName);
        dest.writeString(composerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song2> CREATOR = new Creator<Song2>() {
        @Override
        public Song2 createFromParcel(Parcel in) {
            return new Song2(in);
        }

        @Override
        public Song2[] newArray(int size) {
            return new Song2[size];
        }
    };
}
