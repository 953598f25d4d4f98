package app.arrays;

public abstract class ArrayUtils {
  public static final int[] EMPTY_INTS = new int[0];

  public static final Object[] EMPTY_OBJECTS = new Object[0];

  // Searches the first length elements of a sorted array; returns the index of value,
  // or the bitwise complement of its insertion point when it is absent.
  public static final int binarySearch(int[] array, int length, int value) {
    int lo = 0;
    int hi = length - 1;

    while (lo <= hi) {
      int mid = (lo + hi) >>> 1;
      int x = array[mid];
      if (x < value) {
        lo = mid + 1;
      } else if (x > value) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    return ~lo;
  }
}
