/*
 * Tests three input paths. The first is a MainMenu at 176x220 whose listener appends activated
 * item indexes to heard. The second is a MainCanvas's key buffer, fed by setKeyBuffer and by the
 * emulated keypad. The third is a SwipeController that turns each anchor-and-release pair into a
 * call on a GameKeys whose overrides append labels to the same list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

/**
 * The rules of the menus, the canvas's key states and the swipe controller.
 */
public class InputTest {

  /**
   * Receives menu activations and GameKeys calls in order; JUnit 4 makes a new instance for each
   * test, so every test starts with it empty.
   */
  private final List<Object> heard = new ArrayList<Object>();

  /**
   * Gives the first selected index, or -1 when nothing is selected, so a cleared selection is told
   * apart from item 0.
   */
  private int selected(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).isSelected()) {
        return i;
      }
    }
    return -1;
  }

  @Test
  public void menuSelectionWrapsAndThePointerSelectsBeforeItActivates() throws Exception {
    // Starts the MIDlet under MicroEmulator if needed; the returned canvas is not used here.
    Phone.canvas();
    MainMenu menu = new MainMenu(176, 220, heard::add);
    // From the last of the five items, next wraps to 0, and previous from 0 wraps back to 4.
    menu.selectItem(4);
    menu.selectNext();
    assertEquals(0, selected(menu));
    menu.selectPrevious();
    assertEquals(4, selected(menu));
    // With the selection cleared to -1, previous lands on the last item, not on -1.
    menu.selectItem(-1);
    menu.selectPrevious();
    assertEquals(4, selected(menu));
    // Item 0 stands a ninth of the splash down, in the middle.
    menu.handlePointer(0, 88, 220 / 9);
    assertEquals(0, selected(menu));
    // A first argument of 0 only selects; a point that hits no item clears the selection.
    menu.handlePointer(2, 2, 2);
    assertEquals(-1, selected(menu));
    // Neither selecting nor missing may activate anything.
    assertTrue(heard.isEmpty());
    // The same point with a first argument of 2 activates item 0, so the listener records 0.
    menu.handlePointer(2, 88, 220 / 9);
    assertEquals(0, heard.get(0));
  }

  @Test
  public void injectedFireIsReturnedOnceAndADirectionStaysUntilReplaced() throws Exception {
    MainCanvas c = Phone.canvas();
    // The injected FIRE is reported by the first read and gone by the second.
    c.setKeyBuffer(GameCanvas.FIRE_PRESSED);
    assertEquals(GameCanvas.FIRE_PRESSED, c.getKeyStates());
    assertEquals(0, c.getKeyStates());
    // An injected direction, unlike FIRE, is reported on every read until something replaces it.
    c.setKeyBuffer(GameCanvas.LEFT_PRESSED);
    assertEquals(GameCanvas.LEFT_PRESSED, c.getKeyStates());
    assertEquals(GameCanvas.LEFT_PRESSED, c.getKeyStates());
    // A key of the keypad replaces it.
    Phone.key(c, Canvas.UP);
    // Phone.key presses and releases, so UP is seen once and then reads as 0.
    assertEquals(GameCanvas.UP_PRESSED, c.getKeyStates());
    assertEquals(0, c.getKeyStates());
  }

  /**
   * Each override only records a label, so a whole swipe sequence can be compared as one string.
   */
  private final GameKeys keys = new GameKeys(null) {
    public void left() { heard.add("left"); }
    public void right() { heard.add("right"); }
    public void up() { heard.add("up"); }
    public void down() { heard.add("down"); }
    public void fire() { heard.add("fire"); }
    public void leftSoftKey() { heard.add("left soft key"); }
    public void rightSoftKey() { heard.add("right soft key"); }
  };

  /**
   * The anchor is the press point; onRelease with the release point makes the controller pick an
   * action.
   */
  private void gesture(SwipeController swipe, int x0, int y0, int x1, int y1) {
    swipe.setAnchor(x0, y0);
    swipe.onRelease(x1, y1);
  }

  @Test
  public void swipesTapsAndCorners() {
    // 176x220: a dead zone of 17 pixels, corners below 198, left of 58 and right of 118.
    SwipeController swipe = new SwipeController(176, 220, keys);
    // Bottom-left tap gives the left soft key, bottom-right the right one, and bottom-middle FIRE.
    // A 10-pixel move stays within 17 and is also a tap. After that, (40,20) is right, (-10,-40)
    // up, (-40,10) left and (0,40) down.
    gesture(swipe, 10, 210, 10, 210);
    gesture(swipe, 170, 210, 170, 210);
    gesture(swipe, 88, 210, 88, 210);
    gesture(swipe, 88, 100, 98, 110);
    gesture(swipe, 88, 100, 128, 120);
    gesture(swipe, 88, 100, 78, 60);
    gesture(swipe, 88, 100, 48, 110);
    gesture(swipe, 88, 100, 88, 140);
    assertEquals("[left soft key, right soft key, fire, fire, right, up, left, down]", heard.toString());
  }
}
