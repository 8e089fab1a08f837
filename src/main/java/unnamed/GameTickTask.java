/*
 * Timer task that advances the game one step per run, using the canvas's current key states.
 */
package unnamed;

import java.util.TimerTask;

final class GameTickTask
        extends TimerTask {

  private final MainCanvas game;

  GameTickTask(MainCanvas game) {
    this.game = game;
  }

  public final void run() {
    game.getGameState().stepGame(game.getKeyStates());
  }
}
