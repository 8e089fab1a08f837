/*
 * Full-screen help page showing rules and key-control text over a black background. A
 * touch-control section is added only when the flag given at construction is set. The inherited
 * back button is painted last at the bottom centre, and layout stores the size paint uses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpMenu
        extends Menu {

  private final boolean touchControls;
  private int width;
  private int height;
  private final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_BOLD,
          Font.SIZE_SMALL);
  private final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
          Font.STYLE_PLAIN,
          Font.SIZE_SMALL);

  public HelpMenu(int width,
          int height,
          boolean touchControls,
          SelectionListener listener) {
    super(1, listener);

    this.touchControls = touchControls;
    // The back button is the only item, so activating it reaches the listener as index 0.
    setItem(0, new SpriteButton(createSprite("back.png", 2)));
    layout(width, height);
  }

  public final void layout(int width,
                           int height) {
    this.width = width;
    this.height = height;

    int centerX = this.width / 2;
    SpriteButton s = getItem(0);

    // Height 320 and visible height 40 give a y of 299.
    s.setCenter(centerX, this.height - (s.getVisibleHeight() / 2) - 1);
  }

  protected final void paintItems(Graphics g) {
    g.setColor(0x00000000);
    g.fillRect(0, 0, width, height);

    g.setColor(0x00ffffff);

    int cx = width / 2;
    // Text starts a twelfth of the way down. Every line advance uses the small font's height, even
    // while the bold font is set.
    int y = height / 12;

    g.setFont(boldFont);
    g.drawString("Create Train by finding kids", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += smallFont.getHeight();

    g.drawString("Get 20 Gifts to +1 Life.", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    y += smallFont.getHeight();

    g.drawString("Dont touch walls & other.", cx, y,
            Graphics.BASELINE | Graphics.HCENTER);
    // A gap of one and a half lines between sections; a 14-pixel font gives 21.
    y += (3 * smallFont.getHeight()) / 2;





    g.setFont(boldFont);
    g.drawString("Key Controls", cx, y, Graphics.BASELINE | Graphics.HCENTER);
    y += smallFont.getHeight();

    g.setFont(smallFont);
    g.drawString("Move: Direction keys", cx, y, Graphics.BASELINE | Graphics.HCENTER);


    // This section is drawn below the key-control line only when touch input was reported at
    // construction.
    if (touchControls) {
      y += (3 * smallFont.getHeight()) / 2;

      g.setFont(boldFont);
      g.drawString("Touch Controls", cx, y, Graphics.BASELINE | Graphics.HCENTER);
      y += smallFont.getHeight();

      g.setFont(smallFont);
      g.drawString("Move: swipe", cx, y, Graphics.BASELINE | Graphics.HCENTER);


    }

    // Drawn last so the back button sits over the text.
    super.paintItems(g);
  }
}
