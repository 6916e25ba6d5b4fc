/*
 * Checks the tree's JSON export against exact expected maps, and checks that both binary
 * serialization and JSON import reproduce the same export. Each test writes to fresh files in a
 * temporary folder that JUnit removes afterwards.
 */
package pt.zaldabex.asilva.expere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Reads an exported tree, with its nodes keyed by signature. */
    private static Map<String, Object> read(File file) throws IOException {
        JSONObject json = new JSONObject(Files.readString(file.toPath()));
        JSONObject nodes = new JSONObject();
        // The file stores nodes as an array; keying them by Signature lets comparisons ignore node
        // order, and toMap turns everything into plain maps and lists for assertEquals.
        for (Object node : json.getJSONArray("Nodes")) {
            nodes.put(((JSONObject) node).getString("Signature"), node);
        }
        return json.put("Nodes", nodes).toMap();
    }

    /**
     * Exports to a new empty temporary file and reads it back, so each call sees only this tree.
     */
    private Map<String, Object> export(Tree<?> tree) throws IOException {
        File file = this.folder.newFile();
        tree.serializeToJson(file.getPath());
        return read(file);
    }

    private static Tree<String> sample() {
        Tree<String> tree = new Tree<>("root");
        assertTrue(tree.addNode("a", 0));
        // A repeated signature is refused and keeps its first depth, which is why a exports with
        // Depth 0, not 5.
        assertFalse(tree.addNode("a", 5));
        tree.addNode("b", 1);
        tree.addNode("c", 1);
        tree.addChild(null, "a", "start");
        tree.addChild("a", "b", "tap");
        // A second action for the same pair replaces the first, so the export holds swipe for
        // (a,b), not tap.
        tree.addChild("a", "b", "swipe");
        tree.addChild("a", "c", "back");
        tree.permissionRequest("b");
        tree.addScreenshot("b", "b.png");
        // A screenshot for an unknown signature adds no node; the node keys stay a, b and c.
        tree.addScreenshot("unknown", "x.png");
        return tree;
    }

    @Test
    public void buildsAndExportsToJson() throws IOException {
        Map<String, Object> json = export(sample());
        Map<?, ?> nodes = (Map<?, ?>) json.get("Nodes");
        // The expected map sets PermissionRequest true and Images to b.png, matching the
        // permissionRequest and addScreenshot calls in sample; Info is empty.
        assertEquals(Map.of("Signature", "b", "Depth", 1, "SuperNode", false, "PermissionRequest", true,
                "Crash", false, "Images", List.of("b.png"), "Info", List.of()), nodes.get("b"));
        assertEquals(Set.of("a", "b", "c"), nodes.keySet());
        assertEquals(0, ((Map<?, ?>) nodes.get("a")).get("Depth"));
        assertEquals(Map.of("(root,a)", "Root", "(a,b)", "swipe", "(a,c)", "back"), json.get("Edges"));
    }

    @Test
    public void serializeThenDeserializeKeepsTheTree() throws IOException {
        File file = this.folder.newFile();
        Tree<String> tree = sample();
        tree.serialize(file.getPath());
        // Trees are compared through their JSON exports, so nodes, flags, images and edge labels
        // must all survive the round trip.
        assertEquals(export(tree), export(Tree.deserialize(file.getPath())));
        // A missing file yields null instead of an exception.
        assertNull(Tree.deserialize(new File(this.folder.getRoot(), "missing").getPath()));
    }

    @Test
    public void deserializeFromJsonReadsWhatSerializeToJsonWrites() throws IOException {
        File file = this.folder.newFile();
        Files.writeString(file.toPath(), "{\"Nodes\": ["
                + "{\"Signature\": \"s1\", \"Depth\": 0, \"SuperNode\": true, \"PermissionRequest\": false, \"Crash\": false,"
                + " \"Images\": [\"s1.png\"], \"Info\": []},"
                + "{\"Signature\": \"s2\", \"Depth\": 1, \"SuperNode\": false, \"PermissionRequest\": true, \"Crash\": true,"
                + " \"Images\": [\"s2a.png\", \"s2b.png\"], \"Info\": [\"i1\", \"i2\"]},"
                + "{\"Signature\": \"s3\", \"Depth\": 2, \"SuperNode\": false, \"PermissionRequest\": false, \"Crash\": false,"
                + " \"Images\": [], \"Info\": []}],"
                + " \"Edges\": {\"(root,s1)\": \"Root\", \"(s1,s2)\": \"tap\", \"(s2,s3)\": \"back\", \"(s1,s3)\": \"swipe\"}}");
        Tree<?> tree = Tree.deserializeFromJson(file);
        // Reading then exporting must give back the same nodes and edges, including Crash, two
        // Info entries and an edge (s1,s3) that skips a depth.
        assertEquals(read(file), export(tree));
        // As with deserialize, a missing file gives null.
        assertNull(Tree.deserializeFromJson(new File(this.folder.getRoot(), "missing")));
    }
}
