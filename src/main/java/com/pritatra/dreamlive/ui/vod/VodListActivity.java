/*
 * Opens with the category passed as the Serializable extra "module", shows its name in the toolbar
 * title and hosts a PlaybackListFragment for its id. The toolbar's navigation button closes the
 * screen.
 */
package com.pritatra.dreamlive.ui.vod;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.live.LiveModuleInfo;
import com.pritatra.dreamlive.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The replays of one category (extra "module"), under a title bar with its name.
 */
@ContentView(R.layout.activity_vod_list)
public class VodListActivity extends BaseActivity {

    @ViewInject(R.id.Toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity must be started with a LiveModuleInfo under "module"; without it the title
        // line fails on a null value.
        LiveModuleInfo module = (LiveModuleInfo) getIntent().getSerializableExtra("module");
        titleView.setText(module.getModuleName());
        // A recreated activity gets its list fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // The list fragment gets only the category id, not the whole module.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Vod_List, PlaybackListFragment.newInstance(module.getModuleId())).commit();
        }
    }
}
