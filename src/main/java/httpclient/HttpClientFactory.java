/*
 * Creates what the HTTP service runs on: a fixed pool of four worker threads and an Apache client
 * with a pooled connection manager, so that one client can serve all of those threads. The
 * client's route planner can send every request to one configured server.
 */
package httpclient;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import api.ApiRequest;

/**
 * The Apache HTTP client and thread pool of the HTTP service.
 */
public class HttpClientFactory {

    public static Executor createExecutor() {
        return Executors.newFixedThreadPool(4);
    }

    /**
     * A thread-safe client; with the server setting (ApiRequest) set, it connects to that server.
     */
    public static HttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
        client.setRoutePlanner(new DefaultRoutePlanner(null) {
            @Override
            public HttpRoute determineRoute(HttpHost host, org.apache.http.HttpRequest request,
                                            org.apache.http.protocol.HttpContext context) throws org.apache.http.HttpException {
                // Read on every request, so setting or clearing the property takes effect without
                // a new client. When it is set, the target host is ignored and all requests go to
                // that server.
                String server = System.getProperty(ApiRequest.SERVER_PROPERTY);
                if (server == null || server.isEmpty()) {
                    return super.determineRoute(host, request, context);
                }
                java.net.URI uri = java.net.URI.create(server);
                return new HttpRoute(new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()));
            }
        });
        return client;
    }
}
