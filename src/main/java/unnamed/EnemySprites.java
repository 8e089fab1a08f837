/*
 * Builds, at construction, one two-frame 32 by 32 enemy sprite for each hazard cell of the level.
 * The sprites are kept in the public sprites vector in hazard order.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprites {

  private int x, y;
  private int[] frames = {0, 1};

  private GameWorld level;
  private GridPoint enemy;
  private Image image;
  public Vector sprites;

  public EnemySprites(GameWorld level) {
    this.level = level;
    sprites = new Vector();

    try {
      image = Image.createImage("/enemy.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Runs after the image load, so every sprite shares the one loaded image.
    buildSprites();
  }

  private void buildSprites() {
    int ty, tx;
    int cx, cy;

    Sprite sprite;

    for (int i = 0; i < level.hazards.size(); i++) {
      enemy = (GridPoint) level.hazards.elementAt(i);

      ty = enemy.row;  // get Row
      tx = enemy.col; // get Column
      // Shifting left by 5 multiplies by the 32-pixel tile size; column 3, row 2 gives pixel (96,
      // 64).
      cx = (tx << 5);  // actual X co-ord of current tile
      cy = (ty << 5); // actual Y co-ord of current tile
      x = cx;
      y = cy;

      sprite = new Sprite(image, 32, 32);
      sprite.setPosition(x, y);
      sprite.setFrameSequence(frames);
      sprites.addElement(sprite);


    }
  }
}
