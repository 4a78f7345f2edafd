/*
 * Lets the session's user write feedback and attach screenshots, then submits in two stages.
 * PhotoPicker reports each picked file through onResult, which appends it to both lists and
 * refreshes the grid. Submit checks the text and runs UploadImagesTask, which in the background
 * fetches a token and uploads one compressed file at a time, collecting the returned keys. Back on
 * the main thread the task either reports failure or hands the keys to sendFeedback, which posts
 * the text and keys behind a progress dialog and closes the screen on success.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galderel.imagepicker.PhotoPicker;
import com.galderel.upload.FileUploader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.PhotoGridAdapter;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ImageUtil;
import com.pritatra.dreamlive.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Sends feedback text with optional screenshots: the screenshots are uploaded first, and their
 * keys go with the text.
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements PhotoPicker.Callback {
    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    @ViewInject(R.id.GridView_Photo)
    private GridView photoGrid;

    private PhotoPicker picker;
    private PhotoGridAdapter photoAdapter;

    /**
     * Local paths of the picked screenshots; imageUrls holds the same files as "file://" urls for
     * the grid.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Both lists are appended together in onResult and never shortened here, so they stay
     * index-aligned.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        picker = new PhotoPicker(this, StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR));
        picker.setCallback(this);
        photoAdapter = new PhotoGridAdapter(this, new PhotoGridInfo(36, 4, true));
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick comes back as an activity result; every result is handed to the picker so it
        // can answer through onResult or onError.
        picker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(Intent data, File photo) {
        // A null file adds nothing and leaves the grid unchanged.
        if (photo != null) {
            imagePaths.add(photo.getAbsolutePath());
            imageUrls.add("file://" + photo.getAbsolutePath());
            // The adapter gets the whole url list each time, so the grid shows every pick in the
            // order taken.
            photoAdapter.setImageUrls(imageUrls);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // A cancelled or failed pick leaves the screenshots as they are.
    }

    @Event({R.id.Button_Add_Image, R.id.Button_Submit})
    private void onClick(View v) {
        if (v.getId() == R.id.Button_Add_Image) {
            // Screenshots are in the gallery, so no camera is offered.
            picker.pickImage();
        } else if (v.getId() == R.id.Button_Submit) {
            // isEmpty does not trim, so text of only spaces still passes.
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                ToastUtil.show(this, R.string.content_not_null);
            } else {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                // Params go in as user id then token, matching params[0] and params[1]. With no
                // screenshots the loop does nothing and the feedback is sent with an empty key
                // list.
                new UploadImagesTask().execute(userInfo.getUserId(), userInfo.getToken());
            }
        }
    }

    private void sendFeedback(List<String> imageKeys) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        // The text is read again here, when the uploads have finished, not when submit was tapped.
        ApiRequests.sendFeedback(userInfo.getUserId(), userInfo.getToken(), contentEdit.getText().toString(), imageKeys, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(FeedbackActivity.this, R.string.data_submit_success);
                    finish();
                } else {
                    // A refused submission shows the server's message and keeps the screen open so
                    // the user can retry.
                    ToastUtil.show(FeedbackActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String message) {
                dialog.dismiss();
                ToastUtil.show(FeedbackActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Uploads each screenshot with a fresh upload token (params: user id, token). The result is
     * the list of uploaded keys, or null when any token or upload failed.
     */
    class UploadImagesTask extends AsyncTask<String, Void, List<String>> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts; onPostExecute dismisses it on
            // success and on failure alike.
            dialog = DialogHelper.showProgressDialogRes(FeedbackActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> keys = new ArrayList<>();
            for (String path : imagePaths) {
                // One token request per image, so three screenshots make three token calls and
                // three uploads, strictly in order.
                UploadKeyQNResponse tokenResp = UploadTokenApi.getUploadToken(params[0], params[1]);
                if (tokenResp == null || !tokenResp.isSuccessfull() || tokenResp.getResult() == null) {
                    // Any failure ends the task at once with null, so no feedback is sent, even
                    // when earlier images were already uploaded.
                    return null;
                }
                UploadKeyQN uploadKey = tokenResp.getResult();
                Map<String, String> form = new HashMap<>();
                form.put("key", uploadKey.getKey());
                form.put("token", uploadKey.getToken());
                // The compressed copy is what gets uploaded; the original path only names the part
                // below.
                String file = ImageUtil.compressImage(getApplicationContext(), path);
                // The part's name is the decimal hashCode of the original path, which may be
                // negative, such as "-1530".
                Object resp = FileUploader.getInstance().upload(form, path.hashCode() + "", file, "image/*", "http://upload.qiniu.com/");
                // instanceof is false for null as well, so a missing answer or any other response
                // type counts as a failed upload.
                if (!(resp instanceof UploadFileQNResponse)) {
                    return null;
                }
                keys.add(((UploadFileQNResponse) resp).getKey());
            }
            return keys;
        }

        @Override
        protected void onPostExecute(List<String> keys) {
            super.onPostExecute(keys);
            dialog.dismiss();
            // Null means a token or upload failed; an empty list still means success with no
            // screenshots.
            if (keys == null) {
                ToastUtil.show(FeedbackActivity.this, R.string.image_submit_fail);
            } else {
                sendFeedback(keys);
            }
        }
    }
}
