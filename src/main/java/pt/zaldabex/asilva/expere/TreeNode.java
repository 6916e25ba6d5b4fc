/*
 * Holds one tree value with its depth, three flags that can only be switched on, and lists of
 * image names and info strings; Tree creates these nodes and uses them as map keys by identity,
 * since no equals or hashCode is defined here.
 */
package pt.zaldabex.asilva.expere;

import java.io.Serializable;
import java.util.ArrayList;

/** This class represents a node from a {@link Tree}.
 *
 * @param <E> The type of value to store in the node.
 * @see Tree
 */
public class TreeNode<E> implements Serializable {

    private final static long serialVersionUID = 1;

    private E value;
    /**
     * The root built by Tree uses -1.
     */
    private int depth;
    private final ArrayList<String> images;
    /**
     * Set only by enableMultiplesRoots; no method clears it, nor permissionRequest or crash.
     */
    private boolean superNode;
    private boolean permissionRequest;
    private boolean crash;
    private final ArrayList<String> infos;

    public TreeNode(E value, int depth) {
        this.value = value;
        this.depth = depth;

        this.superNode = false;
        this.infos = new ArrayList<>();
        this.images = new ArrayList<>();
    }

    public E getValue() {
        return this.value;
    }

    public void setValue(E value) {
        this.value = value;
    }

    public void enableMultiplesRoots() {
        this.superNode = true;
    }

    public void enablePermissionRequest() {
        this.permissionRequest = true;
    }

    public boolean isSuperNode() {
        return this.superNode;
    }

    public boolean hasPermissionRequest() {
        return this.permissionRequest;
    }

    public void enableCrash() {
        this.crash = true;
    }

    public boolean didCrash() {
        return this.crash;
    }

    public void addImage(String image) {
        this.images.add(image);
    }

    /**
     * Returns the node's own list rather than a copy, so changes made through it change the node.
     */
    public ArrayList<String> getImages() {
        return this.images;
    }

    public void addInfo(String info) {
        this.infos.add(info);
    }

    public ArrayList<String> getInfos() {
        return this.infos;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
