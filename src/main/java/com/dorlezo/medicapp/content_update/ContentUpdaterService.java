/*
 * Runs one content update as a foreground service with a progress notification, then hands the new
 * eguide to the application and stops itself. runService puts the feed URL into the intent.
 * onStartCommand builds the notification tools and starts a ContentUpdateTask subclass whose
 * callbacks show, update and remove the notification. While a task is running, further start
 * commands do not start another one. Progress from the task's two stages is mapped onto a single 0
 * to 100 bar.
 */
package com.dorlezo.medicapp.content_update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorlezo.medicapp.MedicApplication;
import com.dorlezo.medicapp.R;
import com.dorlezo.medicapp.models.Eguide;

/**
 * Service that used for background updating of content made from feed url.
 * Run this service from anywhere:
 *      Intent i = new Intent(context, ContentUpdaterService.class);
 *      i.putExtra(EXTRA_FEED_URL, url);
 *      context.startService(i);
 */
public class ContentUpdaterService extends Service {

    private static final String EXTRA_FEED_URL = "feed-url";

    /**
     * The same ID is used for startForeground and for notify, so each progress update replaces the
     * foreground notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 13;

    private ContentUpdateTask runningTask;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    
    
    void showNotification() {
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    void updateNotification(float percents, String action) {

        // Values above 1 are clamped so the bar never passes 100; the fraction is then scaled to
        // percent and truncated, so 0.756 shows as 75.
        if (percents > 1f) {
            percents = 1f;
        }

        percents *= 100;

        final Notification notification = notificationBuilder
                .setContentText(action)
                .setProgress(100, (int) percents, false)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private NotificationCompat.Builder buildNotification() {
        return new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Updating app content")
                .setProgress(1, 0, true);
    }


    void hideNotification() {
        stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // runningTask is cleared only in onPostExecute, so a start command that arrives during an
        // update returns without starting a second task.
        if (null == runningTask) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = buildNotification();
            Log.d("Content updater service", "Service started, running update task");
            runningTask = new ContentUpdateTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showNotification();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    int done = values[0];
                    int total = values[1];
                    int stage = values[2];
                    // Each stage fills half of the bar. Parsing 3 of 6 sections gives 0.25, and
                    // caching 3 of 6 images gives 0.25 plus 0.5, or 0.75.
                    float percents = ((float) done / total) / 2;
                    String action;
                    switch (stage) {
                        case STAGE_DOWNLOADING_IMAGES:
                            // In this case we already parsed all html, so it's 50-100 percents
                            percents += 0.5f;
                            action = "Downloading images";
                            break;
                        case STAGE_PARSING_JSON:
                            action = "Downloading new content";
                            break;
                        default:
                            // Only the two stage constants published by ContentUpdateTask are
                            // accepted.
                            throw new RuntimeException("Unknown progress stage " + stage);
                    }
                    updateNotification(percents, action);
                }

                @Override
                protected void onPostExecute(Eguide eguide) {
                    super.onPostExecute(eguide);
                    runningTask = null;
                    MedicApplication app = (MedicApplication) getApplication();
                    // The eguide is stored even when it is null, but the update check and update
                    // callback run only on success; the in-progress flag is cleared either way.
                    app.seteGuide(eguide);
                    if (eguide != null) {
                        app.setUpdateCheck();
                        app.onDoUpdate();
                    }
                    app.updateInProgress = false;
                    hideNotification();
                    stopSelf();
                }
            };
            runningTask.setApplication((MedicApplication) getApplication())
                    .executeContent(intent.getStringExtra(EXTRA_FEED_URL));
        }
        // Asking for redelivery means that if the system kills the service, it is restarted with
        // the same intent and feed URL.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    /**
     * Helper method for running update service.
     */
    public static void runService(Context ctx, String feedUrl) {
        final Intent intent = new Intent(ctx, ContentUpdaterService.class);
        intent.putExtra(EXTRA_FEED_URL, feedUrl);
        ctx.startService(intent);
    }
}
