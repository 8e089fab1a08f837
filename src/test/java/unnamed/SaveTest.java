package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * A saved game that can't be read: the game starts anew, as showNotify does.
 */
public class SaveTest {

  /** Exits, puts the given record in place of the save, starts again: level, lives, score. */
  private int[] startWith(byte[] record) throws Exception {
    // Leaves a saved game behind, so the store holds a record to overwrite.
    Phone.exit(Phone.canvas(), 3, 2, 0, 40, 40);
    RecordStore rs = RecordStore.openRecordStore("GameState", false);
    rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), record, 0, record.length);
    rs.closeRecordStore();
    int[] n = Phone.saved(Phone.canvas().getGameState());
    return new int[] {n[0], n[1], n[3]};
  }

  @Test
  public void anEmptyOrShortRecordStartsTheGameAnew() throws Exception {
    // Empty and 8-byte records can't be read, so the game starts at level 1 with 5 lives and score
    // 0.
    assertArrayEquals(new int[] {1, 5, 0}, startWith(new byte[0]));
    assertArrayEquals(new int[] {1, 5, 0}, startWith(Phone.save(2, 3)));
    // A full 20-byte record is read, and the game does not start anew.
    assertFalse(Arrays.equals(new int[] {1, 5, 0}, startWith(Phone.save(2, 3, 0, 10, 10))));
  }
}
