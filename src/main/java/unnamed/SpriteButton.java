package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one two-frame menu icon and tracks whether it is currently selected.
 */
public final class SpriteButton {
    /**
     * Two frame sprite backing the centered menu button.
     */
    private Sprite sprite;
    /**
     * Selection flag flipped by the owning menu.
     */
    private volatile boolean selected = false;


    /**
     * Wraps an existing sprite.
     */
    public SpriteButton(Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * Updates the active frame when the owning menu changes the selected item.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        // Frame 0 is the normal look and frame 1 the highlight, so the sprite needs at least two
        // frames.
        sprite.setFrame(this.selected ? 1 : 0);
    }

    /**
     * Returns whether the owning menu currently highlights this item.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Returns the painted height used by the menu layout, or zero when hidden.
     */
    public final int getVisibleHeight() {
        // Hidden buttons take no space in the menu's vertical stack.
        return sprite.isVisible() ? sprite.getHeight() : 0;
    }

    /**
     * Positions the button so its center lies at the requested point.
     */
    public final void setCenter(int centerX, int centerY) {
        // Integer halves: with an odd size the sprite sits half a pixel up and left of the point.
        sprite.setPosition(centerX - sprite.getWidth() / 2, centerY - sprite.getHeight() / 2);
    }

    /**
     * Returns whether the point lies strictly inside the visible sprite.
     */
    public final boolean contains(int x, int y) {
        if (!sprite.isVisible()) {
            return false;
        }
        int startX = sprite.getX();
        int endX = (startX + sprite.getWidth());
        int startY = sprite.getY();
        int endY = (startY + sprite.getHeight());
        // Strict comparisons exclude the edge pixels. A 40 wide sprite at x 10 accepts x 11 to 49.
        if (x > startX && x < endX && y > startY && y < endY) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Paints the sprite.
     */
    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
