/*
 * Runs a banner of advert images in a ViewPager with a dot indicator, which moves to the next page
 * every three seconds, and also feeds a horizontal RecyclerView of modules through ModuleAdapter.
 * The constructor finds the three views under rootView and calls initViews. initViews builds one
 * ImageView per advert, installs the pager adapter and page listener, and creates the handler.
 * startAutoScroll then queues the first advance. The pager callbacks and the handler talk through
 * integer message codes: a page selection reports its index with code 4, a drag pauses with code
 * 2, and a return to idle re-arms the delayed advance with code 1.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerController {

    private Context                                 context;
    private View                                    rootView;
    private RecyclerView                            recyclerView;
    private ModuleAdapter                           moduleAdapter;
    private ViewPager                               viewPager;
    private Slidedot                                indicator;
    private BannerHandler                           handler;
    /**
     * One ImageView per advert, built in initViews. Its size matches advList, so instantiateItem
     * can index both lists with the same position.
     */
    private List<View>                              pageViews = new ArrayList<>();
    private List<ModuleInfo>                        moduleList;
    private List<AdvInfo>                           advList;
    /**
     * The same default drawable is shown while loading, on failure and for an empty URL. Images
     * are cached both in memory and on disk.
     */
    private DisplayImageOptions                     displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_video_default_list)
            .showImageOnFail(R.drawable.bg_video_default_list)
            .showImageOnLoading(R.drawable.bg_video_default_list)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private ViewPager.OnPageChangeListener          pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            indicator.setSelect(position);
            // Code 4 stores the selected position in the handler. The next automatic advance then
            // continues from a page the user swiped to, not from the handler's own count.
            handler.sendMessage(Message.obtain(handler, 4, position, 0));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state and 1 is dragging. Every handled message first
            // cancels any pending advance, so idle is where the three-second advance is scheduled
            // again. Dragging sends code 2, which has no branch and so only cancels.
            switch (state) {
                case 0:
                    handler.sendEmptyMessageDelayed(1, 3000L);
                    break;
                case 1:
                    handler.sendEmptyMessage(2);
                    break;
            }
        }
    };

    final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Pages are never removed from the container; instantiateItem reuses the same views
        // instead.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView pageView = (ImageView) pageViews.get(position);
            // A view can have only one parent, so a page view still attached elsewhere is detached
            // before it is added. A view already in this container is left as is.
            if (pageView.getParent() != container) {
                if (pageView.getParent() !=null) {
                    ((ViewGroup) pageView.getParent()).removeView(pageView);
                }
                container.addView(pageView);
            }
            ImageLoader.getInstance().displayImage(advList.get(position).getImgurl(), pageView, displayOptions);
            // position is final and captured, so each click opens the advert at that page's own
            // index.
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.handleAdvClick(context, advList.get(position), false);
                }
            });
            return pageView;
        }
    };

    public BannerController(Context context, View rootView, List<AdvInfo> advList, List<ModuleInfo> moduleList) {
        this.context = context;
        this.rootView = rootView;
        viewPager = (ViewPager) this.rootView.findViewById(R.id.ViewPager_Banner);
        indicator = (Slidedot) this.rootView.findViewById(R.id.Slidedot_Vod_Indicator);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.RecyclerView);
        // A null or empty list becomes an empty list, which gives zero pages. moduleList is stored
        // as passed, and ModuleAdapter counts a null list as zero items.
        if (advList != null && advList.size() > 0) {
            this.advList = advList;
        } else {
            this.advList = new ArrayList<>();
        }
        this.moduleList = moduleList;
        initViews();
    }

    private void initViews() {
        // The handler holds the controller only weakly, so queued messages do not keep it alive.
        // Once the controller is collected, messages are ignored.
        handler = new BannerHandler(new WeakReference<BannerController>(this));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < advList.size(); i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(view);
        }
        // The adapter is notified only after pageViews is filled, so the pager and the indicator's
        // count both see the final page count.
        pagerAdapter.notifyDataSetChanged();
        indicator.setCount(pagerAdapter.getCount());
        indicator.setSelect(0);
        viewPager.setCurrentItem(0);

        moduleAdapter = new ModuleAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setModules(moduleList);
    }

    /**
     * Relies on the handler created in initViews during construction. The first page change comes
     * three seconds after this call.
     */
    public void startAutoScroll() {
        handler.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Drives the banner auto scroll: 1 advances a page, 2 pauses, 3 resumes, 4 syncs the current page index.
     */
    private static class BannerHandler extends Handler {

        private int pageIndex = 0;
        private WeakReference<BannerController> controllerRef;

        protected BannerHandler(WeakReference<BannerController> controllerRef) {
            this.controllerRef = controllerRef;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            BannerController controller = controllerRef.get();
            if (controller != null) {
                // Every message cancels the pending advance first, so at most one advance is
                // queued and a new code 1 or 3 replaces it.
                if (controller.handler.hasMessages(1)) {
                    controller.handler.removeMessages(1);
                }
                switch (message.what) {
                    case 1:
                        ++pageIndex;
                        int pageCount = controller.pagerAdapter.getCount();
                        // With no pages the divisor becomes Integer.MAX_VALUE instead of zero,
                        // which avoids an ArithmeticException. With 3 pages, pageIndex 3 gives 3 %
                        // 3 = 0 and wraps to the first page.
                        int size = pageCount == 0 ? Integer.MAX_VALUE : pageCount;
                        controller.viewPager.setCurrentItem(pageIndex % size);
                        controller.handler.sendEmptyMessageDelayed(1, 3000L);
                        break;
                    case 3:
                        controller.handler.sendEmptyMessageDelayed(1, 3000L);
                        break;
                    case 4:
                        // arg1 carries the selected page position sent from onPageSelected.
                        pageIndex = message.arg1;
                        break;
                }
            }
        }
    }
}
