/*
 * What the game needs from an app store: product lookups and purchases by SKU.
 */
package game.billing;

/** The app store: product labels and purchases. */
public interface Purchaser {

    Product getProduct(String sku);

    /** True when paid. */
    boolean purchase(String sku);
}
