/*
 * Sends POST requests and turns their replies into models. createPost builds a request whose body
 * is a string in gb2312 with a User-Agent header. executeRequest runs it on the shared client in a
 * loop that asks the client's retry handler after each failure. A 200 reply body is decrypted by
 * SafeUtil and parsed by JsonUtil with the caller's parser, and any other status becomes a
 * MyHttpException carrying that code. createHttpClient is a static factory for a pooled,
 * thread-safe client that can be passed to the constructor.
 */
package cn.com.lanlenor.nfc.http;

import cn.com.lanlenor.nfc.crypto.SafeUtil;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.parser.JsonUtil;
import cn.com.lanlenor.nfc.parser.Parser;
import cn.com.lanlenor.nfc.utils.L;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Abstract base implementation of the HttpApi interface.
 * 
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * One charset serves both ways: it encodes POST bodies in createPost and decodes 200 reply
	 * bodies in handleResponse, so both ends of the exchange must agree on it.
	 */
	private String encoding = "gb2312";
	private DefaultHttpClient client;
	private String userAgent;

	/**
	 * A null userAgent falls back to "1.0.0". The client is stored as given and is shared by every
	 * request this instance runs.
	 */
	public AbstractHttpApi(DefaultHttpClient client, String userAgent) {
		this.client = client;

		if (userAgent != null) {
			this.userAgent = userAgent;
		} else {
			this.userAgent = "1.0.0";
		}
	}

	/**
	 * Transport failures, status failures and parse failures all surface as MyHttpException, never
	 * as a raw IOException.
	 */
	protected final IModel executeRequest(final HttpRequestBase request,
			final Parser<? extends IModel> parser) throws MyHttpException {
		return handleResponse(parser, perform(request));
	}

	private HttpResponse perform(final HttpRequestBase request)
			throws MyHttpException {
		L.info("HttpApi", "Do HttpRequest: " + request.getURI());
		return executeWithRetry(request);
	}

	private HttpResponse executeWithRetry(final HttpRequestBase request)
			throws MyHttpException {
		HttpResponse response = null;
		boolean retry = true;
		int executionCount = 0;
		// A single context is reused across all attempts so that the retry handler can read from
		// it whether the request was already sent, and which request it was.
		HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());
		// Each failure raises executionCount by one before the handler is asked, and only the
		// handler decides when the loop stops. On the first failure it sees 1, on the second 2.
		HttpRequestRetryHandler retryHandler = client
				.getHttpRequestRetryHandler();

		// Keep retrying based on the configured retry handler
		while (retry) {
			try {
				response = executeWithContext(request, context);
				break;
			} catch (IOException exception) {
				executionCount++;
				retry = retryHandler.retryRequest(exception, executionCount,
						context);
				if (!retry) {
					throw new MyHttpException(exception);
				}
			} catch (NullPointerException exception) {
				// The NPE is wrapped only so the retry handler can judge it. If retrying stops,
				// MyHttpException carries the original NPE, not the wrapper.
				IOException wrapped = new IOException("NPE in HttpClient"
						+ exception.getMessage());
				executionCount++;
				retry = retryHandler.retryRequest(wrapped, executionCount,
						context);
				if (!retry) {
					throw new MyHttpException(exception);
				}
			}

		}
		return response;
	}

	private IModel handleResponse(final Parser<? extends IModel> parser,
			HttpResponse response) throws MyHttpException {
		// Only 200 counts as success. Every other code ends in MyHttpException(statusCode),
		// including other 2xx codes and redirects, which clients from createHttpClient do not
		// follow.
		final int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			try {
				// A MyHttpException raised by decryption or parsing passes through unchanged. Any
				// other failure, such as a null entity rejected by EntityUtils.toString, becomes
				// MyHttpException(18004).
				String respRet = EntityUtils.toString(response.getEntity(),
						encoding);
				String respString = SafeUtil.decrypt(respRet);
				return JsonUtil.parseResponse(parser, respString);
			} catch (MyHttpException ex) {
				throw ex;
			} catch (Exception e) {
				e.printStackTrace();
				throw new MyHttpException(18004);
			}
		default:
			L.info("HttpApi",
					"Default case for status code reached: "
							+ response.getStatusLine().toString());
			try {
				// Draining the entity hands the connection back to the pool; a response without a
				// body (204, 304) has none. A failure here is only logged, and the status error is
				// still thrown.
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new MyHttpException(statusCode);
		}
	}

	/**
	 * Nothing is sent here; the returned request must still go through executeRequest.
	 */
	@Override
	public final HttpPost createPost(final String url, final String param) {
		HttpPost httppost = new HttpPost(url);

		httppost.addHeader("User-Agent", userAgent);
		// Create post params
		try {
			httppost.setEntity(new StringEntity(param, encoding));
		} catch (UnsupportedCharsetException e) {
			throw new IllegalArgumentException(
					"Unable to encode http parameters.");
		}
		return httppost;
	}

	/**
	 * Execute the http request using the provided context.
	 * 
	 * @param request
	 *            the http request
	 * @param context
	 *            the context
	 * @return the response
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private HttpResponse executeWithContext(HttpRequestBase request,
			HttpContext context) throws IOException {
		L.info("HttpApi",
				"Executing HttpRequest for: "
						+ request.getURI().toString());

		HttpResponse response = null;
		try {
			response = client.execute(request, context);
		} catch (IOException exception) {
			throw exception;
		}

		return response;
	}

	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		// The pool holds at most 10 connections in total and 10 per route, and a caller waits up
		// to 20 s for a free one. Connect and read timeouts are also 20 s each.
		ConnManagerParams.setTimeout(params, 20000);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(params, 10);

		// Stale checking is off, so a pooled connection the server has closed is only found out
		// when a request on it fails, and that failure then goes through the retry loop.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpClientParams.setRedirecting(params, false);

		// Set the specified user agent and register standard protocols.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// This is the client-wide default. A request that already carries a User-Agent header, as
		// requests from createPost do, keeps its own value.
		HttpProtocolParams.setUserAgent(params, "umpay-http-client");
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 with the default SSL factory are registered.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		final ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		return new DefaultHttpClient(manager, params);
	}

}
