/*
 * Renders the medium player widget. onUpdateDefault builds an idle state with the default cover
 * and control icons tinted by getControlColor. onUpdate fills in the PlaybackService song, a
 * 200x200 cover and plain icon resources. Each path rebuilds RemoteViews from scratch, binds the
 * tap handlers through bindClickActions and ends with pushUpdate from BaseWidget. lastUpdateTime
 * is per-instance state that onUpdate reads and rewrites on each call to throttle cover loading.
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

public class WidgetMedium extends BaseWidget {
    public static WidgetMedium instance;
    /**
     * Time of the previous onUpdate in ms; the initial 0 lets the first call load the cover.
     */
    public long lastUpdateTime = 0;

    @Override
    public void onUpdateDefault(Context context, int[] widgetIds) {
        final RemoteViews views
                = new RemoteViews(context.getPackageName(), R.layout.widget_medium);
        views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);

        // Icons are tinted and converted to bitmaps here, whereas onUpdate sets the untinted
        // drawable resources on the same view ids.
        Drawable imageForth = RemoteImages.getTintedDrawable(context, R.drawable.ic_skip_next_black_24dp, RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.next, RemoteImages.toBitmap(imageForth));

        Drawable imageBack = RemoteImages.getTintedDrawable(context, R.drawable.ic_skip_previous_black_24dp, RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.previous, RemoteImages.toBitmap(imageBack));

        Drawable image = RemoteImages.getTintedDrawable(context, R.drawable.ic_play_arrow_black_24dp, RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.play_btn, RemoteImages.toBitmap(image));

        bindClickActions(context, views);
        pushUpdate(context, widgetIds, views);
    }


    @Override
    public void onUpdate(PlaybackService service, int[] widgetIds) {
        final RemoteViews views
                = new RemoteViews(service.getPackageName(), R.layout.widget_medium);
        boolean isPlays = service.isPlaying();
        Song2 song = service.getCurrentSong();

        // Hides the title block only when title and artist are both null or empty; otherwise the
        // subtitle comes from formatSubtitle.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artist)) {
            views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.title_holder, View.VISIBLE);
            views.setTextViewText(R.id.txt_title, song.title);
            views.setTextViewText(R.id.txt_subtitle, formatSubtitle(song));
        }

        bindClickActions(service, views);
        long curTime = System.currentTimeMillis();

        // Skip reloading the cover when updates follow each other within 200 ms
        if (curTime - lastUpdateTime > 200) {
            // Blocks the calling thread until the cover is decoded toward 200x200; a null result,
            // such as when the art fails to load, falls back to the default artwork.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(RemoteImages.getAlbumArtUri(song.coverUri).toString(), new ImageSize(200, 200));

            if (bitmap != null) {
                views.setImageViewBitmap(R.id.img_cover, bitmap);
            } else {
                views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);
            }
        }

        // Updated even on skipped loads, so only a gap over 200 ms reloads. At 1000 ms then 1250
        // ms the second call loads; at 1000 then 1100 it does not, and img_cover gets no new
        // action in these views.
        lastUpdateTime = curTime;

        // The play button shows the pause icon while playing and the play arrow otherwise.
        views.setImageViewResource(R.id.play_btn, isPlays ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_black_24dp);
        views.setImageViewResource(R.id.next, R.drawable.ic_skip_next_black_24dp);
        views.setImageViewResource(R.id.previous, R.drawable.ic_skip_previous_black_24dp);

        pushUpdate(service, widgetIds, views);

    }

    public final void bindClickActions(Context context, RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, PlaybackService.class);

        Intent positionAction = new Intent(context, MainActivity.class);
        positionAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One PendingIntent serves both the cover and the title block, so tapping either opens
        // MainActivity; request code 0 makes equal intents resolve to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, positionAction, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.img_cover, pendingIntent);
        views.setOnClickPendingIntent(R.id.title_holder, pendingIntent);

        views.setOnClickPendingIntent(R.id.previous,
                controlIntent(context, "video.player.vqplayer.rewind", serviceName));
        views.setOnClickPendingIntent(R.id.play_btn,
                controlIntent(context, "video.player.vqplayer.togglepause", serviceName));
        views.setOnClickPendingIntent(R.id.next,
                controlIntent(context, "video.player.vqplayer.skip", serviceName));
    }

}
