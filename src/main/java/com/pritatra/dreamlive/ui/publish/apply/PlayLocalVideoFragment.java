/*
 * Plays back the recording named by the path argument with playback controls and, on submit,
 * uploads it before registering it as the anchor's certification video. UploadVideoTask fetches a
 * token, uploads the file and hands the resulting key to submitVideo, which sends it with the
 * remark. Each of the two steps shows its own progress dialog. Success closes the hosting
 * activity; any failure only shows a toast, so the user can submit again.
 */
package com.pritatra.dreamlive.ui.publish.apply;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galderel.upload.FileUploader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Plays the recorded certification video (argument "path") and submits it: the file is uploaded
 * with a fresh upload token, then its key is sent as the anchor's certification video with an
 * optional remark.
 */
@ContentView(R.layout.fragment_play_local_video)
public class PlayLocalVideoFragment extends BaseFragment {

    @ViewInject(R.id.VideoView_Local)
    private VideoView videoView;

    @ViewInject(R.id.EditText_Video_Remark)
    private EditText remarkEdit;

    /**
     * Set from the arguments in onViewCreated and used both for playback and as the file to
     * upload.
     */
    private String path;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        path = getArguments().getString("path");
        // The controller lets the user pause, seek and replay before submitting.
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Event(R.id.Button_Video_Submit)
    private void onClick(View v) {
        // Playback is paused while the upload runs; each tap starts a new upload task.
        videoView.pause();
        new UploadVideoTask().execute(path);
    }

    private void submitVideo(String key) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(getActivity(), 0, R.string.submiting_data);
        // The remark is sent untrimmed and may be empty.
        ApiRequests.uploadAuthVideo(userInfo.getUserId(), userInfo.getToken(), key, remarkEdit.getText().toString(),
                new ResponseCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        progressDialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtil.show(getActivity(), R.string.data_submit_success);
                            // Closes the hosting activity, not just this fragment.
                            getActivity().finish();
                        } else {
                            ToastUtil.show(getActivity(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg) {
                        progressDialog.dismiss();
                        ToastUtil.show(getActivity(), R.string.network_err_info);
                    }
                });
    }

    /**
     * Uploads the video with a fresh upload token and returns its key, or null when the token or
     * the upload failed.
     */
    class UploadVideoTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute before either outcome is handled.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialogRes(getActivity(), 0, R.string.submiting_file);
        }

        @Override
        protected String doInBackground(String... params) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // A null, failed or empty token response skips the upload, and the task returns null.
            UploadKeyQNResponse response = UploadTokenApi.getUploadToken(userInfo.getUserId(), userInfo.getToken());
            if (response != null && response.isSuccessfull() && response.getResult() != null) {
                UploadKeyQN uploadKey = response.getResult();
                Map<String, String> uploadParams = new HashMap<>();
                uploadParams.put("key", uploadKey.getKey());
                uploadParams.put("token", uploadKey.getToken());
                // The video goes up with the token's key and token as parameters and a video MIME
                // type; only an UploadFileQNResponse yields a key.
                Object resp = FileUploader.getInstance().upload(uploadParams, params[0].hashCode() + "", params[0], "video/*", "http://upload.qiniu.com/");
                if (resp instanceof UploadFileQNResponse) {
                    return ((UploadFileQNResponse) resp).getKey();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String key) {
            super.onPostExecute(key);
            progressDialog.dismiss();
            if (key == null) {
                // Nothing is sent to the server and path is unchanged, so submitting again retries
                // the whole upload.
                ToastUtil.show(getActivity(), R.string.file_submit_fail);
            } else {
                // The upload's progress dialog is already closed; submitVideo opens the next one.
                submitVideo(key);
            }
        }
    }
}
