/*
 * A bound Android service that runs HTTP requests on one shared Apache `HttpClient`. Callers bind,
 * take the `RequestExecutor` from `LocalBinder`, and then either enqueue a request with a callback
 * or submit it for a `Future`. Each enqueued request runs `RequestTask` on its own new thread. The
 * task executes the request and passes the response or `IOException` to the callback, then aborts
 * the request and consumes its entity. Requests whose attachment is a `Book` also get credentials,
 * timeouts and a user agent.
 */
package com.elnoren.http.module;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.android.log.AppLogger;
import com.elnoren.document.Book;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

import executor.RequestExecutor;
import executor.RequestExecutor.ResponseCallback;
import util.HttpUtils;
import auth.AuthConfig;
import httpclient.HttpClientFactory;

public class AbstractHttpAsyncService extends Service {

	public static final String TAG = AbstractHttpAsyncService.class.getSimpleName();

	/**
	 * Read only by the log line in `onBind`.
	 */
	public static String action = "";

	public static String getTag() {
		return TAG;
	}

	public IBinder binder;
	public ExecutorService executor;
	public RequestProcessor processor;
	public HttpClient httpClient;

	public AbstractHttpAsyncService() {
		// The executor and client belong to this service instance and are shared by every request
		// it runs. The cast needs `createExecutor` to return an `ExecutorService`.
		this.executor = (ExecutorService) HttpClientFactory.createExecutor();
		this.httpClient = HttpClientFactory.createHttpClient();
		this.binder = new LocalBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.getInstance().verbose(TAG, "onBind return binder");
		AppLogger.getInstance().verbose(TAG, "onBind ACTION " + action);
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.getInstance().verbose(TAG, "onCreate");
		// `processor` is set here, not in the constructor, so `getProcessor` returns null until
		// `onCreate` has run.
		processor = new RequestProcessor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.getInstance().verbose(TAG, "HttpAsyncService is destory.");
	}

	public class LocalBinder extends Binder {
		/**
		 * Every bound caller gets the same processor, and with it the same client and executor.
		 */
		public RequestExecutor getProcessor() {
			AppLogger.getInstance().verbose(TAG, "HttpAsyncClientBinder return process");
			return processor;
		}
	}

	public class RequestTask implements Runnable {

		public HttpUriRequest request;

		public ResponseCallback callback;

		public HttpContext context;

		public Object attachment;

		public RequestTask(HttpUriRequest request, HttpContext context, Object attachment, ResponseCallback callback) {
			AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD ");
			this.request = request;
			this.attachment = attachment;
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Releases the response body so the connection can be reused. A null response or entity is
		 * skipped, and an `IOException` is only printed.
		 */
		private void consumeContent(HttpResponse response) {
			if (response == null) {
				return;
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return;
			}
			try {
				entity.consumeContent();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		public void run() {
			AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run");
			HttpResponse response = null;
			IOException exception = null;
			Book book = null;
			if (attachment != null && attachment instanceof Book) {
				book = (Book) attachment;
			}
			if (book != null) {
				// Requires `httpClient` to be a `DefaultHttpClient`, or this cast throws
				// `ClassCastException`.
				DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
				// The AuthScope matches only the request's host and port. The credentials stay
				// on the shared client for later requests to that host and port.
				if (AuthConfig.username != null && AuthConfig.password != null) {
					URI uri = request.getURI();
					int port = uri.getPort();
					if (port < 0) {
						port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
					}
					defaultHttpClient.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), port),
							new UsernamePasswordCredentials(AuthConfig.username, AuthConfig.password));
				}
				// These new params replace whatever params the request already carried.
				HttpParams httpParams = new BasicHttpParams();
				// Set default timeout
				httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1 * 60 * 1000);
				// Gives a 90,000 ms read timeout, against the 60,000 ms connect timeout set just
				// above.
				httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 1 * 90 * 1000);
				HttpProtocolParams.setUserAgent(httpParams, HttpUtils.userAgent);
				request.setParams(httpParams);
				try {
					// A null context selects the overload without a context.
					if (context == null) {
						AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run context==null opds");
						response = httpClient.execute(request);
					} else {
						AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run context!=null opds");
						response = httpClient.execute(request, context);
					}
				} catch (IOException ioe) {
					exception = ioe;
					ioe.printStackTrace();
				}
			} else {
				// Requests without a `Book` attachment go out with no credentials, timeouts or
				// user agent set here.
				try {
					if (context == null) {
						AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run context==null");
						response = httpClient.execute(request);
					} else {
						AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run context!=null");
						response = httpClient.execute(request, context);
					}
				} catch (IOException ioe) {
					exception = ioe;
					ioe.printStackTrace();
				}
			}
			// The callback runs on this worker thread. It receives either a response or the
			// `IOException`, plus the original attachment.
			try {
				if (callback != null) {
					AppLogger.getInstance().verbose(TAG, "Class HttpRequestDD run callback!=null,  callback.callback()");
					callback.onResponse(request, response, attachment, exception);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Cleanup happens after the callback so the callback can still read the entity. If
				// the callback already aborted the request, the content is not consumed here.
				if (!request.isAborted()) {
					request.abort();
					consumeContent(response);
				}
			}
		}
	}

	public class RequestProcessor implements RequestExecutor {

		@Override
		public Future<HttpResponse> execute(HttpUriRequest request) {
			AppLogger.getInstance().verbose(TAG, "Processor execute");
			// Delegates to the two-argument `execute` with a null context.
			return execute(request, null);
		}

		@Override
		public void enqueue(HttpUriRequest request, ResponseCallback callback) {
			enqueue(request, null, null, callback);
		}

		@Override
		public void enqueue(HttpUriRequest request, Object attachment, ResponseCallback callback) {
			enqueue(request, null, attachment, callback);
		}

		@Override
		public void enqueue(HttpUriRequest request, HttpContext context, Object attachment, ResponseCallback callback) {
			AppLogger.getInstance().verbose(TAG, "Processor----execute.execute(new HttpRequestDD)");
			// Each call starts a new thread rather than using `executor`, so the number of
			// requests running at once is not limited here.
			new Thread(new RequestTask(request, context, attachment, callback)).start();
		}

		@Override
		public boolean isReady() {
			AppLogger.getInstance().verbose(TAG, "Processor--isReady");
			// Only checks that the client exists, and the client is set in the constructor.
			return httpClient != null;
		}

		@Override
		public Future<HttpResponse> execute(final HttpUriRequest request, final HttpContext context) {
			AppLogger.getInstance().verbose(TAG, "Processor--execute.submit(new Callable<HttpResponse>)");
			// Failures surface as `ExecutionException` from `Future.get`. Unlike `RequestTask`,
			// this path sets no credentials or timeouts, and it does not consume the entity.
			return executor.submit(new Callable<HttpResponse>() {
				@Override
				public HttpResponse call() throws Exception {
					if (context == null) {
						return httpClient.execute(request);
					} else {
						return httpClient.execute(request, context);
					}
				}
			});
		}

	}

}
