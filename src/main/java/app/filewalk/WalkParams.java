package app.filewalk;

import kotlin.io.FileWalkDirection;

import java.io.File;

/**
 * What FileTreeIterator walks: the root and the direction (top-down or bottom-up).
 */
public final class WalkParams {
    public final File root;
    public final FileWalkDirection mode;

    public WalkParams(File root, FileWalkDirection mode) {
        this.root = root;
        this.mode = mode;
    }
}
