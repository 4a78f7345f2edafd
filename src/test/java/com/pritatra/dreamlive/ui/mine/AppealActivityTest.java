/*
 * Checks the appeal form. Submitting with empty content only shows the "内容不能为空" toast. Submitting
 * text finishes the screen, shows the success string and appends exactly one appeal with that
 * content to the server's appeal list.
 */
package com.pritatra.dreamlive.ui.mine;

import android.widget.EditText;

import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppealActivityTest {

    @Test
    public void anEmptyAppealIsRefusedAndATextOneIsSent() {
        signIn("13800000004");
        AppealActivity a = Robolectric.buildActivity(AppealActivity.class).setup().get();
        // The list size is kept before submitting, so the new appeal is found at that index
        // whatever earlier tests left in the list.
        int before = server().appeals.size();
        tap(a.findViewById(R.id.Button_Submit));
        // Asserted right after the tap with no wait, so the empty-content check must happen on the
        // spot, before any request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.EditText_Content)).setText("我的直播间被误封了");
        tap(a.findViewById(R.id.Button_Submit));
        // The screen finishing is the sign that the submit completed. The toast and the server
        // list are only checked after it.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server().appeals.size());
        // Reading the entry at index before, not the last one, ties the check to the single appeal
        // this submit added.
        assertEquals("我的直播间被误封了", server().appeals.get(before).getString("content"));
    }
}
