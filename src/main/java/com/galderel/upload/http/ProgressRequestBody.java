/*
 * Wraps another request body, passing its type and length through. It reports each chunk written
 * through it to a ProgressListener as a running byte count against contentLength.
 */
package com.galderel.upload.http;

import com.galderel.upload.callback.ProgressListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener listener;
    /**
     * Holds the buffered wrapper from the most recent writeTo call.
     */
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The given sink is wrapped on every write, so a body written again (a retry over a new
        // connection) goes to the new sink, and its progress starts again from zero.
        this.sink = Okio.buffer(wrapSink(sink));
        // Without the final flush, bytes still held in the wrapper's buffer would never reach the
        // real sink.
        requestBody.writeTo(this.sink);
        // 值得注意的是这个flush一定要调用
        this.sink.flush();
    }


    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long total = 0;
            long progress = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is looked up on the first write. If contentLength returns -1, the
                // total stays -1; if it returns 0, it is looked up again on each write.
                if (total == 0) {
                    total = contentLength();
                }
                progress += byteCount;
                // Called on the writing thread after every chunk, once that chunk has been passed
                // downstream.
                listener.onProgress(progress, total);
            }
        };
    }

}
