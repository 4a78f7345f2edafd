/*
 * Full-screen guide of four swipeable pages. setupPages builds four WelcomeFragment instances,
 * passes each its layout and page index through arguments, and hands the list to
 * WelcomePagerAdapter. Only the page with index 3 shows the enter button, which opens the main
 * screen and finishes this activity, so the guide is left from its last page.
 */
package com.pritatra.dreamlive.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pritatra.dreamlive.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity
{
    @ViewInject(R.id.ViewPager_Welcome)
    private ViewPager viewPager;

    /**
     * Serves pages from the fixed list built by setupPages; the page count is the list size, 4
     * here.
     */
    public class WelcomePagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragments = null;

        public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // A position past the end falls back to the first page instead of throwing.
            if (position < fragments.size())
            {
                return fragments.get(position);
            } else
            {
                return fragments.get(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Full screen is set before super.onCreate, and shouldUseStatusBar below keeps
        // BaseActivity from tinting the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setupPages();
    }

    @Override
    protected boolean shouldUseStatusBar()
    {
        return false;
    }

    private void setupPages()
    {
        // Every page gets the same two arguments. Index 3 must stay on the last page, because
        // WelcomeFragment ties the enter button to it.
        List<Fragment> fragments = new ArrayList<Fragment>();
        WelcomeFragment fragment1 = new WelcomeFragment();
        Bundle fragment1Args = new Bundle();
        fragment1Args.putInt("layout_res_id", R.layout.fragment_welcome1);
        fragment1Args.putInt("index", 0);
        fragment1.setArguments(fragment1Args);
        fragments.add(fragment1);

        WelcomeFragment fragment2 = new WelcomeFragment();
        Bundle fragment2Args = new Bundle();
        fragment2Args.putInt("layout_res_id", R.layout.fragment_welcome2);
        fragment2Args.putInt("index", 1);
        fragment2.setArguments(fragment2Args);
        fragments.add(fragment2);

        WelcomeFragment fragment3 = new WelcomeFragment();
        Bundle fragment3Args = new Bundle();
        fragment3Args.putInt("layout_res_id", R.layout.fragment_welcome3);
        fragment3Args.putInt("index", 2);
        fragment3.setArguments(fragment3Args);
        fragments.add(fragment3);

        WelcomeFragment fragment4 = new WelcomeFragment();
        Bundle fragment4Args = new Bundle();
        fragment4Args.putInt("layout_res_id", R.layout.fragment_welcome4);
        fragment4Args.putInt("index", 3);
        fragment4.setArguments(fragment4Args);
        fragments.add(fragment4);

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * Public and static, so the framework can recreate it from its class. Its settings travel in
     * the arguments bundle, which survives that recreation.
     */
    public static class WelcomeFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            Bundle args = getArguments();
            int layoutResId = args.getInt("layout_res_id");
            int index = args.getInt("index");
            View view = inflater.inflate(layoutResId, null);
            // Only the last page's layout needs Button_Enter. On the other pages the button keeps
            // whatever visibility its layout gives it.
            Button startButton = (Button) view.findViewById(R.id.Button_Enter);
            // 只有最后一页才展示进入按钮
            if (index == 3)
            {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // getActivity is null if the fragment has been detached by the time the
                        // click arrives, and then nothing happens.
                        if (getActivity() != null)
                        {
                            ActivityNavigator.startMainActivity(getActivity());
                            getActivity().finish();
                        }
                    }
                });
            }
            return view;
        }
    }
}
