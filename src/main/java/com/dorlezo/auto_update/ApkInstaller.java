package com.dorlezo.auto_update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.analytics.tracking.android.Log;
import com.dorlezo.medicapp.api.ApiConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkInstaller{
    private final String apkUrl;
    private final Context context;
    /**
     * The mime type for APK files
     */
    private final static String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Optional. When null, a finished download is installed without asking and errors are only
     * logged.
     */
    private ApkInstallerListener apkInstallerListener = null;


    public ApkInstaller(Context context, String apkUrl) {
        this.apkUrl = apkUrl;
        this.context = context;
    }

    /**
     * Interface implemented to provide feedback-listener
     */
    public static interface ApkInstallerListener {
        /**
         * @param apkInstaller Current installer instance
         * @param file         The downloaded apk file
         * @return true if of-the implementation is supposed to perform subsequent operations. Else, false
         */
        boolean onApkDownloadComplete(ApkInstaller apkInstaller, File file);

        /**
         * @param e Exception
         */
        void onApkDownloadError(Exception e);

        /**
         * Installation errors
         *
         * @param e Exception
         */
        void onApkInstallationError(Exception e);

        /**
         * Download feedback
         *
         * @param downloadSize
         * @param totalSize
         */
        void onDownloadProgress(int downloadSize, int totalSize);
    }

    /**
     * http request method
     */
    private final static String REQUEST_METHOD = "GET";

    /**
     * Downloading APK is asynchronous. Listening to events can be done by implementing {@link ApkInstaller.ApkInstallerListener} interface
     */
    public void installAsync() {
        // Do the Donwload in an asynchronous fashion
        new AsyncTask<String, Exception, File>() {
            // Runs off the UI thread. On IOException the error goes out through publishProgress
            // and the task is cancelled, so onPostExecute is not called and no install is
            // attempted.
            @Override
            protected File doInBackground(String... params) {

                File downloadedFile = null;

                try {
                    // Perform the download. Returns the downloaded file
                    downloadedFile = downloadFile(apkUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Report the error
                    publishProgress(e);
                    // cancel the operation
                    cancel(true);
                }

                return downloadedFile;

            }

            // Runs on the UI thread only after a download finished without error. With a listener
            // attached, its return value decides whether installation starts.
            @Override
            protected void onPostExecute(File file) {
                if (apkInstallerListener == null) {
                    // Attempt to install if none is attached
                    installApk(file);
                } else {
                    // else Proceed if listener allows
                    if (apkInstallerListener.onApkDownloadComplete(ApkInstaller.this, file)) {
                        installApk(file);
                    }
                }
            }

            // The progress channel carries exceptions so that error callbacks reach the listener
            // on the UI thread. Only one value is ever published, so values[0] is the error.
            @Override
            protected void onProgressUpdate(Exception... values) {
                // Send exception feedback
                if (apkInstallerListener != null)
                    apkInstallerListener.onApkDownloadError(values[0]);

                Log.e(values[0]);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apkUrl);
    }

    public void installApk(File file) {
        // Perform installation immediately
        try {
            installApk(context, file);
        } catch (FileNotFoundException e) {
            // Feedback installation error
            if (apkInstallerListener != null)
                apkInstallerListener.onApkInstallationError(e);

            e.printStackTrace();
        }
    }


    /**
     * The existence check turns a missing file into FileNotFoundException before any Intent is
     * sent. FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
     */
    private static void installApk(Context context, File filePath) throws ActivityNotFoundException, FileNotFoundException {
        if (!filePath.exists())
            throw new FileNotFoundException();

        // Send implicit Intent to install the APK
        Intent installIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(filePath), APK_MIME_TYPE)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    /**
     * Returns this so the call can be chained after the constructor. Callbacks read the field when
     * they fire, so set it before installAsync.
     */
    public ApkInstaller setApkInstallerListener(ApkInstaller.ApkInstallerListener apkInstallerListener) {
        this.apkInstallerListener = apkInstallerListener;
        return this;
    }

    private File downloadFile(String mUrl) throws IOException {

        URL url = new URL(mUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(REQUEST_METHOD);
        connection.setDoInput(true);
        connection.connect();

        // The name is fixed from EGUIDE_SLUG, so each download overwrites the previous file. The
        // slug is set by the application's loadAppConfig at startup.
        String apkName = ApiConstants.EGUIDE_SLUG + "_update.apk";
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
        FileOutputStream fileOutput = new FileOutputStream(outputFile);

        InputStream inputStream = connection.getInputStream();

        // Each read fills at most 100 * 1024 = 102400 bytes.
        byte[] buffer = new byte[100 * 1024];
        // getContentLength gives -1 when the server sends no length, so totalSize passed to the
        // listener can be -1.
        int bufferLength, lenDownloaded = 0, lenTotal = connection.getContentLength();

        while ((bufferLength = inputStream.read(buffer)) != -1) {
            // The running count is kept only while a listener is attached. It is reported after
            // each chunk is read and before that chunk is written.
            if (apkInstallerListener != null) {
                lenDownloaded += bufferLength;
                apkInstallerListener.onDownloadProgress(lenDownloaded, lenTotal);
            }
            fileOutput.write(buffer, 0, bufferLength);
        }

        fileOutput.close();
        inputStream.close();
        return outputFile;
    }
}
