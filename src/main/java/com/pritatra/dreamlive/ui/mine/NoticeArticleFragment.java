/*
 * Subclass of NoticeCommentFragment whose only change is returning 1 from getNoticeType. It is
 * created without a Bundle, so the type depends only on the class. Its onViewCreated does nothing
 * except call the parent's version.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pritatra.dreamlive.R;

import org.xutils.view.annotation.ContentView;

/**
 * Notice list for type 1; loading and display come from NoticeCommentFragment.
 */
@ContentView(R.layout.fragment_live_list)
public class NoticeArticleFragment extends NoticeCommentFragment
{
    public static NoticeArticleFragment newInstance()
    {
        return new NoticeArticleFragment();
    }

    @Override
    protected int getNoticeType()
    {
        return 1;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
