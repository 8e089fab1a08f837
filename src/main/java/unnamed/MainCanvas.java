package unnamed;

import com.ei.bp.Main;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Root gameplay canvas.
 *
 * <p>The canvas owns the game world, the menu screens and the timer-driven
 * render and logic loops, and forwards input to either the menus or the
 * swipe controller.</p>
 *
 * @see GameWorld
 */
public final class MainCanvas extends GameCanvas {

    // Key state injected through setKeyBuffer and returned by getKeyStates
    //  while no hardware key is held.
	volatile private int keyBuffer = 0;
	
    /**
     * Menu screens.
     */
	private MainMenu mainMenu = null;
	private HelpMenu helpMenu = null;
	private AboutMenu aboutMenu = null;

    /**
     * Game world, loaded from the record store on first show.
     */
	private GameWorld gameState;

    /**
     * Dedicated touch gestures handler.
     */
	private SwipeController swipeController = null;

    /**
     * Pointer flag; only ever cleared.
     */
	private boolean pointerHandled = false;

    /**
     * Render timer, 50 millisecond period.
     */
	private Timer renderTimer;

    /**
     * Game logic timer, 33 millisecond period.
     */
	private Timer logicTimer;

    /**
     * Owning midlet.
     */
	private Main midlet = null;

	
    /**
     * MainCanvas constructor.
     *
     * @param midlet the <code>Main</code> midlet application.
     */
	public MainCanvas(Main midlet) {
		// Passing false keeps key events flowing to keyPressed, which the menus and soft keys use.
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
	}
	
    /**
     * Initializes the gameplay objects once the canvas becomes visible.
     */
	protected final void showNotify() {
        // showNotify runs each time the canvas returns to the display. The null checks keep
        // existing objects and game state instead of rebuilding them.
        if (mainMenu == null) {
            mainMenu = new MainMenu(
                    getWidth(), getHeight(), new GameMenuListener(this));
        }
        if (gameState == null) {
            gameState = new GameWorld(getWidth(), getHeight());
                try {
                  // true creates the store when it doesn't exist yet.
                  RecordStore rs = RecordStore.openRecordStore("GameState",
                          true);
                  // An empty store, or a record that loadState rejects, starts a fresh game.
                  // Otherwise the saved level is reloaded. Short-circuiting means getRecord is
                  // read only when a record exists.
                  if (rs.getNumRecords() == 0 ||
                          !gameState.loadState(rs.getRecord(findRecordId(rs)))) {
                    gameState.restartGame();
                } else {
                  gameState.loadLevel(gameState.level);
                }
                rs.closeRecordStore();
              } catch (RecordStoreException ex) {
                // Any record store failure also falls back to a fresh game.
                gameState.restartGame();
              }
          }


		if (helpMenu == null) {
            helpMenu = new HelpMenu(getWidth(), getHeight(), hasPointerEvents(), new OptionsListener(this));
        }
        if (aboutMenu == null) {
            aboutMenu = new AboutMenu(getWidth(), getHeight(), new HelpListener(this));
        }
		if (swipeController == null) {
            swipeController = new SwipeController(getWidth(), getHeight(), new GameKeys(this));
        }

       // Rendering starts before the menu is shown. showMainMenu stops only the logic timer, so
       // rendering keeps running behind the menu.
       startRender();
       showMainMenu();
	}

    /**
     * Stops timer-driven work when the canvas leaves the display.
     */
	protected final void hideNotify() {
	  // Both timers are cancelled here. A cancelled Timer cannot be rescheduled, so the start
	  // methods create new ones.
	  stopRender();
      stopLogic();
	}
	
    /**
     * Distributes resize-sensitive layout work to all screens and the
     * gameplay session.
     */
	protected final void layoutAll(int viewWidth, int viewHeight) {

        // Every branch clears the pointer flag.
        if (mainMenu!=null && mainMenu.splashWidth!=viewWidth) {
            if ((helpMenu.visible) || (aboutMenu.visible)) {
                pointerHandled = false;
            }
            else {
                pointerHandled = false;
            }
        }
        else {
            pointerHandled = false;
        }

        // Each screen is laid out only if it already exists. This lets a resize arrive before
        // showNotify has created them.
        if (mainMenu != null) {
            mainMenu.layout(viewWidth, viewHeight);
        }
        if (helpMenu != null) {
            helpMenu.layout(viewWidth, viewHeight);
        }
        if (aboutMenu != null) {
            aboutMenu.layout(viewWidth, viewHeight);
        }

        if (gameState != null) {
            gameState.setScreenSize(viewWidth, viewHeight);
        }
        if (swipeController != null) {
            swipeController.setBounds(viewWidth, viewHeight);
        }
    }

    /**
     * Routes keyboard input to the visible menu screen, then handles the
     * soft keys.
     */
	protected final void keyPressed(int key) {
		// Help and about sit above the main menu, so they are tested first. Only the topmost
		// visible screen gets the game action.
		if (helpMenu.visible) {
		  switch (getGameAction(key)) {
			case UP:
			  helpMenu.selectPrevious();
			  break;
			case DOWN:
			  helpMenu.selectNext();
			  break;
			case FIRE:
			  helpMenu.activateSelected();
			  break;
			default:
			  break;
		  }
		}
		else if (aboutMenu.visible) {
		  switch (getGameAction(key)) {
			case UP:
			  aboutMenu.selectPrevious();
			  break;
			case DOWN:
			  aboutMenu.selectNext();
			  break;
			case FIRE:
			  aboutMenu.activateSelected();
			  break;
			default:
			  break;
		  }
		}
		else if (mainMenu.visible) {
		  switch (getGameAction(key)) {
			case UP:
			  mainMenu.selectPrevious();
			  break;
			case DOWN:
			  mainMenu.selectNext();
			  break;
			case FIRE:
			  mainMenu.activateSelected();
			  break;
			default:
			  break;
		  }
		}

        // Soft keys.
		switch (key) {
        // Soft keys are handled after the game action, whatever screen is showing. restartGame
        // does nothing while the main menu is visible.
        case -7:
			 activateMenuItem();
			 break;
        case -6:
             restartGame();
             return;
        default:
             break;
		}
	}
	
    /**
     * Handles touch down events by routing interaction either to the visible
     * screen or to the swipe controller.
     */
	protected final void pointerPressed(int x, int y) {
		if (helpMenu.visible) {
			// The phase argument is 0 for press, 1 for drag and 2 for release across these three
			// handlers.
			helpMenu.handlePointer(0, x, y);
		}
		else if (aboutMenu.visible) {
			aboutMenu.handlePointer(0, x, y);
		}
		else if (mainMenu.visible) {
			mainMenu.handlePointer(0, x, y);
		}
		else {
			// During play a press only records the anchor. The gesture is resolved on release.
			swipeController.setAnchor(x, y);
		}
	}

    /**
     * Forwards pointer drag motion to the visible menu screen.
     */
	protected final void pointerDragged(int x, int y) {
		// Drags during play are ignored. A swipe uses only the press and release points.
		if (helpMenu.visible) {
			helpMenu.handlePointer(1, x, y);
		}
		else if (aboutMenu.visible) {
			aboutMenu.handlePointer(1, x, y);
		}
		else if (mainMenu.visible) {
			mainMenu.handlePointer(1, x, y);
		}
	}

    /**
     * Completes a touch gesture and either forwards it to the visible menu
     * screen or hands it to the swipe controller.
     */
	protected final void pointerReleased(int x, int y) {
		if (helpMenu.visible) {
			helpMenu.handlePointer(2, x, y);
		}
		else if (aboutMenu.visible) {
			aboutMenu.handlePointer(2, x, y);
		}
		else if (mainMenu.visible) {
			mainMenu.handlePointer(2, x, y);
		}
		else {
		  swipeController.onRelease(x, y);
		}
	}

	/**
	 * While the main menu is hidden, stops both timers, calls
	 *  <code>gameState.checkLevelEnd()</code> and starts them again.
	 */
	private void restartGame() {
		if (mainMenu.visible) {
			return;
		}
		if (gameState == null) {
			return;
		}
		// Both timers are stopped around checkLevelEnd, so no tick or render task runs while it
		// does.
		stopRender();
		stopLogic();

		gameState.checkLevelEnd();

		startLogic();
		startRender();
	}

    /**
     * Toggles between the game, the menu, or one of the sub-screens.
     */
	private void activateMenuItem() {
		// This closes help or about back to the main menu, closes the main menu into play, or
		// opens it from play.
		if (helpMenu.visible) {
			hideHelpMenu();
		}
		else if (aboutMenu.visible) {
			hideAboutMenu();
		}
		else if (mainMenu.visible) {
			hideMainMenu();
		}
		else {
			showMainMenu();
		}
	}
	
    /**
     * Starts the 50 millisecond render timer.
     */
	private void startRender() {
		// Any previous timer is cancelled first, so repeated calls never leave two render loops.
		stopRender();
		// The Graphics is fetched once and reused by the task for every frame.
		final Graphics localGraphics = getGraphics();
		renderTimer = new Timer();
		// First frame at once, then every 50 ms, i.e. 20 frames per second.
		renderTimer.schedule(new RenderTask(this, localGraphics), 0, 50);
	}
	
    /**
     * Starts the fixed-timestep gameplay loop.
     */
	private void startLogic() {
		stopLogic();
		logicTimer = new Timer();
		// 33 ms period, about 30 ticks per second, with the first tick immediate.
		logicTimer.schedule(new GameTickTask(this), 0, 33);
	}

	public final int getKeyStates() {
	  int states = 0;
		  if ((states = super.getKeyStates()) != 0) {
        // Live hardware state drops the injected one.
			keyBuffer = 0;
		}
		else {
			// An injected direction persists until it is replaced or a hardware key is seen. Only
			// an exact FIRE_PRESSED value is cleared after one read.
			states = keyBuffer;
			// An injected fire press is consumed once.
			if (keyBuffer == FIRE_PRESSED) {
				keyBuffer = 0;
			}
		}
		return states;
	}

    /**
     * Cancels the current rendering timer if one exists.
     */
	private void stopRender() {
		if (renderTimer != null) {
        	// The reference is kept after cancel. A second cancel on the same Timer has no effect.
        	renderTimer.cancel();
		}
	}
	
    /**
     * Cancels the current gameplay timer if one exists.
     */
	private void stopLogic() {
		if (logicTimer != null) {
        	logicTimer.cancel();
		}
	}

    /**
     * Shows the main menu and stops the gameplay loop, keeping rendering on.
     */
	private void showMainMenu() {
		// playing is cleared even when the menu is already visible.
		gameState.playing = false;
		if (mainMenu.visible) {
			return;
		}
		stopLogic();
		// With a pointer, -1 leaves nothing selected. Key-only devices start on the first item.
		mainMenu.selectItem(hasPointerEvents() ? -1 : 0);
		mainMenu.visible = true;
	}
	
    /**
     * Hides the main menu and resumes gameplay.
     */
	public void hideMainMenu() {
		// playing is set even if the menu was already hidden. Logic restarts only on a real hide.
		gameState.playing = true;
		if (!mainMenu.visible) {
			return;
		}
		mainMenu.visible = false;
		startLogic();
	}
	
    /**
     * Shows the help screen over the main menu.
     */
	public void showHelpMenu() {
		// Showing the main menu first stops the logic timer, so help always covers a paused game.
		showMainMenu();
		helpMenu.selectItem(hasPointerEvents() ? -1 : 0);
		helpMenu.visible = true;
	}
	
    /**
     * Hides the help screen and lets lower layers receive input again.
     */
	public void hideHelpMenu() {
		// The main menu stays visible underneath and takes input again.
		helpMenu.visible = false;
	}

    /**
     * Shows the about screen over the main menu, which suspends gameplay logic.
     */
	public void showAboutMenu() {
		showMainMenu();
		aboutMenu.selectItem(hasPointerEvents() ? -1 : 0);
		aboutMenu.visible = true;
	}
	
    /**
     * Hides the about screen and restores lower-layer interaction.
     */
	public void hideAboutMenu() {
		aboutMenu.visible = false;
	}

    /**
     * Persists the current game state into the record store.
     */
	public void saveGame() {
        if (gameState == null) {
            return;
        }
		  try {
  			RecordStore rs = RecordStore.openRecordStore("GameState", true);

  			if (rs.getNumRecords() == 0) {
          // An empty placeholder gives setRecord exactly one record to overwrite.
          rs.addRecord(null, 0, 0);
  			}

            byte[] b = gameState.saveState();
			// The single record is overwritten in place rather than appended.
			rs.setRecord(findRecordId(rs), b, 0, b.length);

  			rs.closeRecordStore();
		  } catch (RecordStoreNotOpenException e) {
			// The more specific record store exceptions must be caught before
			// RecordStoreException.
			System.out.println("- if the record store is not open");
			return;
		  } catch(InvalidRecordIDException e) {
			System.out.println("- if the recordId is invalid");
			return;
		  } catch (RecordStoreException e) {
			System.out.println("- if a general record store exception occurs");
          } catch (SecurityException e) {
            System.out.println("- if the MIDlet has read-only access to the " +
                               "RecordStore");
            return;
          } catch (Exception e) {
			try {
				// Any other exception, e.g. from saveState, deletes the whole store. The next
				// showNotify then finds no record and starts a fresh game.
				RecordStore.deleteRecordStore("GameState");
			} catch (RecordStoreException ex) {
			}
		}
	}

    /**
     * Returns the only record id currently used to persist the game state.
     */
    private static int findRecordId(RecordStore rs) throws RecordStoreException
    {
        int recordId;
        // No filter or comparator: the first id returned is used, which is exact only while the
        // store holds one record. On an empty store nextRecordId throws InvalidRecordIDException.
        RecordEnumeration rEnum = rs.enumerateRecords(null, null, false);
        try
        {
            recordId = rEnum.nextRecordId();
        }
        finally
        {
            // destroy runs in finally so the enumeration is released even when nextRecordId
            // throws.
            rEnum.destroy();
        }
        return recordId;
    }

  /**
   * Exposes the help screen to the listeners.
   */
    HelpMenu getHelpMenu() {
        return helpMenu;
    }

  /**
   * Exposes the about screen to the listeners.
   */
    AboutMenu getAboutMenu() {
        return aboutMenu;
    }

  /**
   * Exposes the main menu for menu events.
   */
    MainMenu getMainMenu() {
        return mainMenu;
    }

  /**
   * Exposes the gameplay world.
   */
    GameWorld getGameState() {
        return gameState;
    }

    /**
     * Restarts the game world.
     */
    void resetGameState() {
        gameState.restartGame();
    }

  /**
   * Exposes the owning midlet.
   */
    Main getMidlet() {
        return midlet;
    }

  /**
   * Counts sizeChanged calls.
   */
  static int sizeChangeCount = 0;

  /**
   * Stores an injected key state for getKeyStates.
   */
    int setKeyBuffer(int value) {
        // Returns the value stored. A FIRE_PRESSED value is consumed by the next getKeyStates
        // read.
        return keyBuffer = value;
    }

  /**
   * Entry point for restartGame from the listener classes.
   */
    void restartGameOf() {
        restartGame();
    }

  /**
   * Entry point for activateMenuItem from the listener classes.
   */
    void activateMenuItemOf() {
        activateMenuItem();
    }

  /**
   * Reacts to canvas resize events, except for the second one, which is
   * ignored.
   */
    protected final void sizeChanged(int viewWidth, int viewHeight) {
      // The counter is static and never reset, so only the second call in the whole run is
      // skipped.
      sizeChangeCount++;

	  if (sizeChangeCount == 2) {
	    return;
	  }
      layoutAll(viewWidth, viewHeight);
    }
}
