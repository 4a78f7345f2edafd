package com.pritatra.dreamlive.api;

import com.galderel.http.HttpClient;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.entity.common.NoticeCountResponse;
import com.pritatra.dreamlive.data.entity.common.VersionResponse;
import com.pritatra.dreamlive.data.entity.live.LiveRecordResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;

/**
 * The HTTP layer as the app calls it: ApiRequests over BaseRequest / JsonPostRequest, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /** Records what a request delivers. */
    static class Reply<T> implements ResponseCallback<T> {
        /**
         * Volatile so that a delivery's write is seen by the waiting loop that polls these fields.
         */
        volatile ErrorType error;
        /**
         * Counts both successes and failures, so a value above one means the request was delivered
         * more than once.
         */
        volatile int calls;

        @Override
        public void onSuccess(T data) {
            calls++;
        }

        @Override
        public void onFailure(ErrorType errorType, String msg) {
            error = errorType;
            calls++;
        }
    }

    /**
     * Returns as soon as the first delivery lands, so a second delivery that comes later is not
     * waited for.
     */
    private static <T> Reply<T> call(Function<Reply<T>, BaseRequest> request) {
        Reply<T> reply = new Reply<>();
        request.apply(reply);
        waitFor(() -> reply.calls > 0);
        return reply;
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        server();
        int closedPort;
        // Binding port 0 takes a free loopback port, and closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        final int port = closedPort;
        // Keeps each request's host and scheme but sends it to the closed port. It is appended
        // last, so it changes the request just before it leaves.
        Interceptor unreachable = chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().httpUrl().newBuilder().port(port).build()).build());
        HttpClient.getClient().interceptors().add(unreachable);
        try {
            assertEquals(ErrorType.ERROR_NETWORK, call((Reply<VersionResponse> cb) -> ApiRequests.getVersion(cb)).error);
        } finally {
            HttpClient.getClient().interceptors().remove(unreachable);
        }
    }

    /** A 2xx page that is not the answer's JSON (a Wi-Fi sign-in page, say) reaches onFailure. */
    @Test
    public void pageThatIsNotJsonReachesOnFailure() {
        server();
        // Answers every call itself with a 200 HTML page, never reaching the server. The body is
        // not the expected JSON, so the callback gets ERROR_UNKNOWN.
        Interceptor portal = chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>Sign in to the Wi-Fi</html>")).build();
        HttpClient.getClient().interceptors().add(0, portal);
        try {
            assertEquals(ErrorType.ERROR_UNKNOWN, call((Reply<VersionResponse> cb) -> ApiRequests.getVersion(cb)).error);
        } finally {
            HttpClient.getClient().interceptors().remove(portal);
        }
    }

    @Test
    public void signInAndSignedInCallsLeaveOverHttps() {
        server();
        // A thread-safe list, because the interceptor runs on the client's call threads while the
        // test reads the list.
        List<String> schemes = new CopyOnWriteArrayList<>();
        Interceptor record = chain -> {
            schemes.add(chain.request().httpUrl().scheme());
            return chain.proceed(chain.request());
        };
        HttpClient.getClient().interceptors().add(0, record);
        try {
            // The calls only need to be sent and answered, because Reply does not fail the test on
            // onFailure. "1" and "t" stand as given.
            call((Reply<UserResponse> cb) -> ApiRequests.mobileLogin("13800000001", "123456", cb));
            call((Reply<NoticeCountResponse> cb) -> CommonApi.checkNewNotice("1", "t", "0", cb));
            call((Reply<LiveRecordResponse> cb) -> LiveApi.getMyLiveHistory("1", "t", 1, 10, cb));
            // Exactly three entries: one per call, with no call repeated.
            assertEquals(Arrays.asList("https", "https", "https"), schemes);
        } finally {
            HttpClient.getClient().interceptors().remove(record);
        }
    }

    @Test
    public void cancelledRequestDeliversNothing() {
        server();
        Reply<VersionResponse> reply = new Reply<>();
        // Cancelled at once on the returned request.
        ApiRequests.getVersion(reply).cancel();
        // Runs until no call is running and the main looper is idle, so a delivery that slipped
        // past the cancel would be counted before the assert.
        settled();
        assertEquals(0, reply.calls);
    }

}
