package game.billing;

import java.util.Map;

/** Stand-in for the app store (none reachable here): fixed SKU labels; every purchase is unpaid. */
public class StoreStandIn implements Purchaser {

    private static final Map<String, String> LABELS = Map.of(
            "lives_5", "5 LIVES   $0.79",
            "lives_25", "25 LIVES   $1.49",
            "lives_60", "60 LIVES   $2.29",
            "lives_100", "100 LIVES   $3.99");

    @Override
    public Product getProduct(String sku) {
        final String label = LABELS.get(sku);
        return label == null ? Product.NONE : new Product(sku, label);
    }

    /** Unpaid: returns false and adds no lives. */
    @Override
    public boolean purchase(String sku) {
        return false;
    }
}
