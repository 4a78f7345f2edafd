/*
 * Reads the VersionInfo passed under "update_info" once in onCreate and derives the forced flag
 * from it. That flag then decides what the back key does, what the second button does and whether
 * the screen closes after the installer opens. downloadApk fetches the APK on a background
 * AsyncTask and handles the result on the main thread, and the update button stays disabled while
 * a download is running.
 */
package com.pritatra.dreamlive.ui.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galderel.http.download.FileDownloader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.VersionInfo;
import com.pritatra.dreamlive.global.ActivityStack;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.ToastUtil;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the new version from "update_info", downloads its APK and opens the installer. A forced
 * update ("isMustUpdate" is "1") cannot be skipped: the other button leaves the app.
 */
@ContentView(R.layout.activity_update)
public class UpdateActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Update_Version)
    private TextView versionText;

    @ViewInject(R.id.TextView_Update_Desc)
    private TextView descText;

    @ViewInject(R.id.Button_Update_Now)
    private Button updateButton;

    @ViewInject(R.id.Button_Update_Later)
    private Button laterButton;

    /**
     * Filled in onCreate and read again by the background download, which names the file after its
     * version and fetches its URL.
     */
    private VersionInfo versionInfo;

    private boolean mustUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with a VersionInfo under "update_info"; without one the
        // next line fails on a null value.
        versionInfo = getIntent().getParcelableExtra("update_info");
        // Only the exact string "1" makes the update forced, so a null or any other value leaves
        // it optional.
        mustUpdate = "1".equals(versionInfo.getIsMustUpdate());
        // A touch outside the window does not close it, so the only ways out are the buttons and,
        // for an optional update, the back key.
        setFinishOnTouchOutside(false);
        versionText.setText(getString(R.string.update_version, versionInfo.getVersion(),
                Formatter.formatFileSize(this, versionInfo.getFileSize())));
        descText.setText(versionInfo.getVersionDesc());
        // The same button is labelled exit for a forced update and later otherwise, matching the
        // two branches in onClick.
        laterButton.setText(mustUpdate ? R.string.update_exit : R.string.update_later);
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // For a forced update the back key is swallowed, so the screen cannot be dismissed without
        // choosing.
        if (!mustUpdate) {
            super.onBackPressed();
        }
    }

    @Event({R.id.Button_Update_Now, R.id.Button_Update_Later})
    private void onClick(View v) {
        if (v.getId() == R.id.Button_Update_Now) {
            downloadApk();
        } else if (mustUpdate) {
            // Skipping a forced update closes the whole activity stack rather than only this
            // screen.
            ActivityStack.getInstance().finishAll();
        } else {
            finish();
        }
    }

    private void downloadApk() {
        // Disabling the button blocks a second tap from starting a parallel download of the same
        // file.
        updateButton.setEnabled(false);
        updateButton.setText(R.string.update_downloading);
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File dir = StorageUtil.getStorageDir(getApplicationContext(), StoragePaths.DOWNLOAD_DIR);
                // The file name carries the version, so version 2.1 is saved as "update_2.1.apk"
                // in the download directory.
                File file = new File(dir, "update_" + versionInfo.getVersion() + ".apk");
                return FileDownloader.getInstance(getApplicationContext())
                        .download(file, file.getName(), versionInfo.getFileUrl());
            }

            @Override
            protected void onPostExecute(File file) {
                // The button is restored in both outcomes before the result is checked.
                updateButton.setEnabled(true);
                updateButton.setText(R.string.update_now);
                // A null file means the download failed; the button can be tapped again.
                if (file == null) {
                    ToastUtil.show(UpdateActivity.this, R.string.update_download_failed);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The APK MIME type on a file URI is what lets the system hand the file to its
                    // package installer.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // A forced update stays open, so coming back without installing still blocks.
                    if (!mustUpdate) {
                        finish();
                    }
                }
            }
        }.execute();
    }
}
