/*
 * Builds the replay tab from two levels of requests. loadModules fetches the category list, which
 * starts out on the loading view, pull-to-refresh and the error retry all trigger it. It hands the
 * list to ModuleAdapter. The adapter then fetches each category's newest replays lazily when its
 * row is bound and caches them by category id in a map that a new category list clears. Only the
 * category request is tracked in request and cancelled, before a reload and in onDestroy. Clicks
 * are routed by the object in the clicked view's tag: a category opens its list and a replay opens
 * the player.
 */
package com.pritatra.dreamlive.ui.vod;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.data.entity.live.LiveModuleInfo;
import com.pritatra.dreamlive.data.entity.live.ModuleListResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.pritatra.dreamlive.widget.VodItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The replay tab: one section per replay category with its four newest replays and a "more" that
 * opens the category's list. "All categories" opens LivePlaybackActivity, the categories as tabs.
 */
@ContentView(R.layout.fragment_vod_main_tab)
public class VodMainTabFragment extends BaseFragment {

    public static VodMainTabFragment newInstance() {
        return new VodMainTabFragment();
    }

    /**
     * The number of ids sets both how many replay slots each row has and the page size asked for
     * in loadReplays.
     */
    private static final int[] ITEM_IDS = {R.id.VodItemView_Vod_1, R.id.VodItemView_Vod_2, R.id.VodItemView_Vod_3, R.id.VodItemView_Vod_4};

    @ViewInject(R.id.SwipteRefreshLayout_Vod_Main)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Vod_Main)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView_Vod_Main)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.TextView_Vod_Category)
    private View categoryButton;

    private ModuleAdapter adapter;
    private BaseRequest request;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ModuleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LivePlaybackActivity.class));
            }
        });
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error state shows the spinner again before the same load as
                // the first one.
                loadingView.showLoading();
                loadModules();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadModules();
            }
        });
        loadingView.showLoading();
        loadModules();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled in onDestroy, so the callback can still arrive between onDestroyView and
        // onDestroy.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    private void loadModules() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // Asks for page 1 with up to 50 categories; no further pages are requested, so the rows
        // stop at 50.
        request = LiveApi.getVodModuleList(1, 50, new ResponseCallback<ModuleListResponse>() {
            @Override
            public void onSuccess(ModuleListResponse response) {
                // The pull-to-refresh spinner stops on every outcome.
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<LiveModuleInfo> modules = response.getResult();
                    // The list is handed over even when null or empty, so the adapter drops old
                    // rows and cached replays before the empty view shows.
                    adapter.setModules(modules);
                    if (modules == null || modules.isEmpty()) {
                        loadingView.showEmpty();
                    } else {
                        loadingView.hide();
                    }
                } else {
                    // showFailed is used when the server answers but marks the call unsuccessful,
                    // and showError when the request itself fails.
                    loadingView.showFailed();
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                refreshLayout.setRefreshing(false);
                loadingView.showError();
            }
        });
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View moreButton;
        /**
         * One slot per entry of ITEM_IDS, in the same order.
         */
        VodItemView[] itemViews = new VodItemView[ITEM_IDS.length];

        ModuleViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.TextView_Vod_Module_Name);
            moreButton = itemView.findViewById(R.id.TextView_Vod_Module_More);
            for (int i = 0; i < ITEM_IDS.length; i++) {
                itemViews[i] = (VodItemView) itemView.findViewById(ITEM_IDS[i]);
            }
        }
    }

    /**
     * One row per category. A row loads its replays the first time it is bound and keeps them
     * until the categories are reloaded.
     */
    class ModuleAdapter extends RecyclerView.Adapter<ModuleViewHolder> implements View.OnClickListener {
        private List<LiveModuleInfo> modules;
        /**
         * Category id to its replays. An id mapped to null has a request in flight; an absent id
         * has not been loaded yet or its last load failed.
         */
        private Map<String, List<LiveHistoryInfo>> replays = new HashMap<String, List<LiveHistoryInfo>>();
        private DisplayImageOptions photoOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_video_default_list)
                .showImageOnFail(R.drawable.bg_video_default_list)
                .showImageOnLoading(R.drawable.bg_video_default_list)
                .build();

        void setModules(List<LiveModuleInfo> modules) {
            this.modules = modules;
            // Clearing the cache makes each row fetch its replays again at its next bind after a
            // reload.
            replays.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return modules != null ? modules.size() : 0;
        }

        @Override
        public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ModuleViewHolder holder = new ModuleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_vod_module, parent, false));
            // Every row's more button and replay slots share this listener; their tags say what to
            // open.
            holder.moreButton.setOnClickListener(this);
            for (VodItemView itemView : holder.itemViews) {
                itemView.setOnClickListener(this);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ModuleViewHolder holder, int position) {
            LiveModuleInfo module = modules.get(position);
            holder.nameText.setText(module.getModuleName());
            holder.moreButton.setTag(module);
            // The null entry written by loadReplays keeps a rebind during a pending request from
            // sending a second one.
            if (!replays.containsKey(module.getModuleId())) {
                loadReplays(module.getModuleId());
            }
            List<LiveHistoryInfo> list = replays.get(module.getModuleId());
            for (int i = 0; i < holder.itemViews.length; i++) {
                // With 2 replays, slots 0 and 1 show them and slots 2 and 3 become invisible;
                // while loading, all four are invisible. INVISIBLE keeps their space, so the row
                // height does not jump.
                LiveHistoryInfo info = list != null && i < list.size() ? list.get(i) : null;
                holder.itemViews[i].setVisibility(info != null ? View.VISIBLE : View.INVISIBLE);
                // Empty slots get a null tag, which matches neither type in onClick, so tapping
                // them does nothing.
                holder.itemViews[i].setTag(info);
                if (info != null) {
                    holder.itemViews[i].setTitle(info.getTitle());
                    holder.itemViews[i].loadPhoto(photoOptions, info.getCoverUrl());
                }
            }
        }

        /**
         * Sort 2 asks for the newest first. A failed load is tried again at the next bind.
         */
        private void loadReplays(final String moduleId) {
            // Marks the category as loading before the request goes out.
            replays.put(moduleId, null);
            // Page 1 with ITEM_IDS.length items, so each category returns at most the four replays
            // a row can show.
            LiveApi.getVodList(2, 0, null, moduleId, 1, ITEM_IDS.length, new ResponseCallback<LiveHistoryResponse>() {
                @Override
                public void onSuccess(LiveHistoryResponse response) {
                    if (response.isSuccessfull()) {
                        replays.put(moduleId, response.getResult());
                        // Every row rebinds; rows whose ids are already in the map read the cache
                        // and send no request.
                        notifyDataSetChanged();
                    } else {
                        // The entry is removed without notifying the adapter, so the row stays
                        // blank until it is bound again.
                        replays.remove(moduleId);
                    }
                }

                @Override
                public void onFailure(ErrorType type, String msg) {
                    replays.remove(moduleId);
                }
            });
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The more button carries a LiveModuleInfo and the replay slots a LiveHistoryInfo, so
            // the tag's type picks the screen to open.
            if (tag instanceof LiveModuleInfo) {
                ActivityNavigator.startVodList(getActivity(), (LiveModuleInfo) tag);
            } else if (tag instanceof LiveHistoryInfo) {
                ActivityNavigator.startMediaPlay(getActivity(), ((LiveHistoryInfo) tag).getMediaId());
            }
        }
    }
}
