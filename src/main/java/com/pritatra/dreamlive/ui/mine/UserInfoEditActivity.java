/*
 * Lets the signed-in user edit their profile: fillUserInfo fills the form from the session's
 * UserInfo, and every picker dialog writes its choice into editedUser, the object returned by
 * cloning that UserInfo. Save checks the nickname, then either sends editedUser at once through
 * uploadUserInfo or, when a new avatar was picked, first runs UploadAvatarTask. That task gets an
 * upload token, uploads the file, puts the returned key on editedUser and only then calls
 * uploadUserInfo. Address picking chains province, city and county dialogs, each filtered by the
 * area id picked before it.
 */
package com.pritatra.dreamlive.ui.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.imagepicker.PhotoPicker;
import com.galderel.upload.FileUploader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.event.UserUpdatedEvent;
import com.pritatra.dreamlive.global.ScreenConfig;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.consts.Blood;
import com.pritatra.dreamlive.data.consts.Education;
import com.pritatra.dreamlive.data.consts.Gender;
import com.pritatra.dreamlive.data.consts.Hobby;
import com.pritatra.dreamlive.data.consts.LoveState;
import com.pritatra.dreamlive.data.db.AreaInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userinfo_edit)
public class UserInfoEditActivity extends BaseActivity {

    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView avatarView;

    @ViewInject(R.id.EditText_Nickname)
    private EditText nicknameEdit;

    @ViewInject(R.id.TextView_Emotion)
    private TextView emotionView;

    @ViewInject(R.id.TextView_Favorite)
    private TextView favoriteView;

    @ViewInject(R.id.TextView_Addr)
    private TextView addrView;

    @ViewInject(R.id.TextView_Birthday)
    private TextView birthdayView;

    @ViewInject(R.id.TextView_Constellation)
    private TextView constellationView;

    @ViewInject(R.id.TextView_Age)
    private TextView ageView;

    @ViewInject(R.id.TextView_Graduate_Status)
    private TextView graduateStatusView;

    @ViewInject(R.id.TextView_Blood_Type)
    private TextView bloodTypeView;

    @ViewInject(R.id.TextView_Sex)
    private TextView sexView;

    @ViewInject(R.id.EditText_Introduce)
    private EditText introduceEdit;

    /**
     * Receives every edit made on this screen; nickname and intro are copied into it from the text
     * fields just before sending.
     */
    private UserInfo editedUser;

    /**
     * Area ids used as the parentid filter of the next picker: seeded from the stored codes by
     * loadAreaCodes, then replaced as the user picks; an empty provinceId or cityId makes
     * chooseCity or chooseCounty show nothing.
     */
    private String provinceId;

    private String cityId;

    /**
     * Names picked in the current province, city and county chain, joined with spaces into the
     * address label once a county is picked.
     */
    private String provinceName;

    private String cityName;

    private String countyName;

    private PhotoPicker imageChooser;

    /**
     * Set when PhotoPicker returns a file; it makes saveProfile upload the avatar first and is
     * passed on to editUserInfo.
     */
    private boolean avatarChanged;

    /**
     * Absolute path of the picked image; its hash code is also passed as the uploaded file's name.
     */
    private String avatarPath;

    /**
     * Decoded picked image shown in the avatar view, kept so it can be recycled when another image
     * is picked.
     */
    private Bitmap avatarBitmap;

    /**
     * The default avatar drawable stands in for an empty URI, a failed load and the loading state;
     * loaded avatars are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
            .showImageOnFail(R.drawable.ic_default_avatar_middle)
            .showImageOnLoading(R.drawable.ic_default_avatar_middle)
            .cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Besides creating the picker this fills the form from the session, since fillUserInfo
        // runs first; onActivityResult and the avatar dialog both use imageChooser, so it has to
        // be set up here.
        initImageChooser();
    }

    private void initImageChooser() {
        fillUserInfo();

        File imageDir = StorageUtil.getStorageDir(this, StoragePaths.IMAGE_DIR);
        imageChooser = new PhotoPicker(this, imageDir);
        // Square output of 155 times ScreenConfig.scale, truncated to int: with a scale of 1.5
        // both sides are 232 pixels, as 232.5 is cut down.
        imageChooser.setOutputSize((int)(155 * ScreenConfig.scale), (int)(155 * ScreenConfig.scale));
        imageChooser.setCallback(new PhotoPicker.Callback() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResult(Intent resultIntent, File file) {
                // Only flags the change; nothing is uploaded until Save is pressed.
                avatarChanged = true;
                avatarPath = file.getAbsolutePath();
                // Recycles the earlier preview before decoding the new file, so repeated picks
                // free the old bitmap's pixels.
                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    avatarBitmap.recycle();
                }
                avatarBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
                avatarView.setImageBitmap(avatarBitmap);
            }
        });
    }

    private void fillUserInfo() {
        // Resets avatar state so a save only uploads an avatar picked after this point.
        avatarChanged = false;
        avatarPath = "";

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Pickers write into this object; the session's own UserInfo is only read here.
        editedUser = (UserInfo) userInfo.clone();

        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView, displayOptions);
        nicknameEdit.setText(userInfo.getNickName());
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            // Puts the cursor after the last character; skipped for an empty or null nickname.
            nicknameEdit.setSelection(userInfo.getNickName().length());
        }
        introduceEdit.setText(userInfo.getIntro());
        emotionView.setText(userInfo.getSingle().getResId());
        favoriteView.setText(userInfo.getHobby().getResId());

        String separator = " ";
        // Missing parts become empty strings, so with only a province stored the label is the
        // province followed by two spaces.
        String addressStr = StringUtil.nullToEmpty(userInfo.getProvinceName()) + separator
                + StringUtil.nullToEmpty(userInfo.getCityName()) + separator
                + StringUtil.nullToEmpty(userInfo.getCountyName());
        addrView.setText(addressStr);
        graduateStatusView.setText(userInfo.getEducation().getResId());
        bloodTypeView.setText(userInfo.getBlood().getResId());
        sexView.setText(userInfo.getGender().getResId());

        showBirthday(userInfo.getBirthday());

        loadAreaCodes();
    }

    // Resolves the stored province/city codes to area ids so the city and county pickers can be filtered
    private void loadAreaCodes() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String provinceCode = userInfo.getProviceCode();
        String cityCode = userInfo.getCityCode();

        // With no province code nothing is resolved, and a city code alone is ignored because
        // cities are looked up under a province id.
        if (!TextUtils.isEmpty(provinceCode)) {
            List<AreaInfo> provinces = AreaInfo.find(AreaInfo.class, "type = ?", "2");
            // No break: every row is compared and the last one with a matching code wins.
            for (AreaInfo province : provinces) {
                if (province.getCode().equals(provinceCode)) {
                    provinceId = province.getArea_id();
                }
            }

            if (!TextUtils.isEmpty(cityCode)) {
                // provinceId is whatever the loop above found, so only that province's cities are
                // searched.
                List<AreaInfo> cities = AreaInfo.find(AreaInfo.class, "type = ? and parentid = ?", "3", provinceId);
                for (AreaInfo city : cities) {
                    if (city.getCode().equals(cityCode)) {
                        cityId = city.getArea_id();
                    }
                }
            }
        }
    }

    private void showBirthday(String birthday) {
        // An empty or null birthday leaves the date, zodiac and age labels as they are.
        if (!TextUtils.isEmpty(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date;
            try {
                // Expects yyyy-MM-dd, the format chooseBirthday writes.
                date = sdf.parse(birthday);
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure zodiac and age are worked out from today's date instead.
                date = new Date();
            }
            // Drops the year and its dash: 1990-03-07 shows as 03-07.
            birthdayView.setText(birthday.substring(5));
            constellationView.setText(DateUtil.getZodiac(date));
            ageView.setText(String.valueOf(DateUtil.getAge(date)));
        }
    }

    /**
     * Every clickable id must be listed here and handled in the chain below; the birthday uses its
     * whole row rather than its text view.
     */
    @Event({R.id.TextView_Cancle, R.id.TextView_Save, R.id.CircleAvatarView_User,
            R.id.TextView_Emotion, R.id.TextView_Favorite, R.id.TextView_Addr,
            R.id.LinearLayout_Birthday, R.id.TextView_Graduate_Status,
            R.id.TextView_Blood_Type, R.id.TextView_Sex})
    private void onClick(View view) {
        if (view.getId() == R.id.TextView_Cancle) {
            // Closes without saving; whatever was written into editedUser is dropped with the
            // screen.
            finish();
        } else if (view.getId() == R.id.TextView_Save) {
            saveProfile();
        } else if (view.getId() == R.id.CircleAvatarView_User) {
            showAvatarChoices();
        } else if (view.getId() == R.id.TextView_Emotion) {
            chooseEmotion();
        } else if (view.getId() == R.id.TextView_Favorite) {
            chooseFavorite();
        } else if (view.getId() == R.id.TextView_Addr) {
            chooseProvince();
        } else if (view.getId() == R.id.LinearLayout_Birthday) {
            chooseBirthday();
        } else if (view.getId() == R.id.TextView_Graduate_Status) {
            chooseEducation();
        } else if (view.getId() == R.id.TextView_Blood_Type) {
            chooseBlood();
        } else if (view.getId() == R.id.TextView_Sex) {
            chooseGender();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera and gallery results so PhotoPicker can call onResult or onError.
        imageChooser.onActivityResult(requestCode, resultCode, data);
    }

    private void showAvatarChoices() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.add_img_choice), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 goes through the permission check before the camera; item 1 opens the
                // gallery directly.
                if (which == 0) {
                    checkCameraPermission();
                } else if (which == 1) {
                    imageChooser.pickImage();
                }
            }
        });
        builder.create().show();
    }

    private void checkCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Logger.d("UserInfoEditActivity", "permission = " + cameraPermission + "," + storagePermission);

        // Collects only the permissions not yet granted: with camera granted and storage not, the
        // request holds just WRITE_EXTERNAL_STORAGE.
        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            String[] missing = new String[permissions.size()];
            for (int i = 0; i < missing.length; i++) {
                missing[i] = permissions.get(i);
            }
            // Request code 1 is what onRequestPermissionsResult matches; the camera opens from
            // there once everything asked for is granted.
            ActivityCompat.requestPermissions(this, missing, 1);
        } else {
            // Both already granted, so the camera opens without a prompt.
            imageChooser.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, does nothing: no camera and
        // no toast.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean granted = true;
            // A single denied permission is enough to show the toast instead of opening the
            // camera.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                imageChooser.takePhoto();
            } else {
                showPermissionDenied();
            }
        }
    }

    private void showPermissionDenied() {
        ToastUtil.show(this, R.string.need_grant_camera_permission);
    }

    private void chooseEmotion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LoveState[] loveStates = LoveState.values();

        // The first enum constant is left out of the list, so list position i shows constant i + 1
        // and stores its code; the choose methods below store i + 1, their codes being ordinals.
        final String[] labels = new String[loveStates.length - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(loveStates[i + 1].getResId());
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                emotionView.setText(labels[which]);
                editedUser.setSingle(loveStates[which + 1].getCode());
            }
        });
        builder.create().show();
    }

    private void chooseFavorite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Hobby[] hobbies = Hobby.values();

        final String[] labels = new String[hobbies.length - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(hobbies[i + 1].getResId());
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                favoriteView.setText(labels[which]);
                editedUser.setHobby(which + 1);
            }
        });
        builder.create().show();
    }

    private void chooseProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Provinces are AreaInfo rows of type 2; list positions line up with the names array, so
        // which indexes both.
        final List<AreaInfo> provinces = AreaInfo.find(AreaInfo.class, "type = ?", "2");

        final String[] names = new String[provinces.size()];
        for (int i=0; i<names.length; i++) {
            names[i] = provinces.get(i).getName();
        }

        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                provinceName = names[which];
                // The area id becomes the parentid filter for the city list, while the code is
                // what gets saved on editedUser.
                provinceId = provinces.get(which).getArea_id();
                editedUser.setProviceCode(provinces.get(which).getCode());
                // Opens the city list right away; the address label only changes once a county is
                // picked.
                chooseCity();
            }
        });
        builder.create().show();
    }

    private void chooseCity() {
        // Guards the parentid query; with no province id no dialog appears.
        if (!TextUtils.isEmpty(provinceId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Cities are type 3 rows whose parentid is the picked province's area id.
            final List<AreaInfo> cities = AreaInfo.find(AreaInfo.class, "type = ? and parentid = ?", "3", provinceId);

            final String[] names = new String[cities.size()];
            for (int i=0; i<names.length; i++) {
                names[i] = cities.get(i).getName();
            }

            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    cityName = names[which];
                    cityId = cities.get(which).getArea_id();
                    editedUser.setCityCode(cities.get(which).getCode());
                    chooseCounty();
                }
            });
            builder.create().show();
        }
    }

    private void chooseCounty() {
        if (!TextUtils.isEmpty(cityId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Counties are type 4 rows under the picked city's area id.
            final List<AreaInfo> counties = AreaInfo.find(AreaInfo.class, "type = ? and parentid = ?", "4", cityId);

            final String[] names = new String[counties.size()];
            for (int i=0; i<names.length; i++) {
                names[i] = counties.get(i).getName();
            }

            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    countyName = names[which];
                    editedUser.setCountyCode(counties.get(which).getCode());
                    String separator = " ";
                    // Built only from the names picked in this chain, separated by single spaces.
                    String addressStr = provinceName + separator + cityName + separator + countyName;
                    addrView.setText(addressStr);
                }
            });
            builder.create().show();
        }
    }

    private void chooseBirthday() {
        // No date-set listener is given; the positive button below reads the picker itself, which
        // starts at 1 January 1980.
        final DatePickerDialog dialog = new DatePickerDialog(this, null, 
                1980, Calendar.JANUARY, 1);
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DatePicker datePicker = dialog.getDatePicker();
                int year = datePicker.getYear();
                // DatePicker months count from 0, so 0 is January and month + 1 is what gets
                // written.
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                String birthday;
                // Pads month and day to two digits for yyyy-MM-dd: year 1990, month 2, day 7 gives
                // 1990-03-07, and month 9 with day 15 gives 1990-10-15.
                if (month < 9) {
                    if (day < 10) {
                        birthday = year + "-0" + (month + 1) + "-0" + day;
                    } else {
                        birthday = year + "-0" + (month + 1) + "-" + day;
                    }
                } else {
                    if (day < 10) {
                        birthday = year + "-" + (month + 1) + "-0" + day;
                    } else {
                        birthday = year + "-" + (month + 1) + "-" + day;
                    }
                }
                // Saved on editedUser and shown at once, with age and zodiac recomputed by
                // showBirthday.
                editedUser.setBirthday(birthday);
                showBirthday(birthday);
            }
        });
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    private void chooseEducation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Education[] educations = Education.values();

        final String[] labels = new String[educations.length - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(educations[i + 1].getResId());
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                graduateStatusView.setText(labels[which]);
                editedUser.setEducation(which + 1);
            }
        });
        builder.create().show();
    }

    private void chooseBlood() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Blood[] bloods = Blood.values();

        final String[] labels = new String[bloods.length - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(bloods[i + 1].getResId());
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                bloodTypeView.setText(labels[which]);
                editedUser.setBlood(which + 1);
            }
        });
        builder.create().show();
    }

    private void chooseGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Gender[] genders = Gender.values();

        final String[] labels = new String[genders.length - 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(genders[i + 1].getResId());
        }

        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                sexView.setText(labels[which]);
                editedUser.setGender(which + 1);
            }
        });
        builder.create().show();
    }

    private void saveProfile() {
        String nickname = nicknameEdit.getText().toString();
        // An empty nickname stops the save with a toast; no other field is checked.
        if(TextUtils.isEmpty(nickname)){
            ToastUtil.show(this,R.string.nickname_not_null);
        }else{
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // With a new avatar the profile is sent from UploadAvatarTask.onPostExecute, once the
            // key is on editedUser.
            if (avatarChanged) {
                if (!TextUtils.isEmpty(avatarPath)) {
                    // Params are user id then token, read as params[0] and params[1] by the task.
                    new UploadAvatarTask().execute(userInfo.getUserId(), userInfo.getToken());
                }
            } else {
                uploadUserInfo();
            }
        }
    }

    private void uploadUserInfo() {
        // Proceeds when no new avatar is pending or when the upload has already set the avatar key
        // on editedUser.
        if (!avatarChanged || !TextUtils.isEmpty(editedUser.getAvatar())) {
            // Text fields are read at send time, not as they change.
            editedUser.setNickName(nicknameEdit.getText().toString());
            editedUser.setIntro(introduceEdit.getText().toString());
            // Dismissed in both callbacks.
            final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            ApiRequests.editUserInfo(editedUser, avatarChanged, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    progressDialog.dismiss();
                    // A reply that is not successful keeps the screen open so the user can change
                    // the fields and save again.
                    if (response.isSuccessfull()) {
                        ToastUtil.show(UserInfoEditActivity.this, "修改成功");
                        // Announces the change on the default EventBus before the screen closes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UserUpdatedEvent());
                        finish();
                    } else {
                        // "1024" is answered for a nickname that is already taken
                        if(response.getCode().equals("1024")){
                            ToastUtil.show(UserInfoEditActivity.this,R.string.nickname_repeat);
                        }else{
                            // Other server errors show the server's own message.
                            ToastUtil.show(UserInfoEditActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    progressDialog.dismiss();
                    // Every transport failure shows the same network message, whatever the error
                    // type.
                    ToastUtil.show(UserInfoEditActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    /**
     * Runs the avatar upload before the profile request; its result is only a marker: non-null
     * means the file was uploaded and editedUser carries its key.
     */
    class UploadAvatarTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the upload starts and dismissed in onPostExecute whatever the outcome.
            progressDialog = DialogHelper.showProgressDialogRes(UserInfoEditActivity.this,
                    0, R.string.submiting_avatar);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            UploadKeyQNResponse response = null;
            // Step one: ask the API for an upload key and token for this user.
            UploadKeyQNResponse keyResponse = UploadTokenApi.getUploadToken(params[0], params[1]);
            if (keyResponse != null && keyResponse.isSuccessfull() && keyResponse.getResult() != null) {
                UploadKeyQN uploadKeyQN = keyResponse.getResult();
                Map<String, String> uploadParams = new HashMap<>();
                uploadParams.put("key", uploadKeyQN.getKey());
                uploadParams.put("token", uploadKeyQN.getToken());
                Object uploadResult = FileUploader.getInstance().upload(uploadParams, "" + avatarPath.hashCode(),
                        avatarPath, "image/*", "http://upload.qiniu.com/");
                // Only an UploadFileQNResponse counts as success; null or any other result leaves
                // response null.
                if (uploadResult != null && uploadResult instanceof UploadFileQNResponse) {
                    UploadFileQNResponse fileResponse = (UploadFileQNResponse) uploadResult;
                    // The key returned by the upload becomes the avatar value sent by
                    // uploadUserInfo.
                    editedUser.setAvatar(fileResponse.getKey());
                    // An empty response object just signals success to onPostExecute.
                    response = new UploadKeyQNResponse();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse uploadKeyQNResponse) {
            super.onPostExecute(uploadKeyQNResponse);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Null covers a failed token request and a failed upload alike, and the profile is
            // then not sent.
            if (uploadKeyQNResponse == null) {
                ToastUtil.show(UserInfoEditActivity.this, R.string.avatar_submit_fail);
            } else {
                uploadUserInfo();
            }
        }
    }


}
