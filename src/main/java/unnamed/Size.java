/*
 * Mutable holder for a pixel size; the constructor replaces the default of 32.
 */
package unnamed;

public final class Size {

  public int size = 32;

  public Size(int size) {
    this.size = size;
  }
}
