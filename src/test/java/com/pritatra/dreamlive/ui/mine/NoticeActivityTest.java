package com.pritatra.dreamlive.ui.mine;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.mine.MineMainTabFragmentTest.mineTab;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void openingEachTabClearsItsCountThenTheMainDotAndACommentOpensItsArticle() {
        signIn("13800000001");
        MainActivity main = mineTab();
        View dot = main.findViewById(R.id.ImageView_Red_Dot);
        // The red dot shows while any notice count is above zero.
        waitFor(() -> dot.getVisibility() == View.VISIBLE && CommonPrefs.getNoticeCommentCount(main) > 0 && CommonPrefs.getNoticeAtCount(main) > 0);
        tap(main.findViewById(R.id.TextView_Mine_Notice));
        NoticeActivity notices = next(NoticeActivity.class);
        waitFor(() -> visibleTexts(notices).contains("周末主播招募开始啦，上传认证视频即可报名。") && visibleTexts(notices).contains("一定来")
                && visibleTexts(notices).contains("@小鹿主播 周末唱什么？"));
        tap(notices.findViewById(R.id.RadioButton_Notice_Comment));
        // Opening the comment tab clears the system and comment counts. The dot stays because the
        // at count is still above zero.
        waitFor(() -> CommonPrefs.getNoticeSystemCount(main) + CommonPrefs.getNoticeCommentCount(main) == 0 && dot.getVisibility() == View.VISIBLE);
        tap(notices.findViewById(R.id.RadioButton_Notice_At));
        // Once the at count is cleared as well, the dot hides.
        waitFor(() -> CommonPrefs.getNoticeAtCount(main) == 0 && dot.getVisibility() == View.GONE);

        ArrayList<View> found = new ArrayList<>();
        notices.getWindow().getDecorView().findViewsWithText(found, "一定来", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Walks up to the row that takes the tap. If no ancestor has that id, the walk reaches a
        // parent that is not a View and the cast throws.
        while (row.getId() != R.id.LinearLayout_Root_View) {
            row = (View) row.getParent();
        }
        tap(row);
        assertEquals("3001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("article_id"));
    }

    @Test
    public void aPullWhileTheCommentsLoadListsEachOnce() throws Exception {
        signIn("13800000001");
        MainActivity main = mineTab();
        // A one-slot array lets the view be set in the loop and still be read by the lambda below.
        View[] comments = new View[1];
        synchronized (server()) {
            tap(main.findViewById(R.id.TextView_Mine_Notice));
            NoticeActivity notices = next(NoticeActivity.class);
            for (Fragment f : notices.getSupportFragmentManager().getFragments()) {
                // Each fragment's view is waited for before its type is checked.
                waitFor(() -> f.getView() != null);
                comments[0] = f instanceof NoticeArticleFragment ? f.getView() : comments[0];
            }
            pullToRefresh(comments[0].findViewById(R.id.SwipteRefreshLayout_Live));
        }
        RecyclerView.Adapter list = ((RecyclerView) comments[0].findViewById(R.id.RecyclerView_Live)).getAdapter();
        answered();
        // More than one row means the comment list has loaded.
        waitFor(() -> list.getItemCount() > 1);
        int rows = list.getItemCount();
        // A pull with nothing else in flight lists each comment once.
        pullToRefresh(comments[0].findViewById(R.id.SwipteRefreshLayout_Live));
        waitFor(() -> !((SwipeRefreshLayout) comments[0].findViewById(R.id.SwipteRefreshLayout_Live)).isRefreshing());
        assertEquals(list.getItemCount(), rows);
    }
}
