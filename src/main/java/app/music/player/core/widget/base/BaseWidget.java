/*
 * Shared logic for the app's home-screen widget providers; subclasses only draw. A system update
 * first runs onUpdateDefault. It then sends a broadcast, kept inside the app, that carries the
 * widget's name and ids and asks the service to redraw. The service calls back into performUpdate
 * or notifyChange, and these reach the subclass's onUpdate(service, ids). The remaining methods
 * are helpers for subclasses and for these paths.
 */
package app.music.player.core.widget.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.android.newmusic.audio.appwidgets.WidgetLarge;
import com.android.newmusic.audio.appwidgets.WidgetMedium;
import com.android.newmusic.audio.service.PlaybackService;

import app.media.model.Song2;

/**
 * Base of the home-screen music widgets. The system's update draws the idle state at once and asks
 * a running PlaybackService (broadcast video.player.vqplayer.updatewidget) to draw the current song;
 * the service then calls performUpdate, and notifyChange on each track or play-state change.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    public static final String ACTION_UPDATE_WIDGET = "video.player.vqplayer.updatewidget";
    public static final String EXTRA_WIDGET_NAME = "video.player.vqplayerwidget_name";

    /** Draws the widget without the service: no song, default cover, play button. */
    public abstract void onUpdateDefault(Context context, int[] widgetIds);

    /** Draws the widget from the service's current song and play state. */
    public abstract void onUpdate(PlaybackService service, int[] widgetIds);

    /** The name PlaybackService's widget receiver knows this widget by. */
    public String widgetName() {
        // The subclass type picks the name: WidgetLarge gives "appwidget", WidgetMedium gives
        // "wid_medium", and any other subclass gives "wid_sml".
        if (this instanceof WidgetLarge) {
            return "appwidget";
        }
        return this instanceof WidgetMedium ? "wid_medium" : "wid_sml";
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        onUpdateDefault(context, appWidgetIds);
        // Only a running service has a receiver registered; otherwise the idle state stays.
        Intent intent = new Intent(ACTION_UPDATE_WIDGET);
        // setPackage keeps the broadcast within this app.
        intent.setPackage(context.getPackageName());
        // The name and ids let the receiver redraw just these widgets of this kind.
        intent.putExtra(EXTRA_WIDGET_NAME, widgetName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // FLAG_RECEIVER_REGISTERED_ONLY skips receivers declared in the manifest, so the broadcast
        // never starts a component.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
    }

    /** Pushes the views to the given widgets, or to every widget of this provider when ids is null. */
    public void pushUpdate(Context context, int[] widgetIds, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (widgetIds != null) {
            manager.updateAppWidget(widgetIds, views);
        } else {
            // The ComponentName uses getClass(), the concrete subclass, so only that provider's
            // widgets are updated.
            manager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    /**
     * A PendingIntent that sends the action to the service. From Android 8 it starts the service
     * in the foreground (extra mbr_btn makes PlaybackService post its notification at once), since a
     * widget tap may come while the app is in the background.
     */
    public PendingIntent controlIntent(Context context, String action, ComponentName serviceName) {
        Intent intent = new Intent(action);
        // setComponent sends the intent straight to the given service, whatever the action.
        intent.setComponent(serviceName);
        intent.putExtra("mbr_btn", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every action shares request code 0, but the PendingIntents still differ because
            // their actions differ; the same action yields the same PendingIntent. FLAG_IMMUTABLE
            // stops whoever holds the PendingIntent from altering the intent.
            return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** The line under the title: artist and album, whichever are known. */
    public String formatSubtitle(Song2 song) {
        // A null artist or album is treated as empty: ("A", "B") gives "A • B", ("A", "") gives
        // "A", ("", "B") gives "B", and neither gives "".
        String artist = song.artist != null ? song.artist : "";
        String album = song.album != null ? song.album : "";
        if (artist.isEmpty()) {
            return album;
        }
        return album.isEmpty() ? artist : artist + " \u2022 " + album;
    }

    /** True when the user has placed at least one widget of this provider. */
    public boolean hasInstances(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
        // A null id array counts as no instances.
        return ids != null && ids.length > 0;
    }

    /** Redraws the given widgets (all of this provider when null) from the service. */
    public void performUpdate(PlaybackService service, int[] widgetIds) {
        // Explicit ids always redraw. With null ids, it redraws only when this provider has placed
        // widgets, and the null is then passed on to onUpdate.
        if (widgetIds != null || hasInstances(service)) {
            onUpdate(service, widgetIds);
        }
    }

    /** Called by the service on each change: a new track or play state redraws placed widgets. */
    public void notifyChange(PlaybackService service, String what) {
        // Any other event, such as a queue change, leaves the widgets as they are.
        if (("video.player.vqplayer.meta_changed".equals(what) || "video.player.vqplayer.playstate_changed".equals(what))
                && hasInstances(service)) {
            performUpdate(service, null);
        }
    }
}
