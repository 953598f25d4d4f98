/*
 * Checks the app.arrays, app.listiter, app.collections, app.filewalk and app.errors classes,
 * mostly by running the same input through them and through the JDK or Kotlin standard library and
 * comparing the results. Each test builds its own data. The TemporaryFolder rule gives the
 * file-walk test a fresh directory that JUnit deletes afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.arrays.ArrayUtils;
import app.collections.ExtendedList;
import app.errors.ParseError;
import app.filewalk.FileTreeIterator;
import app.filewalk.WalkParams;
import app.listiter.ListIteratorAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.TypeIntrinsics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** arrays, listiter, collections, filewalk, errors. */
public class CollectionPackagesTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void binarySearchLooksOnlyAtTheSortedStart() {
        int[] array = {1, 3, 5, 7, 9};
        // The second argument limits the search to the first three elements {1, 3, 5}, where key 5
        // sits at index 2.
        assertEquals(2, ArrayUtils.binarySearch(array, 3, 5));
        // 7 lies past that prefix, so the result is the insertion point 3 encoded as ~3, which is
        // -4.
        assertEquals(~3, ArrayUtils.binarySearch(array, 3, 7));
        // Key 0 is below every element, so it would be inserted at 0, and ~0 is -1.
        assertEquals(~0, ArrayUtils.binarySearch(array, 5, 0));
        // An empty prefix also gives ~0.
        assertEquals(~0, ArrayUtils.binarySearch(ArrayUtils.EMPTY_INTS, 0, 4));
    }

    /**
     * Runs the edits on a fresh [a, b, c], through either the adapter or the JDK's own list
     * iterator, both starting at index start. It returns the list so the two results can be
     * compared.
     */
    private static List<Object> edited(boolean adapter, int start, Consumer<ListIterator> edits) {
        List<Object> list = new ArrayList<>(List.of("a", "b", "c"));
        edits.accept(adapter ? new ListIteratorAdapter(start, list) : list.listIterator(start));
        return list;
    }

    @Test
    public void listIteratorEditsTheElementLastReturnedBothWays() {
        // Second case from 0: next, next and remove drop b, giving [a, c]. add then puts Y where b
        // was, giving [a, Y, c], and the next call returns c.
        List<Consumer<ListIterator>> forward = List.of(
                it -> { it.next(); it.set("X"); },
                it -> { it.next(); it.next(); it.remove(); it.add("Y"); assertEquals("c", it.next()); },
                it -> { it.next(); it.remove(); it.next(); it.set("Z"); });
        for (Consumer<ListIterator> edits : forward) {
            assertEquals(edited(false, 0, edits), edited(true, 0, edits));
        }
        // These start at 3, the end of the list. Third case: previous returns c, add inserts Y
        // before c as [a, b, Y, c], previous returns Y, and remove drops it again.
        List<Consumer<ListIterator>> backward = List.of(
                it -> { it.previous(); it.remove(); assertEquals("b", it.previous()); },
                it -> { it.previous(); it.previous(); it.set("X"); assertEquals(1, it.nextIndex()); },
                it -> { it.previous(); it.add("Y"); assertEquals("Y", it.previous()); it.remove(); });
        for (Consumer<ListIterator> edits : backward) {
            assertEquals(edited(false, 3, edits), edited(true, 3, edits));
        }
    }

    static final class Names extends AbstractList implements ExtendedList {
        @Override public Object get(int index) { return "n" + index; }
        @Override public int size() { return 2; }
    }

    @Test
    public void extendedListIsAReadOnlyListToKotlin() {
        // isMutableList backs Kotlin's is MutableList check. A plain ArrayList passes, while
        // Names, though also a java.util.List, does not.
        assertTrue(TypeIntrinsics.isMutableList(new ArrayList<>()));
        assertFalse(TypeIntrinsics.isMutableList(new Names()));
    }

    private static List<File> walk(File root, FileWalkDirection direction) {
        List<File> files = new ArrayList<>();
        for (Iterator it = new FileTreeIterator(new WalkParams(root, direction)); it.hasNext(); ) {
            files.add((File) it.next());
        }
        return files;
    }

    private static List<File> kotlinWalk(File root, FileWalkDirection direction) {
        List<File> files = new ArrayList<>();
        FilesKt.walk(root, direction).iterator().forEachRemaining(files::add);
        return files;
    }

    @Test
    public void fileTreeIsWalkedTopDownAndBottomUp() throws Exception {
        // The tree holds walk/d1/d2, walk/d1/f1 and walk/f0, so there are five entries counting
        // walk itself: walk, d1, d2, f1 and f0.
        File root = temp.newFolder("walk");
        File d2 = new File(root, "d1/d2");
        assertTrue(d2.mkdirs());
        Files.writeString(new File(root, "d1/f1").toPath(), "1");
        File f0 = new File(root, "f0");
        Files.writeString(f0.toPath(), "0");

        List<File> topDown = walk(root, FileWalkDirection.TOP_DOWN);
        List<File> bottomUp = walk(root, FileWalkDirection.BOTTOM_UP);
        assertEquals(kotlinWalk(root, FileWalkDirection.TOP_DOWN), topDown);
        assertEquals(kotlinWalk(root, FileWalkDirection.BOTTOM_UP), bottomUp);
        assertEquals(5, topDown.size());
        assertEquals(root, topDown.get(0));
        // Bottom-up lists each directory after its contents, so the root comes last, at index 4.
        assertEquals(root, bottomUp.get(4));
        assertTrue(topDown.indexOf(d2.getParentFile()) < topDown.indexOf(d2));
        assertTrue(bottomUp.indexOf(d2) < bottomUp.indexOf(d2.getParentFile()));

        // A plain file walks to just itself, and a path that does not exist yields an empty walk.
        assertEquals(List.of(f0), walk(f0, FileWalkDirection.BOTTOM_UP));
        assertEquals(List.of(), walk(new File(root, "missing"), FileWalkDirection.TOP_DOWN));
    }

    @Test
    public void parseErrorPassesCatchException() {
        IllegalStateException cause = new IllegalStateException();
        // assertThrows sees the ParseError even though the inner catch takes every Exception, so
        // ParseError is a Throwable outside the Exception hierarchy.
        Throwable thrown = assertThrows(ParseError.class, () -> {
            try {
                throw new ParseError("bad", cause);
            } catch (Exception swallowed) {
                // A ParseError must not end up here.
            }
        });
        // The cause given to the constructor is kept and returned by getCause.
        assertSame(cause, thrown.getCause());
    }
}
