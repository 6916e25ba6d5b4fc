/*
 * Holds two unchangeable values, either possibly null, and compares and hashes them together so a
 * pair can serve as a map key or set element.
 */
package pt.zaldabex.asilva.utils;

import java.io.Serializable;
import java.util.Objects;

/** A pair of two values, equal to another pair when both values are equal.
 *
 * @param <V1> Type of the first value.
 * @param <V2> Type of the second value.
 */
public class Pair<V1, V2> implements Serializable {

    private final static long serialVersionUID = 1;

    private final V1 v1;
    private final V2 v2;

    public Pair(V1 v1, V2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    public V1 getV1() {
        return this.v1;
    }

    public V2 getV2() {
        return this.v2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair<?, ?> p && Objects.equals(this.v1, p.v1) && Objects.equals(this.v2, p.v2);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing both values in order; pairs (x, null) and (null, x) are
        // unequal and usually hash differently.
        return Objects.hash(this.v1, this.v2);
    }
}
