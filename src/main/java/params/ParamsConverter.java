/*
 * Copies each pair into an insertion-ordered map; a repeated name keeps its first position but the
 * last value, e.g. a=1, b=2, a=3 gives a=3, b=2.
 */
package params;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Name-value pairs as form fields.
 */
public class ParamsConverter {

    public static Map<String, String> convert(List<NameValuePair> pairs) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (NameValuePair pair : pairs) {
            fields.put(pair.getName(), pair.getValue());
        }
        return fields;
    }
}
