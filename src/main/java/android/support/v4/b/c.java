/*
 * Keeps int keys and Object values in parallel arrays c and d, with e counting the slots in use.
 * Deleted values are marked with the shared sentinel a rather than removed. Every index-based
 * reader first runs c() to compact them away whenever b is set.
 */
package android.support.v4.b;

public class c
{
  // 标记已删除的值
  private static final Object a;
  /**
   * True while sentinel-marked slots still sit inside the first e entries and await compaction.
   */
  private boolean b;
  private int[] c;
  private int e;
  private Object[] d;

  static
  {
    a = new Object();
  }

  public c() {
    this(10);
  }

  public c(int initialCapacity) {
    this.b = false;
    int capacity = d(initialCapacity);
    this.c = new int[capacity];
    this.d = new Object[capacity];
    this.e = 0;
  }

  // 移除已删除的项并压缩数组
  private void c() {
    int count = this.e;
    int kept = 0;
    int[] keys = this.c;
    Object[] values = this.d;
    for (int index = 0; index < count; index++) {
      Object value = values[index];
      if (value != a) {
        // Survivors are copied only across a gap and keep their order, so keys stay in the same
        // relative order.
        if (index != kept) {
          keys[kept] = keys[index];
          values[kept] = value;
        }
        kept++;
      }
    }
    this.b = false;
    this.e = kept;
  }

  public int a() {
    if (this.b) {
      c();
    }
    return this.e;
  }

  public int a(int index) {
    if (this.b) {
      c();
    }
    return this.c[index];
  }

  public Object b(int index) {
    if (this.b) {
      c();
    }
    return this.d[index];
  }

  public void b() {
    int count = this.e;
    Object[] values = this.d;
    for (int index = 0; index < count; index++) {
      // Values are nulled so the arrays drop their references; keys are left as they are.
      values[index] = null;
    }

    this.e = 0;
    this.b = false;
  }

  static int c(int need)
  {
    // Picks the first (1 << i) - 12 that is at least need, for example 40 becomes 52 at i = 6.
    for (int i = 4; i < 32; i++)
      if (need <= (1 << i) - 12) {
        need = (1 << i) - 12;
        break;
      }
    return need;
  }

  static int d(int need)
  {
    // Sizes by four-byte slots: d(10) calls c(40), which gives 52, and 52 / 4 is 13, the default
    // capacity.
    return c(need * 4) / 4;
  }
}
