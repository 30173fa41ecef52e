package w9;

/**
 * Base of the response handlers.
 */
public abstract class ApiResponseHandler implements ResponseHandler {
}
