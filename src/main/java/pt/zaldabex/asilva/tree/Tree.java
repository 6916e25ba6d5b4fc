/*
 * Keeps a tree as a root node plus a map from each parent node to its list of children, and saves
 * or loads the whole object with Java serialization. A tree made with the no-argument constructor
 * starts without a root, which the first addChild with a null father supplies.
 */
package pt.zaldabex.asilva.tree;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Class to implement a tree of TreeNodes. This class allows the user to read and write trees, and also
 * to create children both from nodes and values.
 *
 * @param <E> Type to store in nodes of the Tree.
 * @see TreeNode
 */
public class Tree<E> implements Serializable {

    private final static long serialVersionUID = 1;

    private TreeNode<E> root;
    /**
     * A list is created only when a node first gets a child, so leaves have no entry.
     */
    private final Map<TreeNode<E>, List<TreeNode<E>>> children;

    public Tree() {
        this.children = new HashMap<>();
    }

    public Tree(E value) {
        this.root = new TreeNode<>(value);
        this.children = new HashMap<>();
    }

    public TreeNode<E> getRoot() {
        return this.root;
    }

    /**
     * A null father sets the root only while none exists and returns true; once a root is present,
     * a null father is refused with false.
     */
    public boolean addChild(TreeNode<E> father, TreeNode<E> child) {
        if (father == null && this.root == null) {
            this.root = child;
            return true;
        }
        if (father == null) {
            return false;
        }
        if (!this.children.containsKey(father)) {
            this.children.put(father, new ArrayList<>());
        }
        return this.children.get(father).add(child);
    }

    /**
     * Both values are wrapped in new TreeNode objects on every call, so the child list is keyed by
     * that new father object rather than by a node already in the tree.
     */
    public boolean addChild(E father, E child) {
        if (father == null) { // It is a root node
            return addChild(null, new TreeNode<E>(child, null));
        }
        TreeNode<E> fatherNode = new TreeNode<>(father);
        return addChild(fatherNode, new TreeNode<>(child, fatherNode));
    }

    /**
     * Returns null after printing the exception if the file cannot be read or its class is not
     * found.
     */
    public static Tree<?> deserialize(String fileName) {
        Object obj = null;

        try (FileInputStream fis = new FileInputStream(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            obj = ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return (Tree)obj;
    }

    /**
     * Returns false after printing the exception on an I/O error, including stored values that are
     * not serializable.
     */
    public boolean serialize(String fileName) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName))) {
            oos.writeObject(this);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
