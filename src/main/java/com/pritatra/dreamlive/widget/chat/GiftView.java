/*
 * Gift picker for live chat: it fetches the gift list from the consume API, shows a loading or
 * error state, then lays gifts out six per page in a ViewPager with a dot indicator. Tapping a
 * gift cell forwards its GiftInfo to the registered listener. The in-flight request is kept so it
 * can be cancelled when the view leaves the window. The star-points label is set separately by the
 * host.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.entity.consume.GiftInfo;
import com.pritatra.dreamlive.data.entity.consume.GiftListResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.pritatra.dreamlive.widget.Slidedot;

import java.util.List;

/**
 * 直播互动时送礼物界面
 */

public class GiftView extends LinearLayout {
    /**
     * Must equal the six GiftItemView slots in the pager item layout and the array built in
     * instantiateItem. Changing one without the others breaks paging or indexing.
     */
    private static final int DEFAULT_PAGE_SIZE = 6;
    private TextView startPointsView;
    private ViewPager giftPager;
    private Slidedot indicator;
    private GiftPagerAdapter pagerAdapter;
    private SpecialLoadingView loadingView;
    /**
     * Non-null only while a fetch is pending. Both callbacks clear it, and detaching cancels it.
     */
    private BaseRequest request;
    private OnSendGiftListener sendGiftListener;
    
    public GiftView(Context context) {
        this(context, null);
    }
    
    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Fetching starts as soon as the view is built. Tapping the error state retries through the
     * same loadGifts path.
     */
    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_chat_gift_content, this);
        startPointsView = (TextView) findViewById(R.id.TextView_Chat_StarPoints);
        giftPager = (ViewPager) findViewById(R.id.ViewPager_Chat_Gift);
        indicator = (Slidedot) findViewById(R.id.Slidedot_Gift_Indicator);
        loadingView = (SpecialLoadingView) findViewById(R.id.LoadingView_Gift);
        loadingView.setErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifts();
            }
        });
        loadGifts();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps a late callback from updating views of a detached widget.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
    
    public void setOnSendGiftListener(OnSendGiftListener listener) {
        sendGiftListener = listener;
    }

    /**
     * Each call shows the spinner and replaces the stored request with the new one.
     */
    private void loadGifts() {
        loadingView.showLoading();
        request = ConsumeApi.getGiftList(new ResponseCallback<GiftListResponse>() {
            @Override
            public void onSuccess(GiftListResponse response) {
                request = null;
                // A response that arrives but reports failure is treated like a network failure
                // and shows the retryable error state.
                if (response.isSuccessfull()) {
                    loadingView.setVisibility(GONE);
                    List<GiftInfo> gifts = response.getResult();
                    showGifts(gifts);
                } else {
                    loadingView.showError();
                }
            }
    
            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                request = null;
                loadingView.showError();
            }
        });
    }
    
    /**
     * Builds a new adapter from the full list. The indicator's dot count comes from the adapter's
     * page count.
     */
    private void showGifts(List<GiftInfo> gifts) {
        pagerAdapter = new GiftPagerAdapter(gifts);
        giftPager.setAdapter(pagerAdapter);
        indicator.setCount(pagerAdapter.getCount());
        // Setting the limit to the page count keeps every page alive, so each page is usually
        // inflated once.
        giftPager.setOffscreenPageLimit(pagerAdapter.getCount());
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
            @Override
            public void onPageSelected(int position) {
                indicator.setSelect(position);
            }
    
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
    
    public void setStartPoints(String startPoints) {
        startPointsView.setText(startPoints);
    }

    /**
     * The adapter is also the click listener for every gift cell, and it reads the clicked gift
     * back from the view tag.
     */
    private class GiftPagerAdapter extends PagerAdapter implements OnClickListener {
        private List<GiftInfo> gifts;
        private int pageCount;
        
        public GiftPagerAdapter(List<GiftInfo> gifts) {
            this.gifts = gifts;
            pageCount = countPages();
        }
        
        /**
         * Ceiling division of the gift count by the page size. With 13 gifts, 13 / 6 = 2 and
         * remainder 1 gives 3 pages. A null or empty list gives 0 pages.
         */
        private int countPages() {
            int pages = 0;
            if (gifts != null && !gifts.isEmpty()) {
                pages = gifts.size() / DEFAULT_PAGE_SIZE;
                if (gifts.size() % DEFAULT_PAGE_SIZE != 0) {
                    pages++;
                }
            }
            return pages;
        }
        
        @Override
        public int getCount() {
            return pageCount;
        }
    
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added by hand, because instantiateItem must
            // attach the page to the container itself.
            View pageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_gift_pager_item, null);
            container.addView(pageView);
            GiftItemView[] giftItems = new GiftItemView[]{
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_0),
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_1),
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_2),
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_3),
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_4),
                    (GiftItemView) pageView.findViewById(R.id.GiftItemView_Git_5)
            };
            for (int i=0; i<giftItems.length; i++) {
                giftItems[i].setOnClickListener(this);
                // Maps a slot to its place in the flat list. On page 2, slot 3 gives index 2 * 6 +
                // 3 = 15.
                int index = position * DEFAULT_PAGE_SIZE + i;
                if (index < gifts.size()) {
                    giftItems[i].setVisibility(VISIBLE);
                    GiftInfo gift = gifts.get(index);
                    giftItems[i].setTag(gift);
                    giftItems[i].setGiftName(gift.getName());
                    // The cost is truncated toward zero, so 9.9 is shown as "9".
                    giftItems[i].setGiftStar("" + (int) gift.getCost());
                    giftItems[i].setGiftImage(gift.getBigimg());
                } else {
                    // INVISIBLE rather than GONE keeps empty slots taking space, so a partly
                    // filled last page keeps the same grid positions.
                    giftItems[i].setVisibility(INVISIBLE);
                }
            }
            return pageView;
        }
    
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so a plain identity
            // check is enough.
            return view == object;
        }
    
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    
        @Override
        public void onClick(View v) {
            // Slots past the end of the list never get a tag, so their null tag is ignored, as is
            // any click made before a listener is set.
            GiftInfo gift = (GiftInfo) v.getTag();
            if (gift != null && sendGiftListener != null) {
                sendGiftListener.onGiftClick(gift);
            }
        }
    }
    
    /**
     * Receives the gift bound to the tapped cell.
     */
    public interface OnSendGiftListener {
        void onGiftClick(GiftInfo gift);
    }
}
