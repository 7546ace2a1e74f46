/*
 * Extends Song2 with a playlist membership. In the parcel, the parent's twelve fields come first,
 * then playlistId and rowId, and the Parcel constructor reads them back in that same order.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track as a member of a MediaStore playlist: the song plus the playlist id and the members
 * table row id (MediaUtils.removeSongsFromPlaylist deletes by row id).
 */
public class Song extends Song2 {
    public final int playlistId;
    public final int rowId;
    public final String reso;

    public Song(int id, String title, int trackNumber, int year, long duration, String data, long dateModified,
                int albumId, String albumName, int artistId, String artistName, String composerName,
                int playlistId, int rowId) {
        super(id, title, trackNumber, year, duration, data, dateModified, albumId, albumName, artistId, artistName,
                composerName);
        this.playlistId = playlistId;
        this.rowId = rowId;
        // reso is one more copy of artistName, like Song2's resolution.
        this.reso = artistName;
    }

    protected Song(Parcel in) {
        super(in);
        playlistId = in.readInt();
        rowId = in.readInt();
        // reso is never written to the parcel; it is rebuilt here from artistName, which super(in)
        // has already read.
        reso = artistName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(playlistId);
        dest.writeInt(rowId);
    }

    /**
     * This CREATOR hides Song2.CREATOR, so a parceled Song comes back as a Song rather than a
     * plain Song2.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
