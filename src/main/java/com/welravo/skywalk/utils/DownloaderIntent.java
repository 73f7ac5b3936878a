/*
 * Downloads a file in the background, writes it into the app's external files directory, records
 * it in the local database and posts a notification that opens it. startDownload packs the option,
 * file id and teacher flag into an Intent, and onHandleIntent unpacks them on the service's worker
 * thread. fn_downloadFile then picks the Retrofit call and enqueues it. A successful body goes to
 * the DownloadFile task, which writes the bytes off the main thread and, back on the main thread,
 * starts AddStorage and builds the view notification. The token and student id come from static
 * fields on Home, read when the call is built.
 */
package com.welravo.skywalk.utils;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloaderIntent extends IntentService {
    /**
     * These action and extra keys are the only link between startDownload and onHandleIntent; an
     * Intent with any other action is ignored.
     */
    private static final String ACTION_DOWNLOAD = "com.welravo.skywalk.utils.action.FOO";

    private static final String EXTRA_OPTION = "com.welravo.skywalk.utils.extra.PARAM1";
    private static final String EXTRA_FILE_ID = "com.welravo.skywalk.utils.extra.PARAM2";
    private static final String EXTRA_IS_TEACHERS_FILE = "com.welravo.skywalk.utils.extra.PARAM3";


    /**
     * IntentService needs a name for its worker thread; queued Intents are handled one at a time
     * on that thread.
     */
    public DownloaderIntent() {
        super("DownloaderIntent");
    }

    /**
     * Starts this service to download the given file. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */

    public static void startDownload(Context context, String option, int fileID, boolean isTeachersFile) {
        // The Toast is shown on the caller's thread before the service starts, so startDownload
        // must be called from a thread with a Looper, normally the main thread.
        Toast.makeText(context, "Downloading please wait..", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(context, DownloaderIntent.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_OPTION, option);
        intent.putExtra(EXTRA_FILE_ID, fileID);
        intent.putExtra(EXTRA_IS_TEACHERS_FILE, isTeachersFile);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_DOWNLOAD.equals(action)) {
                final String option = intent.getStringExtra(EXTRA_OPTION);
                // A missing file id reads as 0 and a missing flag as false, which selects the
                // student endpoints.
                final int fileId = intent.getIntExtra(EXTRA_FILE_ID, 0);
                final boolean isTeachersFile = intent.getBooleanExtra(EXTRA_IS_TEACHERS_FILE, false);

                fn_downloadFile(fileId, option, isTeachersFile);
            }
        }
    }

    void fn_downloadFile(int fileId, String option, boolean isTeacher) {
        Call<ResponseBody> response = null;
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);

        // Chooses the endpoint by exact, case-sensitive option text, and isTeacher switches to the
        // teacher variant. A null option throws NullPointerException at the switch, and any text
        // outside the five cases leaves response null, so enqueue throws.
        switch (option) {
            case "Practice":
                response = isTeacher ? apiInterfaces._teacherPracticeFile(Home.securityToken.toString(), fileId) :
                        apiInterfaces._PracticeFile(Home.securityToken.toString(), fileId);
                break;

            case "Homework":
                response = isTeacher ? apiInterfaces._teacherHomeworkFile(Home.securityToken.toString(), fileId) :
                        apiInterfaces._homeworkFile(Home.securityToken.toString(), fileId);
                break;

            case "Circular":
                response = isTeacher ? apiInterfaces._teacherNoticeFile(Home.securityToken.toString(), fileId) :
                        apiInterfaces._NoticeFile(Home.securityToken.toString(), fileId);
                break;

            case "Gallery":
                response = isTeacher ? apiInterfaces._shareFile(Home.securityToken.toString(), fileId) :
                        apiInterfaces._share(Home.securityToken.toString(), fileId);
                break;

            case "Fee Receipt":
                // Fee Receipt ignores isTeacher and needs Home.studentID to be a decimal integer;
                // otherwise parseInt throws NumberFormatException before any request is sent.
                response = apiInterfaces._downloadReceipt(Home.securityToken.toString(), Integer.parseInt(Home.studentID), fileId);
                break;
        }

        // enqueue returns at once, and Retrofit on Android delivers the callback on the main
        // thread, where showing Toasts and calling AsyncTask.execute are allowed.
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Both values are copied into new StringBuilders. The notification later
                    // appends to optionName, and this copy keeps that change away from the option
                    // string. The type is the body's bare type/subtype, without parameters; with
                    // no readable Content-Type it is application/octet-stream.
                    MediaType mediaType = response.body().contentType();
                    new DownloadFile(DownloaderIntent.this, new StringBuilder(mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : "application/octet-stream"), fileId, new StringBuilder(option)).
                            execute(response.body());
                } else {
                    // On an HTTP error status nothing is written or stored; only this message
                    // appears.
                    Toast.makeText(DownloaderIntent.this, getString(R.string.error_no_data), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(DownloaderIntent.this, getString(R.string.error_no_data_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static nested class holding only a weak reference, so the task does not keep the service
     * alive. get() returns null once the service has been collected, and the task then stops.
     */
    static class DownloadFile extends AsyncTask<ResponseBody, Integer, String> {
        private WeakReference<Context> contextWeakReference;

        /**
         * Used for the record's timestamp in local time with seconds; Locale.US keeps the digits
         * ASCII whatever the device language.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        private StringBuilder contentType, optionName;
        private int fileId;

        DownloadFile(Context context, StringBuilder type, int fileID, StringBuilder optionName) {
            contextWeakReference = new WeakReference<>(context);
            this.contentType = type;
            this.optionName = optionName;
            this.fileId = fileID;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(ResponseBody... body) {
            String fileDir = "";
            // An empty path is the failure signal: onPostExecute then shows a Toast and stores
            // nothing.
            if (contextWeakReference.get() == null) return fileDir;
            try {
                // The name is option, underscore, file id and the subtype after the slash:
                // "Homework", 12 and application/pdf give Homework_12.pdf, while the octet-stream
                // fallback gives Gallery_5.octet-stream. Downloading the same option and id again
                // overwrites the earlier file.
                File file = new File(contextWeakReference.get().getExternalFilesDir(null)
                        + File.separator + optionName.toString().concat("_").concat(String.valueOf(fileId)).concat(".").concat(contentType.toString().split("/")[1]));

                byte[] fileReader = new byte[4096];
                // contentLength is -1 when the server sends no length, and the fileSize > 0 check
                // then skips progress reporting.
                long fileSize = body[0].contentLength();
                long fileSizeDownloaded = 0;
                InputStream inputStream = body[0].byteStream();
                OutputStream outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) break;

                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    // Multiplying before dividing keeps long division from rounding to 0: 2048 of
                    // 8192 bytes gives 204800 / 8192 = 25.
                    if (fileSize > 0) publishProgress((int) (fileSizeDownloaded * 100 / fileSize));
                }
                outputStream.flush();
                // The path is set only after the whole copy and flush, so an IOException inside
                // the loop leaves it empty.
                fileDir = file.getPath();
                inputStream.close();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return fileDir;
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (contextWeakReference.get() == null) return;
            // A failed copy stores no record and opens nothing; the user is told and can tap again.
            if (filePath.isEmpty()) {
                Toast.makeText(contextWeakReference.get(), R.string.error_no_data_server, Toast.LENGTH_SHORT).show();
                return;
            }
            // optionName is read here before showNotificationOnComplete appends " file" to it, so
            // the record keeps the bare option such as Homework; moving these lines below the
            // notification would change what is stored.
            StorageModel storageModel = new StorageModel();
            storageModel.setIdFile(String.valueOf(fileId));
            storageModel.setStorageType(optionName.toString());
            storageModel.setFileType(contentType.toString());
            storageModel.setFileDate(timeFormat.format(Calendar.getInstance().getTime()));
            storageModel.setStorageLocation(filePath);

            // The insert runs on its own AsyncTask, which keeps database work off the main thread.
            new AddStorage(contextWeakReference.get()).execute(storageModel);

            // The authority must equal the FileProvider authority declared in the manifest, and
            // the file must lie under a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(contextWeakReference.get(), CodeUtils.PACKAGE_NAME, new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the viewing app read the content URI through this grant alone.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, contentType.toString());

            showNotificationOnComplete(intent);

            super.onPostExecute(filePath);
        }

        void showNotificationOnComplete(Intent intent) {
            // Request code and flags are both 0, but each download's Intent carries its own data
            // URI, so PendingIntents for different files stay distinct.
            final PendingIntent pendingIntent = PendingIntent.getActivity(contextWeakReference.get(), 0, intent, 0);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(contextWeakReference.get(), "download_file_notification")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentText("Your ".concat(optionName.append(" file").toString()).concat(" is download click to view"))
                    .setContentTitle(optionName);
            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) contextWeakReference.get().getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8.0 on; creating a channel whose id already exists
            // keeps that channel, so this can run on every download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("download_file_notification", "Download File", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Channel is used to give the user notification regarding the file is being downloaded");
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // A random id below 100000 keeps earlier download notifications visible; a repeated id
            // replaces the older one.
            notificationManager.notify(new Random().nextInt(100000), builder.build());
        }
    }

    /**
     * Writes one StorageModel record; only the first argument is inserted.
     */
    static class AddStorage extends AsyncTask<StorageModel, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        AddStorage(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(StorageModel... storageModels) {
            if (contextWeakReference.get() == null) return null;
            AppDatabase appDatabase = AppDatabase.getInstance(contextWeakReference.get());
            appDatabase.storageDao().insertAll(storageModels[0]);

            return null;
        }
    }

}
