package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request to the content server whose answer is text; subclasses give the form fields.
 */
public class ApiRequest extends StringRequest {
    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
