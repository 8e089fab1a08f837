/*
 * Base for button menus. It holds a fixed array of sprite buttons whose own selected flags carry
 * the selection, a listener told the index of any activated button, and a visible flag that gates
 * painting. Subclasses fill every slot with setItem and override paintItems, drawing their own
 * content before calling the base version. Key and pointer input move or activate the selection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Menu {

  private final SpriteButton[] items;
  private final SelectionListener listener;
  /**
   * Volatile because RenderTask reads it from its timer thread.
   */
  public volatile boolean visible;
  private String path;

  protected Menu(int itemCount,
          final SelectionListener listener) {

    visible = false;
    items = new SpriteButton[itemCount];
    path = "/";
    this.listener = listener;
  }

  protected final int size() {
    return items.length;
  }

  protected final void setItem(int index,
          SpriteButton item) {
    items[index] = item;
  }

  protected final SpriteButton getItem(int index) {
    return items[index];
  }

  public final void paint(Graphics g) {
    if (visible) {
      paintItems(g);
    }
  }

  protected void paintItems(Graphics g) {
    // Every slot must be filled before painting or selecting, since each element is dereferenced.
    for (int i = 0; i < items.length; ++i) {
      items[i].paint(g);
    }
  }

  public final void selectItem(int index) {
    for (int i = 0; i < items.length; ++i) {
      // Passing -1 or any out-of-range index clears every button's selection.
      items[i].setSelected(i == index);
    }
  }

  /**
   * Returns the first selected button, or -1 when none is selected.
   */
  private int selectedIndex() {
    for (int i = 0; i < items.length; ++i) {
      if (items[i].isSelected()) {
        return i;
      }
    }

    return -1;
  }

  public final void selectNext() {
    int i = selectedIndex();
    // Wraps around; with five items, 4 goes to 0, and no selection (-1) also goes to 0.
    selectItem((i + 1) % items.length);
  }

  public final void selectPrevious() {
    // With no selection the clamp gives 0, so the last item is selected; with five items, 0 goes
    // to 4.
    int i = Math.max(selectedIndex(), 0);
    selectItem(((i - 1) + items.length) % items.length);
  }

  public final void activateSelected() {
    activateItem(selectedIndex());
  }

  private void activateItem(int index) {
    // An index of -1 from an empty selection is ignored. After the listener runs, the button is
    // deselected.
    if (index >= 0 && index < items.length) {
      listener.onSelect(index);
      items[index].setSelected(false);
    }
  }

  public final void handlePointer(int action, int x, int y) {
    for (int i = 0; i < items.length; ++i) {
      if (items[i].contains(x, y)) {
        // action 2 activates the item, any other action only selects it
        if (action == 2) {
          activateItem(i);
        } else {
          selectItem(i);
        }

        return;
      }
    }

    // A pointer outside every button clears the selection.
    selectItem(-1);
  }

  protected final Sprite createSprite(String resource, int frames) {
    Image img = loadImage(resource);
    // The frame height is half the image height, so the image stacks two frames vertically.
    return new Sprite(img, img.getWidth(), img.getHeight() / 2);
  }

  protected final Image loadImage(String resource) {
    try {
      return Image.createImage(path + resource);
    } catch (IOException e) {
      // A missing resource yields null instead of an exception.
      return null;
    }
  }
}
