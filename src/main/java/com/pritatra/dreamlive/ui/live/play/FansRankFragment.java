/*
 * Shows a paged ranking of gift senders for the anchor of one live, loaded through CircleApi ten
 * rows per page. newInstance stores the WatchLiveInfo in the arguments and onCreate reads it back.
 * onViewCreated sets up the adapter and the pull-to-refresh and load-more listeners, then makes
 * the first loadRank call. The radio group switches rankType and restarts from page 1 through
 * reloadRank. All of these paths share pageIndex and rankRequest: at most one request is in
 * flight, and each successful response moves pageIndex to the next page.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.RankInfo;
import com.pritatra.dreamlive.data.entity.circle.RankResponse;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.circle.adapter.RankAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 粉丝榜
 */
@ContentView(R.layout.fragment_video_fans_rank)
public class FansRankFragment extends BaseFragment
{
    @ViewInject(R.id.RecyclerView_Rank)
    private EndlessRecyclerView rankRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout_Rank)
    private SwipeRefreshLayout refreshLayout;

    private RankAdapter rankAdapter;

    private WatchLiveInfo liveInfo;

    /**
     * 1-based page to request next. A successful response increments it, and both refresh and
     * reloadRank set it back to 1.
     */
    private int pageIndex = 1;
    private int rankType = 2; //1：总榜 2：本场
    /**
     * The request in flight, or null once its callback has run. loadRank cancels an unfinished one
     * before starting another, so a page from the old tab or an old refresh can't arrive after a
     * reset.
     */
    private BaseRequest rankRequest;

    public static FansRankFragment newInstance(WatchLiveInfo liveInfo)
    {
        FansRankFragment fragment = new FansRankFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("live", liveInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This relies on the arguments set by newInstance; liveInfo can still be null, and
        // onViewCreated checks for that before building anything.
        liveInfo = getArguments().getParcelable("live");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(liveInfo != null)
        {
            rankAdapter = new RankAdapter(getActivity());
            rankRecyclerView.setAdapter(rankAdapter);
            loadRank();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Pull-to-refresh keeps the current rows on screen; the page-1 response then
                    // replaces them through setRanks.
                    pageIndex = 1;
                    rankRecyclerView.reset();
                    loadRank();
                }
            });
            rankRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
            {
                @Override
                public void onLoadMore()
                {
                    loadRank();
                }
            });
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here stops a late callback from touching the refresh layout and list after
        // the fragment is gone.
        if(rankRequest != null && !rankRequest.isFinished())
        {
            rankRequest.cancel();
        }
    }

    @Event(value = R.id.RadioGroup_Options, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup radioGroup, int checkId)
    {
        if(checkId == R.id.RadioButton_Current)
        {
            rankType = 2; //本场
            reloadRank();
        }
        else if(checkId == R.id.RadioButton_Total)
        {
            rankType = 1; //总榜
            reloadRank();
        }
    }

    private void reloadRank()
    {
        // Without live info there is no list or anchor to load.
        if(liveInfo == null)
        {
            return;
        }
        // Unlike pull-to-refresh, switching tabs clears the adapter at once, so rows from the
        // previous ranking vanish before the new ones arrive.
        rankAdapter.clearRanks();
        pageIndex = 1;
        rankRecyclerView.reset();
        loadRank();
    }

    private void loadRank()
    {
        if(rankRequest != null && !rankRequest.isFinished())
        {
            rankRequest.cancel();
        }
        // Asks for page pageIndex with a page size of 10, filtered by the anchor's user id and
        // rankType. For example, after two successful pages pageIndex is 3, so the next load-more
        // asks for rows 21 to 30.
        rankRequest = CircleApi.getGiftSendHonorRoll(liveInfo.getUser().getUserId(), pageIndex, 10, rankType, new ResponseCallback<RankResponse>()
        {
            @Override
            public void onSuccess(RankResponse response)
            {
                rankRequest = null;
                refreshLayout.setRefreshing(false);
                if(response.isSuccessfull() && response.getResult() != null)
                {
                    List<RankInfo> rankInfoList = response.getResult();
                    // Page 1 replaces the whole list and later pages are appended, so a refresh
                    // never duplicates rows.
                    if(pageIndex == 1)
                    {
                        rankAdapter.setRanks(rankInfoList);
                    }
                    else
                    {
                        rankAdapter.appendRanks(rankInfoList);
                    }
                    pageIndex++;
                    // A full page of 10 means more rows may follow; a shorter or null list ends
                    // paging. For example, 7 rows on page 3 calls noMoreData and load-more stops.
                    if(rankInfoList != null && rankInfoList.size() >= 10)
                    {
                        rankRecyclerView.loadMoreComplete();
                    }
                    else
                    {
                        rankRecyclerView.noMoreData();
                    }
                }
                else
                {
                    // pageIndex is not advanced on failure, so a retried load-more asks for the
                    // same page again.
                    rankRecyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg)
            {
                rankRequest = null;
                refreshLayout.setRefreshing(false);
                rankRecyclerView.loadMoreFailed();
            }
        });
    }
}
