/*
 * Backs a grid of photo thumbnails built from a list of URLs, sizing each cell from the screen
 * width and the spacing and column count in PhotoGridInfo. getView inflates grid_item_photo once
 * per recycled cell and sizes its ImageView. On each call it loads the URL and tags the image with
 * its position. A tap opens a photo pager at that position, but only when the grid info asks for
 * large photos; otherwise taps do nothing.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoPagerInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片Grid adapter
 */
public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater          inflater;
    private Activity                activity;
    private PhotoGridInfo           photoInfo;
    private List<String>            imageUrls;
    private DisplayImageOptions     displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_circle_default)
            .showImageOnFail(R.drawable.img_circle_default)
            .showImageOnLoading(R.drawable.img_circle_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public PhotoGridAdapter(Context context, PhotoGridInfo info) {
        inflater = LayoutInflater.from(context);
        // The context must be an Activity, because it is cast here and its window manager is later
        // read for screen metrics. Any other Context throws ClassCastException.
        activity = (Activity) context;
        this.photoInfo = info;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The position tag set in getView picks the starting page. The full URL list is passed so
        // the pager can move through all the photos.
        if (photoInfo.isLargePhoto()) {
            Integer position = (Integer) v.getTag();
            PhotoPagerInfo info = new PhotoPagerInfo();
            info.setPhotoList(imageUrls);
            ActivityNavigator.startPhotoPager(activity, info, position.intValue());
        }
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_photo, null);
            PhotoViewHolder holder = new PhotoViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Photo);
            holder.imageView.setOnClickListener(this);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Cell side = (screen width in px − spacing × density) / columns. For example, 1080 px
            // wide, density 3, spacing 36 and 4 columns give (1080 − 108) / 4 = 243 px.
            int imageSize = (int) ((metrics.widthPixels - photoInfo.getSpace() * metrics.density) / photoInfo.getNumColumns());
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }
        // The size is computed only when a cell is first inflated, and recycled cells keep it. The
        // holder lives in the cell's tag, while the image's own tag holds the position.
        PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
        String imgUrl = (String) getItem(position);
        ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, displayOptions);
        // Reset on each call so that a recycled cell reports its current position to onClick.
        holder.imageView.setTag(Integer.valueOf(position));
        return convertView;
    }

    static class PhotoViewHolder {
        ImageView imageView;
    }
}
