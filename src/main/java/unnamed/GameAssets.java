package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the shared images used by the backgrounds and the HUD.
 *
 * @see MainCanvas
 */
public final class GameAssets {

    /** Shared classpath prefix for all runtime assets. */
    private String basePath = "/";

    /**
     * Fixed edge size in pixels; the HUD insets its labels by half of it.
     */
  public final int tileSize = 8;

    /** Shared HUD strip reused by the backgrounds and the HUD. */
  public Image hudStrip;
    /**
     * Director image.
     */
  public Image directorImage;

    /**
     * Loads all shared art for the app.
     */
  public GameAssets(int width, int height) {
    basePath = "/";
    // Both images are null when their PNG cannot be read. HudPanel and TiledBackground read
    // hudStrip's size directly.
    hudStrip = loadImage("hud_strip.png");
    directorImage = loadImage("director.png");
  }

    /**
     * Loads a single PNG asset from the midlet classpath, or returns null
     * when it can't be read.
     */
    private Image loadImage(String filename) {
        try {
            // basePath "/" makes this an absolute resource path, e.g. "/hud_strip.png".
            return Image.createImage(basePath + filename);
        }
        catch (IOException ex) {
            // Only IOException is caught. Returning null lets the constructor go on to load the
            // other image.
            return null;
        }
    }
}
