/*
 * Checks how a tree picks its root and that binary serialization keeps it. Adding a child with no
 * father fills the root only while the tree is empty.
 */
package pt.zaldabex.asilva.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstChildWithNoFatherBecomesTheRoot() {
        Tree<String> tree = new Tree<>();
        assertTrue(tree.addChild(null, "a"));
        // Once a root exists, another child with no father is refused, so the root stays a.
        assertFalse(tree.addChild(null, "b"));
        assertEquals("a", tree.getRoot().getValue());
        assertTrue(tree.addChild("a", "c"));
        // addChild(E, E) finds a father's children through a node built from its value alone
        assertEquals(tree.getRoot(), new TreeNode<>("a", new TreeNode<>("x")));
    }

    @Test
    public void serializeThenDeserializeKeepsTheRoot() throws IOException {
        File file = this.folder.newFile();
        Tree<String> tree = new Tree<>("r");
        tree.addChild("r", "a");
        tree.serialize(file.getPath());
        // The root survives the round trip with its value unchanged.
        assertEquals("r", Tree.deserialize(file.getPath()).getRoot().getValue());
    }
}
