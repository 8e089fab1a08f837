package unnamed;

/**
 * A cell of a level map (row, column), or a turning point of the train
 * (x, y and the direction taken there).
 *
 * @see GameWorld
 */
public final class GridPoint {

  /**
   * The map cell: x and row hold the row, y, col and column the column.
   */
  public int x, y;
  public int row, col, column;

  /**
   * Direction key state taken at a turning point.
   */
  public int direction;

  public GridPoint() {
  }

  public GridPoint(int row, int column) {
    this.x = this.row = row;
    this.y = this.col = this.column = column;
  }

  public GridPoint(int x, int y, int direction) {
    this(x, y);
    this.direction = direction;
  }
}
