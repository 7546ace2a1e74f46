/*
 * Static helpers grouped in one final class, sharing no state except four public Drawable fields
 * that nothing here assigns. The largest group writes and reads fields in a header-plus-size
 * parcel layout. Writers call beginObjectHeader to reserve a size slot, write the payload, then
 * call finishObjectHeader to fill the slot in. Readers use readSize to learn a field's length and
 * then move the parcel position to the field's end. Other groups query and change MediaStore
 * playlists, save the play queue through Room DAOs, and resolve themes and colours for media route
 * dialogs. The rest compute RecyclerView scroll metrics, find or create Storage Access Framework
 * documents, and check preconditions.
 */
package app.media.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Property;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.mediarouter.app.MediaRouteVolumeSliders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.db.AppDatabase;
import com.android.newmusic.widgets.patternLock.PatternLockView;
import com.google.android.gms.common.api.Status;

import app.db.contract.PlayingQueueDaoImpl;
import app.db.contract.PlayingQueueOrgDaoImpl;
import app.db.table.QueueOrgRow;
import app.db.table.QueueRow;
import app.files.FileUtils;
import app.media.loader.SongCursorQueue;
import app.media.loader.SongLoader;
import app.media.model.Playlist;
import app.media.model.ScrollPosition;
import app.media.model.Song;
import app.media.model.Song2;
import app.storage.cast.CastSessionHelper;
import app.storage.ops.FileOperationExecutor;
import app.util.StringCodec;
import app.util.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.greenrobot.eventbus.EventBus;

import video.player.vqplayer.R;

public final class MediaUtils {
    /**
     * getMediaRouteIcon reads its four attributes in the same order as these fields: default, TV,
     * speaker, speaker group.
     */
    public static Drawable defaultIcon;
    public static Drawable tvIcon;
    public static Drawable speakerIcon;
    public static Drawable speakerGroupIcon;

    /**
     * Reads the field size first, because readSize may consume an extra int. The start position is
     * therefore taken after the size. A size of 0 is what the writers emit for a null field when
     * writeNull is set.
     */
    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        T[] typedArray = parcel.createTypedArray(creator);
        // Seeking to start plus size leaves the parcel exactly at the field's end, whatever the
        // creator actually consumed. Later fields then start at the correct place.
        parcel.setDataPosition(dataPosition + readSize);
        return typedArray;
    }

    /**
     * Does nothing for a null player. Every option name goes through StringCodec.decode before
     * use. The first argument of setOption is a category: 4 for most options, 1 and 2 for the last
     * two.
     */
    public static void configurePlayerOptions(abMediaPlayer player, boolean skipExtraOption, boolean useExtendedOptions) {
        if (player != null) {
            player.setOption(4, StringCodec.decode("c3VidGl0bGU%3D%0A"), 1L);
            // With useExtendedOptions true, seven options are set, the last one to 0. With false,
            // one different option is set to 0 instead.
            if (useExtendedOptions) {
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1tcGVnNA%3D%3D%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1hdmM%3D%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1oZXZj%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1tcGVnMg%3D%3D%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy00aw%3D%3D%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1hdXRvLXJvdGF0ZQ%3D%3D%0A"), 1L);
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYy1oYW5kbGUtcmVzb2x1dGlvbi1jaGFuZ2U%3D%0A"), 0L);
            } else {
                player.setOption(4, StringCodec.decode("bWVkaWFjb2RlYw%3D%3D%0A"), 0L);
            }
            player.setOption(4, StringCodec.decode("b3BlbnNsZXM%3D%0A"), 0L);
            player.setOption(4, StringCodec.decode("ZnJhbWVkcm9w%0A"), 5L);
            player.setOption(4, StringCodec.decode("b3ZlcmxheS1mb3JtYXQ%3D%0A"), 842225234L);
            // Only this option depends on skipExtraOption. Every other setOption call in the
            // method runs in both cases.
            if (!skipExtraOption) {
                player.setOption(4, StringCodec.decode("dm4%3D%0A"), 1L);
            }
            player.setOption(4, StringCodec.decode("c3RhcnRPcGVyYXRpb24tb24tcHJlcGFyZWQ%3D%0A"), 0L);
            // The running SDK level is passed as the value, widened from int to long.
            player.setOption(4, StringCodec.decode("YW5kcm9pZF92ZXJzaW9u%0A"), Build.VERSION.SDK_INT);
            player.setOption(1, StringCodec.decode("aHR0cC1kZXRlY3QtcmFuZ2Utc3VwcG9ydA%3D%3D%0A"), 0L);
            player.setOption(2, StringCodec.decode("c2tpcF9sb29wX2ZpbHRlcg%3D%3D%0A"), 48L);
        }
    }

    /**
     * Follows the same size-then-seek pattern as readTypedArray. The cast to T is unchecked, so a
     * creator of the wrong type fails later at the caller, not here.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Parcelable createFromParcel = creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readSize);
        return (T) createFromParcel;
    }

    /**
     * Returns null for a zero-size field. Otherwise it returns the list built by
     * createTypedArrayList, with the position moved to the field end.
     */
    public static <T> ArrayList<T> readTypedArrayList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        ArrayList<T> createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + readSize);
        return createTypedArrayList;
    }

    /**
     * Both arguments are cast to framework MediaRouter types. Passing anything else throws
     * ClassCastException.
     */
    public static void setVolumeCallback2(Object routeInfo, Object volumeCallback) {
        ((MediaRouter.UserRouteInfo) routeInfo).setVolumeCallback((MediaRouter.VolumeCallback) volumeCallback);
    }


    public static void logFormatted(String tag, String format, Object arg) {
        getTransportTag(tag);
        String.format(format, arg);
    }
    /**
     * SDK level 23 is Android 6.0. getColorCompat uses this check to choose between ContextCompat
     * and the older Resources.getColor.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }
    /**
     * A colour that is not fully opaque is passed to ColorUtils.compositeColors together with the Integer in the
     * view's tag. The tag must hold an Integer or this throws.
     */
    public static void tintVolumeSlider(Context context, SeekBar mediaRouteVolumeSlider, View view) {
        // A style id of 0 makes getContrastTextColor resolve colorPrimary from the context's
        // theme. The result is either -1 or -570425344.
        int contrastTextColor = getContrastTextColor(context, 0);
        // White (-1) has alpha 255, so only the other contrast value can reach the compositing
        // step.
        if (Color.alpha(contrastTextColor) != 255) {
            contrastTextColor = ColorUtils.compositeColors(contrastTextColor, ((Integer) view.getTag()).intValue());
        }
        MediaRouteVolumeSliders.setColor(mediaRouteVolumeSlider, contrastTextColor);
    }


    /**
     * Looks up the album_art path for the album in MediaStore and deletes that file. It returns
     * true only when the file existed and File.delete succeeded.
     */
    public static boolean deleteAlbumArt(Context context, long albumId) {
        Cursor cursor;
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        String[] projection = {"album_art"};
        String selection = "_id=" + albumId;
        String albumArtPath = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver != null ? contentResolver.query(uri, projection, selection, null, null) : null;
        } catch (UnsupportedOperationException unused) {
            // A provider that does not support the query is handled like a missing cursor, so the
            // method returns false.
            cursor = null;
        }
        if (cursor != null) {
            try {
                // Exactly one row is required. Zero rows or several rows leave albumArtPath null,
                // and the method returns false without touching any file.
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    albumArtPath = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (albumArtPath == null) {
            return false;
        }
        File file = new File(albumArtPath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }


    public static void skipParcelField(Parcel parcel, int header) {
        // Java evaluates the left operand first, so readSize consumes any extended size int before
        // dataPosition is read. The skip then starts at the payload.
        parcel.setDataPosition(readSize(parcel, header) + parcel.dataPosition());
    }

    /**
     * Returns the argument only when it already is an abMediaPlayer. null and every other type
     * give null.
     */
    public static abMediaPlayer toMediaPlayer(e.a.b.a.a.b.b mediaPlayer) {
        if (mediaPlayer == null) {
            return null;
        }
        if (mediaPlayer instanceof abMediaPlayer) {
            return (abMediaPlayer) mediaPlayer;
        }
        if (mediaPlayer instanceof e.a.b.a.a.c.d) {
            e.a.b.a.a.c.d proxy = (e.a.b.a.a.c.d) mediaPlayer;
        }
        return null;
    }

    /**
     * Called after all fields of an object are read, with the end value that readObjectHeader
     * returned. Any difference throws, with the expected end in the message.
     */
    public static void checkParcelEnd(Parcel parcel, int end) {
        int dataPosition = parcel.dataPosition();
        if (dataPosition != end) {
            StringBuilder sb = new StringBuilder(37);
            sb.append("Overread allowed size end=");
            sb.append(end);
            throw new e.f.b.b.e.o.r.b(sb.toString(), parcel);
        }
    }

    /**
     * Returns at the first match. An empty prefix array gives false. An empty-string prefix
     * matches every text.
     */
    public static boolean startsWithAny(String[] prefixes, String text) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }







    /**
     * Null-safe equality: two nulls are equal. A null first argument equals only null.
     */
    public static boolean objectsEqual(Object first, Object second) {
        return (first == second) || (first != null && first.equals(second));
    }
    /**
     * visible wins. gone is only consulted when visible is false, and it chooses GONE over
     * INVISIBLE.
     */
    public static final void applyVisibility(View view, boolean visible, boolean gone) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else if (gone) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }














    /**
     * Files that do not exist return null without any document lookup. Directories are never
     * created and no MIME type is given.
     */
    public static DocumentFile getDocumentFile(Context context, File file) {
        if (!file.exists())
            return null;

        return getOrCreateDocumentFile(context, file, null, false);
    }


    /**
     * Reads the object's header int and its size, and returns the absolute position where the
     * object ends. checkParcelEnd later compares the position with that value.
     */
    public static int readObjectHeader(Parcel parcel) {
        int readInt = parcel.readInt();
        int readSize = readSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        // The low 16 bits hold the id. An object header must have been written by
        // beginObjectHeader with id 20293, or this throws.
        if ((65535 & readInt) != 20293) {
            String valueOf = String.valueOf(Integer.toHexString(readInt));
            StringBuilder sb = new StringBuilder(valueOf.length() + 35);
            sb.append("Expected object header. Got 0x");
            sb.append(valueOf);
            String message = sb.toString();
            throw new e.f.b.b.e.o.r.b(message, parcel);
        }
        int end = dataPosition + readSize;
        // end < dataPosition catches int overflow from a huge size. For example, start 8 with size
        // 40 gives end 48, which passes only if dataSize is at least 48.
        if (end >= dataPosition && end <= parcel.dataSize()) {
            return end;
        }
        StringBuilder sb3 = new StringBuilder(54);
        sb3.append("Size read is invalid start=");
        sb3.append(dataPosition);
        sb3.append(" end=");
        sb3.append(end);
        throw new e.f.b.b.e.o.r.b(sb3.toString(), parcel);
    }

    public static e.f.b.b.e.m.b statusToResult(final Status status) {
        return status.l != null ? new e.f.b.b.e.m.g(status) : new e.f.b.b.e.m.b(status);
    }
    /**
     * A non-null value is written with a compact header of size 4, then 1 or 0. A null with
     * writeNull writes a size-0 header, which readBooleanObject reads back as null. A null without
     * writeNull writes nothing.
     */
    public static void writeBooleanObject(Parcel parcel, int id, Boolean bool, boolean writeNull) {
        if (bool != null) {
            writeHeader(parcel, id, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    /**
     * Appends albumId as the final path segment of the album-art content URI. For example, 12 ends
     * the URI with /12.
     */
    public static Uri getAlbumArtUri(final long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }


    /**
     * Uses beginObjectHeader and finishObjectHeader because the bundle's byte length is only known
     * after writing. The null handling is the same as writeBooleanObject.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
        if (bundle != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcel.writeBundle(bundle);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    /**
     * From API 23, ContextCompat.getColor resolves the colour against the context's theme. Older
     * versions use the deprecated Resources.getColor, which ignores the theme.
     */
    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, int colorRes) {
        if (isAtLeastMarshmallow()) {
            return ContextCompat.getColor(context, colorRes);
        }
        return context.getResources().getColor(colorRes);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder iBinder, boolean writeNull) {
        if (iBinder != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcel.writeStrongBinder(iBinder);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    /**
     * Tries the plain column name first, then the name in backticks. For example, "album" falls
     * back to "`album`". If neither exists, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexSafe(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        return columnIndex >= 0 ? columnIndex : cursor.getColumnIndexOrThrow("`" + columnName + "`");
    }

    public static void writeLongArray(Parcel parcel, int id, long[] values, boolean writeNull) {
        if (values != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcel.writeLongArray(values);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }
    /**
     * Returns white (-1) when ColorUtils.calculateContrast of white against the primary colour is at least 3.0,
     * otherwise -570425344. getDialogTheme compares against that second value, so change both
     * together.
     */
    public static int getContrastTextColor(Context context, int themeColor) {
        // The contrast threshold is 3.0. getDialogTheme compares against -570425344 to tell the
        // two outcomes apart.
        int resolveColor = resolveColor(context, themeColor, R.attr.colorPrimary);
        return ColorUtils.calculateContrast(Color.WHITE, resolveColor) >= 3.0f ? -1 : -570425344;
    }

    /**
     * flags are passed unchanged to the value's writeToParcel.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcelable.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }



    /**
     * Returns the dimension already converted to pixels for the current display, as a float.
     */
    public static float getDimension2(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }




    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcel.writeString(value);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    /**
     * Falls back to 0.5 when the theme does not define android:disabledAlpha.
     */
    public static float getDisabledAlpha(Context context) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true) ? typedValue.getFloat() : 0.5f;
    }
    public static void writeStringList(Parcel parcel, int id, List<String> list, boolean writeNull) {
        if (list != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            parcel.writeStringList(list);
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }




    /**
     * iconIndex picks one of the four attributes in array order: 0 default, 1 TV, 2 speaker, 3
     * speaker group. The TypedArray is recycled after reading, and the returned drawable does not
     * depend on it.
     */
    public static Drawable getMediaRouteIcon(Context context, int iconIndex) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{R.attr.mediaRouteDefaultIconDrawable, R.attr.mediaRouteTvIconDrawable, R.attr.mediaRouteSpeakerIconDrawable, R.attr.mediaRouteSpeakerGroupIconDrawable});
        Drawable drawable = obtainStyledAttributes.getDrawable(iconIndex);
        obtainStyledAttributes.recycle();
        return drawable;
    }

    /**
     * The layout is the element count, then one entry per element. A null element is written as
     * the int 0. Any other element is written through writeParcelableSized, which puts its byte
     * length before its data.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull) {
        if (values != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            int length = values.length;
            // The count covers null slots too, so a reader can keep array indices.
            parcel.writeInt(length);
            for (int i = 0; i < length; i++) {
                T value = values[i];
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    writeParcelableSized(parcel, value, flags);
                }
            }
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }





    /**
     * Looks up the playlist named by the localized favorites string, sorted by name, so the first
     * of any duplicates wins. Column 0 is the id and column 1 the name, in the projection order of
     * queryPlaylistsOrdered. A failed query or no match returns a default Playlist.
     */
    public static Playlist getFavoritesPlaylist(Context context) {
        Cursor queryPlaylists = queryPlaylistsOrdered(context, "name=?", new String[]{context.getString(R.string.favorites)}, "name");
        Playlist playlist = new Playlist();
        if (!(queryPlaylists == null || !queryPlaylists.moveToFirst())) {
            playlist = new Playlist(queryPlaylists.getInt(0), queryPlaylists.getString(1));
        }
        if (queryPlaylists != null) {
            queryPlaylists.close();
        }
        return playlist;
    }

    /**
     * Uses the same layout as writeParcelableArray, but always passes flags 0 to each element.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> list, boolean writeNull) {
        if (list != null) {
            int beginObjectHeader = beginObjectHeader(parcel, id);
            int size = list.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                T value = list.get(i);
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    writeParcelableSized(parcel, value, 0);
                }
            }
            finishObjectHeader(parcel, beginObjectHeader);
        } else if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    /**
     * Removes the directory and extension and URL-decodes the rest. For example,
     * "/music/My%20Song.mp3" gives "My Song". A path without "/" is returned unchanged, extension
     * included. null gives "".
     */
    public static String getDecodedFileName(String path) {
        try {
            String name = "";
            if (path != null) {
                if (path.contains("/")) {
                    // If no dot follows the last slash, the substring bounds are invalid. For
                    // example, "/dir.x/file" has the dot at 4 and the start at 7. The exception is
                    // caught below, and the method returns "".
                    name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    try {
                        name = URLDecoder.decode(name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    name = path;
                }
            }
            return name;
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * The upper 16 bits of the header hold the size, unless all 16 are set. In that case the size
     * is in the next int. For example, header 3 | (4 << 16) gives size 4 without reading.
     */
    public static int readSize(Parcel parcel, int header) {
        if ((header & -65536) != -65536) {
            return (header >> 16) & 65535;
        }
        return parcel.readInt();
    }

    /**
     * Always uses the extended form: the id with the upper bits all set, then a 0 placeholder
     * size. The returned position, just past the placeholder, is what finishObjectHeader needs.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static String getMetadataSubtitle(e.f.b.b.d.j metadata) {
        Bundle extras = metadata.i;
        String key = "com.google.android.gms.cast.metadata.SUBTITLE";
        // An explicit SUBTITLE entry is always used. Otherwise the numeric field j chooses the
        // fallback key: 1 STUDIO, 2 SERIES_TITLE, 3 the first of ARTIST, ALBUM_ARTIST and COMPOSER
        // present, 4 ARTIST. Any other value keeps SUBTITLE.
        if (!extras.containsKey("com.google.android.gms.cast.metadata.SUBTITLE")) {
            int mediaType = metadata.j;
            if (mediaType == 1) {
                key = "com.google.android.gms.cast.metadata.STUDIO";
            } else if (mediaType == 2) {
                key = "com.google.android.gms.cast.metadata.SERIES_TITLE";
            } else if (mediaType == 3) {
                if (metadata.i.containsKey("com.google.android.gms.cast.metadata.ARTIST")) {
                    key = "com.google.android.gms.cast.metadata.ARTIST";
                } else if (metadata.i.containsKey("com.google.android.gms.cast.metadata.ALBUM_ARTIST")) {
                    key = "com.google.android.gms.cast.metadata.ALBUM_ARTIST";
                } else if (metadata.i.containsKey("com.google.android.gms.cast.metadata.COMPOSER")) {
                    key = "com.google.android.gms.cast.metadata.COMPOSER";
                }
            } else if (mediaType == 4) {
                key = "com.google.android.gms.cast.metadata.ARTIST";
            }
        }
        return metadata.I(key);
    }


    /**
     * Picks the light or dark material primary text colour. Both come from resources, not from the
     * current theme.
     */
    @SuppressLint({"PrivateResource"})
    public static int getPrimaryTextColor(Context context, boolean light) {
        return light ? ContextCompat.getColor(context, R.color.primary_text_default_material_light) : ContextCompat.getColor(context, R.color.primary_text_default_material_dark);
    }


    /**
     * The inverse of repeatModeFromString. Both map 0 to 3 onto the same four names, so a change
     * to one must be made in the other. null and unknown numbers give null.
     */
    public static String repeatModeToString(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num;
        if (intValue == 0) {
            return "REPEAT_OFF";
        }
        if (intValue == 1) {
            return "REPEAT_ALL";
        }
        if (intValue == 2) {
            return "REPEAT_SINGLE";
        }
        if (intValue != 3) {
            return null;
        }
        return "REPEAT_ALL_AND_SHUFFLE";
    }

    /**
     * A null or unknown name gives null, not a default mode.
     */
    public static Integer repeatModeFromString(String mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case "REPEAT_ALL_AND_SHUFFLE":
                return 3;
            case "REPEAT_SINGLE":
                return 2;
            case "REPEAT_ALL":
                return 1;
            case "REPEAT_OFF":
                return 0;
            default:
                return null;
        }
    }

    /**
     * Each call builds a new executor with its own CastSessionHelper. Nothing is cached.
     */
    public static FileOperationExecutor createPlayerController(Context context) {
        return new FileOperationExecutor(context, new CastSessionHelper(context));
    }

    /**
     * The offset is the first child's top minus the top padding, and 0 when there are no children.
     * A non-Linear or missing layout manager throws inside the try, so the method returns null.
     */
    public static ScrollPosition getScrollPosition(RecyclerView recyclerView) {
        int firstPosition;
        int offset;
        try {
            firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View childAt = recyclerView.getChildAt(0);
            offset = childAt != null ? childAt.getTop() - recyclerView.getPaddingTop() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new ScrollPosition(firstPosition, offset);
    }

    /**
     * first must be the same length as second or exactly one longer. For example, "ace" and "bd"
     * give "abcde", while "ab" with "abc" throws.
     */
    public static String interleave(String first, String second) {
        if (first.length() - second.length() < 0 || first.length() - second.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            sb.append(first.charAt(i));
            if (second.length() > i) {
                sb.append(second.charAt(i));
            }
        }
        return sb.toString();
    }

    public static int getDialogTheme(Context context) {
        TypedValue typedValue = new TypedValue();
        // A theme without the isLightTheme attribute is treated as dark.
        boolean isLightTheme = context.getTheme().resolveAttribute(R.attr.isLightTheme, typedValue, true) && typedValue.data != 0;
        if (isLightTheme) {
            // There are four outcomes: light or dark base theme, crossed with whether the primary
            // colour gets the darker contrast text value.
            return getContrastTextColor(context, 0) == -570425344 ? R.style.Theme_MediaRouter_Light : R.style.Theme_MediaRouter_Light_DarkControlPanel;
        }
        return getContrastTextColor(context, 0) == -570425344 ? R.style.Theme_MediaRouter_LightControlPanel : R.style.Theme_MediaRouter;
    }

    public static String buildCastUri(String prefix, String applicationId, Collection<String> namespaces) {
        StringBuilder sb = new StringBuilder(prefix);
        String upperCase = applicationId.toUpperCase();
        // The application ID is upper-cased before the check, so lowercase hex is accepted. An
        // empty ID fails the check and throws.
        if (upperCase.matches("[A-F0-9]+")) {
            sb.append("/");
            sb.append(upperCase);
            if (namespaces != null) {
                if (!namespaces.isEmpty()) {
                    sb.append("/");
                    boolean first = true;
                    for (String namespace : namespaces) {
                        e.f.b.b.d.t.a.d(namespace);
                        if (first) {
                            first = false;
                        } else {
                            sb.append(",");
                        }
                        // Namespaces that already match the pattern are added as they are. The
                        // others go through the escaping loop below.
                        if (!e.f.b.b.d.t.a.a.matcher(namespace).matches()) {
                            StringBuilder encoded = new StringBuilder(namespace.length());
                            for (int i = 0; i < namespace.length(); i++) {
                                char charAt = namespace.charAt(i);
                                // Letters, digits, '_' and '-' are kept, and so are '.' and ':' in
                                // the next branch. Every other character becomes '%' with four
                                // lowercase hex digits. For example, "a b" gives "a%0020b".
                                if ((charAt < 'A' || charAt > 'Z') && ((charAt < 'a' || charAt > 'z') && !((charAt >= '0' && charAt <= '9') || charAt == '_' || charAt == '-'))) {
                                    if (charAt == '.' || charAt == ':') {
                                        encoded.append(charAt);
                                    } else {
                                        encoded.append(String.format("%%%04x", new Object[]{Integer.valueOf(charAt & 65535)}));
                                    }
                                } else {
                                    encoded.append(charAt);
                                }
                            }
                            namespace = encoded.toString();
                        }
                        sb.append(namespace);
                    }
                } else {
                    throw new IllegalArgumentException("Must specify at least one namespace");
                }
            }
            // With null namespaces, the result has three slashes before ALLOW_IPV6. For example,
            // prefix P with ID "abc1" gives "P/ABC1///ALLOW_IPV6", and namespaces ["x"] give
            // "P/ABC1/x//ALLOW_IPV6".
            if (namespaces == null) {
                sb.append("/");
            }
            sb.append("/");
            sb.append("/");
            sb.append("ALLOW_IPV6");
            return sb.toString();
        }
        String concat = applicationId.length() != 0 ? "Invalid application ID: ".concat(applicationId) : new String("Invalid application ID: ");
        throw new IllegalArgumentException(concat);
    }

    @SuppressLint({"PrivateResource"})
    public static int getSecondaryTextColor(Context context, boolean light) {
        return light ? ContextCompat.getColor(context, R.color.secondary_text_default_material_light) : ContextCompat.getColor(context, R.color.secondary_text_default_material_dark);
    }

    /**
     * Used by the fixed-width readers. For example, readInt requires 4, and a header that declares
     * 8 throws "Expected size 4 got 8 (0x8)".
     */
    public static void enforceParcelSize(Parcel parcel, int header, int required) {
        int readSize = readSize(parcel, header);
        if (readSize != required) {
            String hexString = Integer.toHexString(readSize);
            StringBuilder sb = new StringBuilder(String.valueOf(hexString).length() + 46);
            sb.append("Expected size ");
            sb.append(required);
            sb.append(" got ");
            sb.append(readSize);
            sb.append(" (0x");
            sb.append(hexString);
            sb.append(")");
            throw new e.f.b.b.e.o.r.b(sb.toString(), parcel);
        }
    }





    /**
     * Reads the members of each playlist in turn, in the default member order. A null list gives
     * an empty list. A playlist whose query throws or returns no rows adds no songs.
     */
    public static ArrayList<Song> getPlaylistSongs(Context c, List<Playlist> playlists) {
        ArrayList<Song> songsList = new ArrayList<Song>();
        if (playlists == null)
            return songsList;

        for (int i = 0; i < playlists.size(); i++) {
            int playlistId = playlists.get(i).id;
            Cursor cursor = null;
            try {
                cursor = c.getContentResolver().query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                        new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                                MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.COMPOSER, "_id"},
                        null, null, MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
            } catch (Exception ignore) {}

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id, trackNumber, year, dateModified, albumId, artistId, rowId;
                    long duration;
                    String title, data, artistName, composerName, albumName;
                    id = cursor.getInt(0);
                    title = cursor.getString(1);
                    trackNumber = cursor.getInt(2);
                    year = cursor.getInt(3);
                    duration = cursor.getLong(4);
                    data = cursor.getString(5);
                    dateModified = cursor.getInt(6);
                    albumId = cursor.getInt(7);
                    albumName = cursor.getString(8);
                    artistId = cursor.getInt(9);
                    artistName = cursor.getString(10);
                    composerName = cursor.getString(11);
                    // Column 12 is the row's _id in the members table, not the audio id in column
                    // 0. removeSongsFromPlaylist deletes by this rowId.
                    rowId = cursor.getInt(12);
                    songsList.add(new Song(id, title, trackNumber, year, duration, data, dateModified, albumId,
                            albumName, artistId, artistName, composerName, playlistId, rowId));
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
        return songsList;
    }
    /**
     * Writes a placeholder int 1, writes the value, then seeks back and overwrites the placeholder
     * with the byte count. For example, a value that writes 12 bytes is prefixed with 12. The
     * position then returns to the end.
     */
    public static <T extends Parcelable> void writeParcelableSized(Parcel parcel, T value, int flags) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }

    public static String getTransportTag(String tag) {
        return "TransportRuntime." + tag;
    }


    public static void writeHeader(Parcel parcel, int id, int size) {
        // A size of 65535 must also use the extended form. In compact form, its upper 16 bits
        // would be all ones, and readSize would read an extra int. For example, id 2 with size 4
        // gives the single int 2 | (4 << 16).
        if (size >= 65535) {
            parcel.writeInt(id | -65536);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(id | (size << 16));
    }


    /**
     * A colour from the style wins unless it is 0. A fully transparent 0 is treated as missing,
     * and the theme attribute is used instead.
     */
    public static int resolveColor(Context context, int styleResId, int attrResId) {
        if (styleResId != 0) {
            TypedArray typedArray = context.obtainStyledAttributes(styleResId, new int[]{attrResId});
            int color = typedArray.getColor(0, 0);
            typedArray.recycle();
            if (color != 0) {
                return color;
            }
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        int resourceId = typedValue.resourceId;
        // An attribute that refers to a colour resource is loaded by id. An inline colour is
        // returned from data. An unresolved attribute leaves both fields 0, so the result is 0.
        return resourceId != 0 ? context.getResources().getColor(resourceId) : typedValue.data;
    }

    /**
     * Same check as enforceParcelSize, but for a size the caller has already read.
     * readBooleanObject needs this because it must test for 0 first.
     */
    public static void checkParcelSize(Parcel parcel, int size, int required) {
        if (size != required) {
            String hexString = Integer.toHexString(size);
            StringBuilder sb = new StringBuilder(String.valueOf(hexString).length() + 46);
            sb.append("Expected size ");
            sb.append(required);
            sb.append(" got ");
            sb.append(size);
            sb.append(" (0x");
            sb.append(hexString);
            sb.append(")");
            throw new e.f.b.b.e.o.r.b(sb.toString(), parcel);
        }
    }

    /**
     * Returns 0 both when the attribute is missing and when it holds an inline value rather than a
     * resource reference.
     */
    public static int resolveResourceId(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attrResId, typedValue, true)) {
            return typedValue.resourceId;
        }
        return 0;
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        // start - 4 is the placeholder that beginObjectHeader wrote. For example, start 20 with
        // the current position 36 stores 16 there, then returns to 36.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Appends songs after the playlist's current highest play_order, in list order. Batches of
     * 1000 go through bulkInsert. A SecurityException anywhere stops the work without a toast. The
     * toast reports the total count that bulkInsert returned.
     */
    public static void addSongsToPlaylist(Context context, List<Song2> songList, int playlistId, boolean showToast) {
        int size = songList.size();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = {"max(play_order)"};
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            Cursor cursor = null;
            int playOrderOffset = 0;
            try {
                cursor = contentResolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // One past the current maximum, so new entries follow the existing ones. For
                    // example, a maximum of 7 makes the first new play_order 8.
                    playOrderOffset = cursor.getInt(0) + 1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            int numInserted = 0;
            int offset = 0;
            int NUM_PROCESS = 1000;
            while (offset < size) {
                // For example, 2500 songs take three calls, of 1000, 1000 and 500 rows.
                // buildContentValues shortens the last batch.
                numInserted += contentResolver.bulkInsert(uri, buildContentValues(songList, offset, NUM_PROCESS, playOrderOffset));
                offset += NUM_PROCESS;
            }
            if (showToast) {
                String message = context.getResources().getString(R.string.files_add_playlist, numInserted);
                ToastUtil.makeText(context, message, 0).show();
            }
        } catch (SecurityException szExc) {

        }
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int tintColor) {
        Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from spreading to other drawables loaded from the same resource.
        // SRC_IN keeps the drawable's shape and replaces its colour.
        Drawable iconThemed = DrawableCompat.wrap(drawable.mutate());
        iconThemed.setTintMode(PorterDuff.Mode.SRC_IN);
        iconThemed.setTint(tintColor);
        return iconThemed;
    }





    /**
     * Sets a persisted preference flag to true. apply writes it asynchronously.
     */
    public static void setIntroOverlayShown(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("googlecast-introOverlayShown", true).apply();
    }

    /**
     * Matches on last-modified time and file name only, not the full path. A null path gives
     * false.
     */
    public static boolean isSameFile(String path, DocumentFile document) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.lastModified() == document.lastModified()) {
            if (file.getName().equals(document.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the song's audio id is a member of the favorites playlist. A favorites id of
     * -1 skips the query. A SecurityException or no matching row gives false.
     */
    public static boolean isSongInPlaylist(Context context, Song2 song) {
        int songId = song.id;
        long playlistId = getFavoritesPlaylist(context).id;
        int count = 0;
        if (playlistId != -1) {
            try {
                Cursor query = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, "audio_id=?", new String[]{String.valueOf(songId)}, null);
                if (query != null) {
                    count = query.getCount();
                    query.close();
                }
                if (count > 0) return true;
            } catch (SecurityException unused) {
            }
        }
        return false;
    }


    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static ContentValues[] buildContentValues(List<Song2> list, int offset, int count, int playOrderOffset) {
        // Trims count so the batch ends at the list end. For example, size 2500 with offset 2000
        // and count 1000 gives 500 values.
        if (offset + count > list.size()) {
            count = list.size() - offset;
        }
        ContentValues[] contentValuesArr = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            contentValuesArr[i] = new ContentValues();
            // play_order is the song's index in the whole list plus the offset, so numbers stay
            // continuous across batches.
            contentValuesArr[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf((offset + i) + playOrderOffset));
            contentValuesArr[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(list.get(offset + i).id));
        }
        return contentValuesArr;
    }

    /**
     * Compares Looper objects, not thread ids. A thread with no Looper is reported as "null
     * current looper" in the message.
     */
    public static void checkOnHandlerThread(Handler handler) {
        Looper looper = Looper.myLooper();
        if (looper != handler.getLooper()) {
            String currentName = looper != null ? looper.getThread().getName() : "null current looper";
            String handlerName = handler.getLooper().getThread().getName();
            throw new IllegalStateException("Must be called on " + handlerName + " thread, but got " + currentName + ".");
        }
    }

    public static void checkMainThread(String errorMessage) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkNotMainThread(String errorMessage) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static String checkNotEmptyWithMessage(String value, Object errorMessage) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return value;
    }

    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T reference) {
        // Throws NullPointerException with the message "null reference" and returns the argument
        // unchanged otherwise.
        Objects.requireNonNull(reference, "null reference");
        return reference;
    }

    @EnsuresNonNull("#1")
    public static <T> T checkNotNullWithMessage(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }


    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static String formatDuration(long millis) {
        String formatted = "";
        try {
            boolean negative = millis < 0L;
            // The sign is handled separately and the value made positive. Any part of a second is
            // dropped.
            long totalSeconds = Math.abs(millis) / 1000L;
            int seconds = (int) (totalSeconds % 60L);
            long totalMinutes = totalSeconds / 60L;
            int minutes = (int) (totalMinutes % 60L);
            long hours = totalMinutes / 60L;
            // Locale.US keeps the digits in ASCII. The "00" pattern zero-pads minutes and seconds.
            // For example, 3,725,000 ms gives "1:02:05", 65,000 gives "1:05", and -65,000 gives
            // "-1:05".
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.applyPattern("00");
            String sign = negative ? "-" : "";
            formatted = hours > 0L
                    ? sign + (int) hours + ":" + format.format(minutes) + ":" + format.format(seconds)
                    : sign + minutes + ":" + format.format(seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * A null TypeConverter means the property must accept PointF directly. The animation follows
     * the path's points.
     */
    public static <T> ObjectAnimator ofPointF(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    /**
     * Collects the id column of every row into an "_id IN (...)" selection, and loads the matching
     * songs with SongLoader. An empty cursor or a null song cursor gives null. The input cursor is
     * left past its last row and is not closed.
     */
    public static SongCursorQueue getSongsForCursor(Context context, Cursor cursor, int idColumn) {
        if (cursor.moveToFirst()) {
            StringBuilder selection = new StringBuilder();
            selection.append("_id");
            selection.append(" IN (");
            long[] ids = new long[cursor.getCount()];
            long id = cursor.getLong(idColumn);
            selection.append(id);
            // ids is indexed by cursor position, so it keeps the input order, while the IN query
            // result may come back in another order.
            ids[cursor.getPosition()] = id;
            while (cursor.moveToNext()) {
                selection.append(",");
                long nextId = cursor.getLong(idColumn);
                ids[cursor.getPosition()] = nextId;
                selection.append(nextId);
            }
            // The ids come from getLong and are appended as numbers, so the selection contains
            // only digits, commas and brackets.
            Cursor songCursor = SongLoader.makeSongCursor(context, selection.append(")").toString(), null);
            if (songCursor != null) {
                return new SongCursorQueue(songCursor, ids, "_id");
            }
        }
        return null;
    }

    /**
     * Each dot becomes row * dotCount + column, and the numbers are concatenated. For example, on
     * a grid with 3 dots per row, the dot at row 1, column 2 adds "5". A null pattern gives "".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }

        int patternSize = pattern.size();

        StringBuilder res = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Dot cell = pattern.get(i);
            res.append(view.getDotCount() * cell.row + cell.column);
        }
        return res.toString();
    }

    /**
     * Returns true only when close finished. null and IOException give false. Runtime exceptions
     * are not caught.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable == null)
            return false;

        try {
            closeable.close();
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Requires a declared size of exactly 4. Any nonzero int reads as true.
     */
    public static boolean readBoolean(Parcel in, int header) {
        enforceParcelSize(in, header, 4);
        return in.readInt() != 0;
    }

    public static int getItemCountBetween(RecyclerView.State layoutState, OrientationHelper orientationHelper, View referenceChild, View otherChild, RecyclerView.LayoutManager layoutManager, boolean onlyVisibleItem) {
        if (layoutManager.getChildCount() == 0 || layoutState.getItemCount() == 0 || referenceChild == null || otherChild == null) {
            return 0;
        }
        if (onlyVisibleItem) {
            int distance = orientationHelper.getDecoratedEnd(otherChild) - orientationHelper.getDecoratedStart(referenceChild);
            // Returns the pixel distance from the reference child's start to the other child's
            // end, capped at the helper's total space.
            return Math.min(orientationHelper.getTotalSpace(), distance);
        }
        // Otherwise returns the inclusive item count between the two positions. For example,
        // positions 3 and 7 give 5.
        return Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(otherChild)) + 1;
    }

    public static Boolean readBooleanObject(Parcel in, int header) {
        int readSize = readSize(in, header);
        if (readSize == 0) {
            return null;
        }
        checkParcelSize(in, readSize, 4);
        return in.readInt() != 0;
    }

    public static int computeItemOffset(RecyclerView.State layoutState, OrientationHelper orientationHelper, View referenceChild, View otherChild, RecyclerView.LayoutManager layoutManager, boolean onlyVisibleItem, boolean fromEndToStart) {
        if (layoutManager.getChildCount() == 0 || layoutState.getItemCount() == 0 || referenceChild == null || otherChild == null) {
            return 0;
        }
        int smallerEdge = Math.min(layoutManager.getPosition(referenceChild), layoutManager.getPosition(otherChild));
        int biggerEdge = Math.max(layoutManager.getPosition(referenceChild), layoutManager.getPosition(otherChild));
        // fromEnd counts the items before the first of the two children, or after the last one
        // when fromEndToStart is set. It is never below 0.
        int fromEnd = fromEndToStart ? Math.max(0, layoutState.getItemCount() - biggerEdge - 1) : Math.max(0, smallerEdge);
        if (!onlyVisibleItem) {
            return fromEnd;
        }
        int distanceToView = Math.abs(orientationHelper.getDecoratedEnd(otherChild) - orientationHelper.getDecoratedStart(referenceChild));
        // Multiplies that count by the average pixel size of the children between the two, then
        // adds how far the reference child has scrolled past the start padding. For example, 10
        // items at 100 px each plus a scroll of 30 px gives 1030.
        return Math.round((fromEnd * ((float) distanceToView / (Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(otherChild)) + 1))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(referenceChild)));
    }

    public static double readDouble(Parcel in, int header) {
        enforceParcelSize(in, header, 8);
        return in.readDouble();
    }

    public static int computeScrollRange(RecyclerView.State layoutState, OrientationHelper orientationHelper, View referenceChild, View otherChild, RecyclerView.LayoutManager layoutManager, boolean onlyVisibleItem) {
        if (layoutManager.getChildCount() == 0 || layoutState.getItemCount() == 0 || referenceChild == null || otherChild == null) {
            return 0;
        }
        if (!onlyVisibleItem) {
            return layoutState.getItemCount();
        }
        // Multiplies the average child size by the total item count. For example, 500 px over 5
        // children with 50 items gives 5000.
        return (int) (((float) (orientationHelper.getDecoratedEnd(otherChild) - orientationHelper.getDecoratedStart(referenceChild))) / ((float) (Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(otherChild)) + 1)) * ((float) layoutState.getItemCount()));
    }

    public static float readFloat(Parcel in, int header) {
        enforceParcelSize(in, header, 4);
        return in.readFloat();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The factor 1.0 keeps the intrinsic size. Drawables without an intrinsic size report -1,
        // and createBitmap throws IllegalArgumentException for sizes of 0 or less.
        Bitmap mBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * 1.0F),
                (int) (drawable.getIntrinsicHeight() * 1.0F),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // Bounds cover the whole bitmap, so the drawable is stretched to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return mBitmap;
    }

    /**
     * A zero size gives null. Otherwise it reads a strong binder and seeks to the field end, like
     * the other variable-size readers.
     */
    public static IBinder readBinder(Parcel parcel, int header) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readSize);
        return readStrongBinder;
    }

    /**
     * Same size-then-seek pattern. The position after readBundle is replaced by start plus the
     * declared size.
     */
    public static Bundle readBundle(Parcel parcel, int header) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readSize);
        return readBundle;
    }

    public static int readInt(Parcel parcel, int header) {
        enforceParcelSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long[] readLongArray(Parcel parcel, int header) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        long[] createLongArray = parcel.createLongArray();
        parcel.setDataPosition(dataPosition + readSize);
        return createLongArray;
    }

    public static long readLong(Parcel parcel, int header) {
        enforceParcelSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Returns the id of the playlist with this exact name, creating it when absent. A null or
     * empty name, a failed insert, or any exception gives -1 and a failure toast.
     */
    public static int getOrCreatePlaylist(Context c, String name) {
        Cursor cursor = null;
        int playlistId = -1;
        try {
            if (name != null && name.length() > 0) {
                cursor = c.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?", new String[]{name}, null);
                if (cursor != null && cursor.getCount() >= 1) {
                    // playlist exists
                    if (cursor.moveToFirst())
                        playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                } else {
                    // playlist not found, create a new one
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.Playlists.NAME, name);
                    // A new playlist shows a toast. Its id comes from querying the returned URI,
                    // or from the URI's last path segment when that query returns nothing.
                    Uri uri = c.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);

                    // Insertion successful
                    if (uri != null) {
                        String message = c.getResources().getString(R.string.playlist_created);
                        ToastUtil.makeText(c, message, 0).show();
                        Cursor cursor1 = c.getContentResolver().query(uri, new String[]{MediaStore.Audio.Playlists._ID}, null, null, null);
                        if (cursor1 != null && cursor1.moveToFirst())
                            playlistId = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Playlists._ID));
                        else
                            playlistId = Integer.parseInt(uri.getLastPathSegment());

                        if (cursor1 != null) {
                            cursor1.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        if (playlistId == -1) {
            String message = c.getResources().getString(R.string.failed);
            ToastUtil.makeText(c, message, 0, true).show();
        }
        // Posted after every call, including failures, so subscribers to this string refresh
        // playlist views.
        EventBus.getDefault().post("plylstcgd");
        return playlistId;
    }
    /**
     * The projection order, id then name, is what getFavoritesPlaylist reads by column index. A
     * SecurityException gives null, so callers must check for it.
     */
    public static Cursor queryPlaylistsOrdered(Context context, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                    selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            return null;
        }
    }
    /**
     * Same as queryPlaylistsOrdered, but always sorted by playlist name.
     */
    public static Cursor queryPlaylists(Context context, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                    selection, selectionArgs, MediaStore.Audio.Playlists.NAME);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void removeSongsFromPlaylist(Context context, List<Song> list) {
        // Every song is deleted from the playlist of the first song. An empty list throws
        // IndexOutOfBoundsException here.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", list.get(0).playlistId);
        int size = list.size();
        String[] rowIds = new String[size];
        for (int i = 0; i < size; i++) {
            rowIds[i] = String.valueOf(list.get(i).rowId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("_id in (");
        // Builds one placeholder per song, then the substring removes the trailing ", ". For
        // example, three songs give "_id in (?, ?, ?)", bound to the rowIds taken from
        // getPlaylistSongs.
        for (int i2 = 0; i2 < size; i2++) {
            String rowId = rowIds[i2];
            sb.append("?, ");
        }
        try {
            context.getContentResolver().delete(uri, sb.substring(0, sb.length() - 2) + ")", rowIds);
            EventBus.getDefault().post("plylstcgd");
        } catch (SecurityException ignored) {
        }
    }

    public static String readString(Parcel parcel, int header) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readSize);
        return readString;
    }

    /**
     * With maxAllowedRedirects below 1, the transformer is called once. Otherwise the transformer
     * runs at most maxAllowedRedirects times. The last response is returned even if it still
     * carries a redirect URL.
     */
    public static <TInput, TResult, TException extends Throwable> TResult executeWithRedirects(int maxAllowedRedirects, TInput request, e.f.b.a.g.c<TInput, TResult, TException> transformer, e.f.b.a.h.n.a<TInput, TResult> redirectHandler) {
        if (maxAllowedRedirects < 1) {
            return transformer.a(request);
        }
        TResult result;
        // Each loop builds the next request from the response's URL and the current request's
        // other two fields. The count is decremented only when there is a redirect to follow,
        // because && short-circuits.
        do {
            result = transformer.a(request);
            e.f.b.a.g.e_2.a currentRequest = (e.f.b.a.g.e_2.a) request;
            e.f.b.a.g.e_2.b response = (e.f.b.a.g.e_2.b) result;
            URL redirectUrl = response.b;
            if (redirectUrl != null) {
                logFormatted("CctTransportBackend", "Following redirect to: %s", redirectUrl);
                request = (TInput) new e.f.b.a.g.e_2.a(response.b, currentRequest.b, currentRequest.c);
            } else {
                request = null;
            }
        } while (request != null && --maxAllowedRedirects >= 1);
        return result;
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int readSize = readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + readSize);
        return createStringArrayList;
    }

    /**
     * Replaces the whole stored queue: all rows are deleted, then one row per song is inserted
     * with its list index as the position. original true writes through playingQueueOrgDao, otherwise
     * playingQueueDao is used. original must not be null, since it is unboxed.
     */
    public static void saveQueue(final Context context, List<Song2> songQueue, Boolean original) {
        // All DAO calls assert they are not on the main thread, so this must run on a background
        // thread. The delete commits in its own transaction before the new rows are built. The
        // insert then runs in a second transaction.
        if (original) {
            PlayingQueueOrgDaoImpl songDaoImpl_4 = (PlayingQueueOrgDaoImpl) AppDatabase.getInstance(context).playingQueueOrgDao();
            songDaoImpl_4.__db.assertNotMainThread();
            androidx.sqlite.db.SupportSQLiteStatement deleteAllAdapter = songDaoImpl_4.__preparedStmtOfDeleteAll.acquire();
            songDaoImpl_4.__db.beginTransaction();
            try {
                deleteAllAdapter.executeUpdateDelete();
                songDaoImpl_4.__db.setTransactionSuccessful();
            } finally {
                songDaoImpl_4.__db.endTransaction();
                // The prepared delete statement is returned to the DAO in finally, so it is
                // released even if the update throws.
                songDaoImpl_4.__preparedStmtOfDeleteAll.release(deleteAllAdapter);
            }
            List<QueueOrgRow> al = new ArrayList<>();
            // The last constructor argument i is the row's position, so the stored order matches
            // songQueue.
            for (int i = 0; i < songQueue.size(); i++) {
                Song2 song = songQueue.get(i);
                QueueOrgRow testTable1 = new QueueOrgRow(song.id, song.title, song.trackNumber, song.year, song.duration, song.data,
                        song.dateModified, song.albumId, song.albumName, song.artistId, song.artistName, song.composerName, i);
                al.add(testTable1);
            }
            PlayingQueueOrgDaoImpl songDaoImpl_5 = (PlayingQueueOrgDaoImpl) AppDatabase.getInstance(context).playingQueueOrgDao();
            songDaoImpl_5.__db.assertNotMainThread();
            songDaoImpl_5.__db.beginTransaction();
            try {
                songDaoImpl_5.__insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg.insert(al);
                songDaoImpl_5.__db.setTransactionSuccessful();
            } finally {
                songDaoImpl_5.__db.endTransaction();
            }
        } else {
            PlayingQueueDaoImpl songDaoImpl_2 = (PlayingQueueDaoImpl) AppDatabase.getInstance(context).playingQueueDao();
            songDaoImpl_2.__db.assertNotMainThread();
            androidx.sqlite.db.SupportSQLiteStatement deleteAllAdapter = songDaoImpl_2.__preparedStmtOfDeleteAll.acquire();
            songDaoImpl_2.__db.beginTransaction();
            try {
                deleteAllAdapter.executeUpdateDelete();
                songDaoImpl_2.__db.setTransactionSuccessful();
            } finally {
                songDaoImpl_2.__db.endTransaction();
                songDaoImpl_2.__preparedStmtOfDeleteAll.release(deleteAllAdapter);
            }
            List<QueueRow> al = new ArrayList<>();
            for (int i = 0; i < songQueue.size(); i++) {
                Song2 song = songQueue.get(i);
                QueueRow testTable1 = new QueueRow(song.id, song.title,
                        song.trackNumber, song.year, song.duration, song.data,
                        song.dateModified, song.albumId, song.albumName, song.artistId, song.artistName, song.composerName, i);
                al.add(testTable1);
            }
            PlayingQueueDaoImpl songDaoImpl = (PlayingQueueDaoImpl) AppDatabase.getInstance(context).playingQueueDao();
            songDaoImpl.__db.assertNotMainThread();
            songDaoImpl.__db.beginTransaction();
            try {
                songDaoImpl.__insertionAdapterOfTableCursorWrapperPlaylistsQueue.insert(al);
                songDaoImpl.__db.setTransactionSuccessful();
            } finally {
                songDaoImpl.__db.endTransaction();
            }
        }
    }

    /**
     * Keeps the song at position first and shuffles the rest behind it. For example, [A,B,C,D]
     * with position 2 gives C followed by A, B and D in random order. A negative position shuffles
     * everything. An index past the end throws.
     */
    public static void shuffleQueue(List<Song2> queue, int position) {
        if (queue.isEmpty())
            return;

        if (position >= 0) {
            Song2 playing = queue.remove(position);
            Collections.shuffle(queue);
            queue.add(0, playing);
        } else Collections.shuffle(queue);
    }

    public static Context wrapMediaRouteContext(final Context context, int theme, boolean alertDialog) {
        int theme2 = theme;
        if (theme2 == 0) {
            // A theme of 0 is replaced by the context's alertDialogTheme or dialogTheme, depending
            // on alertDialog.
            theme2 = alertDialog ? resolveResourceId(context, R.attr.alertDialogTheme) : resolveResourceId(context, R.attr.dialogTheme);
        }
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, theme2);
        // The getDialogTheme overlay is added only when the wrapped context defines
        // mediaRouteTheme.
        return resolveResourceId(contextThemeWrapper, R.attr.mediaRouteTheme) != 0 ? new ContextThemeWrapper(contextThemeWrapper, getDialogTheme(contextThemeWrapper)) : contextThemeWrapper;
    }

    public static Bitmap cropAndScaleBitmap(Bitmap source, int width) {
        if (source != null) {
            try {
                int sourceHeight = source.getHeight();
                int sourceWidth = source.getWidth();
                int tripleWidth = sourceWidth * 3;
                int cropHeight;
                int yOffset;
                int xOffset;

                // Crop the centre of the image to a 4:3 aspect ratio.
                if (sourceHeight > tripleWidth / 4) {
                    // Tall images keep their full width and a 4:3 band from the vertical centre.
                    // For example, 1000x1000 gives a crop height of 750 starting at y 125.
                    cropHeight = tripleWidth / 4;
                    yOffset = (sourceHeight - cropHeight) / 2;
                    xOffset = 0;
                } else {
                    int quadrupleHeight = sourceHeight * 4;
                    if (sourceWidth > quadrupleHeight / 3) {
                        // Wide images keep their full height and a 4:3 band from the horizontal
                        // centre. For example, 2000x900 gives a crop width of 1200 starting at x
                        // 400.
                        int cropWidth = quadrupleHeight / 3;
                        xOffset = (sourceWidth - cropWidth) / 2;
                        sourceWidth = cropWidth;
                        cropHeight = sourceHeight;
                        yOffset = 0;
                    } else {
                        cropHeight = sourceHeight;
                        yOffset = 0;
                        xOffset = 0;
                    }
                }
                source = Bitmap.createBitmap(source, xOffset, yOffset, sourceWidth, cropHeight);

                // Scales to width by width*3/4 only when the crop is larger in some dimension. For
                // example, width 400 turns a 1000x750 crop into 400x300. Smaller crops are not
                // enlarged. After an exception, the last bitmap assigned is returned.
                int requiredheight = width * 3 / 4;
                if (sourceWidth > width || cropHeight > requiredheight) {
                    source = Bitmap.createScaledBitmap(source, width, requiredheight, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    public static int getMediaRouteTheme(Context context) {
        int resourceId = resolveResourceId(context, R.attr.mediaRouteTheme);
        return resourceId == 0 ? getDialogTheme(context) : resourceId;
    }

    public static DocumentFile getOrCreateDocumentFile(Context context, File file, String mimetype, boolean createDirectories) {
        // The storage root is found first. Without a root, there is no tree to search, so the
        // method returns null.
        String rootDir = FileUtils.getStorageRootOf(file, context);
        if (rootDir == null)
            return null;
        String relPath = null;
        boolean isOnExtSdCard = false;
        try {
            String fullPath = file.getCanonicalPath();
            // The relative path drops the root and its separator. A file equal to the root, or one
            // whose canonical path is denied, is treated as the root, and the tree document itself
            // is returned.
            if (!rootDir.equals(fullPath)) {
                relPath = fullPath.substring(rootDir.length() + 1);
            } else isOnExtSdCard = true;
        } catch (IOException e) {
            return null;
        } catch (SecurityException e) {
            isOnExtSdCard = true;
        }

        // start with root of SD card and then parse through document tree.
        DocumentFile document = null;

        // first try to find document via URIs that have already been registered
        Uri rootUri = null;

        // Only write grants count. A grant matches when its document has the same last-modified
        // time and display name as the file's storage root; see isSameFile.
        for (UriPermission persistedUri: context.getContentResolver().getPersistedUriPermissions()) {
            if (persistedUri.isWritePermission()) {
                DocumentFile chosenDocument = DocumentFile.fromTreeUri(context, persistedUri.getUri());
                if (isSameFile(rootDir, chosenDocument)) {
                    rootUri = chosenDocument.getUri();
                    break;
                }
            }
        }

        // Without a matching persisted write grant, there is no tree to start from, and the method
        // returns null.
        if (rootUri != null) {
            document = DocumentFile.fromTreeUri(context, rootUri);
        }

        if (document == null) {
            return null;
        }

        if (isOnExtSdCard) {
            return document;
        }

        // Walks the tree one path part at a time with findFile. For example, "Music/a.mp3" looks
        // up "Music" and then "a.mp3".
        String[] parts = relPath.split("/");
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            boolean lastPart = (p == parts.length - 1);
            DocumentFile nextDocument = document.findFile(part);
            // Missing parts are created only when createDirectories is set. The last part is
            // created with mimetype when one is given. Every other part is created as a directory.
            if (nextDocument == null && createDirectories) {
                DocumentFile treeDocument = document;
                Uri createdUri = null;
                if (lastPart && mimetype != null) {
                    try {
                        createdUri = DocumentsContract.createDocument(context.getContentResolver(), treeDocument.getUri(), mimetype, part);
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        createdUri = DocumentsContract.createDocument(context.getContentResolver(), treeDocument.getUri(),
                                "vnd.android.document/directory", part);
                    } catch (Exception ignored) {
                    }
                }
                nextDocument = createdUri != null ? DocumentFile.fromTreeUri(context, createdUri) : null;
            }
            if (nextDocument != null) {
                document = nextDocument;
            } else {
                // Any part that cannot be found or created gives null.
                return null;
            }
        }
        return document;
    }

}
