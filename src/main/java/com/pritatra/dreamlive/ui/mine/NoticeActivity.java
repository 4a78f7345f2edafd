package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.event.IntValue;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's notices in three tabs: system, comments and @-mentions. Each tab clears its own
 * count when it is opened or refreshed; with no count left, the main screen's red dot goes too.
 */
@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {
    @ViewInject(R.id.RadioGroup_Notice)
    private RadioGroup radioGroup;

    @ViewInject(R.id.ViewPager_Notice)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NoticePagerAdapter adapter = new NoticePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps all three pages alive, so switching tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(adapter);
        // onPageSelected does not fire for the first page, so the system count is cleared here.
        clearCount(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The tabs post 1 (system), 2 (comment) or 3 (mention) after a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNoticeRead(IntValue event) {
        clearCount(event.getValue());
    }

    /**
     * Clears the stored count of one notice type; once all three are 0, IntValue(4) tells
     * MainActivity to hide its red dot. Any other value is left alone.
     */
    private void clearCount(int type) {
        if (type == 1) {
            CommonPrefs.setNoticeSystemCount(this, 0);
        } else if (type == 2) {
            CommonPrefs.setNoticeCommentCount(this, 0);
        } else if (type == 3) {
            CommonPrefs.setNoticeAtCount(this, 0);
        } else {
            // This also drops the IntValue(4) this class posts, which comes back to its own
            // subscriber.
            return;
        }
        // The red dot goes only when the sum of all three counts is 0.
        if (CommonPrefs.getNoticeSystemCount(this) + CommonPrefs.getNoticeCommentCount(this)
                + CommonPrefs.getNoticeAtCount(this) == 0) {
            EventBus.getDefault().post(new IntValue(4));
        }
    }

    @Event(value = R.id.RadioGroup_Notice, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        // The buttons stand in the same order as the pages.
        viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), true);
    }

    class NoticePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order follows the radio buttons and notice types 1, 2 and 3.
            if (position == 0) {
                return NoticeSystemFragment.newInstance();
            } else if (position == 1) {
                return NoticeArticleFragment.newInstance();
            }
            return NoticeVideoFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab buttons in step with a swiped page. The check calls back into
            // onCheckedChangeListener for the page already shown.
            radioGroup.check(radioGroup.getChildAt(position).getId());
            // Page 0, 1 and 2 hold notice types 1, 2 and 3.
            clearCount(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
