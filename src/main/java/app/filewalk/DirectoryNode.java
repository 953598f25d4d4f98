/*
 * Common supertype of the directory nodes that FileTreeIterator.createNode builds; adds nothing to
 * FileNode.
 */
package app.filewalk;

import java.io.File;

public abstract class DirectoryNode extends FileNode {
    public DirectoryNode(File file) {
        super(file);
    }
}
