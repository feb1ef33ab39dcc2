/*
 * Reports upload progress of an OkHttp request body. writeTo sends the wrapped body through a
 * counting ForwardingSink, which adds up bytes as they pass to the real sink and posts throttled
 * updates to the listener on the main thread. Content type and length come from the wrapped body
 * unchanged.
 */
package com.quavatro.ingkee.common.network.upload;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.common.network.http.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports bytes written, total length, fraction and speed to the listener
 * while the body is sent.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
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
        // A new counting sink for each writeTo, so a body written again, as on a retry, counts
        // from zero.
        BufferedSink counting = Okio.buffer(sink(sink));
        requestBody.writeTo(counting);
        // Flushing pushes the last buffered bytes through the counting sink to the real sink;
        // without it those bytes, and the final report when the sum equals the length, would not
        // arrive.
        counting.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalBytesWritten = 0L;
            // Starts at zero, so the first write always passes the 20 ms test and reports.
            long lastRefreshUiTime = 0L;
            long lastWriteBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                totalBytesWritten += byteCount;
                // Read from the wrapped body again on every write.
                final long allLength = contentLength();
                final long finalSum = totalBytesWritten;
                long currentTimeMillis = System.currentTimeMillis();
                // Report at most every 20 ms, and always once the body is complete
                if (currentTimeMillis - lastRefreshUiTime >= 20L || finalSum == allLength) {
                    // Counts whole seconds since the last report, raised to at least 1. Example:
                    // 8192 bytes sent 40 ms after the last report gives 0 seconds, raised to 1, so
                    // networkSpeed is 8192.
                    long seconds = (currentTimeMillis - lastRefreshUiTime) / 1000;
                    if (seconds == 0) seconds = 1;
                    final long networkSpeed = (finalSum - lastWriteBytes) / seconds;
                    // The values were copied into finals, so the posted runnable reports this
                    // moment even if more bytes arrive before it runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.update(finalSum, allLength, finalSum * 1.0f / allLength, networkSpeed);
                        }
                    });
                    lastRefreshUiTime = System.currentTimeMillis();
                    lastWriteBytes = finalSum;
                }
            }
        };
    }
}
