package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Base for full-screen screens: a tiled background painted from the shared
 * HUD strip, plus an active flag and the level, score and high score shown.
 */
public class TiledBackground {
  /** Shared image bundle. */
 private GameAssets assets;
  /** Cached painted bounds. */
  private int lastWidth = 0;
  private int lastHeight = 0;

  /** Reused tiled layer for the current screen size. */
  private TiledLayer layer;

  /** Creates a base screen helper around shared assets. */
  protected TiledBackground(GameAssets assets) {
    this.assets = assets;
  }

  /** Stores the score, level and high score and marks the screen active. */
  public final void start(int score, int level, int highScore) {
    // Calling start again replaces the values without a stop in between.
    this.level = level;
    this.score = score;
    this.highScore = highScore;
    active = true;
  }
  /** Marks the screen inactive. */
  public final void stop() {
    active = false;
  }

  public final boolean isActive() {
    return active;
  }

  /**
   * Active flag and the values passed to start.
   */
    protected volatile boolean active = false;
  protected volatile int level = 0;
  protected volatile int score = 0;
  protected volatile int highScore = 0;

  /**
   * Paints a tiled background sized to the current canvas dimensions.
   */
  public void paint(Graphics g, int viewWidth, int viewHeight) {
    // The layer is rebuilt on the first paint or when either dimension changes.
    if (layer == null || lastWidth != viewWidth || lastHeight != viewHeight) {
      lastWidth = viewWidth;
      lastHeight = viewHeight;
      Image strip = assets.hudStrip;
      // Ceiling division covers partial tiles, e.g. 240 over a 50 pixel strip gives 5 columns.
      int cols = (viewWidth - 1) / strip.getWidth() + 1;
      int rows = (viewHeight - 1) / strip.getHeight() + 1;
      layer = new TiledLayer(cols, rows, strip, strip.getWidth(), strip.getHeight());
      // Each cell uses tile 1, which is the whole strip image.
      layer.fillCells(0, 0, cols, rows, 1);
      // The layer is placed at the origin once and not moved on later paints.
      layer.setPosition(0, 0);
    }
    layer.paint(g);
  }
}
