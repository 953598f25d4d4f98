/*
 * Yields its own file once and then null, so a plain-file root produces exactly one entry before
 * the walk ends.
 */
package app.filewalk;

import java.io.File;

public final class SingleFileNode extends FileNode {
    public boolean visited;

    public SingleFileNode(File file) {
        super(file);
    }

    @Override
    public final File nextChild() {
        if (this.visited) return null;
        this.visited = true;
        return file;
    }
}
