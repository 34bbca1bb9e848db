/*
 * Reads products once, lazily, from a local JSON file rather than from Google Play, and answers
 * ownership from the static owned set; owned(type) keeps only ids that the list holds with that
 * type.
 */
package stubs.billing;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The shop behind the Play Billing stand-in: the product list of stubs/billing/products.json and
 * the products owned. Nothing is owned; only test code adds to {@link #owned} to act as a buyer.
 */
public final class PlayStore {
    private static final File PRODUCTS = new File("stubs/billing/products.json");

    /** Product ids the user owns. Empty: the app is unpaid. Tests alone may add to it. */
    public static final Set<String> owned = new LinkedHashSet<>();

    private static List<Product> products;

    private PlayStore() {
    }

    public static class Product {
        public final String id;
        public final String type;
        public final String title;
        public final long priceMicros;
        public final String currency;
        public final String billingPeriod;

        Product(JSONObject json) {
            id = json.optString("productId");
            type = json.optString("type");
            title = json.optString("title");
            priceMicros = json.optLong("priceMicros");
            currency = json.optString("currency");
            billingPeriod = json.optString("billingPeriod", null);
        }

        /** The price as the store shows it, e.g. "$2.99". */
        public String formattedPrice() {
            // Always US formatting here, whatever the device locale, where Play gives a localised
            // string.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currency));
            return format.format(priceMicros / 1000000.0);
        }
    }

    public static synchronized Product find(String id, String type) {
        if (products == null) {
            products = load();
        }
        for (Product product : products) {
            if (product.id.equals(id) && product.type.equals(type)) {
                return product;
            }
        }
        return null;
    }

    public static synchronized List<String> owned(String type) {
        List<String> ids = new ArrayList<>();
        for (String id : owned) {
            if (find(id, type) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static synchronized boolean isOwned(String id) {
        return owned.contains(id);
    }

    private static List<Product> load() {
        List<Product> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(PRODUCTS.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                list.add(new Product(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the product list " + PRODUCTS.getAbsolutePath(), e);
        }
        return list;
    }
}
