/*
 * Rebuilds a g from a Parcel written as a sequence of tagged fields. The object header gives the
 * end position. Each loop pass reads an int header, picks the field by its id, and hands the
 * header to the matching reader so it can consume that field's payload; unknown ids are skipped.
 * Once the end is reached, every collected value is passed to the g constructor, with defaults for
 * any field that was absent. newArray supplies typed arrays for the same Parcelable contract.
 */
package e.f.b.b.d.s.v;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class t0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Everything between here and end belongs to this object, and the loop below stops once
        // the read position reaches it.
        int end = app.media.util.MediaUtils.readObjectHeader(parcel);
        // Each field keeps this default when its id never appears: null for the list, array, text
        // and binder, and zero for the long and the ints.
        ArrayList<String> strings = null;
        int[] ints = null;
        String text = null;
        IBinder binder = null;
        long longValue = 0L;
        int field6 = 0;
        int field7 = 0;
        int field8 = 0;
        int field9 = 0;
        int field10 = 0;
        int field11 = 0;
        int field12 = 0;
        int field13 = 0;
        int field14 = 0;
        int field15 = 0;
        int field16 = 0;
        int field17 = 0;
        int field18 = 0;
        int field19 = 0;
        int field20 = 0;
        int field21 = 0;
        int field22 = 0;
        int field23 = 0;
        int field24 = 0;
        int field25 = 0;
        int field26 = 0;
        int field27 = 0;
        int field28 = 0;
        int field29 = 0;
        int field30 = 0;
        int field31 = 0;
        int field32 = 0;
        // Ids may come in any order; if an id repeats, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            // For example, a header of 0x00100007 masks to 7 and fills field7.
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 2:
                    strings = app.media.util.MediaUtils.readStringList(parcel, header);
                    break;
                case 3:
                    {
                        // size is the byte length of the array payload that starts at position.
                        int size = app.media.util.MediaUtils.readSize(parcel, header);
                        int position = parcel.dataPosition();
                        // With a zero size nothing is read and the array stays null.
                        if (size == 0) {
                            ints = null;
                            break;
                        }
                        ints = parcel.createIntArray();
                        // Jumping to position + size puts the next header right after this field,
                        // however many bytes createIntArray consumed; with position 40 and size
                        // 16, the next read starts at 56.
                        parcel.setDataPosition(position + size);
                        break;
                    }
                case 4:
                    longValue = app.media.util.MediaUtils.readLong(parcel, header);
                    break;
                case 5:
                    text = app.media.util.MediaUtils.readString(parcel, header);
                    break;
                case 6:
                    // Ids 6 through 32 each map one to one onto the int named with that number.
                    field6 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 7:
                    field7 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 8:
                    field8 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 9:
                    field9 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 10:
                    field10 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 11:
                    field11 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 12:
                    field12 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 13:
                    field13 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 14:
                    field14 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 15:
                    field15 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 16:
                    field16 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 17:
                    field17 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 18:
                    field18 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 19:
                    field19 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 20:
                    field20 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 21:
                    field21 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 22:
                    field22 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 23:
                    field23 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 24:
                    field24 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 25:
                    field25 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 26:
                    field26 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 27:
                    field27 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 28:
                    field28 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 29:
                    field29 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 30:
                    field30 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 31:
                    field31 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 32:
                    field32 = app.media.util.MediaUtils.readInt(parcel, header);
                    break;
                case 33:
                    // Id 33 is the only field read as a binder.
                    binder = app.media.util.MediaUtils.readBinder(parcel, header);
                    break;
                default:
                    // Unknown ids are passed over using their header, so the loop stays aligned
                    // and their data is dropped.
                    app.media.util.MediaUtils.skipParcelField(parcel, header);
                    break;
            }
        }
        // Receives the same end the loop used, once the read position has reached or passed it.
        app.media.util.MediaUtils.checkParcelEnd(parcel, end);
        // Arguments follow field-id order, from the list (id 2) through the binder (id 33).
        return new g(strings, ints, longValue, text, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18, field19, field20, field21, field22, field23, field24, field25, field26, field27, field28, field29, field30, field31, field32, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a g array of the requested size with every slot null, as Parcel needs when it
        // reads arrays of these objects.
        return new g[size];
    }
}
