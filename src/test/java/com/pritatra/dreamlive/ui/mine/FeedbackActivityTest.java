/*
 * Tests the feedback form with pictures taken from a fake gallery. picture writes a square PNG of
 * the given side into a folder. galleryWithOnePicture registers a content provider whose queries
 * all return one row holding a path, and returns the uri to hand back as the picker's result. The
 * first test checks the empty-content toast, then sends text with one picture and finds an
 * uploaded image path under the user's id on the server. The second checks that a large picture is
 * stored smaller and that a row with a null path adds nothing.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** A square picture of that size in the folder. */
    private static String picture(File dir, int size) throws Exception {
        // The side length is in the file name, so pictures of different sizes in the same folder
        // do not overwrite each other.
        File shot = new File(dir, "shot" + size + ".png");
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Closing the stream before returning makes the file complete before anyone decodes it.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot.getAbsolutePath();
    }

    /** The gallery: one picture with that file (null for one with no file on the device), found by its content uri. */
    private static Uri galleryWithOnePicture(String path) {
        // The authority registered here must match the host of the uri returned below, or the
        // resolver will not route queries to this provider.
        ShadowContentResolver.registerProviderInternal("gallery.example", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // Columns follow whatever projection the caller asks for, but each row holds one
                // value. MatrixCursor.addRow rejects a row whose length differs, so only
                // single-column queries succeed. Every uri gets the same row.
                MatrixCursor cursor = new MatrixCursor(projection);
                // A null path gives a row whose only column is null, standing for a picture with
                // no file on the device.
                cursor.addRow(new Object[]{path});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // Every uri is reported as PNG, matching the files that picture writes.
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes are not supported: insert gives null, and delete and update report zero
                // rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The query ignores the uri, so the id at the end of the path only has to look like a
        // gallery item.
        return Uri.parse("content://gallery.example/images/1");
    }

    @Test
    public void feedbackWithAScreenshot() throws Exception {
        signIn("13800000004");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(a.findViewById(R.id.Button_Submit));
        // Asserted right after the tap with no wait, so the empty-content check happens before any
        // upload or request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.Button_Add_Image));
        // The add button starts the picker for a result. The test takes that request and answers
        // it itself, passing the same intent so the result reaches the matching request code.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // A 40-pixel square stands in for a small screenshot.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryWithOnePicture(picture(a.getCacheDir(), 40))));
        ((EditText) a.findViewById(R.id.EditText_Content)).setText("回放偶尔卡顿");
        // The list size is taken before submitting, so the new entry is read by index whatever
        // earlier tests stored.
        int before = server().feedback.size();
        tap(a.findViewById(R.id.Button_Submit));
        waitFor(a::isFinishing);
        JSONObject sent = server().feedback.get(before);
        assertEquals("回放偶尔卡顿", sent.getString("content"));
        assertEquals(1, sent.getJSONArray("imgUrlList").size());
        // The uploaded path must sit under the signed-in user's id folder. The rest of the name is
        // not checked.
        assertTrue(sent.getJSONArray("imgUrlList").getString(0).startsWith("upload/10004/"));
    }

    /** A big picture from the gallery is scaled down to the screen; one with no file on the device adds nothing. */
    @Test
    public void galleryPictureIsScaledDown() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The null path comes first, then a 2000-pixel picture. Each goes through the add button
        // and the picker result the same way.
        for (String path : new String[]{null, picture(a.getCacheDir(), 2000)}) {
            tap(a.findViewById(R.id.Button_Add_Image));
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryWithOnePicture(path)));
        }
        Adapter photos = ((GridView) a.findViewById(R.id.GridView_Photo)).getAdapter();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // The adapter's item is a file uri string, so the scheme is cut off to get a path.
        // inJustDecodeBounds fills only the size fields without decoding pixels.
        BitmapFactory.decodeFile(((String) photos.getItem(0)).substring("file://".length()), size);
        // A count of 1 shows the null-path row added nothing. A width above 0 but below 2000 shows
        // the stored file decodes and is smaller than the picked one.
        assertTrue(photos.getCount() == 1 && size.outWidth > 0 && size.outWidth < 2000);
    }
}
