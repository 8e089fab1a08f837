package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the front menu centered over the shared splash artwork.
 *
 * @see MainCanvas
 */
public final class MainMenu extends Menu {
    /**
     * Shared splash image centered behind the front menu buttons.
     */
    private final Image splashImage;

    /**
     * Latest layout dimensions used to center buttons and the splash image.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Splash image width, compared with the screen width on resize.
     */
    public int splashWidth = 0;

  /**
   * Creates the front menu, loading the background artwork plus the five
   * button sprites.
   */
  public MainMenu(int availableWidth, int availableHeight,
                  SelectionListener selectionListener) {
        // Five items, indices 0 to 4: resume, new game, help, about, exit, stacked top to bottom.
        super(5, selectionListener);
    splashImage = loadImage("splash.png");
    // Kept for layoutAll, which compares it with the new view width.
    splashWidth = splashImage.getWidth();
    setItem(0, new SpriteButton(createSprite("resume.png",
                                             2 /* frames */)));
    setItem(1, new SpriteButton(createSprite("new_game.png",
                                             2 /* frames */)));
    setItem(2, new SpriteButton(createSprite("help.png",
                                             2 /* frames */)));
    setItem(3, new SpriteButton(createSprite("about.png",
                                             2 /* frames */)));
    setItem(4, new SpriteButton(createSprite("exit.png",
                                             2 /* frames */)));

    // Laid out at construction so the buttons have positions before the first paint.
    layout(availableWidth, availableHeight);
  }

  /**
   * Repositions the stacked buttons after the canvas size changes.
   */
  public final void layout(int availableWidth, int availableHeight) {
    viewWidth = availableWidth;
    viewHeight = availableHeight;

    int imageW = splashImage.getWidth();
    int imageH = splashImage.getHeight();
    // Negative when the splash is wider than the view, e.g. view 240 and image 320 give -40. Only
    // startY is clamped.
    int startX = (viewWidth - imageW) / 2;
    // The top offset is clamped at 0 when the splash is taller than the
    //  screen.
    int startY = (viewHeight - imageH) / 2;
    if (startY <= 0) {
      startY = 0;
    }

    // Clipped to the view so the button column is measured on the visible part of the splash.
    int usableImageW = Math.min(viewWidth, imageW);
    int usableImageH = Math.min(viewHeight, imageH);

    // Buttons are centred on the visible splash and start a ninth of its
    //  height down, stacked by their heights.
    int centerX = startX + usableImageW / 2;
    // For example, a visible splash 320 pixels high puts the first button centre 35 pixels below
    // its top.
    int currentY = startY + usableImageH / 9;

    for (int i = 0; i < size(); i++) {
      SpriteButton item = getItem(i);
      item.setCenter(centerX, currentY);
      // Hidden buttons add no height, so the buttons below close up.
      currentY += item.getVisibleHeight();
    }
  }

  /**
   * Clears the screen, then paints either a note to switch orientation when
   * the screen width differs from the splash width by more than 25 pixels,
   * or the splash artwork with the buttons on top.
   */
  protected final void paintItems(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, viewWidth, viewHeight);
    // A width gap over 25 pixels is treated as the wrong orientation, e.g. a 240 splash on a 320
    // wide view gives 80.
    if (Math.abs(splashImage.getWidth() - viewWidth) > 25) {
      int centerX = viewWidth / 2;
      g.setColor(0xffffff);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                               Font.SIZE_SMALL);
      // The note starts four line heights above the centre.
      int currentY = viewHeight / 2 - font.getHeight() * 4;
      g.setFont(font);
      // Orientation is taken from the splash shape: a portrait splash shows the landscape note.
      if (splashImage.getWidth() < splashImage.getHeight()) {
        g.drawString("Landscape view is not", centerX, currentY,
                     Graphics.HCENTER | Graphics.BASELINE);
      }
      else {
        g.drawString("Portrait view is not", centerX, currentY,
                     Graphics.HCENTER | Graphics.BASELINE);
      }
      currentY += font.getHeight() + 1;
      g.drawString("supported. Please switch", centerX, currentY,
                   Graphics.HCENTER | Graphics.BASELINE);
      currentY += font.getHeight() + 1;
      if (splashImage.getWidth() < splashImage.getHeight()) {
        g.drawString("back to Portrait view", centerX, currentY,
                     Graphics.HCENTER | Graphics.BASELINE);
      }
      else {
        g.drawString("back to Landscape view", centerX, currentY,
                     Graphics.HCENTER | Graphics.BASELINE);
      }
    }
    else {
      // The splash is drawn at the view centre. This matches layout's offsets when the splash fits
      // the screen.
      g.drawImage(splashImage, viewWidth / 2, viewHeight / 2,
                  Graphics.HCENTER | Graphics.VCENTER);
      // Buttons are painted after the splash so they sit on top.
      super.paintItems(g);
    }
  }
}
