/*
 * Callback that ApiRequestHandler gives each reply, along with a copied body.
 */
package w9;

import java.io.IOException;

import okhttp3.Response;

/**
 * Looks at each reply that ApiRequestHandler lets through.
 */
public interface ResponseHandler {

    void onResult(Response response) throws IOException;
}
