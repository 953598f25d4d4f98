package app.filewalk;

import java.io.File;

/**
 * Yields the directory itself first, then each of its entries; FileTreeIterator descends into
 * the directories among them.
 */
public final class TopDownNode extends DirectoryNode {
    public boolean visited;
    public File[] children;
    public int index;

    public TopDownNode(FileTreeIterator owner, File dir) {
        super(dir);
    }

    @Override
    public final File nextChild() {
        if (!visited) {
            visited = true;
            return file;
        }
        // A directory that cannot be listed yields nothing below it.
        if (children == null) {
            children = file.listFiles();
            if (children == null) return null;
        }
        return index < children.length ? children[index++] : null;
    }
}
