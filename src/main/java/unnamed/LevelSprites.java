package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the four level-specific sprites and chooses a spawn position away
 * from the player and from the chasers.
 *
 * @see GameWorld
 */
public final class LevelSprites {
  /**
   * Level-specific sprites, created hidden.
   */
    public Sprite boy2Sprite;
    public Sprite girl2Sprite;
    public Sprite boy1Sprite;
    public Sprite girl1Sprite;

  /**
   * Frame orders; level 1 uses walkFrames, the other levels idleFrames.
   */
  private int[] idleFrames = {0, 1};
  private int[] walkFrames = {0, 1};

  /**
   * Per-sprite artwork resource paths for each supported level.
   */
  private String[] level1Images = {"/boy2level1.png", "/girl2level1.png",
                                   "/boy1level1.png", "/girl1level1.png"};
  private String[] level2Images = {"/boy2level2.png", "/girl2level2.png",
                                   "/boy1level2.png", "/girl1level2.png"};
  private String[] level3Images = {"/boy2level3.png", "/girl2level3.png",
                                   "/boy1level3.png", "/girl1level3.png"};
  private String[] levelImages;

  private Image boy2Image;
  private Image girl2Image;
  private Image boy1Image;
  private Image girl1Image;

  /**
   * Chosen spawn cell and resolved pixel coordinates.
   */
  private GridPoint spawn;
  public int spawnX;
  public int spawnY;

  /**
   * Gameplay owners which define spawn distance and occupied chaser positions.
   */
  GameWorld gameState;
  private Player player;

  /**
   * Chooses a spawn position, then loads the four sprites for the current
   * level and hides them.
   */
  public LevelSprites(GameWorld gameState, EnemySprites enemySprites,
                      Player player) {
    this.gameState = gameState;
    this.player = player;
    spawn = new GridPoint();
    chooseSpawn();

    // This placeholder is replaced only for levels 1 to 3. Any other level keeps four null paths.
    levelImages = new String[4];
    if (this.gameState.level==1) {
      levelImages = level1Images;
    }else if (this.gameState.level==2) {
      levelImages = level2Images;
    }else if (this.gameState.level==3) {
      levelImages = level3Images;
    }

    // Create boy2Sprite.
    try {
      // Array order matches the field order: boy2, girl2, boy1, girl1.
      boy2Image = Image.createImage(levelImages[0]);
    }
    catch (IOException ex) {
      // The failure is printed and construction goes on to the sprite below.
      ex.printStackTrace();
    }
    // The image is cut into 32x32 frames, so its width and height must be multiples of 32.
    boy2Sprite = new Sprite(boy2Image, 32, 32);
    if(this.gameState.level==1) {
      boy2Sprite.setFrameSequence(walkFrames);
    } else {
      boy2Sprite.setFrameSequence(idleFrames);
    }
    // Sprites start hidden. Showing them is left to the caller.
    boy2Sprite.setVisible(false);

    // Create girl2Sprite.
    try {
      girl2Image = Image.createImage(levelImages[1]);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    girl2Sprite = new Sprite(girl2Image, 32, 32);
    if(this.gameState.level==1) {
      girl2Sprite.setFrameSequence(walkFrames);
    } else {
      girl2Sprite.setFrameSequence(idleFrames);
    }
    girl2Sprite.setVisible(false);

    // Create boy1Sprite.
    try {
      boy1Image = Image.createImage(levelImages[2]);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    boy1Sprite = new Sprite(boy1Image, 32, 32);
    if(this.gameState.level==1) {
      boy1Sprite.setFrameSequence(walkFrames);
    } else {
      boy1Sprite.setFrameSequence(idleFrames);
    }
    boy1Sprite.setVisible(false);

    // Create girl1Sprite.
    try {
      girl1Image = Image.createImage(levelImages[3]);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    girl1Sprite = new Sprite(girl1Image, 32, 32);
    if(this.gameState.level==1) {
      girl1Sprite.setFrameSequence(walkFrames);
    } else {
      girl1Sprite.setFrameSequence(idleFrames);
    }
    girl1Sprite.setVisible(false);

  }

  /**
   * Takes the waypoint 20 cells ahead of the player as the spawn, and calls
   * itself again when that spot is too close to the player or to a chaser.
   */
  public void chooseSpawn() {

    int cellSize = 32;
    // Uses the player's start position, not its current one. A start x of 64 gives column 2, so
    // the waypoint is asked for column 22.
    int playerColumn = player.startX/cellSize;

    spawn = (GridPoint)gameState.nextWaypoint(playerColumn + 20);

    int column = spawn.column;
    int row = spawn.row;
    // Cell to pixel at 32 per cell, e.g. row 3 gives y 96.
    spawnY = row * cellSize;
    spawnX = column * cellSize;

    // No spawn too close to the player.
    if (Math.abs(player.startX - spawnX) < 150 ||
            Math.abs(player.startX -
                     spawnX)<150) {
      // The retry overwrites spawn, spawnX and spawnY. This call then goes on to the chaser test
      // with those new values.
      chooseSpawn();
    }

    // No 2 chasers can spawn on top of each other.
      int x, y;
      for (int i = 0; i < gameState.chasers.size(); i++) {
        Kid chaser = (Kid)gameState.chasers.elementAt(i);
        x = chaser.x;
        y = chaser.y;
        // A spot is blocked only when both axes are within one cell. A chaser 31 pixels away on
        // each axis blocks it, while 32 does not.
        if (Math.abs(spawnX - x) < cellSize && Math.abs(spawnY - y) < cellSize) {
          // The loop keeps running after the retry, so the remaining chasers are tested against
          // the new spot.
          chooseSpawn();
        }
      }

  }

}
