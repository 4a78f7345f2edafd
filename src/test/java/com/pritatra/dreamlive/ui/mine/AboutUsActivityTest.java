/*
 * Checks that the about screen lists the installed package's version name with the "版本" suffix,
 * and the business contact address, among its visible texts.
 */
package com.pritatra.dreamlive.ui.mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pritatra.dreamlive.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndContacts() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The expected text comes from the package manager, so the test follows whatever
        // versionName the build sets.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        // The list of visible texts is the failure message, so a failing run prints what the
        // screen did show.
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains(version + "版本") && visibleTexts(a).contains("business@company.example"));
    }
}
