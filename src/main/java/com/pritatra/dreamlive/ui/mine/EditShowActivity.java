/*
 * Lets the user edit a show's title and cover image, then sends the changes to the server. The
 * show arrives as a LiveHistoryInfo under the "data" extra, or from saved state. The activity
 * displays it, and a new cover can come from the camera or the gallery through PhotoPicker.
 * onResult stores the picked file in imagePath. On submit, the title is sent straight to
 * LiveApi.editVod when no new image was picked. Otherwise UploadImageTask first uploads the file
 * and stores the returned key in uploadedKey, which submitShow reads. A successful edit posts
 * ShowUpdatedEvent and closes the screen.
 */
package com.pritatra.dreamlive.ui.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galderel.imagepicker.PhotoPicker;
import com.galderel.upload.FileUploader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.event.ShowUpdatedEvent;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.ScreenConfig;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑秀场信息
 *
 */
@ContentView(R.layout.activity_show_edit)
public class EditShowActivity extends BaseActivity implements PhotoPicker.Callback {

    /**
     * Request code that onRequestPermissionsResult matches before it acts on a grant result.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @ViewInject(R.id.ImageView_Cover)
    private ImageView coverView;

    @ViewInject(R.id.ImageView_Add)
    private ImageView addView;

    @ViewInject(R.id.EditText_Title)
    private EditText titleEdit;

    /**
     * Created in initViews, so onActivityResult and the chooser rely on onCreate having run
     * initViews first.
     */
    private PhotoPicker imagePicker;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_circle_default)
            .showImageOnLoading(R.drawable.img_circle_default)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * initViews calls methods on this object right away, so the activity must be started with a
     * "data" parcelable, or have one in saved state; a null value throws at getCoverUrl.
     */
    private LiveHistoryInfo showInfo;
    /**
     * Absolute path of a newly picked cover; it stays null until onResult receives a photo, and
     * submit uses its emptiness to choose between a plain edit and upload-then-edit.
     */
    private String imagePath;
    /**
     * Set only by UploadImageTask after a successful upload; when it is empty, submitShow sends a
     * null image.
     */
    private String uploadedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShowInfo(savedInstanceState);
        initViews();
    }

    /**
     * The intent extra is read first and a non-null saved bundle overrides it, so after recreation
     * the copy saved in onSaveInstanceState wins.
     */
    private void loadShowInfo(Bundle bundle) {
        showInfo = getIntent().getParcelableExtra("data");
        if (bundle != null) {
            showInfo = bundle.getParcelable("data");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", showInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The add overlay is shown only when the show has no cover URL yet.
        if (TextUtils.isEmpty(showInfo.getCoverUrl())) {
            addView.setVisibility(View.VISIBLE);
        } else {
            addView.setVisibility(View.INVISIBLE);
        }
        ImageLoader.getInstance().displayImage(showInfo.getCoverUrl(), coverView, displayOptions);
        titleEdit.setText(showInfo.getTitle());

        imagePicker = new PhotoPicker(this, StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR));
        // The output size is scaled by the screen factor and truncated by the casts; for example,
        // a scale of 2.0 gives 344 x 294 pixels.
        imagePicker.setOutputSize((int) (172 * ScreenConfig.scale), (int) (147 * ScreenConfig.scale));
        imagePicker.setCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can receive the camera or gallery result and report it through
        // onResult or onError.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(int errorCode, String msg) {

    }

    @Override
    public void onResult(Intent intent, File photo) {
        // A null photo leaves the previous cover and imagePath untouched.
        if (photo != null) {
            addView.setVisibility(View.INVISIBLE);
            imagePath = photo.getAbsolutePath();
            ImageLoader.getInstance().displayImage("file://" + imagePath, coverView, displayOptions);
        }
    }

    @Event({R.id.TextView_Submit, R.id.RelativeLayout_Cover})
    private void onClick(View v) {
        if (v.getId() == R.id.TextView_Submit) {
            submit();
        } else if (v.getId() == R.id.RelativeLayout_Cover) {
            showImageChooser();
        }
    }

    private void showImageChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 0 (camera) goes through the permission check first; choice 1 opens the
                // picker directly with no permission request.
                if (which == 0) {
                    checkPermissionsAndPick();
                } else if (which == 1) {
                    imagePicker.pickImage();
                }
            }
        });
        final Dialog chooser = builder.create();
        chooser.setCancelable(true);
        chooser.show();
    }

    /**
     * Requests only the permissions not yet granted. If camera and storage are both granted, it
     * takes the photo at once; otherwise the photo is started later from
     * onRequestPermissionsResult.
     */
    private void checkPermissionsAndPick() {
        int checkCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int checkStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Logger.d("EditShowActivity", "permission = " + checkCamera + "," + checkStorage);
        List<String> requiredPermissions = new ArrayList<>();
        if (checkCamera != PackageManager.PERMISSION_GRANTED) {
            requiredPermissions.add(Manifest.permission.CAMERA);
        }

        if (checkStorage != PackageManager.PERMISSION_GRANTED) {
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (requiredPermissions.size() > 0) {
            // Copies the list into an array, because requestPermissions takes a String array.
            String[] permissions = new String[requiredPermissions.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = requiredPermissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            imagePicker.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array is ignored. Otherwise every requested permission must be
        // granted, and a single denial shows the toast instead of opening the camera.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                imagePicker.takePhoto();
            } else {
                showPermissionDenied();
            }
        }
    }

    private void showPermissionDenied() {
        ToastUtil.show(this, R.string.need_grant_camera_permission);
    }

    private void submit() {
        // An empty title stops the submit before any network call.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(this, R.string.title_not_null);
            return;
        }

        // With no new image the edit is sent at once; otherwise the upload runs first, and its
        // onPostExecute calls submitShow.
        if (TextUtils.isEmpty(imagePath)) {
            submitShow();
        } else {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            new UploadImageTask().execute(userInfo.getUserId(), userInfo.getToken());
        }
    }

    private void submitShow() {
        String title = titleEdit.getText().toString();
        // The image stays null unless an upload produced a key.
        String image = null;
        if (!TextUtils.isEmpty(uploadedKey)) {
            image = uploadedKey;
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Both callbacks dismiss this dialog, so it closes on success and on failure alike.
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        LiveApi.editVod(userInfo.getUserId(), userInfo.getToken(), showInfo.getMediaId(),image, title, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(EditShowActivity.this, R.string.data_submit_success);
                    // Posted before finish so subscribers can refresh their copy of the show.
                    EventBus.getDefault().post(new ShowUpdatedEvent());
                    EditShowActivity.this.finish();
                } else {
                    // A failure reported by the server shows its message and keeps the screen
                    // open, so the user can retry.
                    ToastUtil.show(EditShowActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                progressDialog.dismiss();
                ToastUtil.show(EditShowActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Uploads in two steps. It fetches an upload token with the user's credentials, then uploads
     * the file at imagePath with the returned key and token as form parameters. A non-null result
     * tells onPostExecute that the upload succeeded.
     */
    class UploadImageTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogHelper.showProgressDialogRes(EditShowActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            // Runs off the main thread; params[0] is the user id and params[1] the session
            // token, in the order submit passes them.
            UploadKeyQNResponse tokenResp = UploadTokenApi.getUploadToken(params[0], params[1]);
            if (tokenResp != null && tokenResp.isSuccessfull() && tokenResp.getResult() != null) {
                UploadKeyQN uploadKeyQN = tokenResp.getResult();
                Map<String, String> uploadParams = new HashMap<>();
                uploadParams.put("key", uploadKeyQN.getKey());
                uploadParams.put("token", uploadKeyQN.getToken());
                Object uploadResult = FileUploader.getInstance().upload(uploadParams, imagePath.hashCode() + "", imagePath, "image/*", "http://upload.qiniu.com/");
                if (uploadResult != null && uploadResult instanceof UploadFileQNResponse) {
                    UploadFileQNResponse uploadResponse = (UploadFileQNResponse) uploadResult;
                    uploadedKey = uploadResponse.getKey();
                    // The empty response object serves only as a success marker; onPostExecute
                    // checks whether it is null, not what it contains.
                    return new UploadKeyQNResponse();
                }
            }
            // Null means the token request failed, or the upload returned nothing of type
            // UploadFileQNResponse.
            return null;
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse response) {
            super.onPostExecute(response);
            if (dialog != null) {
                dialog.dismiss();
            }

            // On failure the edit is not sent at all; on success submitShow runs and picks up
            // uploadedKey.
            if (response == null) {
                ToastUtil.show(EditShowActivity.this, R.string.image_submit_fail);
            } else {
                submitShow();
            }
        }
    }
}
