/*
 * Loads the circle module list with one GET request and drives the loading view through its
 * loading, error, empty and failed states. On a usable response it sorts the modules by their sort
 * value and builds a horizontal tab strip and a view pager with one list fragment per module.
 * Three lists stay aligned by index: modules, categoryNames and the tabs and pages built from
 * them, so tab i, page i and module i always refer to the same module. The tab adapter and the
 * pager keep each other in sync in both directions through a single selected index.
 */
package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfoResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.pritatra.dreamlive.widget.TabRadioTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_more)
public class CircleMoreActivity extends BaseActivity
{
    @ViewInject(R.id.RecycleView_Circle_Category)
    private RecyclerView categoryList;

    @ViewInject(R.id.ViewPager_Circle_More)
    private ViewPager modulePager;

    @ViewInject(R.id.ImageView_Divider)
    private ImageView divider;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Sorted in place once loaded; the pager adapter reads module ids from it by page position, so
     * its order must match categoryNames.
     */
    private List<ModuleInfo> modules;
    /**
     * Filled from modules in setupTabs; both adapters take their item counts from this list, so it
     * has to be filled before they are attached.
     */
    private List<String> categoryNames = new ArrayList<>();
    private CategoryTabAdapter tabAdapter;
    private ModulePagerAdapter pagerAdapter;

    private BaseRequest request;

    private void setupViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The first load starts at once, and tapping the loading view's error state starts the
        // same load again.
        loadModules();
        loadingView.setErrorClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadModules();
            }
        });
    }

    private void loadModules()
    {
        loadingView.showLoading();

        request = new BaseRequest<ModuleInfoResponse>(BaseRequest.ReqType.REQ_GET, "https://api.example/v1/apino/circle/modulelist"
                , ModuleInfoResponse.class,
                new ResponseCallback<ModuleInfoResponse>()
                {
                    @Override
                    public void onFailure(ErrorType errorType, String error)
                    {
                        loadingView.showError();
                    }

                    @Override
                    public void onSuccess(ModuleInfoResponse result)
                    {
                        // Any server reply, successful or not, hides the spinner and shows the
                        // divider; onFailure is reserved for requests that produced no reply.
                        loadingView.hide();
                        divider.setVisibility(View.VISIBLE);

                        // A reply flagged as unsuccessful shows the failed state, which is
                        // separate from the error state used in onFailure.
                        if (result.isSuccessfull())
                        {
                            modules = result.getResult();
                            // With no module the empty view is shown and no tabs are built.
                            if (modules != null && modules.size() > 0)
                            {
                                // Sorting comes before setupTabs so that names, tabs and pages all
                                // follow the sorted order; for example, sort values 3, 1, 2 give
                                // tabs in the order 1, 2, 3.
                                Collections.sort(modules, new ModuleSortComparator());
                                setupTabs();
                            } else
                            {
                                loadingView.showEmpty(R.drawable.ic_empty);
                            }
                        } else
                        {
                            loadingView.showFailed();
                        }
                    }
                });
        request.execute();
    }

    private void setupTabs()
    {
        // Names are copied in the sorted order, which keeps them aligned with modules by index.
        for (ModuleInfo module : modules)
        {
            categoryNames.add(module.getName());
        }
        tabAdapter = new CategoryTabAdapter();
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(tabAdapter);
        pagerAdapter = new ModulePagerAdapter(getSupportFragmentManager());
        modulePager.setAdapter(pagerAdapter);
        // The pager reports page changes to the tab adapter, which moves the highlight; tab clicks
        // go the other way through the adapter's onClick.
        modulePager.addOnPageChangeListener(tabAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * Tab strip adapter holding the one selected index; it listens to pager page changes and to
     * tab clicks and rebinds every tab whenever the index changes.
     */
    class CategoryTabAdapter extends RecyclerView.Adapter implements
            ViewPager.OnPageChangeListener, View.OnClickListener
    {
        /**
         * Starts at 0 to match the pager's first page.
         */
        private int selectedIndex = 0;

        public class TabViewHolder extends RecyclerView.ViewHolder
        {
            TabRadioTextView tabView;

            public TabViewHolder(View itemView)
            {
                super(itemView);
                tabView = (TabRadioTextView) itemView.findViewById(R.id.RadioTextView_Category);
            }
        }

        public CategoryTabAdapter()
        {

        }

        public TabViewHolder createTabHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(CircleMoreActivity.this);
            TabViewHolder holder = new TabViewHolder(inflater.inflate(R.layout.list_item_category_tab, null));
            // Every tab shares this adapter as its click listener; the tapped position is read
            // back from the view's tag.
            holder.tabView.setOnClickListener(this);

            return holder;
        }

        public void bindTab(TabViewHolder holder, int position)
        {
            holder.tabView.setText(categoryNames.get(position));
            // Only the tab whose position equals selectedIndex is checked, so rebinding after a
            // change clears the previous highlight.
            holder.tabView.setChecked(selectedIndex == position, false);
            // The tag is set again on every bind because holders are recycled and could otherwise
            // carry an old position.
            holder.tabView.setTag(position);
        }

        @Override
        public int getItemCount()
        {
            return categoryNames.size();
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createTabHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindTab((TabViewHolder) holder, position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // A swipe changes the page first; this rebinds the strip to move the highlight and
            // scrolls it so the new tab is on screen.
            selectedIndex = position;
            notifyDataSetChanged();
            categoryList.scrollToPosition(selectedIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onClick(View v)
        {
            int currIndex = (int) v.getTag();
            // Tapping the tab that is already selected does nothing; otherwise moving the pager
            // calls onPageSelected, which then scrolls the strip to the tapped tab.
            if (selectedIndex != currIndex)
            {
                selectedIndex = currIndex;
                notifyDataSetChanged();
                modulePager.setCurrentItem(selectedIndex);
            }
        }
    }

    /**
     * Creates each module's list fragment on demand, taking the count from categoryNames and the
     * module id from modules at the same position.
     */
    class ModulePagerAdapter extends FragmentStatePagerAdapter
    {

        public ModulePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return categoryNames.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return CircleMoreListFragment.newInstance(modules.get(position).getId());
        }
    }

    // Orders modules by ascending sort value
    class ModuleSortComparator implements Comparator
    {
        /**
         * Comparing the values directly instead of subtracting cannot overflow. For example, 5
         * against 2 returns 1, and equal values return 0, so Collections.sort, being stable, keeps
         * the server order for modules with the same sort value.
         */
        public int compareBySort(ModuleInfo m1, ModuleInfo m2)
        {
            int s1 = m1.getSort();
            int s2 = m2.getSort();
            return s1 > s2 ? 1 : (s1 == s2 ? 0 : -1);
        }

        @Override
        public int compare(Object lhs, Object rhs)
        {
            // The raw Comparator takes Objects, so any element that is not a ModuleInfo throws
            // ClassCastException here.
            return compareBySort((ModuleInfo) lhs, (ModuleInfo) rhs);
        }
    }
}
