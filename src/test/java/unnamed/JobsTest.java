/*
 * Drives each job through the running MIDlet under headless MicroEmulator. Tests run in name order
 * and share that MIDlet, its record store and Phone's static player tracking. Each test takes the
 * canvas from Phone.canvas, which reuses the shown one or restarts the MIDlet after an exit. It
 * then drives the canvas with keys, pointer events and hand-run ticks. Results are read back
 * through the five numbers of saveState, the static chasers list and pixels painted onto an
 * off-screen 176x220 image.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import com.ei.bp.Main;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test a job of ../shared/jobs.md, through the MIDlet as MicroEmulator
 * runs it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

  /**
   * Element i of the chasers vector; element 0 is the one whose position and direction the tests
   * follow.
   */
  private static Kid kid(int i) {
    return (Kid) GameWorld.chasers.elementAt(i);
  }

  /** The point the phone's screen shows a menu button at. */
  private static int[] spot(SpriteButton button) {
    // Scans column 88 from the top and returns a point two rows below the first row the button
    // covers, so the point lies inside it.
    for (int py = 0; py < 220; py++) {
      if (button.contains(88, py)) {
        return new int[] {88, py + 2};
      }
    }
    throw new AssertionError("button not on the screen");
  }

  private static boolean screenShown(GameWorld w) {
    // (5,110) has the strip colour only while the lost or won screen is painted over the game.
    return pixel(paint(w), 5, 110) == STRIP;
  }

  @Test
  public void job01Start() throws Exception {
    MainCanvas c = canvas();
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Main);
    assertSame(c, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
    assertTrue(c.getMainMenu().visible);
    assertEquals(5, c.getMainMenu().size());
  }

  @Test
  public void job02MenuByKeysAndTouch() throws Exception {
    MainCanvas c = canvas();
    home(c);
    MainMenu m = c.getMainMenu();
    // From no selection, DOWN, DOWN, UP must end on item 0.
    m.selectItem(-1);
    c.keyPressed(c.getKeyCode(Canvas.DOWN));
    c.keyPressed(c.getKeyCode(Canvas.DOWN));
    c.keyPressed(c.getKeyCode(Canvas.UP));
    assertTrue(m.getItem(0).isSelected());
    int[] help = spot(m.getItem(2));
    int[] about = spot(m.getItem(3));
    // Pressing selects Help, and dragging moves the selection to About without opening it; only
    // the release on About opens it.
    c.pointerPressed(help[0], help[1]);
    assertTrue(m.getItem(2).isSelected());
    c.pointerDragged(about[0], about[1]);
    assertTrue(m.getItem(3).isSelected());
    assertFalse(c.getAboutMenu().visible);
    c.pointerReleased(about[0], about[1]);
    assertTrue(c.getAboutMenu().visible);
  }

  @Test
  public void job03Resume() throws Exception {
    MainCanvas c = canvas();
    home(c);
    choose(c, 0);
    assertFalse(c.getMainMenu().visible);
    assertTrue(c.getGameState().playing);
    int kidX = kid(0).x;
    // The game timer must be running again, so the first kid moves within await's limit.
    await(() -> kid(0).x != kidX);
  }

  @Test
  public void job04NewGame() throws Exception {
    MainCanvas c = canvas();
    // A save at level 2 is replaced by New game, which is item 1.
    play(c, 2, 2, 3, 30, 40);
    home(c);
    choose(c, 1);
    assertFalse(c.getMainMenu().visible);
    // Level, lives, gifts and score.
    assertArrayEquals(new int[] {1, 5, 0, 0}, Arrays.copyOf(saved(c.getGameState()), 4));
  }

  @Test
  public void job05Help() throws Exception {
    MainCanvas c = canvas();
    home(c);
    choose(c, 2);
    HelpMenu help = c.getHelpMenu();
    assertTrue(help.visible);
    // With pointer events the help has a touch section.
    Image shown = Image.createImage(176, 220);
    help.paint(shown.getGraphics());
    // false builds the help without the touch section; the full 220 rows of the two paintings must
    // differ.
    HelpMenu keysOnly = new HelpMenu(176, 220, false, null);
    keysOnly.visible = true;
    Image plain = Image.createImage(176, 220);
    keysOnly.paint(plain.getGraphics());
    assertNotEquals(pixels(plain, 0, 220), pixels(shown, 0, 220));
    // DOWN then FIRE leaves Help for the main menu.
    c.keyPressed(c.getKeyCode(Canvas.DOWN));
    c.keyPressed(c.getKeyCode(Canvas.FIRE));
    assertFalse(help.visible);
    assertTrue(c.getMainMenu().visible);
  }

  /** The screen's rows from py0 on, as text. */
  private static String pixels(Image screen, int py0, int rows) {
    // Copies the given number of full 176-pixel rows into one array, so whole rows compare as a
    // single string.
    int[] rgb = new int[176 * rows];
    screen.getRGB(rgb, 0, 176, 0, py0, 176, rows);
    return Arrays.toString(rgb);
  }

  @Test
  public void job06About() throws Exception {
    MainCanvas c = canvas();
    home(c);
    choose(c, 3);
    assertTrue(c.getAboutMenu().visible);
    // About's item 0 is the button that closes it.
    int[] back = spot(c.getAboutMenu().getItem(0));
    tap(c, back[0], back[1]);
    assertFalse(c.getAboutMenu().visible);
  }

  @Test
  public void job07Exit() throws Exception {
    MainCanvas c = canvas();
    // Choosing Exit must save first: afterwards the first record of GameState holds the same five
    // numbers.
    exit(c, 1, 3, 4, 20, 50);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
    RecordStore rs = RecordStore.openRecordStore("GameState", false);
    assertArrayEquals(new int[] {1, 3, 4, 20, 50}, saved(rs.enumerateRecords(null, null, false).nextRecord()));
    rs.closeRecordStore();
  }

  @Test
  public void job08SteerTheTrain() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    tick(c, 2);
    key(c, Canvas.DOWN);
    // Phone.key doesn't update the tracked way, so it is set here by hand.
    way = DOWN;
    tick(c, 9);
    // After nine ticks the first kid has taken the DOWN key state.
    assertEquals(GameCanvas.DOWN_PRESSED, kid(0).size.size);
    // Down to the wall of row 20.
    for (int i = 0; i < 200 && saved(w)[1] == 5; i++) {
      tick(c, 1);
    }
    assertEquals(4, saved(w)[1]);
    assertEquals(1, GameWorld.chasers.size());
    assertArrayEquals(new int[] {64, 96}, new int[] {kid(0).x, kid(0).y});
    // The view moves right only once the player is near the screen's right.
    play(c, 1, 5, 0, 0, 0);
    for (int i = 0; i < 11; i++) {
      step(c, RIGHT);
    }
    step(c, DOWN);
    for (int i = 0; i < 6; i++) {
      step(c, LEFT);
    }
    step(c, UP);
    int shown = shownX(w);
    step(c, RIGHT);
    assertEquals(shown + 32, shownX(w));
  }

  /** Where the screen shows the player, from its left. */
  private static int shownX(GameWorld w) throws Exception {
    Image screen = paint(w);
    // The colour of boy1.png's top-left pixel marks the player.
    int player = pixel(Image.createImage("/boy1.png"), 0, 0);
    int px = 0;
    // Searches row y+16, halfway down the tracked 32-pixel cell, and stops at 175 if the colour
    // never appears.
    while (px < 175 && pixel(screen, px, y + 16) != player) {
      px++;
    }
    return px;
  }

  @Test
  public void job09TouchPlay() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    // A 60-pixel drag down is a down swipe. The bottom-left tap then acts as the left soft key and
    // moves to level 2; the bottom-right tap opens the menu.
    c.pointerPressed(88, 100);
    c.pointerReleased(88, 160);
    tick(c, 9);
    assertEquals(GameCanvas.DOWN_PRESSED, kid(0).size.size);
    tap(c, 5, 215);
    assertEquals(2, saved(w)[0]);
    tap(c, 170, 215);
    assertTrue(c.getMainMenu().visible);
  }

  @Test
  public void job10PickUpKids() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    // Reaching the shown waypoint adds a kid, so the train has two and score and best both become
    // 10.
    GridPoint shown = (GridPoint) w.nextWaypoint(0);
    goTo(c, shown.row, shown.column);
    assertEquals(2, GameWorld.chasers.size());
    // Score and best score.
    assertArrayEquals(new int[] {10, 10}, Arrays.copyOfRange(saved(w), 3, 5));
  }

  @Test
  public void job11Gifts() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 18, 0, 0);
    int got = 0;
    for (int i = 0; i < w.giftCells.size() && got < 2; i++) {
      GridPoint gift = (GridPoint) w.giftCells.elementAt(i);
      // A gift shows once the player is 150 pixels away from it.
      if (Math.abs(gift.column * 32 - 96) >= 150) {
        goTo(c, gift.row, gift.column);
        got++;
        assertArrayEquals(got == 1 ? new int[] {5, 19} : new int[] {6, 0},
            Arrays.copyOfRange(saved(w), 1, 3));
      }
    }
    assertEquals(2, got);
  }

  @Test
  public void job12MonstersAndTheTrain() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    GridPoint monster = (GridPoint) w.hazards.elementAt(0);
    // Driving into the first hazard costs a life, from 5 to 4.
    goTo(c, monster.row, monster.col);
    assertEquals(4, saved(w)[1]);
    play(c, 1, 5, 0, 0, 0);
    for (int i = 0; i < 2; i++) {
      GridPoint shown = (GridPoint) w.nextWaypoint(0);
      goTo(c, shown.row, shown.column);
    }
    assertEquals(3, GameWorld.chasers.size());
    // Round a square of floor in rows 1 to 3, turning right at each cell.
    goTo(c, 2, 12);
    // Indexed by the current way, this gives UP to RIGHT, DOWN to LEFT, LEFT to UP and RIGHT to
    // DOWN: a right turn for every heading. Up to 12 such steps bring the engine round into its
    // own train of three.
    int[] turnRight = {RIGHT, LEFT, UP, DOWN};
    for (int i = 0; i < 12 && saved(w)[1] == 5; i++) {
      step(c, turnRight[way]);
    }
    assertEquals(4, saved(w)[1]);
  }

  @Test
  public void job13Hud() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    tick(c, 1);
    Image screen = paint(w);
    // The strip fills rows 15 and 205, and white text must appear in the top-left and both bottom
    // corners.
    assertEquals(STRIP, pixel(screen, 88, 15));
    assertEquals(STRIP, pixel(screen, 88, 205));
    assertTrue(hasWhite(screen, 0, 0, 40, 14));
    assertTrue(hasWhite(screen, 0, 205, 60, 219));
    assertTrue(hasWhite(screen, 140, 205, 175, 219));
    // The minimap marks the player in red.
    assertEquals(0xffff0000, pixel(screen, x * 5 / 100, y * 5 / 100 + 16));
    play(c, 1, 4, 0, 0, 0);
    Image fewerLives = paint(w);
    // One life fewer must change row 8 of the top strip.
    assertNotEquals(pixels(screen, 8, 1), pixels(fewerLives, 8, 1));
  }

  private static boolean hasWhite(Image screen, int x0, int y0, int x1, int y1) {
    for (int py = y0; py <= y1; py++) {
      for (int px = x0; px <= x1; px++) {
        if (pixel(screen, px, py) == 0xffffffff) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void job14Lost() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 1, 0, 30, 30);
    // Right along row 3 to the wall of column 24.
    tick(c, 8 * 21);
    assertEquals(0, saved(w)[1]);
    assertTrue(screenShown(w));
    // The left soft key on the lost screen restarts level 1 with 5 lives and score 0.
    c.keyPressed(LEFT_SOFT);
    int[] n = saved(w);
    assertArrayEquals(new int[] {1, 5, 0}, new int[] {n[0], n[1], n[3]});
    assertFalse(screenShown(w));
  }

  @Test
  public void job15NextLevel() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    c.keyPressed(LEFT_SOFT);
    assertEquals(2, saved(w)[0]);
    GridPoint gift = (GridPoint) w.giftCells.elementAt(0);
    // Checks that each level loads its own gift cells: the first gift lies on tile 40 of level 2
    // and tile 77 of level 3.
    assertEquals(40, Level2Map.tiles[gift.row][gift.column]);
    c.keyPressed(LEFT_SOFT);
    assertEquals(3, saved(w)[0]);
    gift = (GridPoint) w.giftCells.elementAt(0);
    assertEquals(77, Level3Map.tiles[gift.row][gift.column]);
  }

  @Test
  public void job16Won() throws Exception {
    MainCanvas c = canvas();
    GameWorld w = play(c, 1, 5, 0, 0, 0);
    c.keyPressed(LEFT_SOFT);
    c.keyPressed(LEFT_SOFT);
    // On level 3 no screen is shown yet; the third left soft key shows the won screen, and the
    // fourth leaves level 3 with 5 lives.
    assertFalse(screenShown(w));
    c.keyPressed(LEFT_SOFT);
    assertTrue(screenShown(w));
    c.keyPressed(LEFT_SOFT);
    assertArrayEquals(new int[] {3, 5}, Arrays.copyOf(saved(w), 2));
    home(c);
    // New game after winning goes back to level 1 with no screen.
    choose(c, 1);
    assertEquals(1, saved(w)[0]);
    assertFalse(screenShown(w));
  }

  @Test
  public void job17Home() throws Exception {
    MainCanvas c = canvas();
    home(c);
    // The right soft key toggles the main menu; while it is up, the first kid doesn't move in 200
    // ms.
    c.keyPressed(RIGHT_SOFT);
    assertFalse(c.getMainMenu().visible);
    c.keyPressed(RIGHT_SOFT);
    assertTrue(c.getMainMenu().visible);
    int kidX = kid(0).x;
    Thread.sleep(200);
    assertEquals(kidX, kid(0).x);
    choose(c, 3);
    // On About, the right soft key returns to the main menu.
    c.keyPressed(RIGHT_SOFT);
    assertFalse(c.getAboutMenu().visible);
    assertTrue(c.getMainMenu().visible);
  }

  @Test
  public void job18SavedGame() throws Exception {
    MainCanvas c = canvas();
    exit(c, 2, 4, 7, 60, 90);
    // After an exit, canvas restarts the MIDlet, and the new canvas loads the same five numbers.
    MainCanvas again = canvas();
    assertNotEquals(c, again);
    assertArrayEquals(new int[] {2, 4, 7, 60, 90}, saved(again.getGameState()));
  }

  @Test
  public void job19Resize() throws Exception {
    MainCanvas c = canvas();
    home(c);
    // A wider screen than the splash shows the orientation note on black.
    resize(c, 240, 220);
    assertEquals(0xff000000, menuPixel(c, 240));
    resize(c, 176, 220);
    assertEquals(0xff143c78, menuPixel(c, 176));
  }

  /** The phone may tell a new size more than once. */
  private static void resize(MainCanvas c, int width, int height) {
    // A repeated call with the same size must not change the outcome.
    c.sizeChanged(width, height);
    c.sizeChanged(width, height);
  }

  private static int menuPixel(MainCanvas c, int width) {
    // Paints only the main menu onto a fresh image of the given width and samples the
    // bottom-middle pixel at row 210.
    Image screen = Image.createImage(width, 220);
    c.getMainMenu().paint(screen.getGraphics());
    return pixel(screen, width / 2, 210);
  }
}
