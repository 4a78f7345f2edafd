package com.pritatra.dreamlive.api;

import com.galderel.http.HttpClient;
import com.galderel.http.download.FileDownloader;
import com.galderel.upload.FileUploader;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.GetValidCodeResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.entity.common.VersionResponse;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.util.StorageUtil;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP layer as the app calls it: ApiRequests over BaseRequest / JsonPostRequest, and the
 * uploader and downloader, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /** Records what a request delivers. */
    static class Reply<T> implements ResponseCallback<T> {
        volatile T data;
        volatile ErrorType error;
        volatile int calls;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailure(ErrorType errorType, String msg) {
            error = errorType;
            calls++;
        }
    }

    private static <T> Reply<T> call(Function<Reply<T>, BaseRequest> request) {
        Reply<T> reply = new Reply<>();
        request.apply(reply);
        waitFor(() -> reply.calls > 0);
        return reply;
    }

    @Test
    public void registerWithTheIssuedCodeThenLogInOnlyWithThatPassword() {
        DevServer server = server();
        String mobile = "13912345678";
        assertEquals("1", call((Reply<GetValidCodeResponse> cb) -> ApiRequests.getValidCode(mobile, 1, cb)).data.getCode());

        UserResponse registered = call((Reply<UserResponse> cb) ->
                ApiRequests.register(mobile, "secret7", server.lastValidateCode(mobile), cb)).data;
        assertTrue(registered.getMsg(), registered.isSuccessfull());

        UserResponse login = call((Reply<UserResponse> cb) -> ApiRequests.mobileLogin(mobile, "secret7", cb)).data;
        assertTrue(login.isSuccessfull());
        assertEquals(registered.getResult().getUserId(), login.getResult().getUserId());

        UserResponse refused = call((Reply<UserResponse> cb) -> ApiRequests.mobileLogin(mobile, "secret8", cb)).data;
        assertFalse(refused.isSuccessfull());
        assertEquals("手机号或密码错误", refused.getMsg());
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        server();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        final int port = closedPort;
        Interceptor unreachable = chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().httpUrl().newBuilder().port(port).build()).build());
        HttpClient.getClient().interceptors().add(unreachable);
        try {
            assertEquals(ErrorType.ERROR_NETWORK, call((Reply<VersionResponse> cb) -> ApiRequests.getVersion(cb)).error);
        } finally {
            HttpClient.getClient().interceptors().remove(unreachable);
        }
    }

    @Test
    public void cancelledRequestDeliversNothing() {
        server();
        Reply<VersionResponse> reply = new Reply<>();
        ApiRequests.getVersion(reply).cancel();
        waitFor(() -> HttpClient.getClient().getDispatcher().getRunningCallCount() == 0
                && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        assertEquals(0, reply.calls);
    }

    @Test
    public void uploadedFileGivesItsKeyAndDownloadsBack() throws Exception {
        UserInfo user = signIn("13800000001");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 0, 1, 2, 3});
        File target = new File(StorageUtil.getStorageDir(RuntimeEnvironment.getApplication(), StoragePaths.CACHE_DIR), "copy.png");
        AtomicReference<Object> result = new AtomicReference<>();
        // As the upload screens do, off the main thread: token, upload, then the download of the key.
        new Thread(() -> {
            try {
                UploadKeyQN token = UploadTokenApi.getUploadToken(user.getUserId(), user.getToken()).getResult();
                Map<String, String> form = new HashMap<>();
                form.put("key", token.getKey());
                form.put("token", token.getToken());
                Object resp = FileUploader.getInstance().upload(form, image.getPath().hashCode() + "", image.getPath(), "image/*", "http://upload.qiniu.com/");
                String key = ((UploadFileQNResponse) resp).getKey();
                assertEquals(token.getKey(), key);
                result.set(FileDownloader.getInstance(RuntimeEnvironment.getApplication())
                        .download(target, "copy", server().baseUrl() + "/files/" + key));
            } catch (Throwable e) {
                result.set(e);
            }
        }).start();
        waitFor(() -> result.get() != null);
        assertEquals(target, result.get());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(target.toPath()));
    }
}
