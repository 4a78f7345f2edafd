/*
 * Robolectric test of recording and submitting the certification video. It registers a back camera
 * as id 0 and a front camera as id 1, with a 480p recorder profile for id 1 only, then runs the
 * record screen twice. The first run gets a refused camera permission, so it must show a toast and
 * disable its record button. The second starts with the permissions granted, opens camera 1 and
 * records between two taps, and the stop opens a review screen whose extras name the output file.
 * The test fills in that file, submits a remark, and checks the dev server's record for the
 * applicant.
 */
package com.pritatra.dreamlive.ui.publish.apply;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.FragmentHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the anchor's certification video is recorded with the device's camera, reviewed and submitted. The host has
 * no camera: Robolectric's camera and recorder stand in for the device's, and the test writes the file that the
 * device's encoder would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Test
    public void videoIsRecordedReviewedAndSubmittedOnceTheCameraIsAllowed() throws Exception {
        DevServer server = server();
        signIn("13800000004");
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera ids are the indexes given here, and the check on the opened id relies on the
        // front camera being 1; both must be registered before any activity opens a camera.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The profile is keyed by camera id 1 and QUALITY_480P, so only the front camera has a
        // profile to record with.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30, 1, 2, 3,
                640000, 30, 640, 480, 2, 96000, 44100, 1));

        // the camera is refused: nothing can be recorded
        RecordVideoActivity refused = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        surfaceReady(refused);
        // The permission result is handed in directly, with request code 1, in place of the system
        // dialog's answer.
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(refused.getString(R.string.need_grant_camera_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(refused.findViewById(R.id.Button_Record).isEnabled());

        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow, so the next activity built sees all three as held;
        // the refused instance is not used again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        surfaceReady(record);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera
        Button button = (Button) record.findViewById(R.id.Button_Record);
        // The first tap starts recording and relabels the button as record_stop; the second tap
        // stops it and starts the review screen.
        tap(button);
        assertEquals(record.getString(R.string.record_stop), button.getText().toString());
        tap(button);
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), review.getComponent().getClassName());
        // The output path is only known from the review intent, so the file can be written no
        // earlier than this, and it must exist before the review screen is built.
        String path = review.getBundleExtra("fragment_data").getString("path");
        // the bytes the device's encoder would have written (Robolectric's recorder writes none)
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }

        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, review).setup().get();
        // The submit button belongs to a fragment that may not be in the view tree right after
        // setup, hence the wait.
        waitFor(() -> holder.findViewById(R.id.Button_Video_Submit) != null);
        ((EditText) holder.findViewById(R.id.EditText_Video_Remark)).setText("我想成为主播");
        tap(holder.findViewById(R.id.Button_Video_Submit));
        waitFor(holder::isFinishing);
        assertEquals(holder.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            JSONObject applicant = server.secrets.get("10004");
            assertTrue(applicant.getString("authVideo").startsWith("upload/10004/"));
            assertEquals("我想成为主播", applicant.getString("authVideoRemark"));
        }
    }

    /** The preview's surface is there, as the window system reports it. */
    private static void surfaceReady(RecordVideoActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.CameraPreview_Record)).getFakeSurfaceHolder();
        // Only surfaceCreated is sent, and only to callbacks registered so far, so this must
        // follow setup; surfaceChanged and surfaceDestroyed are never called.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
