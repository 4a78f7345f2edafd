package com.pritatra.dreamlive.ui.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFullDialogFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The menu of the main screen's release button: go live, write an article or record the anchor's
 * certification video. A guest is sent to sign in instead.
 */
@ContentView(R.layout.fragment_publish_main)
public class PublishMainFragment extends BaseFullDialogFragment {

    /**
     * A module id preselects the article's module; null lets the user choose it.
     */
    public static PublishMainFragment newInstance(String moduleId) {
        PublishMainFragment fragment = new PublishMainFragment();
        Bundle args = new Bundle();
        // A null module id is stored too and is read back as null.
        args.putString("module_id", moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any tap closes the menu; a tap outside the entries only closes it.
     */
    @Event({R.id.FrameLayout_Publish, R.id.TextView_Publish_Live, R.id.TextView_Publish_Article, R.id.TextView_Publish_Video})
    private void onClick(View v) {
        // The activity is read before dismiss, so the navigation below does not depend on the
        // fragment still being attached.
        Activity activity = getActivity();
        dismiss();
        if (v.getId() == R.id.FrameLayout_Publish) {
            return;
        }
        // The sign-in check comes before the entry check, so a guest's tap on any entry leads to
        // sign-in.
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNavigator.startAccountActivity(activity);
        } else if (v.getId() == R.id.TextView_Publish_Live) {
            ActivityNavigator.startLiveInfoFillIn(activity);
        } else if (v.getId() == R.id.TextView_Publish_Article) {
            ActivityNavigator.startAddArticle(activity, getArguments().getString("module_id"));
        } else {
            // Only the certification video entry is left at this point.
            ActivityNavigator.startRecordVideoActivity(activity);
        }
    }
}
