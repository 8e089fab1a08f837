/*
 * Builds one hidden two-frame gift sprite for each gift cell of the level, picking one of three
 * gift images by the cell's index. The sprites are kept in cell order in the public sprites vector
 * and stay invisible until other code shows them.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GiftSprites {

  private int x, y;
  private GameWorld level;
  private GridPoint current;
  private int[] frames = {0, 1};

  private Image gift2Image;
  private Image gift1Image;
  private Image gift3Image;
  public Vector sprites;

  public GiftSprites(GameWorld level, EnemySprites enemies, Player player) {
    this.level = level;
    this.current = new GridPoint();
    this.sprites = new Vector();

    int[] giftFrames = {0, 1};


    try {
      gift1Image = Image.createImage("/gift1.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    try {
      gift2Image = Image.createImage("/gift2.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    try {
      gift3Image = Image.createImage("/gift3.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Runs after all three images are loaded, because each branch reads an image's height.
    buildSprites();
  }

  private void buildSprites() {
    int ty, tx;
    int cx, cy;

    Sprite sprite;

    for (int i = 0; i < level.giftCells.size(); i++) {
      current = (GridPoint) level.giftCells.elementAt(i);

      ty = current.row;  // get Row
      tx = current.col; // get Column
      // Shifting by 5 multiplies by the 32-pixel tile; column 4, row 1 gives (128, 32).
      cx = (tx << 5);  // actual X co-ord of current tile
      cy = (ty << 5);// actual Y co-ord of current tile
      x = cx;
      y = cy;



      // Even indices take the second image, odd multiples of 3 take the third, and the rest take
      // the first. Indices 0 to 5 therefore use images 2, 1, 2, 3, 2, 1, and index 9 uses image 3.
      if (i % 2 == 0) {

        // Frames are squares with the image height as side, so each gift image is a horizontal
        // strip of frames.
        sprite = new Sprite(gift2Image, gift2Image.getHeight(), gift2Image.getHeight());
        sprite.setPosition(x, y);
        sprite.setFrameSequence(frames);
        sprite.setVisible(false);
        sprites.addElement(sprite);
      } else if (i % 3 == 0) {

        sprite = new Sprite(gift3Image, gift3Image.getHeight(), gift3Image.getHeight());
        sprite.setPosition(x, y);
        sprite.setFrameSequence(frames);
        sprite.setVisible(false);
        sprites.addElement(sprite);
      } else {
        sprite = new Sprite(gift1Image, gift1Image.getHeight(), gift1Image.getHeight());
        sprite.setPosition(x, y);
        sprite.setFrameSequence(frames);
        sprite.setVisible(false);
        sprites.addElement(sprite);
      }
    }
  }
}
