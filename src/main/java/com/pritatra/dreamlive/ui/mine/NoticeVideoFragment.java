/*
 * Subclass of NoticeCommentFragment that returns 2 from getNoticeType and inherits all other
 * behaviour. newInstance attaches no arguments, and onViewCreated only calls through to the
 * parent.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritatra.dreamlive.R;

import org.xutils.view.annotation.ContentView;

/**
 * Notice list for type 2; loading and display come from NoticeCommentFragment.
 */
@ContentView(R.layout.fragment_live_list)
public class NoticeVideoFragment  extends NoticeCommentFragment
{
    public static NoticeVideoFragment newInstance()
    {
        return new NoticeVideoFragment();
    }

    @Override
    protected int getNoticeType()
    {
        return 2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
