/*
 * Lets the user write a post with a title, a body, a module choice and images, and then sends it.
 * The module comes from the launching intent; when the intent has none, loadModules fetches a list
 * and showModuleDialog lets the user pick one. Images arrive from PhotoPicker in onResult and are
 * held by ImageAdapter. On save, validateAndSubmit checks the fields and either calls
 * submitArticle directly or first runs UploadImagesTask, which uploads each new image, records its
 * key and then calls submitArticle with the keys in image order.
 */
package com.pritatra.dreamlive.ui.publish;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderel.imagepicker.PhotoPicker;
import com.galderel.upload.FileUploader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleListResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ImageUtil;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_article)
public class AddArticleActivity extends BaseActivity implements PhotoPicker.Callback
{
    @ViewInject(R.id.LinearLayout_Article_Choose_Plate)
    private LinearLayout plateLayout;

    @ViewInject(R.id.TextView_Article_Choose_Plate)
    private TextView plateText;

    @ViewInject(R.id.EditText_Article_Title)
    private EditText titleEdit;

    @ViewInject(R.id.EditText_Article_Content)
    private EditText contentEdit;

    @ViewInject(R.id.RecyclerView_Article)
    private RecyclerView imageRecycler;

    private ImageAdapter imageAdapter;

    private PhotoPicker picker;

    /**
     * Holds the last module-list request, so that a new load or onDestroy can cancel it while it
     * is still running.
     */
    private BaseRequest request;
    private List<ModuleInfo> modules;
    /**
     * Null or empty means no module is picked yet, and validateAndSubmit refuses to send until it
     * is set.
     */
    private String moduleId;
    /**
     * title and content are copied from the edit fields at save time, so that submitArticle can
     * still read them after the upload task finishes.
     */
    private String title;
    private String content;

    /**
     * Keys sent with the post. They are rebuilt from uploadedKeysByPath in image order before each
     * submit, and the list stays empty for a post without images.
     */
    private List<String> uploadedKeys = new ArrayList<>();
    /**
     * Maps an image's absolute path to the key its upload returned, so a retry after a failed
     * upload skips images already sent.
     */
    private Map<String, String> uploadedKeysByPath = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        moduleId = getIntent().getStringExtra("module_id");
        // The intent wins. The saved value fills in only when the intent has none, for example a
        // module picked in the dialog before the activity was recreated.
        if (savedInstanceState != null && moduleId == null)
        {
            moduleId = savedInstanceState.getString("module_id");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Three columns of image cells, with the add tile as the last cell.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(this);
        imageRecycler.setAdapter(imageAdapter);

        picker = new PhotoPicker(this, StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR));
        // Picked or captured images come back through onResult and onError on this activity.
        picker.setCallback(this);

        // When a module is already given, the module row is hidden and no list is loaded.
        if (StringUtil.isEmpty(moduleId))
        {
            plateLayout.setVisibility(View.VISIBLE);
            loadModules();
        }
        else
        {
            plateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("module_id", moduleId);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (request != null && !request.isFinished())
        {
            request.cancel();
        }
    }

    private void loadModules()
    {
        // Only one module request runs at a time; an older one still in flight is cancelled before
        // the new one starts.
        if (request != null && !request.isFinished())
        {
            request.cancel();
        }

        request = CircleApi.requestModuleList(1, 50, new ResponseCallback<ModuleListResponse>()
        {
            @Override
            public void onSuccess(ModuleListResponse response)
            {
                // modules is replaced only by a successful response that carries a result;
                // otherwise the server message is shown and any earlier list stays.
                if (response.isSuccessfull() && response.getResult() != null)
                {
                    modules = response.getResult();
                }
                else
                {
                    ToastUtil.show(AddArticleActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg)
            {
                ToastUtil.show(AddArticleActivity.this, R.string.network_err_info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the picker, so a camera or gallery result reaches onResult.
        picker.onActivityResult(requestCode, resultCode, data);
    }

    @Event({R.id.TextView_Save, R.id.LinearLayout_Article_Choose_Plate})
    private void onClick(View view)
    {
        if (view.getId() == R.id.TextView_Save)
        {
            validateAndSubmit();
        }
        else if (view.getId() == R.id.LinearLayout_Article_Choose_Plate)
        {
            // showModuleDialog does nothing while modules is still empty. On this path a dialog
            // appears only if the list is already in place; otherwise a later tap shows it.
            if (!hasModules())
            {
                loadModules();
            }

            showModuleDialog();
        }
    }

    private void validateAndSubmit()
    {
        title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title))
        {
            ToastUtil.show(this, R.string.title_not_null);
            return;
        }

        if (TextUtils.isEmpty(moduleId))
        {
            ToastUtil.show(this, R.string.select_module);
            return;
        }

        content = contentEdit.getText().toString();

        // The count includes the add tile, so 1 means no images. For example, two images plus the
        // tile give 3.
        int imageCount = imageAdapter.getItemCount();
        // The body may be empty only when at least one image is attached.
        if (TextUtils.isEmpty(content) && imageCount == 1)
        {
            ToastUtil.show(this, R.string.content_not_null);
            return;
        }

        // The length limits still apply after that check, so an empty body with images also stops
        // here because 0 < 15. Accepted bodies have 15 to 1000 characters.
        if (content.length() < 15)
        {
            ToastUtil.show(this, R.string.article_word_too_less);
            return;
        }

        if (content.length() > 1000)
        {
            ToastUtil.show(this, R.string.article_word_too_more);
            return;
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Any image means the uploads run first, and the task calls submitArticle once every key
        // is in hand. Without images the post goes out with uploadedKeys as it is.
        if (imageCount > 1)
        {
            UploadImagesTask task = new UploadImagesTask();
            task.execute(userInfo.getUserId(), userInfo.getToken());
        }
        else
        {
            submitArticle();
        }
    }

    private void submitArticle()
    {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The progress dialog is dismissed in both callbacks, whatever the outcome.
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        // Sends the title, content and moduleId stored by validateAndSubmit, together with the
        // current uploadedKeys.
        CircleApi.createTheme(userInfo.getUserId(), userInfo.getToken(), title, content, moduleId, uploadedKeys,
            new ResponseCallback<BaseHttpResponse>()
            {
                @Override
                public void onSuccess(BaseHttpResponse response)
                {
                    progressDialog.dismiss();
                    if (response.isSuccessfull())
                    {
                        ToastUtil.show(AddArticleActivity.this, R.string.data_submit_success);
                        // Only a successful server answer closes the screen; otherwise the inputs
                        // and uploaded keys stay for another try.
                        AddArticleActivity.this.finish();
                    }
                    else
                    {
                        ToastUtil.show(AddArticleActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String errorMsg)
                {
                    progressDialog.dismiss();
                    ToastUtil.show(AddArticleActivity.this, R.string.network_err_info);
                }
            });
    }

    private boolean hasModules()
    {
        return modules != null && modules.size() > 0;
    }

    private void showModuleDialog()
    {
        if (hasModules())
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // Names are built in the same order as modules, so the clicked index picks the
            // matching ModuleInfo.
            final String[] items = new String[modules.size()];
            for (int i = 0; i < items.length; i++)
            {
                items[i] = modules.get(i).getModuleName();
            }
            dialogBuilder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String item = items[which];
                    plateText.setText(item);

                    ModuleInfo moduleInfo = modules.get(which);
                    // Setting moduleId here is what lets validateAndSubmit pass its module check.
                    moduleId = moduleInfo.getModuleId();
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg)
    {

    }

    @Override
    public void onResult(Intent data, File file)
    {
        // A null file is ignored, and the grid stays as it was.
        if (file != null)
        {
            imageAdapter.addImage(file);
        }
    }

    private void showImageSourceDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Option 0 takes a photo after the permission check, and option 1 opens the
                // picker's image chooser.
                if (which == 0)
                {
                    requestCameraPermissions();
                }
                else if (which == 1)
                {
                    picker.pickImage();
                }
            }
        });
        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void requestCameraPermissions()
    {
        // Both camera and storage-write permission are needed, and only the missing ones are
        // requested.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Logger.d("AddArticleActivity", "permission = " + cameraPermission + "," + storagePermission);

        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.size() > 0)
        {
            String[] missing = new String[permissions.size()];
            for (int i = 0; i < missing.length; i++)
            {
                missing[i] = permissions.get(i);
            }
            // Request code 1 is the code onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, missing, 1);
        }
        else
        {
            // When both are already granted, the camera opens at once without asking.
            picker.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results do nothing. Any single denial shows the toast instead of opening the
        // camera.
        if (requestCode == 1 && grantResults.length > 0)
        {
            boolean grantAll = true;
            for (int result : grantResults)
            {
                if (result != PackageManager.PERMISSION_GRANTED)
                {
                    grantAll = false;
                    break;
                }
            }
            if (grantAll)
            {
                picker.takePhoto();
            }
            else
            {
                showPermissionDenied();
            }
        }
    }

    private void showPermissionDenied()
    {
        ToastUtil.show(this, R.string.need_grant_camera_permission);
    }

    /**
     * Holds the paths of chosen images and shows them as a grid followed by an add tile. It also
     * serves as the click listener for both the tile and each delete button. View types are layout
     * resource ids, so inflateViewHolder can inflate the type directly.
     */
    class ImageAdapter extends RecyclerView.Adapter implements View.OnClickListener
    {
        private Context context;
        /**
         * getImagePaths returns this list object itself, so the upload task reads the current
         * paths and their order.
         */
        private List<String> imagePaths = new ArrayList<>();

        public ImageAdapter(Context context)
        {
            this.context = context;
        }

        public void addImage(File file)
        {
            // The same absolute path added twice is rejected with a toast, and the list is left
            // unchanged.
            if (imagePaths.contains(file.getAbsolutePath()))
            {
                ToastUtil.show(AddArticleActivity.this, "重复照片");
            }
            else
            {
                imagePaths.add(file.getAbsolutePath());
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount()
        {
            // With fewer than ten images the count is images plus the add tile; for example, 3
            // images give 4 cells and 9 give 10. At ten images the count stays 10, so no tile is
            // left.
            return imagePaths.size() < 10 ? imagePaths.size() + 1 : 10;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindImage((ImageViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position)
        {
            // The position equal to the image count is the add tile. With 2 images, positions 0
            // and 1 are images and 2 is the tile; with 10 images no position reaches 10.
            return position == imagePaths.size() ? R.layout.list_item_article_add_image : R.layout.list_item_article_img;
        }

        public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(viewType, null);

            ImageViewHolder holder = new ImageViewHolder(layout);
            if (viewType == R.layout.list_item_article_add_image)
            {
                // The add tile and the delete buttons share this adapter as listener, and onClick
                // tells them apart by view id.
                layout.findViewById(R.id.RelativeLayout_Add_Img).setOnClickListener(this);
            }
            else
            {
                layout.findViewById(R.id.ImageView_Article_Del).setOnClickListener(this);
            }
            return holder;
        }

        public void bindImage(ImageViewHolder holder, int position)
        {
            // The add tile has no image to bind.
            if (position >= imagePaths.size())
            {
                return;
            }

            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.ImageView_Article_Info);
            String file = imagePaths.get(position);
            Logger.d("Article", "file = " + file);
            // The stored local path is turned into a file URI for ImageLoader.
            ImageLoader.getInstance().displayImage("file://" + file, imageView);
            View deleteButton = holder.itemView.findViewById(R.id.ImageView_Article_Del);
            // The tag records which index this delete button removes. It is reset on every bind,
            // and the full refresh after a removal rebinds all cells, so tags follow the shifted
            // positions.
            deleteButton.setTag(position);
        }

        @Override
        public void onClick(final View v)
        {
            if (v.getId() == R.id.RelativeLayout_Add_Img)
            {
                showImageSourceDialog();
            }
            else if (v.getId() == R.id.ImageView_Article_Del)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddArticleActivity.this);
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                        {
                            // The (int) cast unboxes the tag, so remove(int) removes by index
                            // rather than looking for an equal object.
                            int pos = (int) v.getTag();
                            imagePaths.remove(pos);
                            ImageAdapter.this.notifyDataSetChanged();
                        }
                        else
                        {
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();
            }
        }

        public List<String> getImagePaths()
        {
            return imagePaths;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder
        {
            public ImageViewHolder(View itemView)
            {
                super(itemView);
            }
        }
    }

    /**
     * Uploads the chosen images off the main thread before the post is sent. It takes the user id
     * then the token as parameters. A null result means a failure, and a non-null result means
     * every image has a key.
     */
    class UploadImagesTask extends AsyncTask<String, Void, UploadKeyQNResponse>
    {

        private List<String> imagePaths;
        private Dialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Takes the adapter's live list, not a copy, so images changed during the upload show
            // up in this loop and in onPostExecute.
            imagePaths = imageAdapter.getImagePaths();
            progressDialog = DialogHelper.showProgressDialogRes(AddArticleActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params)
        {
            String userId = params[0];
            String token = params[1];
            for (String file : imagePaths)
            {
                if (uploadedKeysByPath.containsKey(file))
                {
                    continue;
                }

                // A fresh upload token is requested for each image that still has no key.
                UploadKeyQNResponse response = UploadTokenApi.getUploadToken(userId, token);
                if (response != null && response.isSuccessfull() && response.getResult() != null)
                {
                    UploadKeyQN uploadKey = response.getResult();

                    Map<String, String> uploadParams = new HashMap<>();
                    uploadParams.put("key", uploadKey.getKey());
                    uploadParams.put("token", uploadKey.getToken());

                    // The compressed copy is uploaded, but the key is stored under the original
                    // path so that later tries match it.
                    String compressFile = ImageUtil.compressImage(getApplicationContext(), file);
                    // The name field sent is the path's hash code as text.
                    Object resp = FileUploader.getInstance().upload(uploadParams, file.hashCode() + "",
                        new File(compressFile).getAbsolutePath(), "image/*", "http://upload.qiniu.com/");

                    if (resp != null && resp instanceof UploadFileQNResponse)
                    {
                        uploadedKeysByPath.put(file, ((UploadFileQNResponse) resp).getKey());
                    }
                    else
                    {
                        // Any failed token or upload ends the whole task with null; keys gained so
                        // far stay in uploadedKeysByPath.
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }

            // An empty response only marks success; onPostExecute reads none of its content.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse response)
        {
            super.onPostExecute(response);

            // The dialog closes before the result is handled, on failure as well as success.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            if (response == null)
            {
                // Only a toast is shown. Keys already stored stay, so saving again uploads just
                // the remaining images.
                ToastUtil.show(AddArticleActivity.this, R.string.image_submit_fail);
            }
            else
            {
                // Goes on only when every current image has a key; keys in uploadedKeysByPath for
                // removed images are not sent.
                if (uploadedKeysByPath.size() >= imagePaths.size())
                {
                    // Built again on each try from the current images, in their order.
                    uploadedKeys.clear();
                    for (int i = 0; i < imagePaths.size(); i++)
                    {
                        String key = uploadedKeysByPath.get(imagePaths.get(i));
                        // Keeps uploadedKeys free of repeats.
                        if (!uploadedKeys.contains(key))
                        {
                            uploadedKeys.add(key);
                        }
                    }

                    submitArticle();
                }
            }
        }
    }
}
