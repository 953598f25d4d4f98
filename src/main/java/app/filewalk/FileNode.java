/*
 * Wraps a file and hands out entries through nextChild; FileTreeIterator treats null as exhausted.
 */
package app.filewalk;

import java.io.File;

public abstract class FileNode {
    public final File file;

    public FileNode(File file) {
        this.file = file;
    }

    public abstract File nextChild();
}
