/*
 * Renders the small player widget. onUpdateDefault pushes an idle layout with tinted controls and
 * the default cover. onUpdate shows the PlaybackService song, a 100x100 cover and the play or
 * pause icon. It also keeps two static values, imageSize and cornerRadius, read lazily from
 * dimension resources and shared by every instance in the process. Tap handlers are rebound and
 * pushUpdate is called at the end of each path.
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

public class WidgetSml extends BaseWidget {
    public static WidgetSml instance;
    /**
     * Pixel size from R.dimen.wid_card_imgsize; 0 means it has not been read yet.
     */
    public static int imageSize;
    /**
     * Radius from R.dimen.wid_card_radius, with 0f as the not-yet-read marker.
     */
    public static float cornerRadius;
    /**
     * Per-instance time of the last onUpdate in ms, compared against 200 to throttle cover loads.
     */
    public long lastUpdateTime = 0;

    @Override
    public void onUpdateDefault(Context context, int[] widgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_sml);
        views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);

        Drawable imageForth = RemoteImages.getTintedDrawable(context, R.drawable.ic_skip_next_black_24dp,  RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.next, RemoteImages.toBitmap(imageForth));

        Drawable imageBack = RemoteImages.getTintedDrawable(context, R.drawable.ic_skip_previous_black_24dp,  RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.previous, RemoteImages.toBitmap(imageBack));

        Drawable image = RemoteImages.getTintedDrawable(context, R.drawable.ic_play_arrow_black_24dp,  RemoteImages.getControlColor(context, true));
        views.setImageViewBitmap(R.id.play_btn, RemoteImages.toBitmap(image));

        bindClickActions(context, views);
        pushUpdate(context, widgetIds, views);
    }

    @Override
    public void onUpdate(PlaybackService service, int[] widgetIds) {
        final RemoteViews views
                = new RemoteViews(service.getPackageName(), R.layout.widget_sml);
        boolean isPlays = service.isPlaying();
        Song2 song = service.getCurrentSong();

        // The header hides only when both title and artist are empty or null.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artist)) {
            views.setViewVisibility(R.id.title_holder, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.title_holder, View.VISIBLE);
            views.setTextViewText(R.id.txt_title, song.title);
            views.setTextViewText(R.id.txt_subtitle, formatSubtitle(song));
        }

        bindClickActions(service, views);

        // Loaded on first use only, though a dimension that resolves to 0 would be read again on
        // each call. getDimensionPixelSize rounds to whole pixels, while getDimension keeps the
        // float.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.wid_card_imgsize);
        }

        if (cornerRadius == 0f) {
            cornerRadius = service.getResources().getDimension(R.dimen.wid_card_radius);
        }

        long curTime = System.currentTimeMillis();

        // Skip reloading the cover when updates follow each other within 200 ms
        if (curTime - lastUpdateTime > 200) {
            // Synchronous load targeting 100x100 that runs on the calling thread; null falls back
            // to the default cover. It is skipped when the last call was 200 ms or less ago, for
            // example at 1000 then 1200 ms.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(RemoteImages.getAlbumArtUri(song.coverUri).toString(), new ImageSize(100, 100));

            if (bitmap != null) {
                views.setImageViewBitmap(R.id.img_cover, bitmap);
            } else {
                views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);
            }
        }

        lastUpdateTime = curTime;

        // Control icons are set as plain resources after the cover, unlike the tinted bitmaps in
        // onUpdateDefault.
        views.setImageViewResource(R.id.play_btn, isPlays ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_black_24dp);
        views.setImageViewResource(R.id.next, R.drawable.ic_skip_next_black_24dp);
        views.setImageViewResource(R.id.previous, R.drawable.ic_skip_previous_black_24dp);

        pushUpdate(service, widgetIds, views);
    }

    public final void bindClickActions(Context context, RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, PlaybackService.class);

        Intent positionAction = new Intent(context, MainActivity.class);
        positionAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Cover and title block share this PendingIntent to open MainActivity, with NEW_TASK
        // needed to start it from a widget. The previous, play and next buttons get intents from
        // controlIntent built with their action strings and the PlaybackService component.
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
