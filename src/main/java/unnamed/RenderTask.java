/*
 * Timer task that draws one frame per run onto the canvas Graphics given at construction. It
 * paints the first visible of the help, about and main menus, otherwise the game if it is playing,
 * and then flushes.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

final class RenderTask
        extends TimerTask {

  private final Graphics g;
  private final MainCanvas game;

  RenderTask(MainCanvas game, Graphics g) {
    this.game = game;
    this.g = g;
  }

  public final void run() {
    if (game.getHelpMenu().visible) {
      game.getHelpMenu().paint(g);
    } else if (game.getAboutMenu().visible) {
      game.getAboutMenu().paint(g);
    } else if (game.getMainMenu().visible) {
      game.getMainMenu().paint(g);
    } else if (game.getGameState().playing) {
      game.getGameState().paint(g);
    }




    // Flushes even when nothing was painted in this run.
    game.flushGraphics();
  }
}
