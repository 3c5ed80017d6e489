import javax.microedition.rms.RecordStore;

/**
 * Keeps the top-score table, as the string that Entername builds and restartGame parses, in the
 * first record of the phone's record store.
 */
public class SaveGame {

    static final String STORE_NAME = "SantaScores";

    public static void saveGame(String str) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            // UTF-8 both ways, so names outside ASCII come back as they were saved.
            byte[] data = str.getBytes("UTF-8");
            // The first record added to a new store gets ID 1, which the else branch and loadGame
            // both address, so the table always lives in record 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Here is an exception in saving Game settings" + e);
        }
    }

    /**
     * Returns the saved string, or null when nothing has been saved yet.
     */
    public static String loadGame() {
        try {
            // With create set to true, a first run gets an empty store instead of an exception,
            // and so returns null below.
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            String str = null;
            if (rs.getNumRecords() > 0) {
                str = new String(rs.getRecord(1), "UTF-8");
            }
            rs.closeRecordStore();
            return str;
        } catch (Exception e) {
            System.out.println("Here is an exception in loading Game settings" + e);
            return null;
        }
    }
}
