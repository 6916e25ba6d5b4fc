/*
 * Holds an unchangeable value plus a link to its father, so a node can walk upward but keeps no
 * children. Equality and hash use only the value, so nodes with equal values but different fathers
 * count as one in hash-based collections.
 */
package pt.zaldabex.asilva.tree;

import java.io.Serializable;
import java.util.Objects;

/** This class represents a node from a {@link Tree}. Two nodes are equal when their values are.
 *
 * @param <E> The type of value to store in the node.
 * @see Tree
 */
public class TreeNode<E> implements Serializable {

    private final static long serialVersionUID = 1;

    private final E value;
    private final TreeNode<E> father;

    public TreeNode(E value) {
        this(value, null);
    }

    public TreeNode(E value, TreeNode<E> father) {
        this.value = value;
        this.father = father;
    }

    public E getValue() {
        return this.value;
    }

    public TreeNode<E> getFather() {
        return this.father;
    }

    @Override
    public boolean equals(Object o) {
        // The father is ignored here: any node valued "a" equals any other, and two null values
        // are equal.
        return o instanceof TreeNode<?> node && Objects.equals(this.value, node.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }
}
