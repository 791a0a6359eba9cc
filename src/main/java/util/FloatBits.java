package util;

/** A float's bit pattern, for equals and hashCode. */
public final class FloatBits {

    private FloatBits() {
    }

    public static int bits(float v) {
        return Float.floatToIntBits(v);
    }
}
