// Stand-in for the Cast framework's NotificationOptions (Google Play services, not served): the
// cast notification's actions, the compact-view indices, the skip step, the target activity and
// the icon and text resources. It travels as a SafeParcel that e.f.b.b.d.s.v.t0_2 reads.
package app.cast.notification.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.media.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class g implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<g> CREATOR = new e.f.b.b.d.s.v.t0_2();

    public final List<String> actions;
    public final int[] compatActionIndices;
    public final long skipStepMs;
    public final String targetActivityClassName;
    /** The icon and string resource ids, fields 6 to 32 of the parcel. */
    public final int[] resources;
    public final IBinder actionsProvider;

    public g(List<String> actions, int[] compatActionIndices, long skipStepMs, String targetActivityClassName,
             int f6, int f7, int f8, int f9, int f10, int f11, int f12, int f13, int f14, int f15, int f16,
             int f17, int f18, int f19, int f20, int f21, int f22, int f23, int f24, int f25, int f26, int f27,
             int f28, int f29, int f30, int f31, int f32, IBinder actionsProvider) {
        this.actions = actions != null ? new ArrayList<>(actions) : new ArrayList<String>();
        this.compatActionIndices = compatActionIndices != null ? compatActionIndices.clone() : new int[0];
        this.skipStepMs = skipStepMs;
        this.targetActivityClassName = targetActivityClassName;
        this.resources = new int[]{f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16, f17, f18, f19, f20, f21,
                f22, f23, f24, f25, f26, f27, f28, f29, f30, f31, f32};
        this.actionsProvider = actionsProvider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = MediaUtils.beginObjectHeader(parcel, 20293);
        MediaUtils.writeStringList(parcel, 2, actions, false);
        MediaUtils.writeHeader(parcel, 3, 0);
        int sizeAt = parcel.dataPosition();
        parcel.writeIntArray(compatActionIndices);
        patchSize(parcel, sizeAt);
        MediaUtils.writeHeader(parcel, 4, 8);
        parcel.writeLong(skipStepMs);
        MediaUtils.writeString(parcel, 5, targetActivityClassName, false);
        for (int i = 0; i < resources.length; i++) {
            MediaUtils.writeHeader(parcel, 6 + i, 4);
            parcel.writeInt(resources[i]);
        }
        MediaUtils.writeBinder(parcel, 33, actionsProvider, false);
        MediaUtils.finishObjectHeader(parcel, start);
    }

    /** Writes the size of the field that began at sizeAt into its long-form header. */
    private static void patchSize(Parcel parcel, int sizeAt) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizeAt - 4);
        parcel.writeInt(end - sizeAt);
        parcel.setDataPosition(end);
    }
}
