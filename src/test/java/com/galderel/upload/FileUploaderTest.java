/*
 * Tests the file uploader as the app's screens call it. The upload helper signs in a seeded user,
 * fetches an upload token, writes a three-byte temporary file and posts it with the token's key
 * and token to the Qiniu form endpoint. One test sends it with no MIME type. Another sends it
 * through an interceptor that repeats each request. The last checks that UploadRegistry keeps a
 * separate tag for each read.
 */
package com.galderel.upload;

import com.galderel.upload.state.ReadState;
import com.galderel.http.HttpClient;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;

/**
 * The uploader as the app's screens call it: an upload token from the server, then the form post to Qiniu.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    /**
     * Signs in before the token call because the token request needs the user's id and token. The
     * path's hash code, as a string, goes as the second argument.
     */
    private static Object upload(String mimeType) throws Exception {
        UserInfo user = signIn("13800000001");
        UploadKeyQN key = UploadTokenApi.getUploadToken(user.getUserId(), user.getToken()).getResult();
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Map<String, String> form = new HashMap<>();
        form.put("key", key.getKey());
        form.put("token", key.getToken());
        return FileUploader.getInstance().upload(form, "" + file.getPath().hashCode(), file.getPath(), mimeType, "http://upload.qiniu.com/");
    }

    @Test
    public void uploadWithoutAMimeTypeIsSent() throws Exception {
        assertNotNull(upload(null));
    }

    /** A request sent again (a retry over a new connection) carries the file again. */
    @Test
    public void retriedUploadSendsTheFileAgain() throws Exception {
        // Sends each request twice and keeps only the second answer, so the same request body must
        // be written out again over a new exchange.
        Interceptor retry = chain -> {
            chain.proceed(chain.request()).body().close();
            return chain.proceed(chain.request());
        };
        server();
        // Index 0 puts the repeat ahead of every other interceptor on the shared client.
        HttpClient.getClient().interceptors().add(0, retry);
        try {
            assertNotNull(upload("image/*"));
        } finally {
            // Removed in finally because the client is shared, and a left-over interceptor would
            // double every later test's calls.
            HttpClient.getClient().interceptors().remove(retry);
        }
    }

    @Test
    public void tagsOfTwoReadsOfTheSameLengthStayApart() {
        UploadRegistry registry = new UploadRegistry(new UploadConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        // Two distinct reads with equal lengths, so a tag looked up by length instead of by the
        // read would collide. Removing the second read's tag must leave "7" for the first.
        ReadState first = read(5), second = read(5);
        registry.putTag(first, "7");
        registry.putTag(second, "8");
        registry.removeTag(second);
        assertEquals("7", registry.getTag(first));
    }

    /**
     * A read that is never stopped, finishes no range and only reports its length.
     */
    private static ReadState read(final int length) {
        return new ReadState() {
            public boolean isStopped() {
                return false;
            }

            public boolean isRangeDone(int index) {
                return false;
            }

            public int getLength() {
                return length;
            }
        };
    }
}
