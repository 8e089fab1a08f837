/*
 * Win screen. When active it paints the inherited background, then a large white centred heading
 * with the inherited level value below it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WinScreen
        extends TiledBackground {

  public WinScreen(GameAssets assets) {
    super(assets);

  }

  public final void paint(Graphics g, int width, int height) {
    if (!active) {
      return;
    }

    super.paint(g, width, height);

    Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN, Font.SIZE_LARGE);
    g.setFont(font);
    // The heading sits one large-font height above the vertical centre, and the level line sits at
    // the centre, in the same font.
    int fh = font.getHeight();

    g.setColor(0x00ffffff);
    g.drawString("You've WON!!", width / 2, (height / 2) - fh,
            Graphics.BASELINE | Graphics.HCENTER);

    g.drawString("Level: " + level, width / 2, height / 2,
            Graphics.BASELINE | Graphics.HCENTER);
  }
}
