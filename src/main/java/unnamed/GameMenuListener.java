/*
 * Maps main-menu choices to canvas actions: 0 resumes, 1 resets then resumes, 2 opens help, 3
 * opens about, 4 quits. Any other index does nothing.
 */
package unnamed;

final class GameMenuListener
        implements SelectionListener {

  private final MainCanvas game;

  GameMenuListener(MainCanvas game) {
    this.game = game;
  }

  public final void onSelect(int index) {
    switch (index) {
      case 0:
        game.hideMainMenu();
        break;

      case 1:
        // Reset comes before hiding, so the menu closes onto the fresh state.
        game.resetGameState();
        game.hideMainMenu();
        break;

      case 2:
        game.showHelpMenu();
        break;

      case 3:
        game.showAboutMenu();
        break;

      case 4:
        game.getMidlet().quit();
        break;
    }
  }
}
