/*
 * Immutable store product compared by value: two products are equal when both SKU and label match,
 * and NONE holds empty strings for both.
 */
package game.billing;

/** A store product: its SKU and the label shown for it. */
public class Product {

    public static final Product NONE = new Product("", "");

    private final String sku;
    private final String label;

    public Product(String sku, String label) {
        this.sku = sku;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Product)) {
            return false;
        }
        final Product other = (Product) o;
        return sku.equals(other.sku) && label.equals(other.label);
    }

    @Override
    public int hashCode() {
        // Combines both fields that equals compares, so equal products always hash alike.
        return 31 * sku.hashCode() + label.hashCode();
    }
}
