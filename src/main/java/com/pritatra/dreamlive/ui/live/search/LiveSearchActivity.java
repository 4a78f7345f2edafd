/*
 * Provides a search screen with a keyword box and three pages: shows, anchors and articles.
 * Pressing the keyboard search action with non-empty text posts the keyword as a TextValue on
 * EventBus. Every registered page fragment receives it and runs its own search, so the activity
 * never calls a fragment directly. The radio group and the ViewPager are kept in step both ways:
 * checking a tab moves the pager, and selecting a page checks the matching tab.
 */
package com.pritatra.dreamlive.ui.live.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.event.TextValue;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.mine.ArticleSearchFragment;
import com.pritatra.dreamlive.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_live_search)
public class LiveSearchActivity extends BaseActivity {
    @ViewInject(R.id.Toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.EditText_Search_Content)
    private EditText searchInput;

    @ViewInject(R.id.RadioGroup_Live_Tab)
    private RadioGroup tabGroup;

    @ViewInject(R.id.ViewPager_Live_Main)
    private ViewPager viewPager;

    private SearchPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar's navigation button simply closes the search screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false for other editor actions and for an empty keyword, so nothing is
                // posted and the editor keeps its default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Broadcast to all subscribers at once; a fragment whose view is not yet
                        // created only stores the keyword.
                        EventBus.getDefault().post(new TextValue(keyword));
                        AppUtils.hideKeyboard(LiveSearchActivity.this);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment instantiated and attached, so each
        // tab has its view ready when a search is posted.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * xUtils binds this method as the radio group's listener. The tab order 0, 1, 2 here must
     * match getItem and onPageSelected.
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.RadioGroup_Live_Tab)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        if (checkedId == R.id.RadioButton_Search_Show) {
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Search_Anchor) {
            viewPager.setCurrentItem(1, true);
        } else if (checkedId == R.id.RadioButton_Search_Circle) {
            viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Creates the three fragments once in the constructor and returns those same instances from
     * getItem. The adapter also acts as the pager's page listener to sync the tabs.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private SearchShowFragment showFragment;
        private SearchAnchorFragment anchorFragment;
        private ArticleSearchFragment articleFragment;

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
            showFragment = SearchShowFragment.newInstance();
            anchorFragment = SearchAnchorFragment.newInstance();
            articleFragment = ArticleSearchFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return showFragment;
            } else if (position == 1) {
                return anchorFragment;
            } else if (position == 2) {
                return articleFragment;
            }
            // Not reached in practice, because getCount limits positions to 0 through 2.
            return null;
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
            if (position == 0) {
                tabGroup.check(R.id.RadioButton_Search_Show);
            } else if (position == 1) {
                tabGroup.check(R.id.RadioButton_Search_Anchor);
            } else if (position == 2) {
                tabGroup.check(R.id.RadioButton_Search_Circle);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
