package app.filewalk;

import java.io.File;

/**
 * Yields each of the directory's entries first, then the directory itself; FileTreeIterator
 * descends into the directories among the entries.
 */
public final class BottomUpNode extends DirectoryNode {
    public boolean visited;
    public File[] children;
    public int index;

    public BottomUpNode(FileTreeIterator owner, File dir) {
        super(dir);
    }

    @Override
    public final File nextChild() {
        // A directory that cannot be listed yields only itself.
        if (children == null) {
            children = file.listFiles();
            if (children == null) children = new File[0];
        }
        if (index < children.length) return children[index++];
        if (visited) return null;
        visited = true;
        return file;
    }
}
