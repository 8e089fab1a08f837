/*
 * Full-screen about page with one back button at the bottom centre. Static credit text is drawn
 * over a black background, then the inherited painting draws the button. layout stores the screen
 * size that paintItems later uses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutMenu
        extends Menu {

  private int width;
  private int height;
  private final Font font = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_PLAIN,
          Font.SIZE_SMALL);
  private final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_BOLD,
          Font.SIZE_SMALL);

  public AboutMenu(int width,
          int height,
          SelectionListener listener) {
    super(1, listener);

    // Slot 0 is the only item, so choosing the button reaches the listener as index 0.
    setItem(0, new SpriteButton(createSprite("back.png", 2)));
    layout(width, height);
  }

  /**
   * Can be called again with a new size; the stored width and height drive both button placement
   * and painting.
   */
  public final void layout(int width,
                           int height) {
    this.width = width;
    this.height = height;

    int centerX = this.width / 2;
    SpriteButton s = getItem(0);

    // The y value is the height minus half the button's visible height minus 1; for example,
    // height 320 and visible height 40 give 299.
    s.setCenter(centerX, this.height - (s.getVisibleHeight() / 2) - 1);
  }

  protected final void paintItems(Graphics g) {
    g.setColor(0x00000000);
    g.fillRect(0, 0, width, height);

    g.setColor(0x00ffffff);

    int cx = width / 2;
    // Text starts a ninth of the way down, 35 on a 320-pixel screen. Each line adds the font
    // height plus an extra gap of 0, 5 or 15 pixels.
    int y = height / 9;

    g.setFont(font);
    g.drawString("Kids Train", cx, y, Graphics.BASELINE | Graphics.HCENTER);
    y += font.getHeight();

    g.drawString("Version: 1.0", cx, y, Graphics.BASELINE | Graphics.HCENTER);
    y += (font.getHeight());

    g.drawString("By: Bluefield Studio ", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += (font.getHeight() + 5);

    g.drawString("mailto: info@bluefield.example", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += (font.getHeight() + 5);

    g.drawString("Website: www.bluefield.example", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += (font.getHeight() + 15);

    g.drawString("(c)Copyright:", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += (font.getHeight() + 5);

    g.drawString("Bluefield Studio", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);


    // Called last so the back button is drawn over the background and text.
    super.paintItems(g);
  }
}
