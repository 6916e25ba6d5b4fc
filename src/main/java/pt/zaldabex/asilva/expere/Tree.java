/*
 * Records a tree of values of type E, each wrapped in a TreeNode that carries a depth, flags,
 * images and info strings, plus labelled edges from each parent node to its children. Values are
 * registered first with addNode and only then linked with addChild, which looks up both ends in
 * the value map. The root is built by the constructor and kept out of that map, so any parent
 * value not found there attaches under the root. The whole tree can be saved and loaded with Java
 * serialization, or written to a JSON file with a "Nodes" array and an "Edges" object and read
 * back as a tree of String values.
 */
package pt.zaldabex.asilva.expere;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import pt.zaldabex.asilva.utils.Pair;

/** Class to implement a tree of TreeNodes. This class allows the user to read and write trees, and also
 * to create children both from nodes and values.
 *
 * @param <E> Type to store in nodes of the Tree.
 * @see TreeNode
 */
public class Tree<E> implements Serializable {

    private final static long serialVersionUID = 1;

    /**
     * Created with depth -1; it has an entry in edges but never one in nodes.
     */
    private final TreeNode<E> root;
    /**
     * Keys rely on the equals and hashCode of E, so a value equal to one already present cannot be
     * registered twice.
     */
    private final Map<E, TreeNode<E>> nodes;
    /**
     * Each node's outgoing edges as (child, action label) pairs, in insertion order; TreeNode has
     * no equals or hashCode of its own, so keys match by node identity.
     */
    private final Map<TreeNode<E>, List<Pair<TreeNode<E>, String>>> edges;

    public Tree(E rootNodeValue) {
        this.edges = new HashMap<>();
        this.nodes = new HashMap<>();
        this.root = new TreeNode<>(rootNodeValue, -1);
        // The root gets an empty list up front so the private addChild can append to it without a
        // null check.
        this.edges.put(this.root, new ArrayList<>());
    }

    public TreeNode<E> getRoot() {
        return this.root;
    }

    /**
     * A null father means the root, and then the label is always "Root" whatever action was
     * passed. A father not registered through addNode has no list, so edges.get returns null and
     * the call throws NullPointerException.
     */
    private boolean addChild(TreeNode<E> father, TreeNode<E> child, String action) {
        if (father == null) { // It is a root node - in this case, uses the default root
            return addChild(this.root, child, "Root");
        }
        return this.edges.get(father).add(new Pair<>(child, action));
    }

    public boolean addChild(E father, E child, String action) {
        // A child value never passed to addNode yields null, which is stored as the edge target.
        TreeNode<E> childNode = this.nodes.get(child);
        if (father == null) { // It is a root node
            return addChild(null, childNode, action);
        }
        // A father value missing from nodes, including the root's own value, gives null here and
        // so routes the edge to the root with the "Root" label.
        TreeNode<E> fatherNode = this.nodes.get(father);
        return addChild(fatherNode, childNode, action);
    }

    /**
     * Returns false and leaves the existing node as it is when the value is already registered;
     * otherwise both maps get a fresh entry and the result is true.
     */
    public boolean addNode(E node, int depth) {
        if (this.nodes.containsKey(node)) {
            return false;
        }
        TreeNode<E> treeNode = new TreeNode<>(node, depth);
        return this.nodes.put(node, treeNode) == null && this.edges.put(treeNode, new ArrayList<>()) == null;
    }

    public void permissionRequest(E node) {
        // Unlike addScreenshot, an unregistered value throws NullPointerException here because the
        // lookup result is used unchecked.
        this.nodes.get(node).enablePermissionRequest();
    }

    public void addScreenshot(E node, String name) {
        TreeNode<E> n = this.nodes.get(node);
        // Screenshots for unknown values are dropped without notice.
        if (n != null) {
            n.addImage(name);
        }
    }

    /**
     * Returns null if the file cannot be read or its class is not found, after printing the
     * exception; an object of another type makes the cast throw ClassCastException.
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
     * Stored values must be serializable, or writeObject fails with an IOException and false is
     * returned.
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

    /**
     * Unlike serialize, I/O errors reach the caller. The root is absent from "Nodes", so its value
     * survives only inside the edge keys.
     */
    public void serializeToJson(String filename) throws IOException {
        StringBuilder sb = new StringBuilder()
                .append("{ \"Nodes\": [");
        for (Iterator<TreeNode<E>> it = this.nodes.values().iterator(); it.hasNext(); ) {
            TreeNode<E> elem = it.next();
            sb.append(getNodeDescription(elem));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("], \"Edges\": {");

        // Create edges values

        Map<Pair<TreeNode<E>, TreeNode<E>>, String> edgeActions = new HashMap<>();
        // Flattens the per-node lists into one map keyed by (source, target); output order follows
        // HashMap iteration, not insertion.
        for (TreeNode<E> src : this.edges.keySet()) {
            for (Pair<TreeNode<E>, String> p : this.edges.get(src)) {
                edgeActions.put(new Pair<>(src, p.getV1()), p.getV2());
            }
        }

        for (Iterator<Map.Entry<Pair<TreeNode<E>, TreeNode<E>>, String>> it = edgeActions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Pair<TreeNode<E>, TreeNode<E>>, String> entry = it.next();
            // Each edge becomes a member such as "(A,B)":"click" for an edge from value A to value
            // B labelled click.
            sb.append(JSONObject.quote("(" + entry.getKey().getV1().getValue() + ',' + entry.getKey().getV2().getValue() + ")"))
                    .append(':').append(JSONObject.quote(entry.getValue()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append('}');

        sb.append('}');
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            fos.flush();
        }
    }

    /**
     * Writes exactly the keys deserializeFromJson reads; a null argument gives the bare text NULL.
     */
    private String getNodeDescription(TreeNode<E> node) {
        if (node == null) {
            return "NULL";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('{')
                .append("\"Signature\": ").append(JSONObject.quote(String.valueOf(node.getValue()))).append(", ")
                .append("\"Depth\": ").append(node.getDepth()).append(", ")
                .append("\"SuperNode\": ").append(node.isSuperNode()).append(", ")
                .append("\"PermissionRequest\": ").append(node.hasPermissionRequest()).append(", ")
                .append("\"Crash\": ").append(node.didCrash()).append(", ")
        ;

        sb.append("\"Images\": [");
        for (Iterator<String> it = node.getImages().iterator(); it.hasNext(); ) {
            sb.append(JSONObject.quote(it.next()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("], \"Info\": [");
        for (Iterator<String> it = node.getInfos().iterator(); it.hasNext(); ) {
            sb.append(JSONObject.quote(it.next()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(']');

        sb.append('}');
        return sb.toString();
    }


    /**
     * Always builds a Tree<String>, whatever E the writer used. A missing key, a wrong JSON type
     * or a non-string image or info entry raises a RuntimeException, which, like a read error, is
     * printed and gives null.
     */
    public static Tree<?> deserializeFromJson(File file) {
        try {
            JSONObject json = new JSONObject(Files.readString(file.toPath()));
            Tree<String> tree = new Tree<>(null); // The file holds the root's value only in its edges
            JSONArray nodes = json.getJSONArray("Nodes");
            // Nodes are loaded before edges because addChild finds both ends of an edge in the
            // nodes map.
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.getJSONObject(i);
                String signature = node.getString("Signature");
                tree.addNode(signature, node.getInt("Depth"));
                // If a signature repeats, addNode refuses it and this returns the first node, so
                // the later entry's flags, images and info are added to it.
                TreeNode<String> treeNode = tree.nodes.get(signature);
                if (node.getBoolean("SuperNode")) {
                    treeNode.enableMultiplesRoots();
                }
                if (node.getBoolean("PermissionRequest")) {
                    treeNode.enablePermissionRequest();
                }
                if (node.getBoolean("Crash")) {
                    treeNode.enableCrash();
                }
                for (Object image : node.getJSONArray("Images")) {
                    treeNode.addImage((String) image);
                }
                for (Object info : node.getJSONArray("Info")) {
                    treeNode.addInfo((String) info);
                }
            }
            JSONObject edges = json.getJSONObject("Edges");
            for (String key : edges.keySet()) { // Keys are "(src,dst)"
                // Splits at the first comma and drops the parentheses: "(A,B,C)" gives source "A"
                // and target "B,C".
                int comma = key.indexOf(',');
                String src = key.substring(1, comma);
                if (!tree.nodes.containsKey(src)) { // Only the root's edges start outside the nodes
                    // Each such source replaces the root's value, so with several of them the last
                    // one read wins.
                    tree.root.setValue(src);
                }
                // For a root edge the stored action is dropped, because the father lookup fails
                // and the private addChild labels it "Root".
                tree.addChild(src, key.substring(comma + 1, key.length() - 1), edges.getString(key));
            }
            return tree;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
