/*
 * Downloads an update APK behind a progress dialog and then installs it. The constructor stores
 * the URL, save dir and file name. showDownloadDialog shows the dialog and calls downloadApk,
 * which enqueues an OkHttp GET. Its callbacks run off the UI thread: they stream the body to
 * savePath/appName and post progress, completion (dismiss, then installApk) or failure (dismiss,
 * then a toast) through the main-thread handler. The shared call field lets Cancel stop the
 * request, and every later step checks isCanceled so a cancelled download shows neither a failure
 * nor an install.
 */
package com.belvaren.ttsd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new APK once the user has agreed to update, showing the progress, then hands the
 * file to the package installer.
 */
public class UpdateAppUtils {

    private Context context;
    private String downloadUrl;
    private String savePath;
    private String appName;
    /**
     * All dialog, progress bar and toast work is posted through this main-looper handler, because
     * the OkHttp callbacks run on a background thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private ProgressBar progressBar;
    /**
     * downloadApk sets this right after the dialog is shown, before the Cancel button can be
     * pressed; the button and the callbacks share it.
     */
    private Call call;

    public UpdateAppUtils(Context context, String downloadUrl, String savePath, String appName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.appName = appName;
    }

    /**
     * Shows the progress dialog and starts the download. Cancel stops it and removes the partial
     * file; the caller's screen stays as it is.
     */
    public void showDownloadDialog() {
        // A max of 100 lets the posted values be plain percentages.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int padding = DensityUtils.dp2px(context, 20);
        progressBar.setPadding(padding, padding, padding, padding);
        // Because the dialog is not cancelable, back and outside taps do nothing, so only Cancel
        // can end the download early.
        dialog = new AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // After cancel, OkHttp fails the request or the ongoing read; those paths
                        // check isCanceled and stay silent.
                        call.cancel();
                        new File(savePath, appName).delete();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        // The download starts only once the dialog exists, since every callback path dismisses it.
        downloadApk();
    }

    private void downloadApk() {
        call = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure caused by Cancel is expected, so no toast is shown.
                if (!call.isCanceled()) {
                    onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer such as 404 ends before any file is created.
                if (!response.isSuccessful()) {
                    response.close();
                    onDownloadFailed();
                    return;
                }
                File dir = new File(savePath);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the dir is still missing,
                    // FileOutputStream throws and the branch below reports a failure.
                    dir.mkdirs();
                }
                File apkFile = new File(dir, appName);
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length; then no progress is posted
                // and the bar stays at 0.
                long length = body.contentLength();
                InputStream is = body.byteStream();
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(apkFile);
                } catch (IOException e) {
                    response.close();
                    if (!call.isCanceled()) {
                        onDownloadFailed();
                    }
                    return;
                }
                try {
                    byte[] buf = new byte[8192];
                    long count = 0;
                    int read;
                    while ((read = is.read(buf)) != -1) {
                        fos.write(buf, 0, read);
                        count += read;
                        if (length > 0) {
                            // Multiplying before dividing, in long, avoids an integer result of 0.
                            // Example: 3,000,000 of 12,000,000 bytes gives 25.
                            final int progress = (int) (count * 100 / length);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // A read error closes and deletes the partial file; the finally block still
                    // closes the stream and the response.
                    fos.close();
                    apkFile.delete();
                    if (!call.isCanceled()) {
                        onDownloadFailed();
                    }
                    return;
                } finally {
                    is.close();
                    response.close();
                }
                // Reached only after the whole body has been written.
                fos.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated on the main thread because Cancel may be pressed
                        // between the last write and this post; in that case the dialog is already
                        // gone and nothing is installed.
                        if (!UpdateAppUtils.this.call.isCanceled()) {
                            dialog.dismiss();
                            installApk();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both the dismiss and the toast are posted, because callers are on OkHttp's thread.
     */
    private void onDownloadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils.showShort(context, "下载失败，请稍后重试");
            }
        });
    }

    /**
     * From Android 7 on, a file:// link may not be handed to another app, so there the user is
     * told where the APK was saved.
     */
    private void installApk() {
        File apkFile = new File(savePath, appName);
        // From Android 7 on, the method stops after the toast and does not start the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtils.showShort(context, "新版本已下载到 " + apkFile.getAbsolutePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is added because the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
