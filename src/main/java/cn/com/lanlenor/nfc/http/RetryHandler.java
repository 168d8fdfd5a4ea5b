/*
 * Decides after each IOException whether the Apache client should try the request again, pausing
 * one second before every retry. The decision rests on the attempt count, the exact class of the
 * exception, and whether the request was already sent and was a POST.
 */
package cn.com.lanlenor.nfc.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {

    /**
     * The time to sleep in between requests.
     */
    /* package */static final int RETRY_SLEEP_TIME_MILLIS = 1000;

    /**
     * The retriable exceptions.
     */

    private static HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>();

    /**
     * The non retriable exceptions.
     */
    private static HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>();

    /**
     * The retry count.
     */
    private final int retryCount;

    static {
        // Lookups use exception.getClass(), so only these exact classes match. A subclass such as
        // ConnectException is not in either set and falls through to the sent check.
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);

        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLHandshakeException.class);
    }

    public RetryHandler() {
        // Allows one retry. On the first failure executionCount is 1, which is not above 1; on the
        // second it is 2, so at most two attempts are made.
        this.retryCount = 1;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {

        boolean retry = true;

        Boolean sentFlag = (Boolean) context
                .getAttribute(ExecutionContext.HTTP_REQ_SENT);
        // A missing flag counts as not sent.
        boolean sent = (sentFlag != null && sentFlag.booleanValue());

        // Order matters here. The count limit and the non-retriable classes override everything
        // else. After them, an unsent request is retried, and a sent one is retried unless it is a
        // POST or no request is recorded.
        if ((executionCount > retryCount)
                || (nonRetriableExceptions.contains(exception.getClass()))) {
            retry = false;
        } else if (retriableExceptions.contains(exception.getClass())) {
            retry = true;
        } else if (!sent) {
            retry = true;
        } else {
            HttpUriRequest request = (HttpUriRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            if (request == null || request.getMethod().equals("POST")) {
                retry = false;
            }
        }

        if (retry) {
            // This sleep blocks the thread that is executing the request.
            SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);
        } else {
            exception.printStackTrace();
        }
        return retry;
    }
}
