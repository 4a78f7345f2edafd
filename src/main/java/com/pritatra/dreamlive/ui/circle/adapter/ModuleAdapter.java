/*
 * Fills a RecyclerView, laid out horizontally by BannerController, with circle modules, each
 * showing an image and a name from list_item_module. setModules swaps the list and refreshes.
 * Tapping a module image opens that module through ActivityNavigator, using the module id stored
 * in the image's tag during binding.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context                context;
    private DisplayImageOptions    displayOptions;
    private List<ModuleInfo>       modules;

    public ModuleAdapter(Context context) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindModule((ModuleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list, such as a moduleList that BannerController received as null, gives zero
        // items.
        return modules != null ? modules.size() : 0;
    }

    public void setModules(List<ModuleInfo> modules) {
        // Stores the list by reference, without copying it; null is allowed.
        this.modules = modules;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored because every item uses the same layout.
     */
    public ModuleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.list_item_module, null);
        ModuleViewHolder holder = new ModuleViewHolder(rootView);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Only the module image is registered for clicks, so its id is the only one handled.
        switch (v.getId()) {
            case R.id.ImageView_Pager:
                String moduleId = (String) v.getTag();
                ActivityNavigator.startCircleModule(context, moduleId);
                break;
        }
    }

    public void bindModule(ModuleViewHolder holder, int position) {
        ModuleInfo info = modules.get(position);
        ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.imageView, displayOptions);
        holder.nameView.setText(info.getModuleName());
        holder.imageView.setOnClickListener(this);
        // The tag is reset on each bind because holders are recycled, which keeps the id in step
        // with the module now shown.
        holder.imageView.setTag(info.getModuleId());
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView    imageView;
        private TextView            nameView;

        public ModuleViewHolder(View rootView) {
            super(rootView);
            this.imageView = (CircleAvatarView) rootView.findViewById(R.id.ImageView_Pager);
            this.nameView = (TextView) rootView.findViewById(R.id.TextView_Name);
        }
    }
}
