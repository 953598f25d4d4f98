/*
 * Walks a file tree depth-first as a Kotlin AbstractIterator, keeping a stack of nodes whose
 * nextChild calls supply entries. The constructor seeds the stack from the root. Each computeNext
 * drains the top node until it yields something to return, pushing a new node for every
 * subdirectory met on the way. The walk mode picks the class of directory nodes, and each one
 * receives this iterator.
 */
package app.filewalk;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.AbstractIterator;

import java.io.File;
import java.util.ArrayDeque;

public final class FileTreeIterator extends AbstractIterator {
    public final WalkParams walkParams;
    public final ArrayDeque<FileNode> stack;

    public FileTreeIterator(WalkParams walkParams) {
        this.walkParams = walkParams;
        this.stack = new ArrayDeque();

        // A root that is neither a directory nor a file calls done() here, so hasNext is false
        // from the start.
        if (walkParams.root.isDirectory()) {
            stack.push(createNode(walkParams.root));
        } else if (walkParams.root.isFile()) {
            stack.push(new SingleFileNode(walkParams.root));
        } else {
            done();
        }
    }

    @Override
    public final void computeNext() {
        File entry;
        while (true) {
            FileNode top = stack.peek();
            if (top == null) {
                entry = null;
                break;
            }

            entry = top.nextChild();
            if (entry == null) {
                stack.pop();
                continue;
            }
            // A node yielding its own file, or any non-directory, gives the next entry; other
            // directories are pushed and descended into instead of being returned here.
            if (entry.equals(top.file) || !entry.isDirectory()) {
                break;
            }
            int depth = stack.size();
            if (depth >= Integer.MAX_VALUE) {
                break;
            }
            stack.push(createNode(entry));
        }
        if (entry != null) {
            setNext(entry);
        } else {
            done();
        }
    }

    public final DirectoryNode createNode(File dir) {
        DirectoryNode node;
        // Ordinal 0 gives TopDownNode and 1 gives BottomUpNode; any other ordinal throws
        // NoWhenBranchMatchedException.
        switch (walkParams.mode.ordinal()) {
            case 0:
                node = new TopDownNode(this, dir);
                break;
            case 1:
                node = new BottomUpNode(this, dir);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return node;
    }
}
