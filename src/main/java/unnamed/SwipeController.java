package unnamed;

/**
 * Translates pointer releases into key actions: taps on the bottom corners,
 * swipes in four directions, or a fire action.
 *
 * <p>A shared dead zone separates swipes from taps.</p>
 *
 * @see MainCanvas
 */
public final class SwipeController {
    /**
     * Callback bridge into keyboard-equivalent actions.
     */
    private final GameKeys actions;
    /**
     * Shared dead-zone size used to suppress accidental drags.
     */
    private final int deadZone;
    /**
     * Last touch anchor and the bottom-corner tap regions.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int bottomLine;
    private int leftLine;
    private int rightLine;


    /**
     * Creates a controller for the supplied playfield geometry and action
     * receiver.
     */
    public SwipeController(int width, int height, GameKeys actions) {
        this.actions = actions;
        // Ten percent of the shorter side, e.g. 240x320 gives 24 pixels. It is fixed here and
        // setBounds leaves it unchanged.
        this.deadZone = Math.min(width, height) * 10 / 100;
        setBounds(width, height);
    }

    /**
     * Recomputes the corner tap regions used by {@link #onRelease}.
     */
    public final void setBounds(int width, int height) {
        // The bottom tenth, e.g. height 320 means releases below y 288.
        bottomLine = height - height / 10;
        // Outer thirds, e.g. width 240 means x below 80 or above 160.
        leftLine = width / 3;
        rightLine = width - width / 3;
    }

    /**
     * Starts a new gesture at the supplied pointer location.
     */
    public final void setAnchor(int x, int y) {
        lastX = x;
        lastY = y;
    }

    // Handles the end of a gesture: a bottom-corner tap, then a swipe
    //  beyond the dead zone, else a fire action.
    public final void onRelease(int x, int y) {

    // Bottom-left and bottom-right corners act as buttons.
    boolean handled = false;
    // Only the release point is tested, before swipe distance. A swipe that ends in a corner
    // counts as a soft key.
    if ((x < leftLine && y > bottomLine)) {
      handled = true;
      actions.leftSoftKey();
    }
    else if ((x>rightLine && y>bottomLine)) {
      handled = true;
      actions.rightSoftKey();
    }
    if (handled==true) {
      return;
    }

    // A move beyond the dead zone is a swipe along its larger axis.
    handled = false;
    int dx = x - lastX;
    int dy = y - lastY;
    int absDx = Math.abs(dx);
    int absDy = Math.abs(dy);
    // A move equal to the dead zone is a swipe. With a 24 pixel zone, 23 pixels is a tap.
    if (Math.max(absDx, absDy) < deadZone) {
    }
    else {
      handled = true;
      // Equal horizontal and vertical moves go to the vertical branch.
      if (absDx > absDy) {
        if (dx > 0) {
          actions.right();
        }
        else {
          actions.left();
        }
      }
      else {
        if (dy > 0) {
          actions.down();
        }
        else {
          actions.up();
        }
      }
    }
    if (handled==true) {
      return;
    }

    // Anything else is a plain tap.
    actions.fire();
  }
}
