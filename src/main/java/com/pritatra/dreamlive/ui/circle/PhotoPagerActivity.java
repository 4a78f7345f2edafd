/*
 * Shows a full-screen pager of photos. The URL list and the starting index come from the intent or
 * from saved state. The adapter creates one zoomable PhotoView per page and loads its URL through
 * the image loader. A "current/total" text, with its first number tinted, tracks the selected
 * page. Saved state stores the same two values, so a recreated activity gets them back.
 */
package com.pritatra.dreamlive.ui.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.PhotoPagerInfo;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看主题大图
 */
@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity {

    @ViewInject(R.id.ViewPager)
    private PhotoViewPager viewPager;

    @ViewInject(R.id.TextView_Indicator)
    private TextView indicatorText;

    private PhotoPagerInfo pagerInfo;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Starting page from the intent. It is saved as given and not updated as the user swipes, so a
     * recreated screen opens at the launch index.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerInfo = getIntent().getParcelableExtra("pager_info");
        index = getIntent().getIntExtra("index", 0);
        // Saved values are used only when the intent held no pager info, and in that case the
        // index also comes from saved state.
        if (savedInstanceState != null) {
            if (pagerInfo == null) {
                pagerInfo = savedInstanceState.getParcelable("pager_info");
                index = savedInstanceState.getInt("index", 0);
            }
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pager_info", pagerInfo);
        outState.putInt("index", index);
    }

    @Event({R.id.ImageView_Back})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.ImageView_Back:
                finish();
                break;
        }
    }

    private void initViews() {
        pagerAdapter = new PhotoPagerAdapter(pagerInfo.getPhotoList());
        viewPager.setAdapter(pagerAdapter);
        // The indicator shows 1 first. setCurrentItem to a non-zero index fires onPageSelected,
        // which rewrites it. With index 0 no page change happens, and 1 stays correct.
        updateIndicator(1, viewPager.getAdapter().getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page reads 1/total.
                updateIndicator(position + 1, viewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(index);
    }

    private void updateIndicator(int current, int total) {
        String indicatorContent = current + "/" + total;
        SpannableString spannableString = new SpannableString(indicatorContent);
        // Tints only the digits of the current number. For 12/30 the span covers characters 0 to
        // 2, which is "12", and "/30" keeps the view's own colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#dedede")), 0, ("" + current).length(), 0);
        indicatorText.setText(spannableString);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The default drawable is shown while loading, on failure and for an empty URL. Images are
         * cached in memory and on disk.
         */
        private DisplayImageOptions imageOptions;
        private List<String> imageUrls;

        public PhotoPagerAdapter(List<String> imageUrls) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_circle_detail_default)
                    .showImageOnFail(R.drawable.img_circle_detail_default)
                    .showImageOnLoading(R.drawable.img_circle_detail_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage(imageUrls.get(position), photoView, imageOptions);
            // The view is added to the container here and removed in destroyItem. isViewFromObject
            // works because the key returned is the view itself.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
