/*
 * Renders the large player widget into RemoteViews and hands them to pushUpdate from BaseWidget.
 * onUpdateDefault draws an idle state with the default cover and plain icons. onUpdate reads the
 * song and play state from PlaybackService, tints the controls and loads the cover art. Both paths
 * call bindClickActions before pushing, because each call builds new RemoteViews. lastUpdateTime
 * is per-instance state that throttles cover loading.
 */
package com.android.newmusic.audio.appwidgets;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.audio.service.PlaybackService;

import app.media.model.Song2;
import app.music.player.core.widget.base.BaseWidget;

import common.ui.util.RemoteImages;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import video.player.vqplayer.R;

public class WidgetLarge extends BaseWidget {
    public static WidgetLarge instance;
    /**
     * Time of the previous onUpdate in ms; starting at 0 makes the first call pass the 200 ms
     * check.
     */
    public long lastUpdateTime = 0;

    @Override
    public void onUpdateDefault(Context context, int[] widgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_large);
        views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);
        views.setImageViewResource(R.id.next, R.drawable.ic_skip_next_black_24dp);
        views.setImageViewResource(R.id.previous, R.drawable.ic_skip_previous_black_24dp);
        views.setImageViewResource(R.id.play_btn, R.drawable.ic_play_arrow_black_24dp);

        bindClickActions(context, views);
        pushUpdate(context, widgetIds, views);
    }

    @Override
    public void onUpdate(PlaybackService service, int[] widgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.widget_large);
        boolean isPlay = service.isPlaying();
        Song2 song = service.getCurrentSong();

        // TextUtils.isEmpty treats null and "" as empty, so the header hides only when both fields
        // are missing; a song with only an artist still shows it, with a blank title line.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artist)) {
            views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.title_holder, View.VISIBLE);
            views.setTextViewText(R.id.txt_title, song.title);
            views.setTextViewText(R.id.txt_subtitle, formatSubtitle(song));
        }

        // Tinted icons are sent as bitmaps, and the play or pause icon chosen follows isPlaying at
        // the time of this call.
        Drawable image = RemoteImages.getTintedDrawable(service, isPlay ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_black_24dp, RemoteImages.getIconColor(service, false));
        views.setImageViewBitmap(R.id.play_btn, RemoteImages.toBitmap(image));

        Drawable imageForth = RemoteImages.getTintedDrawable(service, R.drawable.ic_skip_next_black_24dp, RemoteImages.getIconColor(service, false));
        views.setImageViewBitmap(R.id.next, RemoteImages.toBitmap(imageForth));

        Drawable imageBack = RemoteImages.getTintedDrawable(service, R.drawable.ic_skip_previous_black_24dp, RemoteImages.getIconColor(service, false));
        views.setImageViewBitmap(R.id.previous, RemoteImages.toBitmap(imageBack));

        bindClickActions(service, views);
        long curTime = System.currentTimeMillis();

        // Skip reloading the cover when updates follow each other within 200 ms
        if (curTime - lastUpdateTime > 200) {
            // loadImageSync blocks the calling thread until the art is decoded toward 300x300 or
            // fails with null, and null selects the fallback below.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(RemoteImages.getAlbumArtUri(song.coverUri).toString(), new ImageSize(300, 300));

            if (bitmap != null) {
                views.setImageViewBitmap(R.id.img_cover, bitmap);
            } else {
                views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);
            }
        }

        // Stored even when loading was skipped, so calls at 1000, 1150 and 1300 ms load the cover
        // only at 1000, since each gap is 150 ms.
        lastUpdateTime = curTime;
        pushUpdate(service, widgetIds, views);
    }

    public final void bindClickActions(Context context, RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, PlaybackService.class);

        Intent positionAction = new Intent(context, MainActivity.class);
        // NEW_TASK lets a widget tap start an activity from outside an activity context; CLEAR_TOP
        // closes activities above an existing MainActivity in its task.
        positionAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with an equal intent returns the same PendingIntent on every rebind.
        views.setOnClickPendingIntent(R.id.clickable_area, PendingIntent.getActivity(context, 0, positionAction, PendingIntent.FLAG_IMMUTABLE));

        views.setOnClickPendingIntent(R.id.previous, controlIntent(context, "video.player.vqplayer.rewind", serviceName));
        views.setOnClickPendingIntent(R.id.play_btn, controlIntent(context, "video.player.vqplayer.togglepause", serviceName));
        views.setOnClickPendingIntent(R.id.next, controlIntent(context, "video.player.vqplayer.skip", serviceName));
    }
}
