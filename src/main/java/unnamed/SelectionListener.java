package unnamed;

/**
 * Receives menu activation callbacks from the rendered overlays.
 */
public interface SelectionListener {
    /** Called with the index of the activated item. */
    void onSelect(int index);
}
