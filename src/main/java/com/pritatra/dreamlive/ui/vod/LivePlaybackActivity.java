/*
 * Shows a set of modules as a horizontal strip of category tabs above a swipeable pager that holds
 * one list fragment per module. onCreate wires the toolbar's back button and starts the module
 * request, and the loading view shows progress, an empty state, a failure or an error whose click
 * retries. After a successful load, setupViews builds both adapters over the shared moduleList.
 * CategoryAdapter keeps selectedIndex in step both ways: tapping a tab moves the pager, and a page
 * change re-checks the tabs and scrolls the strip.
 */
package com.pritatra.dreamlive.ui.vod;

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

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.entity.live.LiveModuleInfo;
import com.pritatra.dreamlive.data.entity.live.ModuleListResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.pritatra.dreamlive.widget.TabRadioTextView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vod_more)
public class LivePlaybackActivity extends BaseActivity
{
	//点播活动
	@ViewInject(R.id.Toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.RecycleView_Vod_Category)
	private RecyclerView categoryList;
	@ViewInject(R.id.ViewPager_Vod_More)
	private ViewPager viewPager;
	@ViewInject(R.id.LoadingView_Vod)
	private SpecialLoadingView loadingView;
	@ViewInject(R.id.LinearLayout_Content)
	private View contentView;

	/**
	 * Both adapters are built only after moduleList holds at least one module.
	 */
	private CategoryAdapter categoryAdapter;
	private PageAdapter pageAdapter;
	/**
	 * Shared by both adapters and null until the first successful load; both getCount and
	 * getItemCount return 0 while it is null.
	 */
	private List<LiveModuleInfo> moduleList;

	/**
	 * The latest module request, kept so onDestroy can cancel it if it has not finished.
	 */
	private BaseRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupToolbar();
		loadModules();
		// Retry reruns the whole load, including the loading state and hiding the content.
		loadingView.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadModules();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels a module request still in flight so it is not left running after the activity is
		// gone.
		if (request != null && !request.isFinished())
		{
			request.cancel();
		}
	}

	private void setupToolbar()
	{
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void loadModules()
	{
		loadingView.showLoading();
		// INVISIBLE keeps the content's layout space while the loading view is shown over it.
		contentView.setVisibility(View.INVISIBLE);
		// Asks for page 1 with a size of 50, so at most the first 50 modules become tabs and
		// pages.
		request = LiveApi.getVodModuleList(1, 50, new ResponseCallback<ModuleListResponse>() {
			@Override
			public void onSuccess(ModuleListResponse response)
			{
				loadingView.hide();
				// Three outcomes: a non-success or null result shows failed, an empty list shows
				// the empty icon, and anything else reveals the content.
				if (response.isSuccessfull() && response.getResult() != null)
				{
					moduleList = response.getResult();
					if (moduleList == null || moduleList.isEmpty()) {
						loadingView.showEmpty(R.drawable.ic_empty);
					} else {
						contentView.setVisibility(View.VISIBLE);
						setupViews();
					}
				} else {
					loadingView.showFailed();
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String msg)
			{
				// A request that fails outright shows the error state, whose click listener
				// retries.
				loadingView.showError();
			}
		});
	}

	private void setupViews()
	{
		categoryAdapter = new CategoryAdapter();
		categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		categoryList.setAdapter(categoryAdapter);

		pageAdapter = new PageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pageAdapter);
		// The tab adapter listens to the pager, so swiping pages moves the tab highlight.
		viewPager.addOnPageChangeListener(categoryAdapter);
	}

	/**
	 * Maps pager position i to a fragment for module i's id; the state adapter may drop off-screen
	 * fragments and recreate them through getItem.
	 */
	class PageAdapter extends FragmentStatePagerAdapter
	{
		public PageAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return moduleList != null ? moduleList.size() : 0;
		}

		@Override
		public Fragment getItem(int position)
		{
			return PlaybackListFragment.newInstance(moduleList.get(position).getModuleId());
		}
	}

	/**
	 * Tabs and pages share one index space: tab i is module i and page i.
	 */
	class CategoryAdapter extends RecyclerView.Adapter implements ViewPager.OnPageChangeListener, View.OnClickListener
	{

		public class CategoryViewHolder extends RecyclerView.ViewHolder
		{

			TabRadioTextView tab;

			public CategoryViewHolder(View itemView)
			{
				super(itemView);
				tab = (TabRadioTextView) itemView.findViewById(R.id.RadioTextView_Category);
			}
		}

		/**
		 * Index of the checked tab, mirroring the pager's current page; 0 matches the pager's
		 * first page.
		 */
		private int selectedIndex = 0;

		public CategoryAdapter()
		{
		}

		public CategoryViewHolder createTabHolder(ViewGroup parent, int viewType)
		{
			LayoutInflater inflater = LayoutInflater.from(LivePlaybackActivity.this);
			CategoryViewHolder holder = new CategoryViewHolder(inflater.inflate(R.layout.list_item_category_tab, null));
			holder.tab.setOnClickListener(this);
			return holder;
		}

		public void bindTab(CategoryViewHolder holder, int position)
		{
			holder.tab.setText(moduleList.get(position).getModuleName());
			holder.tab.setChecked(selectedIndex == position, false);
			// The position stored here is what onClick reads back to know which tab was tapped.
			holder.tab.setTag(position);
		}

		@Override
		public int getItemCount()
		{
			return moduleList != null ? moduleList.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindTab((CategoryViewHolder) holder, position);
		}

		@Override
		public void onClick(View v)
		{
			// Example: with tab 0 checked, tapping tab 3 sets selectedIndex to 3, rebinds every
			// tab so only 3 is checked, then moves the pager, which calls onPageSelected(3) with
			// the same index. Tapping the checked tab does nothing.
			int index = (int) v.getTag();
			if (selectedIndex != index)
			{
				selectedIndex = index;
				notifyDataSetChanged();
				viewPager.setCurrentItem(index);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createTabHolder(parent, viewType);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// Rebinding all tabs clears the old check, and scrolling keeps the newly selected tab
			// in view.
			selectedIndex = position;
			notifyDataSetChanged();
			categoryList.scrollToPosition(selectedIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}
}
