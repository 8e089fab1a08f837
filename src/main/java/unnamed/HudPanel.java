package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * In-game heads-up display:
 * - a top bar with life, gifts and score,
 * - a bottom bar with the Home label and the left label that leftLabel names.
 */
public final class HudPanel {

        /**
         * Shared HUD strip source for the bars.
         */
        private final GameAssets assets;

        /**
         * Cached bar width used for top and bottom strip reuse.
         */
        private int lastWidth = 0;

        /**
         * Tiled strip painted as both the top and the bottom bar.
         */
        private TiledLayer bar;

        /**
         * Health readout rendered on the left side of the top bar.
         */
    public volatile int life;

        /**
         * Gift count shown in the middle of the top bar.
         */
    public volatile int gifts;

        /**
         * Numeric score readout.
         */
    public volatile int	score;

        /**
         * Bottom-left label:
        *   0 = none,
        *   1 = Next,
        *   2 = New Game,
        *   3 = Next Level.
        */
    public volatile int leftLabel = 0;

        /**
         * Half-tile inset used for the bottom label placement.
         */
	private final int half;

        /**
         * Creates the HUD renderer around the shared strip image.
         */
	public HudPanel(GameAssets assets) {
            this.assets = assets;
            // Integer division: with tileSize 8 the bottom labels sit 4 pixels in from each side.
            half = assets.tileSize / 2;
	}

        /**
         * Paints both bars and their labels.
         */
    public final void paint(Graphics g, int w, int h) {
            // The bar is built on the first paint and rebuilt only when the width changes. A
            // height change reuses it.
            if (bar == null || w != lastWidth) {
				lastWidth = w;
					Image strip = assets.hudStrip;
					int stripW = strip.getWidth();
					// Ceiling division, so a partial last tile still reaches the right edge. For
					// example, w 240 with a 50 pixel strip gives 5 columns.
					int cols = (w - 1) / stripW + 1;
					bar = new TiledLayer(cols, 1, strip, stripW, strip.getHeight());
					// The tile is the whole strip image, so tile index 1 in every cell repeats the
					// strip across the bar.
					bar.fillCells(0, 0, bar.getColumns(), 1, 1);
            }
		bar.setPosition(0, 0);
		bar.paint(g);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Margin that centres one small-font line in the bar, e.g. a 20 pixel bar and a 12 pixel
		// font give 4.
		int barTextY = (bar.getHeight() - g.getFont().getHeight()) / 2;
       
   	 	g.setColor(0xFFFFFF);
   	 	g.drawString("Life: " + life, 0, 0, Graphics.LEFT | Graphics.TOP);
   	 	g.drawString("Gifts: " + gifts, w / 2, 0, Graphics.HCENTER | Graphics.TOP);
   	 	g.drawString("Score: " + score, w, 0, Graphics.RIGHT | Graphics.TOP);
		// The same layer is repainted flush with the bottom edge as the second bar.
		bar.setPosition(0, h - bar.getHeight());
		bar.paint(g);

		// With a BOTTOM anchor, the text bottom is raised by the same margin. A 4 pixel margin
		// puts it at h - 4.
		int textY = h - barTextY;
		g.drawString("Home", w - half, textY, Graphics.RIGHT | Graphics.BOTTOM);
		// Any other leftLabel value, including 0, leaves the bottom-left empty.
		if (leftLabel == 1) {
			g.drawString("Next", half, textY, Graphics.LEFT | Graphics.BOTTOM);
		}
		else if (leftLabel == 2) {
			g.drawString("New Game", half, textY, Graphics.LEFT | Graphics.BOTTOM);
		} else if (leftLabel == 3) {
			g.drawString("Next Level", half, textY, Graphics.LEFT | Graphics.BOTTOM);
		}
    }
}
