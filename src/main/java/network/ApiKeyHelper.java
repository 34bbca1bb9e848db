package network;

/**
 * The api_key form value: the key is sent as the app holds it.
 */
public class ApiKeyHelper {
    public static String encode(String key) {
        return key;
    }
}
