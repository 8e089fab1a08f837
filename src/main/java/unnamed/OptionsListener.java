package unnamed;

/**
 * Handles actions from the help screen.
 */
final class OptionsListener implements SelectionListener {
    /** Owning canvas used when returning from the help screen. */
    private final MainCanvas canvas;

    /** Creates the options listener for the supplied canvas. */
    OptionsListener(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void onSelect(int index) {
        switch (index) {
            // Only index 0 is handled. It closes help and leaves the main menu visible; other
            // indices are ignored.
            case 0:
              canvas.hideHelpMenu();
              break;
            default:
              break;
        }
    }
}
