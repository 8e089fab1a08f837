/*
 * A kid character. It copies the given size and picks a sprite sheet from the level's character
 * paths by the level's arrowIndex. It then builds a 32 by 32 sprite at the start position, facing
 * right, with an empty followers list. Building a kid while arrowIndex is 0 moves that index to 1.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Kid {

  public Size size;
  public int x = 0;
  public int y = 0;
  public int stepX = 0;
  public int stepY = 0;
  public Sprite sprite;
  public GameWorld level;
  public Vector followers;
  /**
   * The sheet holds 12 frames, three per direction, in the order down, left, right, up.
   */
  public int[] downFrames = {0, 1, 2};
  public int[] leftFrames = {3, 4, 5};
  public int[] rightFrames = {6, 7, 8};
  public int[] upFrames = {9, 10, 11};
  private Image image;
  private String imagePath;

  public Kid(Size size, int startX, int startY, GameWorld level) {

    this.level = level;
    // A new Size is made so this kid does not share the caller's object.
    this.size = new Size(size.size);
    this.x = startX;
    this.y = startY;

    // Indexes 0 and 2 choose path 1, index 1 chooses path 0, and 3 and 4 choose paths 2 and 3. Any
    // other value leaves the path unset.
    if (this.level.arrowIndex == 0) {
      imagePath = this.level.characterImagePaths[1];
    } else if (this.level.arrowIndex == 1) {
      imagePath = this.level.characterImagePaths[0];
    } else if (this.level.arrowIndex == 2) {
      imagePath = this.level.characterImagePaths[1];
    } else if (this.level.arrowIndex == 3) {
      imagePath = this.level.characterImagePaths[2];
    } else if (this.level.arrowIndex == 4) {
      imagePath = this.level.characterImagePaths[3];
    }

    followers = new Vector();



    try {
      image = Image.createImage(imagePath);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    sprite = new Sprite(image, 32, 32);
    sprite.setFrameSequence(rightFrames);
    sprite.setPosition(startX, startY);


    // After a 0, the next kid built from this level sees index 1 and takes path 0.
    if (this.level.arrowIndex == 0) {
      this.level.arrowIndex = 1;
    }


  }
}
