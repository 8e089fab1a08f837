/*
 * The player. It copies the given size and keeps the start position as both its start and current
 * coordinates. It then builds a 32 by 32 sprite from one sheet, cycling frames 6 to 8.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player {

  public Sprite sprite;
  public Size size;
  public int startX, startY;
  public int x = 0, y = 0;
  private Image image;
  private int[] frames = {6, 7, 8};

  public Player(Size size, int startX, int startY) {
    this.size = new Size(size.size);
    this.startX = startX;
    this.startY = startY;
    this.x = startX;
    this.y = startY;



    try {
      image = Image.createImage("/boy1.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    sprite = new Sprite(image, 32, 32);
    sprite.setFrameSequence(frames);
 
    // The reference pixel at 16,16 is the centre of a 32-pixel frame.
    sprite.defineReferencePixel(16, 16);



  }
}
