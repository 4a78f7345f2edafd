/*
 * Shows a read-only profile for the UserInfo given to newInstance, which travels as a Parcelable
 * under the key userInfo in the fragment arguments and is also written to the saved state.
 * onViewCreated recovers it, arguments first, and bindUserInfo fills every label, with
 * showBirthday deriving the date, zodiac and an age bracket.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.UserPlace;
import com.pritatra.dreamlive.ui.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user_info)
public class UserInfoFragment extends BaseFragment {
    @ViewInject(R.id.TextView_Nickname)
    private TextView nicknameView;

    @ViewInject(R.id.TextView_Emotion)
    private TextView emotionView;

    @ViewInject(R.id.TextView_Favorite)
    private TextView favoriteView;

    @ViewInject(R.id.TextView_Addr)
    private TextView addressView;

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

    @ViewInject(R.id.TextView_Introduce)
    private TextView introduceView;

    private UserInfo userInfo;

    /**
     * Use this instead of the constructor so the user survives fragment recreation through its
     * arguments.
     */
    public static UserInfoFragment newInstance(UserInfo userInfo) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = bundle.getParcelable("userInfo");
        }
        // The saved state is only consulted when the arguments held no user.
        if (userInfo == null && savedInstanceState != null) {
            userInfo = savedInstanceState.getParcelable("userInfo");
        }
        bindUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("userInfo", userInfo);
    }

    private void bindUserInfo() {
        // Without a place the address label keeps its layout text; missing parts become empty
        // strings.
        UserPlace place = userInfo.getPlace();
        if (place != null) {
            String address = String.format("%s %s %s", StringUtil.nullToEmpty(place.getProvince()),
                    StringUtil.nullToEmpty(place.getCity()), StringUtil.nullToEmpty(place.getCounty()));
            addressView.setText(address);
        }

        nicknameView.setText(userInfo.getNickName());
        emotionView.setText(userInfo.getSingle().getResId());
        favoriteView.setText(userInfo.getHobby().getResId());
        graduateStatusView.setText(userInfo.getEducation().getResId());
        bloodTypeView.setText(userInfo.getBlood().getResId());
        sexView.setText(userInfo.getGender().getResId());
        introduceView.setText(userInfo.getIntro());
        showBirthday(userInfo.getBirthday());
    }

    private void showBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date;
            try {
                date = sdf.parse(birthday);
            } catch (Exception e) {
                e.printStackTrace();
                // A birthday that fails to parse is treated as today.
                date = new Date();
            }
            // Shows only month and day: 1990-03-07 becomes 03-07.
            birthdayView.setText(birthday.substring(5));
            constellationView.setText(DateUtil.getZodiac(date));
            int age  = DateUtil.getAge(date);
            // Age is shown only as a bracket: 19 gives 18+, while exactly 18 gives 18-.
            ageView.setText(age>18?"18+":"18-");
        }
    }
}
