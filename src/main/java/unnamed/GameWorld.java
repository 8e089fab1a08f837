/*
 * Runs a tile-based train game: it loads one of three tile maps into a TiledLayer, sorts the cells
 * into floor, hazard, gift and start lists by per-level tile codes, and places a player with a
 * line of chasing Kid followers behind it. loadLevel must run before stepGame or paint, because
 * both rely on the layer manager, tile map, player and chaser list it builds. Each stepGame moves
 * the player four pixels, undoes the move when the next tiles are blocked, and records turn points
 * that every chaser replays. It then spawns a new chaser when the player reaches the indicator's
 * spawn point, and checks collisions with monsters, chasers and gifts. paint draws the scrolled
 * layers, the HUD, a 5% minimap and the banners, while saveState and loadState store five counters
 * in a fixed order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameWorld {
	/**
	 * Banner texts: giftMessage for a collected gift, kidMessage for a new chaser, failMessage for
	 * a lost life.
	 */
	public static String giftMessage = "WoW!!";
	public static String kidMessage = "Yeppy,Bigger Train!";
	public static String failMessage = "Oopss!!";
	/**
	 * These tile codes are static and loadLevel overwrites them for each level; the initial values
	 * match the level 3 codes.
	 */
	private static byte startTile = 25;
	private static byte floorTile = 15;
	private static byte hazardTile = 76;
	private static byte giftTile = 77;
	private boolean running = true;
	/**
	 * Minimap size as a percentage of the map, so a 32-pixel tile becomes 32*5/100 = 1 pixel.
	 */
	private int minimapScale = 5;
	/**
	 * Pixels moved per step, both by the player and by every chaser and by the view scroll.
	 * Chasers match turn points by exact equality, so they stay on the same 4-pixel lattice as the
	 * player.
	 */
	private int moveStep = 4;
	public int level = 1;
	private LayerManager layers; 
	private Player player; 
	/**
	 * The Kid objects trailing the player, with index 0 as the first one. The field is static and
	 * shared, and both loadLevel and respawn replace it.
	 */
	public static Vector chasers = null;
	/**
	 * Holds floor cells as GridPoint(row, column), scanned in row-major order; nextWaypoint reads
	 * from it.
	 */
	private Vector floorCells = null;
	public Vector hazards = null; 
	public Vector giftCells = null;
	/**
	 * Scratch reference that the chaser loops reassign, so after any loop it points to the last
	 * chaser visited.
	 */
	private Kid currentChaser = null; 
	/**
	 * Found as (row, column) during the scan, then rewritten in place as pixel x and y.
	 */
	private GridPoint startCell = null;
	private boolean directionChanged = false;
	private LevelSprites indicator = null;
	private EnemySprites monsters = null;
	private GiftSprites items = null;
	private CaptionOverlay messageBanner = null;
	private int score = 0; 
	private int bestScore=0; 
	/**
	 * Counts gifts toward an extra life; it resets to 0 when it reaches 20.
	 */
	private int giftsCollected = 0; 
	private int lives = 5;
	/**
	 * The last key seen, so a direction is processed only when the pressed key changes.
	 */
	private int lastDirection = MainCanvas.RIGHT_PRESSED;
	private int waypointIndex = 0;
	/**
	 * Player pixel position from before the current step, restored when the step is blocked.
	 */
	private int savedX, savedY;
	/**
	 * Height of the HUD strip, used as the top edge of the minimap.
	 */
	private int hudTop, screenWidth, screenHeight; 
	/**
	 * targetX/targetY is the current spawn trigger point; startX/startY is the player's start in
	 * pixels.
	 */
	private int targetX, targetY, startX, startY;
	
	private boolean soundEnabled=false;
	 private Image tileImage = null; 
	 private TiledLayer tileMap = null;
	 /**
	  * Written by isBlocked as the tile column and row it is testing.
	  */
	 private int cellX;
	 private int cellY;
	 /**
	  * Top-left of the view window in map pixels, moved by scrollView and reset on load and
	  * respawn.
	  */
	 private int scrollY = 0;
	 private int scrollX = 0;
	 private HudPanel hud; 
	 private LostScreen lostScreen;
	 private WinScreen winScreen;
	 private GameAssets assets;
	 /**
	  * With a value of 0 the one-second timeout test in stepGame is always true, so the banner is
	  * stopped on every step until a timestamp is set.
	  */
	 private long lastMessageTime = 0;
	 /**
	  * 0 means no indicator is shown; 1 to 4 select one of the four indicator sprites, and the
	  * value cycles on each spawn.
	  */
	 public int arrowIndex = 0; 
	 public boolean playing = false; 
	 /**
	  * Step counter used to slow some animations to every 5th, 6th or 10th step; respawn resets
	  * it.
	  */
	 private int frameCounter = 0; 
	 public String[] characterImagePaths = {
		        "/boy2.png", "/girl2.png", "/boy1.png", "/girl1.png"
		    };
	 // levels images
	 private Image level1Image; 
	 private Image level2Image;
	 private Image level3Image;

	/**
	 * Each level image loads in its own try block, so a missing image leaves only that field null
	 * and the others still load.
	 */
	public GameWorld(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		assets = new GameAssets(screenWidth, screenHeight);
		hud = new HudPanel(assets);
		hud.leftLabel = 3;
		hudTop = assets.hudStrip.getHeight();
		lostScreen = new LostScreen(assets);
		winScreen = new WinScreen(assets);
		messageBanner = new CaptionOverlay(assets);
				
		try {
		     level1Image = Image.createImage("/level1Map.png"); 
		} catch (Exception e) {
		            e.printStackTrace();
		}

		try {
		    level2Image = Image.createImage("/level2Map.png");
		} catch (Exception e) {
		    e.printStackTrace();
		}

		try {
		    level3Image = Image.createImage("/level3Map.png");
		} catch (Exception e) {
		    e.printStackTrace();
		}

	}

	// Loads a specific level configuration, tiles, and character placements.
	public final void loadLevel(int levelNum) {// Load data for the given level number
		arrowIndex = 0;
		
		if(levelNum < 3 ){
			hud.leftLabel = 3;
		}else{
			hud.leftLabel = 0;
		}
		scrollX = 0;
		scrollY = 0;

		// The old lists are emptied and dropped before new ones are made; chasers is static, so
		// clearing it also clears what any other holder of the vector sees.
		if (floorCells != null) {
			floorCells.removeAllElements();
			floorCells = null;
		}

		if (hazards != null) {
			hazards.removeAllElements();
			hazards = null;
		}

		if (giftCells != null) {
			giftCells.removeAllElements();
			giftCells = null;
		}

		if (chasers != null) {
			chasers.removeAllElements();
			chasers = null;
		}

		if (this.indicator != null) {
			this.indicator = null;
		}

		level = levelNum;
		        floorCells = new Vector(20, 2); 
	            hazards = new Vector(); 
	            giftCells = new Vector(); 
	            chasers = new Vector(3, 2); 
	    
	            int[][] tilesData = null; 
			
		// levelNum must be 1, 2 or 3; any other value leaves tilesData null, and the TiledLayer
		// construction below then throws.
		switch (level) {
			case 1: 
			    tilesData = Level1Map.tiles;
			    tileImage = level1Image;
			    floorTile = 44;
			    giftTile = 36;
			    startTile = 84;
			    hazardTile = 0;
			    
			    break;
			case 2: 
			    tilesData = Level2Map.tiles;
			    tileImage = level2Image;
			    floorTile = 30;
			    giftTile = 40;
			    startTile = 50;
			    hazardTile = 0;
			    
			    break;
			case 3: 
			    tilesData = Level3Map.tiles;
			    tileImage = level3Image;
			    floorTile = 15;
			    giftTile = 77;
			    startTile = 25;
			    hazardTile = 76;
			    
			    break;
		}

		// loading the correct tilemap for the map
		tileMap = new TiledLayer(tilesData[0].length, tilesData.length,tileImage, 32, 32);
         for (int i = 0; i < tilesData.length; i++) {
	        for (int j = 0; j < tilesData[i].length; j++)
             tileMap.setCell(j, i, tilesData[i][j]);
         } 
         
		// Scans the tile map for floor, hazard and gift cells and the starting point
		for (int i = 0; i < tilesData.length; i++) {
			// On levels 1 and 2 hazardTile is 0, which TiledLayer returns for an empty cell, so
			// every empty cell is listed as a hazard and isBlocked treats it as walkable.
			for (int j = 0; j < tilesData[i].length; j++) {
				int cellValue;
				if ((cellValue = tileMap.getCell(j, i)) == floorTile) {
					GridPoint cell = new GridPoint(i, j);
					floorCells.addElement(cell);
				}
				if (cellValue == hazardTile) {
					GridPoint cell = new GridPoint(i, j);
					hazards.addElement(cell);
				}
				if (cellValue == giftTile) {
					GridPoint cell = new GridPoint(i, j);
					giftCells.addElement(cell);
				}
				// If several cells hold startTile, the last one in row-major order wins.
				if (cellValue == startTile) {
					this.startCell = new GridPoint(i, j);
				}
			}
		}

		layers = new LayerManager();
		layers.append(tileMap);

		// Converts (row, column) into pixels by multiplying by 32. For example, row 3, column 5
		// becomes x = 160, y = 96.
		int x = this.startCell.x;
		int y = this.startCell.y;
		this.startCell.x = y << 5;
		this.startCell.y = x << 5;
		this.startX = this.startCell.x;
		this.startY = this.startCell.y;

		// getting start points for the different sprites depending on the map loaded
		this.player = new Player(new Size(MainCanvas.RIGHT_PRESSED), this.startX, this.startY);
		// The first chaser starts one tile (32 px) left of the player, facing right. The point it
		// seeds into followers gives stepGame a lastElement to update before any turn is recorded.
		chasers.insertElementAt(new Kid(new Size(MainCanvas.RIGHT_PRESSED), this.startX - 32, this.startY, this),0);
		this.currentChaser = (Kid) chasers.elementAt(0);
		layers.insert(this.currentChaser.sprite, 0);
		this.currentChaser.followers.addElement(new GridPoint(0, 0,this.currentChaser.size.size));
		monsters = new EnemySprites(this);
		items = new GiftSprites(this, monsters, this.player);
		this.indicator = new LevelSprites(this, monsters, this.player);
	
		// insertion of the various images
		layers.insert(this.player.sprite, 0);
		layers.insert(this.indicator.boy2Sprite, 0);
		this.indicator.boy2Sprite.setVisible(false);
		layers.insert(this.indicator.girl2Sprite, 0);
		this.indicator.girl2Sprite.setVisible(false);
		layers.insert(this.indicator.boy1Sprite, 0);
		this.indicator.boy1Sprite.setVisible(false);
		layers.insert(this.indicator.girl1Sprite, 0);
		this.indicator.girl1Sprite.setVisible(false);
		
		for (int i = 0; i < monsters.sprites.size(); i++) { 
			Sprite monsterSprite = (Sprite) monsters.sprites.elementAt(i);
			layers.insert(monsterSprite, 0);
		}
		
		for (int i = 0; i < items.sprites.size(); i++) { // Insert all collectible item sprites
			Sprite item = (Sprite) items.sprites.elementAt(i);
			layers.insert(item, 0);
		}

		// If the player starts within reach of the spawn point, a chaser is added and a new spawn
		// is chosen. This repeats until the spawn point is out of reach, so targetX/targetY end on
		// a point the player has not yet reached.
		while (true) {
			targetX = this.indicator.spawnX;
			targetY = this.indicator.spawnY;
			if (!this.trySpawnChaser(targetX, targetY)) {
				break;
			}
			this.indicator.chooseSpawn();
		}

		tileMap.setPosition(0, 0);
	}

	/**
	 * Scrolls at most one moveStep per call, and only when the player is in the outer third of the
	 * screen on the side it is moving toward. For example, with a width of 240 and the player at
	 * screen x 170 (greater than 160), moving right shifts scrollX by 4 if the map extends past
	 * the window.
	 */
	private void scrollView(int direction) {
          int screenW = this.screenWidth;
          int screenH = this.screenHeight;

          switch(direction) {
          case MainCanvas.UP_PRESSED:
  			if (scrollY > 0
  					&& Math.abs(player.sprite.getY() - scrollY) < screenH / 3) {
  				scrollY -= moveStep;
  			}
  			
            return;
          case MainCanvas.LEFT_PRESSED:
  			if (scrollX > 0
  					&& Math.abs(player.sprite.getX() - scrollX) < screenW / 3) {
  				scrollX -= moveStep;
  			}
  			
            return;
          case MainCanvas.RIGHT_PRESSED:
  			if (scrollX + screenW < tileMap.getWidth()
  					&& player.sprite.getX() - scrollX > screenW * 2 / 3) {
  				scrollX += moveStep;
  			}
  			
            return;
          case MainCanvas.DOWN_PRESSED:
  			if (Math.abs(scrollY + screenH) < tileMap.getHeight()
  					&& player.sprite.getY() - scrollY > screenH * 2 / 3)
  				scrollY += moveStep;
  			
            return;
          }
 }
	                            // primary loop for updating the game
	public final void stepGame(int direction) {
		// Hides the banner once a message has been shown for at least one second.
		if ((System.currentTimeMillis() - lastMessageTime) >= 1000) {
			    messageBanner.stop();
			    lastMessageTime = 0;
		}
		
		// A reversal is rejected by comparing against the current heading held in
		// player.size.size. lastDirection is still updated, so holding the opposite key does
		// nothing until a different key is pressed.
		if (lastDirection != direction) {
			switch (direction) {
			
			// Check if the new movement direction is valid (prevents reverse movement)
			case MainCanvas.UP_PRESSED:
				if (player.size.size != MainCanvas.DOWN_PRESSED) {
					directionChanged = true;
				}
				break;
			case MainCanvas.LEFT_PRESSED:
				if (player.size.size != MainCanvas.RIGHT_PRESSED) {
					directionChanged = true;
				}
				break;
			case MainCanvas.RIGHT_PRESSED:
				if (player.size.size != MainCanvas.LEFT_PRESSED) {
					directionChanged = true;
				}
				break;
			case MainCanvas.DOWN_PRESSED:
				if (player.size.size != MainCanvas.UP_PRESSED) {
					directionChanged = true;
				}
				break;
			}

			if (directionChanged) {
				
				// Update the last follower step with new facing direction
				if (this.player.x == this.player.startX
						&& this.player.y == this.player.startY) {
					for (int i = 0; i < chasers.size(); i++) {
						this.currentChaser = (Kid) chasers.elementAt(i);
						((GridPoint) this.currentChaser.followers.lastElement()).direction = direction;
					}
				}
				
				// player.x/player.y hold the spot of the last turn, while startX/startY is the
				// live position. The turn is anchored at the current live position.
				this.player.x = this.player.startX;
				this.player.y = this.player.startY;
				
				// Each chaser gets its own turn point at this spot, and it changes heading when
				// its position equals the point.
				for (int i = 0; i < chasers.size(); i++) {
					this.currentChaser = (Kid) chasers.elementAt(i);
					this.currentChaser.followers.addElement(new GridPoint(
							this.player.x, this.player.y, direction));
				}

				// Update player direction and sequence image
				this.player.size.size = direction;
				
				switch (direction) {
				case MainCanvas.UP_PRESSED:
					this.player.sprite.setFrameSequence(this.currentChaser.upFrames);
					break;
				case MainCanvas.LEFT_PRESSED:
					this.player.sprite.setFrameSequence(this.currentChaser.leftFrames);
					break;
				case MainCanvas.RIGHT_PRESSED:
					this.player.sprite.setFrameSequence(this.currentChaser.rightFrames);
					break;
				case MainCanvas.DOWN_PRESSED:
					this.player.sprite.setFrameSequence(this.currentChaser.downFrames);
					break;
				}
				this.directionChanged = false;
			}
			lastDirection = direction;
		}

		// Move the player based on direction, checking for blockage and out-of-bounds
		movement: if (running) {
			switch ((this.player.size.size)) {
			case MainCanvas.UP_PRESSED:
				// The position is saved only when not already at the top edge, then clamped at 0.
				// For example, startY 2 becomes 0, not -2.
				if (this.player.startY > 0) {
					this.savePosition();
				}

				this.player.startY = this.player.startY < moveStep ? 0
						: this.player.startY - moveStep;
				this.player.sprite.setPosition(this.player.startX, this.player.startY);
				this.scrollView(MainCanvas.UP_PRESSED);
				// isBlocked codes used here are 3 up, 1 left, 2 right and 4 down. A blocked step
				// rolls the player back, costs a life and respawns.
				if (this.isBlocked(3)) {
					this.restorePosition();
					this.lives--;
					this.messageBanner.setText(failMessage);
					this.respawn();
					break movement;
				}
				break;
			case MainCanvas.LEFT_PRESSED:
				if (this.player.startX > 0) {
					this.savePosition();
				}

				this.player.startX = this.player.startX < moveStep ? 0
						: this.player.startX - moveStep;
				this.player.sprite.setPosition(this.player.startX, this.player.startY);
				this.scrollView(MainCanvas.LEFT_PRESSED);
				if (this.isBlocked(1)) {
					this.restorePosition();
					this.lives--;
					this.messageBanner.setText(failMessage);
					this.respawn();
					break movement;
				}
				break;
			case MainCanvas.RIGHT_PRESSED:
				// The step is clamped near the right edge: with map width 640 and startX 638,
				// 638+4 > 640, so startX becomes 636.
				int mapWidth = this.tileMap.getWidth();
				if (this.player.startX < mapWidth) {
					this.savePosition();
					this.player.startX = this.player.startX + moveStep > mapWidth ? 
							mapWidth - moveStep: this.player.startX + moveStep;
					this.player.sprite.setPosition(this.player.startX, this.player.startY);
				}
				this.scrollView(MainCanvas.RIGHT_PRESSED);
				if (this.isBlocked(2)) {
					this.restorePosition();
					this.lives--;
					this.messageBanner.setText(failMessage);
					this.respawn();
					break movement;
				}
				break;
			case MainCanvas.DOWN_PRESSED:
				int mapHeight = this.tileMap.getHeight();
				// A down step is taken only while startY+4 stays below the map height; otherwise
				// only scrolling and the block test run.
				if (this.player.startY + moveStep < mapHeight) { 
					// condition statement to check if when going outside the map, it will stop from moving 

					this.savePosition();
					this.player.startY = this.player.startY + moveStep > mapHeight ?
							mapHeight - moveStep : this.player.startY + moveStep;
					this.player.sprite.setPosition(this.player.startX, this.player.startY);
				}
				this.scrollView(MainCanvas.DOWN_PRESSED);
				if (this.isBlocked(4)) {
					this.restorePosition();
					this.lives--;
					this.messageBanner.setText(failMessage);
					this.respawn();
					break movement;
				}
				break;
			}

			// For each chaser, the first turn point equal to its exact position sets its heading
			// and frames and is removed from its list. The chaser then advances one moveStep in
			// its current heading.
			for (int i = 0; i < chasers.size(); i++) {
				this.currentChaser = (Kid) chasers.elementAt(i);
				
				for(int j = 0; j < this.currentChaser.followers.size(); j++) {
					GridPoint nextStep;
					if ((nextStep = (GridPoint) this.currentChaser.followers
							.elementAt(j)).x == this.currentChaser.x && nextStep.y == this.currentChaser.y) {
						this.currentChaser.size.size = nextStep.direction;
						switch (nextStep.direction) {
						case MainCanvas.UP_PRESSED:
							this.currentChaser.sprite.setFrameSequence(this.currentChaser.upFrames);
							break;
						case MainCanvas.LEFT_PRESSED:
							this.currentChaser.sprite.setFrameSequence(this.currentChaser.leftFrames);
							break;
						case MainCanvas.RIGHT_PRESSED:
							this.currentChaser.sprite.setFrameSequence(this.currentChaser.rightFrames);
							break;
						case MainCanvas.DOWN_PRESSED:
							this.currentChaser.sprite.setFrameSequence(this.currentChaser.downFrames);
							break;
						}
						this.currentChaser.followers.removeElement(nextStep);
						break;
					}
				}
				if (this.currentChaser.size.size == MainCanvas.LEFT_PRESSED) {
					this.currentChaser.x -= moveStep;
				}
				if (this.currentChaser.size.size == MainCanvas.RIGHT_PRESSED) {
					this.currentChaser.x += moveStep;
				}
				if (this.currentChaser.size.size == MainCanvas.UP_PRESSED) {
					this.currentChaser.y -= moveStep;
				}
				if (this.currentChaser.size.size == MainCanvas.DOWN_PRESSED) {
					this.currentChaser.y += moveStep;
				}
			}
		}

		// Spawns a new chaser kid when the player reaches the spawn point
		if (this.trySpawnChaser(targetX, targetY)) {
			this.indicator.chooseSpawn();
			
			messageBanner.setText(kidMessage);
			lastMessageTime = System.currentTimeMillis();
			targetX = this.indicator.spawnX;
			targetY = this.indicator.spawnY;
		}
		// check if player collides with monsters
		boolean collision = false;
		// A monster within 24 px on both axes (inclusive) counts as a hit.
		for (int i = 0; i < this.monsters.sprites.size(); i++) {
			Sprite monster = (Sprite) this.monsters.sprites.elementAt(i);
			if (Math.abs(this.player.startX - monster.getX()) <= 24 && Math.abs(this.player.startY - monster.getY()) <= 24) {
				collision = true;
				break;
			}
		}

		if (!collision) {
			int px = this.player.startX;
			int newY = this.player.startY;
			boolean failed = false;
			// Only chasers from index 2 onward are checked, so the two nearest the player never
			// cause a hit. Their test is strict (< 24).
			for (int chaserIndex = 2; chaserIndex < chasers.size(); ++chaserIndex) {
				Kid chaser;
				if (Math.abs((chaser = (Kid) chasers.elementAt(chaserIndex)).x - px) < 24
						&& Math.abs(chaser.y - newY) < 24) {
					failed = true;
					break;
				}
			}

			if (failed) {
				this.messageBanner.setText(GameWorld.failMessage);
				this.respawn();
				--this.lives;
			}
		} else {
			this.messageBanner.setText(GameWorld.failMessage);
			this.respawn();
			--this.lives;
		}

		// Any gift sprite 150 px or more from the player horizontally is made visible again, so
		// collected gifts reappear once the player moves away.
		for (int i = 0; i < this.items.sprites.size(); ++i) {
			Sprite item;
			if (Math.abs((item = (Sprite) this.items.sprites.elementAt(i))
					.getX() - this.player.startX) >= 150) {
				item.setVisible(true);
			}
		}

		// Picks up a visible gift within 24 px and hides it. Every 20th pickup adds a life and
		// resets the counter.
		for (int i = 0; i < this.items.sprites.size(); ++i) {
			Sprite item;
			if ((item = (Sprite) this.items.sprites.elementAt(i)).isVisible()
					&& Math.abs(item.getX() - this.player.startX) < 24
					&& Math.abs(item.getY() - this.player.startY) < 24) {
				this.messageBanner.setText(GameWorld.giftMessage);
				this.lastMessageTime = System.currentTimeMillis();
				item.setVisible(false);
				++this.giftsCollected;
				if (this.giftsCollected == 20) {
					++this.lives;
					this.giftsCollected = 0;
				}
			}
		}

		// The player and chasers animate every step, indicators every 10th, monsters every 5th,
		// and visible gifts every 6th.
		++this.frameCounter;
		this.player.sprite.nextFrame();

		if (this.frameCounter % 10 == 0) {
			if (this.arrowIndex == 1) {
				this.indicator.boy2Sprite.nextFrame();
			} else if (this.arrowIndex == 2) {
				this.indicator.girl2Sprite.nextFrame();
			}

			if (this.arrowIndex == 3) {
				this.indicator.boy1Sprite.nextFrame();
			} else if (this.arrowIndex == 4) {
				this.indicator.girl1Sprite.nextFrame();
			}
		}

		for (int i = 0; i < chasers.size(); ++i) {
			((Kid) chasers.elementAt(i)).sprite.nextFrame();
		}

		if (this.frameCounter % 5 == 0) {
			for (int i = 0; i < this.monsters.sprites.size(); ++i) {
				((Sprite) this.monsters.sprites.elementAt(i)).nextFrame();
			}
		}

		if (this.frameCounter % 6 == 0) {
			for (int i = 0; i < this.items.sprites.size(); ++i) {
				Sprite item = (Sprite) this.items.sprites.elementAt(i);
				if (item.isVisible()) {
					item.nextFrame();
				}
			}
		}

	}

	/**
	 * Returns true when one of three tiles ahead of the player is not floor, hazard, start or
	 * gift. Codes 1 to 4 are left, right, up and down; 5 to 8 select diagonal triples, and
	 * stepGame passes only 1 to 4.
	 */
	private boolean isBlocked(int direction) {
		int[][] tileOffsets = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 } };

		// Offsets of the three tiles checked ahead of the player for each direction
		if (direction == 1) {
			tileOffsets = new int[][] { { -32, 0 }, { -32, -32 }, { -32, 32 } };
		} else if (direction == 2) {
			tileOffsets = new int[][] { { 32, 0 }, { 32, 32 }, { 32, -32 } };
		} else if (direction == 3) {
			tileOffsets = new int[][] { { 0, -32 }, { -32, -32 }, { 32, -32 } };
		} else if (direction == 4) {
			tileOffsets = new int[][] { { 0, 32 }, { 32, 32 }, { -32, 32 } };
		} else if (direction == 6) {
			tileOffsets = new int[][] { { 32, 0 }, { 0, -32 }, { 32, -32 } };
		} else if (direction == 5) {
			tileOffsets = new int[][] { { -32, 0 }, { 0, -32 }, { -32, -32 } };
		} else if (direction == 8) {
			tileOffsets = new int[][] { { 32, 0 }, { 0, 32 }, { 32, 32 } };
		} else if (direction == 7) {
			tileOffsets = new int[][] { { 0, 32 }, { -32, 0 }, { -32, 32 } };
		}

		int px = this.player.sprite.getX();
		int py = this.player.sprite.getY();
		boolean xAligned = false;
		boolean yAligned = false;
		if (this.player.sprite.getX() % 32 == 0) {
			xAligned = true;
		}

		if (this.player.sprite.getY() % 32 == 0) {
			yAligned = true;
		}

		// On an axis where the sprite is tile-aligned, the offsets are zeroed so only its own row
		// or column is tested there. For example, moving left at px 60 and py 96 tests cell (1,
		// 3): 28/32 rounds up to column 1, and 96/32 gives row 3.
		for (int i = 0; i < tileOffsets.length; i++) {
			if (xAligned) {
				tileOffsets[i][0] = 0;
			}
			if (yAligned) {
				tileOffsets[i][1] = 0;
			}

			// Left and up round the cell index up, and right and down round it down, so the test
			// picks the tile being entered. For example, moving right at px 68 tests column
			// (68+32)/32 = 3.
			if (direction == 1 || direction == 3 || direction == 5) {
				cellX = px + tileOffsets[i][0] < 0 ? 0 : (px + tileOffsets[i][0])
						/ 32 + ((px + tileOffsets[i][0]) % 32 == 0 ? 0 : 1);
				cellY = py + tileOffsets[i][1] < 0 ? 0 : (py + tileOffsets[i][1])
						/ 32 + ((py + tileOffsets[i][1]) % 32 == 0 ? 0 : 1);
			} else if (direction == 7) {
				cellX = px + tileOffsets[i][0] < 0 ? 0 : (px + tileOffsets[i][0])
						/ 32 + ((px + tileOffsets[i][0]) % 32 == 0 ? 0 : 1);
				cellY = (py + tileOffsets[i][1]) / 32;
			} else if (direction == 6) {
				cellX = (px + tileOffsets[i][0]) / 32;
				cellY = py + tileOffsets[i][1] < 0 ? 0 : (py + tileOffsets[i][1])
						/ 32 + ((py + tileOffsets[i][1]) % 32 == 0 ? 0 : 1);
			} else {
				cellX = (px + tileOffsets[i][0]) / 32;
				cellY = (py + tileOffsets[i][1]) / 32;
			}

			// A tile blocks only if its origin lies within 32 px of the sprite on both axes.
			int cellValue = tileMap.getCell(cellX, cellY);

			if (Math.abs(this.player.sprite.getX() - (cellX << 5)) <= 32
					&& Math.abs(this.player.sprite.getY() - (cellY << 5)) <= 32
					&& cellValue != floorTile && cellValue != hazardTile && 
					cellValue != startTile && cellValue != giftTile) {
				return true;
			}
		}

		return false;
	}

	// Attempts to spawn a new chaser follower behind the last chaser
	private boolean trySpawnChaser(int spawnX, int spawnY) {
		int spawnXOffset = 0;
		int spawnYOffset = 0;
		int[] animFrames = new int[] { 0, 0, 0 };
		
		// Check if the player is near the spawn trigger
		if (Math.abs(this.player.startX - spawnX) <= 25
				&& Math.abs(this.player.startY - spawnY) <= 25) {

			// Hide the currently shown indicator sprite
			if (arrowIndex == 1) {
				indicator.boy2Sprite.setVisible(false);
			} else if (arrowIndex == 2) {
				indicator.girl2Sprite.setVisible(false);
			}

			if (arrowIndex == 3) {
				indicator.boy1Sprite.setVisible(false);
			} else if (arrowIndex == 4) {
				indicator.girl1Sprite.setVisible(false);
			}
				
			// Create a new chaser based on the last one
			this.currentChaser = (Kid) chasers.lastElement();
			Kid k = this.currentChaser;
			Kid next = new Kid(k.size, k.x, k.y, k.level);

			// Copy follower history into new chaser
			for (int i = 0; i < k.followers.size(); i++) {
				GridPoint dp = (GridPoint) k.followers.elementAt(i);
				next.followers.addElement(dp);
			}

			Kid chaser = next;
			int dir = this.currentChaser.size.size;
			int cx = this.currentChaser.x;
			int cy = this.currentChaser.y;

			// Determine spawn position and animation based on direction
			switch (dir) {
			case MainCanvas.UP_PRESSED:
				spawnXOffset = cx;
				spawnYOffset = cy + 32;
				animFrames = this.currentChaser.upFrames;
				break;
			case MainCanvas.LEFT_PRESSED:
				spawnXOffset = cx + 32;
				spawnYOffset = cy;
				animFrames = this.currentChaser.leftFrames;
				break;

			case MainCanvas.RIGHT_PRESSED:
				spawnXOffset = cx - 32;
				spawnYOffset = cy;
				animFrames = this.currentChaser.rightFrames;
				break;

			case MainCanvas.DOWN_PRESSED:
				spawnXOffset = cx;
				spawnYOffset = cy - 32;
				animFrames = this.currentChaser.downFrames;
				break;
			}

			// Set up the new chaser with correct position, size, and animation
			chaser.x = spawnXOffset;
			chaser.y = spawnYOffset;
			chaser.size = new Size(dir);
			chaser.sprite.setFrameSequence(animFrames);
			chasers.addElement(chaser);
			layers.insert(chaser.sprite, 0);
			// Each spawn adds 10 to the score, and bestScore follows whenever the score reaches or
			// passes it.
			score += 10;
			if (score >= bestScore) {
				bestScore = score;
			}

			// Cycle to the next spawn indicator sprite
			arrowIndex++;
			if (arrowIndex > 4) {
				arrowIndex = 1;
			}

			return true;
		}

		return false;
	}

	// Renders all game elements on screen
	public final void paint(Graphics g) {
		int width = this.screenWidth;
		int height = this.screenHeight;
		// Fills the whole screen black before anything is drawn, so no earlier frame shows
		// through.
		g.setColor(0, 0, 0);
		
		// Fill the whole screen
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);

		// Copies each chaser's logical x and y onto its sprite, which the layer manager then uses
		// when it paints.
		for (int i = 0; i < chasers.size(); ++i) {
			Kid kid = (Kid) chasers.elementAt(i);
			kid.sprite.setPosition(kid.x, kid.y);
			kid.sprite.paint(g);
		}

		// Show only the indicator sprite matching the current arrow index
		LevelSprites spawnIndicator = this.indicator;
		g.setColor(255, 0, 0);
		spawnIndicator.boy2Sprite.setVisible(false);
		spawnIndicator.girl2Sprite.setVisible(false);
		spawnIndicator.boy1Sprite.setVisible(false);
		spawnIndicator.girl1Sprite.setVisible(false);
		if (spawnIndicator.gameState.arrowIndex == 1) {
			spawnIndicator.boy2Sprite.setPosition(spawnIndicator.spawnX, spawnIndicator.spawnY);
			spawnIndicator.boy2Sprite.setVisible(true);
		} else if (spawnIndicator.gameState.arrowIndex == 2) {
			spawnIndicator.girl2Sprite.setPosition(spawnIndicator.spawnX, spawnIndicator.spawnY);
			spawnIndicator.girl2Sprite.setVisible(true);
		} else if (spawnIndicator.gameState.arrowIndex == 3) {
			spawnIndicator.boy1Sprite.setPosition(spawnIndicator.spawnX, spawnIndicator.spawnY);
			spawnIndicator.boy1Sprite.setVisible(true);
		} else if (spawnIndicator.gameState.arrowIndex == 4) {
			spawnIndicator.girl1Sprite.setPosition(spawnIndicator.spawnX, spawnIndicator.spawnY);
			spawnIndicator.girl1Sprite.setVisible(true);
		}
		
		// The layers are viewed from the scroll offset and drawn at the screen origin.
		layers.setViewWindow(scrollX, scrollY, screenWidth, screenHeight);
		layers.paint(g, 0, 0);
		hud.score = score;
		hud.gifts = giftsCollected;
		hud.life = lives;
		hud.paint(g, width, height);
		g.setColor(0, 0, 255);
		// The minimap frame sits under the HUD strip at 5% of map size. For example, a 1280x960
		// map gives a 64x48 box, and each marker is 1 pixel.
		g.drawRect(0, hudTop, tileMap.getWidth() * minimapScale / 100, tileMap.getHeight() * minimapScale / 100);
		g.setColor(0, 0, 0);
		g.fillRect(1, hudTop + 1, tileMap.getWidth() * minimapScale / 100 - 1, tileMap.getHeight() * minimapScale / 100 - 1);
		int markerX =  this.indicator.spawnX * minimapScale / 100;
		int markerY = this.indicator.spawnY * minimapScale / 100;
		g.setColor(0, 255, 0);
		g.drawRect(markerX, markerY + hudTop, 32 * minimapScale / 100, 32 * minimapScale / 100);
		g.setColor(255, 0, 0);
		g.fillRect(this.player.sprite.getX() * minimapScale / 100, this.player.sprite.getY() * minimapScale / 100 + hudTop, 32 * minimapScale / 100, 32 * minimapScale / 100);

		for (int i = 0; i < chasers.size(); ++i) {
			Kid chaser;
			g.fillRect((chaser = (Kid) chasers.elementAt(i)).sprite.getX() * minimapScale / 100,
					chaser.sprite.getY() * minimapScale / 100 + hudTop,
					32 * minimapScale / 100, 32 * minimapScale / 100);
		}

		messageBanner.paint(g, width, height);
		
		// Game over once no lives are left
		if (lives == 0) {
			messageBanner.stop();
			this.lostScreen.start(score, level, bestScore);
			this.lostScreen.paint(g, width, height);
			hud.leftLabel = 2;
			this.running = false;
		}
		this.winScreen.paint(g, width, height);
	}

	/**
	 * The offset accumulates across calls and indexes from 3. Past the end it wraps back to index
	 * 3: with 10 floor cells, offset 6 and advance 2, index 11 is too large, so element 3 is
	 * returned. floorCells needs more than 3 entries.
	 */
	public final Object nextWaypoint(int advance) {
		this.waypointIndex += advance;
		int index = 3 + this.waypointIndex;
		if (index < floorCells.size()) {
			return floorCells.elementAt(index);
		} else {
			this.waypointIndex = 0;
			index = 3 + this.waypointIndex;
			return floorCells.elementAt(index);
		}
	}

	// Restores the position of the player to the last saved coordinates
	private void restorePosition() {
		// Writes back both the logical position and the sprite, because isBlocked reads the sprite
		// position.
		this.player.startX = savedX;
		this.player.startY = savedY;
		this.player.sprite.setPosition(player.startX, player.startY);
	}

	// Saves the current position of the player
	private void savePosition() {
		savedX = this.player.sprite.getX();
		savedY = this.player.sprite.getY();
	}

	// This use use when the chaser hit the player or the player hit the caser and reset the map
	private void respawn() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		arrowIndex = 0;
		frameCounter = 0;
		messageBanner.stop();

		int chaserIndex;
		// Old sprites must leave the layer manager before chasers is replaced below, or the old
		// chaser sprites would stay drawn.
		for (layers.remove(player.sprite), layers
				.remove(indicator.boy2Sprite), layers
				.remove(indicator.girl2Sprite), 
				layers.remove(indicator.boy1Sprite), 
				layers
				.remove(
				indicator.girl1Sprite), 
				chaserIndex = 0; chaserIndex < chasers.size(); ++chaserIndex)
			layers.remove(
					((Kid) chasers.elementAt(chaserIndex)).sprite);

		this.scrollX = 0;
		this.scrollY = 0;
		this.layers.setViewWindow(this.scrollX, this.scrollY,
				this.screenWidth, screenHeight);
		
		this.player = new Player(new Size(MainCanvas.RIGHT_PRESSED), this.startX, this.startY);
		(chasers = new Vector(3, 2)).addElement(new Kid(new Size(MainCanvas.RIGHT_PRESSED), startX - 32, startY,
						this));
		this.currentChaser = (Kid) chasers.lastElement();
		this.currentChaser.followers.addElement(new GridPoint(0, 0,
				this.currentChaser.size.size));

		this.indicator = new LevelSprites(this, monsters, player);

		layers.insert(player.sprite, 0);
		layers.insert(indicator.boy2Sprite, 0);
		indicator.boy2Sprite.setVisible(false);
		layers.insert(indicator.girl2Sprite, 0);
		indicator.girl2Sprite.setVisible(false);
		layers.insert(indicator.boy1Sprite, 0);
		indicator.boy1Sprite.setVisible(false);
		layers.insert(indicator.girl1Sprite, 0);
		indicator.girl1Sprite.setVisible(false);

		for (chaserIndex = 0; chaserIndex < chasers.size(); ++chaserIndex) {
			layers.insert(((Kid) chasers.elementAt(chaserIndex)).sprite, 0);
		}

		// LayerManager.append first removes a layer that is already present, so the tile map moves
		// back to the bottom under the reinserted sprites.
		layers.append(tileMap);
		targetX = this.indicator.spawnX;
		targetY = this.indicator.spawnY;

		// Unlike loadLevel, this makes only one spawn attempt at the start point.
		if (this.trySpawnChaser(targetX, targetY)) {
			this.indicator.chooseSpawn();
			targetX = this.indicator.spawnX;
			targetY = this.indicator.spawnY;
		}

	}

	/**
	 * Only updates the size used by scrolling and painting; the assets and HUD are not rebuilt.
	 */
	public final void setScreenSize(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	// Checks if the level has ended and either transitions or restarts
	public final void checkLevelEnd() {
		// A lost game with no active win screen resets to level 1; every other case advances
		// through nextLevel.
		if (!this.winScreen.isActive() && this.lostScreen.isActive()) {
			this.level = 1;
			this.lives = 5;
			this.score = 0;
			this.restartGame();
			return;
		}
		this.nextLevel();

	}

	// Restarts the game from level 1
	public final void restartGame() {
		this.running = true;
		lostScreen.stop();
		winScreen.stop();
		level = 1;
		lives = 5;
		score = 0;
		giftsCollected = 0;
		loadLevel(level);
	}

	/**
	 * After level 3 this shows the win screen and stops movement instead of loading. Otherwise it
	 * resets score, lives and gifts, keeps bestScore, and loads the next level.
	 */
	private void nextLevel() {
		if (level == 3) {
			winScreen.start(score, level, bestScore);
			this.running = false;
			return;
		}

		running = true;
		winScreen.stop();
		lostScreen.stop();
		score = 0;
		lives = 5;
		giftsCollected = 0;
		++level;
		loadLevel(level);
	}

	/**
	 * Writes five big-endian ints (20 bytes) in the order level, lives, gifts, score and best
	 * score, and returns an empty array on an I/O error.
	 */
	public final byte[] saveState() {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(level);
			dos.writeInt(lives);
			dos.writeInt(giftsCollected);
			dos.writeInt(score);
			dos.writeInt(bestScore);
			return bos.toByteArray();
		} catch (IOException e) {
			return new byte[0]; // Fallback
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	/**
	 * Reads the same five ints in the same order and only sets the fields; no level is loaded
	 * here. Input shorter than 20 bytes ends in an IOException and returns false, but any fields
	 * already read keep their new values.
	 */
	public final boolean loadState(byte[] state) {
		if (state == null) {
			return false;
		}

		try {
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(state));
			level = dis.readInt();
			lives = dis.readInt();
			giftsCollected = dis.readInt();
			score = dis.readInt();
			bestScore = dis.readInt();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
