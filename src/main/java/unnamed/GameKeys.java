/*
 * Adapter that turns direction, fire and soft-key calls into canvas actions. Moves and fire go
 * into the canvas key buffer, while the soft keys trigger restart and menu activation.
 */
package unnamed;

public class GameKeys {

  private final MainCanvas game;

  public void left() {
    game.setKeyBuffer(MainCanvas.LEFT_PRESSED);
  }

  public void right() {
    game.setKeyBuffer(MainCanvas.RIGHT_PRESSED);
  }

  public void up() {
    game.setKeyBuffer(MainCanvas.UP_PRESSED);
  }

  public void down() {
    game.setKeyBuffer(MainCanvas.DOWN_PRESSED);
  }

  public void fire() {
    game.setKeyBuffer(MainCanvas.FIRE_PRESSED);
  }

  public void leftSoftKey() {
    game.restartGameOf();
  }

  public void rightSoftKey() {
    game.activateMenuItemOf();
  }

  GameKeys(MainCanvas game) {
    this.game = game;
  }
}
