/*
 * Collects what a live broadcast needs and asks the server to start it. On opening it shows the
 * stored cover and fetches the module list. A picked image goes through the PhotoPicker callbacks
 * to UploadCoverTask, which uploads it with a fresh token and then sets its key as the cover. The
 * module dialog fills moduleId from the fetched list, and startLive sends the title, that id and
 * the trimmed topic fields, opening the broadcast screen on success. moduleId stays null until a
 * module is chosen and is sent as it is.
 */
package com.pritatra.dreamlive.ui.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.imagepicker.PhotoPicker;
import com.galderel.upload.FileUploader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.data.entity.live.GetCoverResponse;
import com.pritatra.dreamlive.data.entity.live.LiveModuleInfo;
import com.pritatra.dreamlive.data.entity.live.ModuleListResponse;
import com.pritatra.dreamlive.data.entity.live.StartLiveResponse;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The form filled in before going live: cover, title, module and an optional topic with the two
 * answers A and B that the audience votes on. Starting the live opens the broadcast screen.
 */
@ContentView(R.layout.activity_live_info_fill_in)
public class LiveInfoFillInActivity extends BaseActivity implements PhotoPicker.Callback {
    private static final String TAG = "LiveInfoFillInActivity";

    @ViewInject(R.id.ImageView_Live_Cover)
    private ImageView coverView;

    @ViewInject(R.id.EditText_Live_Title)
    private EditText titleEdit;

    @ViewInject(R.id.TextView_Live_Module)
    private TextView moduleText;

    @ViewInject(R.id.EditText_Live_Subject)
    private EditText subjectEdit;

    @ViewInject(R.id.EditText_Live_SelectA)
    private EditText selectAEdit;

    @ViewInject(R.id.EditText_Live_SelectB)
    private EditText selectBEdit;

    /**
     * Created in onCreate and fed every activity result, so it can report the picked file to
     * onResult or a failure to onError.
     */
    private PhotoPicker picker;
    /**
     * The last list fetched with success; null until then, and a failed fetch leaves it as it was.
     */
    private List<LiveModuleInfo> modules;
    /**
     * Id of the module chosen in the dialog; null until one is chosen.
     */
    private String moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picker keeps its image in the app's own cache directory for images.
        picker = new PhotoPicker(this, StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR));
        picker.setCallback(this);

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Shows the cover already stored on the server; a failure is only logged, so the view
        // keeps what it had.
        LiveApi.getLiveCover(userInfo.getUserId(), userInfo.getToken(), new ResponseCallback<GetCoverResponse>() {
            @Override
            public void onSuccess(GetCoverResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    ImageLoader.getInstance().displayImage(response.getResult().getCoverUrl(), coverView);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                Logger.d(TAG, "get cover failed: " + errorMsg);
            }
        });
        loadModules();
    }

    private void loadModules() {
        LiveApi.getLiveModuleList(1, 50, new ResponseCallback<ModuleListResponse>() {
            @Override
            public void onSuccess(ModuleListResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    // The whole result replaces the list. A server-side failure shows the server's
                    // message and a network failure the generic one; either way an earlier list is
                    // kept.
                    modules = response.getResult();
                } else {
                    ToastUtil.show(LiveInfoFillInActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                ToastUtil.show(LiveInfoFillInActivity.this, R.string.network_err_info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the picker never learns the result and could not report back
        // through its callback.
        picker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(Intent data, File file) {
        // A null file means no image came back, so nothing is uploaded.
        if (file != null) {
            new UploadCoverTask().execute(file.getAbsolutePath());
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.d(TAG, "pick cover failed: " + errorCode + "," + errorMsg);
    }

    @Event({R.id.ImageView_Live_Cover, R.id.LinearLayout_Live_Module, R.id.Button_Live_Start})
    private void onClick(View view) {
        if (view.getId() == R.id.ImageView_Live_Cover) {
            // The picked image comes back through onActivityResult.
            picker.pickImage();
        } else if (view.getId() == R.id.LinearLayout_Live_Module) {
            // A tap before the list has arrived fetches it again; the dialog opens on a later tap.
            if (modules == null || modules.isEmpty()) {
                loadModules();
            } else {
                showModuleDialog();
            }
        } else if (view.getId() == R.id.Button_Live_Start) {
            startLive();
        }
    }

    private void showModuleDialog() {
        // Names are copied in list order, so the index the dialog reports points at the same
        // module in modules; for example a tap on the third name takes modules.get(2).
        final String[] items = new String[modules.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = modules.get(i).getModuleName();
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moduleText.setText(items[which]);
                // The module's id, not its name, is what startLive sends.
                moduleId = modules.get(which).getModuleId();
            }
        }).create().show();
    }

    /**
     * Only the title is required. The topic becomes a vote only when it has both answers.
     */
    private void startLive() {
        // The title is checked as typed, while the optional fields below go through textOf.
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this, R.string.title_not_null);
            return;
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Both callbacks dismiss this dialog first, before any toast or navigation.
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        LiveApi.startLive(userInfo.getUserId(), userInfo.getToken(), title, moduleId, textOf(subjectEdit),
                textOf(selectAEdit), textOf(selectBEdit), new ResponseCallback<StartLiveResponse>() {
                    @Override
                    public void onSuccess(StartLiveResponse response) {
                        progressDialog.dismiss();
                        if (response.isSuccessfull() && response.getResult() != null) {
                            // The form is finished after the broadcast screen opens, so going back
                            // from the broadcast does not return to it.
                            ActivityNavigator.startLiveBroadcast(LiveInfoFillInActivity.this, response.getResult());
                            finish();
                        } else {
                            ToastUtil.show(LiveInfoFillInActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String errorMsg) {
                        progressDialog.dismiss();
                        ToastUtil.show(LiveInfoFillInActivity.this, R.string.network_err_info);
                    }
                });
    }

    /**
     * An empty field is sent as null, so it is left out of the request.
     */
    private static String textOf(EditText edit) {
        // For example "  Who wins?  " gives "Who wins?", and "   " gives null.
        String text = edit.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * Uploads the picked image with a fresh upload token, then makes its key the live cover.
     */
    class UploadCoverTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute whatever the outcome.
         */
        private Dialog progressDialog;
        /**
         * Kept from the background step so onPostExecute can show the local file once the server
         * accepts the key.
         */
        private String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialogRes(LiveInfoFillInActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected String doInBackground(String... params) {
            path = params[0];
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // The token comes from a call that returns its response directly; a null, failed or
            // empty response ends the task with null and no upload.
            UploadKeyQNResponse response = UploadTokenApi.getUploadToken(userInfo.getUserId(), userInfo.getToken());
            if (response != null && response.isSuccessfull() && response.getResult() != null) {
                UploadKeyQN uploadKey = response.getResult();
                Map<String, String> uploadParams = new HashMap<>();
                // The key and token from that response go with the file as upload parameters.
                uploadParams.put("key", uploadKey.getKey());
                uploadParams.put("token", uploadKey.getToken());
                Object resp = FileUploader.getInstance().upload(uploadParams, path.hashCode() + "", path, "image/*", "http://upload.qiniu.com/");
                // Any result that is not an UploadFileQNResponse counts as a failed upload; the
                // key returned is the one the upload response reports.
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
            // Without a key the cover is left unchanged and no change request is sent.
            if (key == null) {
                ToastUtil.show(LiveInfoFillInActivity.this, R.string.image_submit_fail);
                return;
            }
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            LiveApi.changeLiveCover(userInfo.getUserId(), userInfo.getToken(), key, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    if (response.isSuccessfull()) {
                        ImageLoader.getInstance().displayImage("file://" + path, coverView);
                    } else {
                        ToastUtil.show(LiveInfoFillInActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String errorMsg) {
                    ToastUtil.show(LiveInfoFillInActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
