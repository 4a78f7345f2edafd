/*
 * Lists one module's history entries ten per page, sorted by sortType, with pull-to-refresh,
 * endless load-more and a newest/hottest switch. The module id arrives through the newInstance
 * arguments; without it no adapter or listener is set up. Refresh and a sort change reset page to
 * 1 before loading, while load-more reuses page as it stands. loadHistory keeps one request at a
 * time and moves page forward only after a full page of ten arrives.
 */
package com.pritatra.dreamlive.ui.vod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.vod.adapter.PlaybackListAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_playback_list)
public class PlaybackListFragment extends BaseFragment
{
	@ViewInject(R.id.SwipteRefreshLayout_Vod)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.RecyclerView_Vod)
	private EndlessRecyclerView recyclerView;

	private PlaybackListAdapter adapter;
	private String moduleId;
	private BaseRequest request;
	/**
	 * 2 is the newest order and 1 is the hottest, as set by the sort handler; newest is the
	 * default.
	 */
	private int sortType = 2;
	/**
	 * One-based number of the next page to request.
	 */
	private int page = 1;

	public static PlaybackListFragment newInstance(String moduleId)
	{
		PlaybackListFragment fragment = new PlaybackListFragment();
		Bundle args = new Bundle();
		// The id travels in the arguments bundle, which onViewCreated reads back.
		args.putString("moduleId", moduleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The layout also holds the circle list's sort bar.
		view.findViewById(R.id.RadioGroup_Circle_More).setVisibility(View.GONE);
		Bundle args = getArguments();
		if (args != null)
		{
			moduleId = args.getString("moduleId");
		}
		// With an empty or missing id the fragment stays blank: no adapter, refresh or load-more
		// listener, and no request.
		if (!TextUtils.isEmpty(moduleId))
		{
			adapter = new PlaybackListAdapter(getActivity());
			recyclerView.setAdapter(adapter);
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					page = 1;
					// Resets the endless list's load-more state before page 1 is fetched again.
					recyclerView.reset();
					loadHistory();
				}
			});
			loadHistory();
			recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadHistory();
				}
			});
		}
	}

	private void loadHistory()
	{
		// An older request still running is cancelled first, for example when the sort changes
		// during a load-more.
		if (request != null && !request.isFinished())
		{
			request.cancel();
		}
		// The 0 and null arguments are fixed here; only sort, module and page vary, with a page
		// size of 10.
		request = LiveApi.getVodList(sortType, 0, null, moduleId, page, 10, new ResponseCallback<LiveHistoryResponse>() {
			@Override
			public void onSuccess(LiveHistoryResponse liveHistoryResponse)
			{
				refreshLayout.setRefreshing(false);
				if (liveHistoryResponse.isSuccessfull())
				{
					List<LiveHistoryInfo> list = liveHistoryResponse.getResult();
					// Page 1 replaces the list instead of appending to it.
					if (page == 1)
					{
						refreshLayout.setRefreshing(false);
						adapter.clear();
					}
					adapter.addItems(list);
					// Example: a first page of 7 items shows them and marks no more data, 0 items
					// shows the empty view, and a full 10 moves page to 2 for the next load-more.
					if (list == null || list.isEmpty() || list.size() < 10)
					{
						if (adapter.getItemCount() == 0)
						{
							recyclerView.showEmpty();
						} else {
							recyclerView.noMoreData();
						}
					} else {
						page++;
						recyclerView.loadMoreComplete();
					}
				} else {
					// A response that is not successful passes the server's message to the
					// load-more footer.
					recyclerView.loadMoreFailed(liveHistoryResponse.getMsg());
				}
			}

			@Override
			public void onFailure(ErrorType errorType, String msg)
			{
				refreshLayout.setRefreshing(false);
				// Failing on the first page clears the list and shows the error view; failing
				// later keeps the items already shown.
				if (page == 1)
				{
					adapter.clear();
					recyclerView.showError();
				} else {
					recyclerView.loadMoreFailed();
				}
			}
		});
	}

	/**
	 * Bound by xUtils to the sort radio group; only the two known buttons change sortType.
	 */
	@Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.RadioGroup_SortTabs)
	private void onCheckedChangeListener(RadioGroup group, int checkId)
	{
		if (checkId == R.id.RadioButton_Newest)
		{
			sortType = 2;
		} else if (checkId == R.id.RadioButton_Hottest) {
			sortType = 1;
		}
		// The spinner is turned on by hand because this reload does not start from a pull gesture.
		refreshLayout.setRefreshing(true);
		page = 1;
		loadHistory();
	}
}
