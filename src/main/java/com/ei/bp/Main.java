/*
 * MIDlet entry point that builds the game canvas once, shows it, and has the canvas save the game
 * whenever the MIDlet is destroyed or quits.
 */
package com.ei.bp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class Main
        extends MIDlet {

  private MainCanvas game = null;
  private static Display display;

  public void startApp() {
    // startApp runs again on resume after a pause, so this check keeps the canvas and its state
    // from being rebuilt.
    if (game == null) {
      game = new MainCanvas(this);
      display = Display.getDisplay(this);
      display.setCurrent(game);
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    if (game != null) {
      game.saveGame();
    }
  }

  public void quit() {
    // notifyDestroyed does not call destroyApp itself, so destroyApp is called first to save.
    destroyApp(true);
    notifyDestroyed();
  }
}
