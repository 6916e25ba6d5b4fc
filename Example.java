/*
 * Writes the export to a temporary file, then rebuilds a tree from that file and overwrites the
 * same file with the rebuilt tree's export, so the printed JSON is the round-tripped tree.
 */
import java.io.File;
import java.nio.file.Files;

import pt.zaldabex.asilva.expere.Tree;

/** Builds a small exploration tree, exports it to JSON, reads it back and prints the export of what was read. */
public class Example {
    public static void main(String[] args) throws Exception {
        Tree<String> tree = new Tree<>("root");
        tree.addNode("home", 0);
        tree.addNode("settings", 1);
        // A null father hangs home under the root; as the tests show, that edge exports as
        // (root,home) labelled Root, not start.
        tree.addChild(null, "home", "start");
        tree.addChild("home", "settings", "tap");
        tree.addScreenshot("settings", "settings.png");

        File file = File.createTempFile("tree", ".json");
        file.deleteOnExit();
        tree.serializeToJson(file.getPath());
        Tree.deserializeFromJson(file).serializeToJson(file.getPath());
        System.out.println(Files.readString(file.toPath()));
    }
}
