package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/**
 * Kids Train as MicroEmulator runs it with no window, and the phone's keys,
 * screen and clock in a test's hands.
 */
final class Phone {

  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;

  /** The four ways, up, down, left and right: row and column steps and game actions. */
  static final int[] DR = {-1, 1, 0, 0};
  static final int[] DC = {0, 0, -1, 1};
  static final int[] ACTIONS = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT};
  static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;

  /** Colour of the HUD strip, the background of the lost and won screens. */
  static final int STRIP = 0xff282864;

  /** The player's pixel position and way, from level 1's start cell (3, 3), followed tick by tick. */
  static int x, y, way;

  /**
   * The MIDlet's canvas with its main menu up: starts the MIDlet as
   * MicroEmulator does, or again as its launcher does after an exit.
   */
  static MainCanvas canvas() throws Exception {
    MIDlet m = MIDletBridge.getCurrentMIDlet();
    if (m == null) {
      // Runs MicroEmulator without a window, with record stores kept in memory rather than on
      // disk.
      Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "com.ei.bp.Main"});
    } else if (Display.getDisplay(m).getCurrent() instanceof MainCanvas) {
      return (MainCanvas) Display.getDisplay(m).getCurrent();
    } else {
      ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }
    await(() -> {
      MIDlet now = MIDletBridge.getCurrentMIDlet();
      Object d = now == null ? null : Display.getDisplay(now).getCurrent();
      return d instanceof MainCanvas && ((MainCanvas) d).getMainMenu() != null
          && ((MainCanvas) d).getMainMenu().visible;
    });
    return (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // 500 tries 20 ms apart: about 10 seconds before failing.
    for (int i = 0; i < 500; i++) {
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("timed out");
  }

  /** Brings the canvas back on the display with only its main menu up. */
  static void home(MainCanvas c) {
    c.showNotify();
    c.hideHelpMenu();
    c.hideAboutMenu();
  }

  /** Chooses a main menu item with the keys. */
  static void choose(MainCanvas c, int item) {
    c.getMainMenu().selectItem(item);
    c.keyPressed(c.getKeyCode(Canvas.FIRE));
  }

  /** Presses and lets go of a key on the phone's keypad. */
  static void key(MainCanvas c, int action) {
    DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    // Goes through the emulator's display, so the key reaches the canvas as a real keypad press
    // does.
    display.keyPressed(c.getKeyCode(action));
    display.keyReleased(c.getKeyCode(action));
  }

  static void tap(MainCanvas c, int tx, int ty) {
    c.pointerPressed(tx, ty);
    c.pointerReleased(tx, ty);
  }

  /**
   * Hides the menu, stops the canvas's timers and loads the given save on
   * level 1 or another, as showNotify does; the tests then tick the game.
   */
  static GameWorld play(MainCanvas c, int level, int lives, int gifts, int score, int best) throws Exception {
    home(c);
    c.hideMainMenu();
    // Stops the canvas's own timers so only tick() moves the game. The injected key buffer is
    // cleared as well.
    c.hideNotify();
    c.setKeyBuffer(0);
    Thread.sleep(100);
    GameWorld w = c.getGameState();
    // No key held: the next direction key turns the train.
    w.stepGame(0);
    assertTrue(w.loadState(save(level, lives, gifts, score, best)));
    w.loadLevel(level);
    x = 3 * 32;
    y = 3 * 32;
    way = RIGHT;
    return w;
  }

  /** Plays the given save, then chooses Exit on the main menu. */
  static void exit(MainCanvas c, int... save) throws Exception {
    play(c, save[0], save[1], save[2], save[3], save[4]);
    home(c);
    choose(c, 4);
  }

  /** Runs the canvas's own game tick n times. */
  static void tick(MainCanvas c, int n) {
    for (int i = 0; i < n; i++) {
      new GameTickTask(c).run();
      // Tracking assumes the player moves 4 pixels in its way on every tick.
      x += 4 * DC[way];
      y += 4 * DR[way];
    }
  }

  /** Turns to the given way with its direction key and moves one cell. */
  static void step(MainCanvas c, int to) {
    // A key is sent only on a turn. Eight ticks move one 32-pixel cell.
    if (to != way) {
      key(c, ACTIONS[to]);
      way = to;
    }
    tick(c, 8);
  }

  /**
   * Steers the player along level 1's floor to the given cell, by the
   * shortest way that does not turn back.
   */
  static void goTo(MainCanvas c, int row, int col) {
    int[][] map = Level1Map.tiles;
    // Distances from the target cell over level 1's 25 by 25 map. 999 marks cells never reached.
    int[][] dist = new int[25][25];
    for (int[] r : dist) {
      Arrays.fill(r, 999);
    }
    // Breadth-first search reaches each cell first by its shortest distance, so a cell is queued
    // at most once and 625 slots suffice.
    int[] queue = new int[625];
    int head = 0, tail = 0;
    dist[row][col] = 0;
    queue[tail++] = row * 25 + col;
    while (head < tail) {
      int r = queue[head] / 25, k = queue[head++] % 25;
      for (int d = 0; d < 4; d++) {
        int nr = r + DR[d], nk = k + DC[d];
        int t = map[nr][nk];
        if ((t == 44 || t == 36 || t == 84) && dist[nr][nk] > dist[r][k] + 1) {
          dist[nr][nk] = dist[r][k] + 1;
          queue[tail++] = nr * 25 + nk;
        }
      }
    }
    while (y / 32 != row || x / 32 != col) {
      int best = -1;
      for (int d = 0; d < 4; d++) {
        // Never the reverse of the current way, since the train can't turn back. On a tie the
        // first of up, down, left, right wins.
        if ((d ^ 1) != way && (best < 0
            || dist[y / 32 + DR[d]][x / 32 + DC[d]] < dist[y / 32 + DR[best]][x / 32 + DC[best]])) {
          best = d;
        }
      }
      step(c, best);
    }
  }

  static byte[] save(int... numbers) throws IOException {
    // Four big-endian bytes a number. save(2, 3) is 8 bytes.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int n : numbers) {
      out.writeInt(n);
    }
    return bytes.toByteArray();
  }

  /** Level, lives, gifts, score and best score, as the game saves them. */
  static int[] saved(byte[] record) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    int[] n = new int[5];
    for (int i = 0; i < 5; i++) {
      // Throws if the record is shorter than 20 bytes.
      n[i] = in.readInt();
    }
    return n;
  }

  static int[] saved(GameWorld w) throws IOException {
    return saved(w.saveState());
  }

  /** Paints the game as the render timer does, on a screen of its own. */
  static Image paint(GameWorld w) {
    Image screen = Image.createImage(176, 220);
    w.paint(screen.getGraphics());
    return screen;
  }

  static int pixel(Image screen, int px, int py) {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, px, py, 1, 1);
    return rgb[0];
  }
}
