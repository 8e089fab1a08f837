/*
 * Handles the back button: index 0 calls hideAboutMenu on the canvas, and other indices are
 * ignored.
 */
package unnamed;

final class HelpListener
        implements SelectionListener {

  private final MainCanvas game;

  HelpListener(MainCanvas game) {
    this.game = game;
  }

  public final void onSelect(int index) {
    switch (index) {
      case 0:
        game.hideAboutMenu();
        break;
    }
  }
}
