/*
 * Caption strip drawn only while active. setText stores a message and switches the overlay on, and
 * paint draws the director icon at the lower left with the message beside it. Where the message
 * goes depends on which GameWorld message was set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CaptionOverlay
        extends TiledBackground {

  private String text;
  private volatile int frame = 0;
  private Image icon;

  public CaptionOverlay(GameAssets assets) {
    super(assets);

    icon = assets.directorImage;
  }

  public final void setText(String text) {
    this.text = text;
    active = true;
  }

  public final void paint(Graphics g, int width, int height) {
    if (!active) {
      return;
    }

    final Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(font);
    final int fh = g.getFont().getHeight();

    // Anchored at its right edge at x equal to the icon width, so the icon's left edge lands at 0.
    // Its top sits the icon height plus one font height above the bottom.
    g.drawImage(icon, icon.getWidth(), height - icon.getHeight() - fh,
            Graphics.TOP | Graphics.RIGHT);

    g.setColor(0, 0, 0);
    // Strings are compared by reference, so only the exact String objects held in GameWorld match,
    // and any other text is not drawn. The kid message is also skipped on screens 128 pixels wide
    // or narrower.
    if (text == GameWorld.kidMessage && width > 128) {
      g.drawString(text, icon.getWidth() / 3, height - icon.getHeight() - fh,
              Graphics.TOP | Graphics.LEFT);
    }
    else if (text == GameWorld.giftMessage) {
      g.drawString(text, (3 * icon.getWidth()) / 4,
              height - icon.getHeight() - fh,
              Graphics.TOP | Graphics.RIGHT);
    } else if (text == GameWorld.failMessage) {
      g.drawString(text, text.length() + (3 * icon.getWidth()) / 4,
              height - icon.getHeight() - fh,
              Graphics.TOP | Graphics.RIGHT);
    }



  }
}
