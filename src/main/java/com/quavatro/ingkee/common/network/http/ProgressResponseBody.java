/*
 * Wraps an OkHttp response body so that reading it reports download progress. contentType and
 * contentLength pass straight through to the wrapped body. source() wraps the wrapped body's
 * source once, in a forwarding source whose read() counts bytes. At throttled intervals it posts
 * the byte count, total length, fraction done and speed to the listener on the main thread. The
 * two timing fields are shared by every read on this body instance, so they carry state from one
 * read to the next.
 */
package com.quavatro.ingkee.common.network.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Cached so that repeated source() calls return the same buffered stream and the running byte
     * total is not restarted.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * Starts at construction time and moves forward after each posted report; it lives on the body
     * rather than in the anonymous source.
     */
    long lastRefreshUiTime = System.currentTimeMillis();
    long lastWriteBytes = 0;

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapped source; an end-of-stream read of -1 adds 0 to it.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The total is read from the wrapped body on every read, and the fraction below
                // divides by it.
                final long allLength = responseBody.contentLength();
                // Copied into a final local so the posted Runnable sees the total at this read,
                // not any later value.
                final long finalSum = totalBytesRead;
                long currentTimeMillis = System.currentTimeMillis();
                // Report at most every 20 ms, and always once the body is complete
                if (currentTimeMillis - lastRefreshUiTime >= 20L || (finalSum == allLength)) {
                    // Bytes per second since the last report (or since the body was wrapped), over
                    // at least 1 ms; 5000 bytes in 250 ms gives 20000.
                    long elapsedMillis = Math.max(1, currentTimeMillis - lastRefreshUiTime);
                    final long networkSpeed = (finalSum - lastWriteBytes) * 1000 / elapsedMillis;
                    // The listener runs on the main looper; read() returns without waiting for it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.update(finalSum, allLength, finalSum * 1.0f / allLength, networkSpeed);
                        }
                    });
                    // The time is taken again after posting instead of reusing currentTimeMillis,
                    // so the next window starts after the post.
                    lastRefreshUiTime = System.currentTimeMillis();
                    lastWriteBytes = finalSum;
                }
                // The wrapped read's result is returned unchanged, including -1 at end of stream.
                return bytesRead;
            }
        };
    }
}
