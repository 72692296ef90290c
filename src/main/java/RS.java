import javax.microedition.rms.RecordStore;

/**
 * The record store: j opens (creating it when missing) or reads a record as text, L closes,
 * deletes or adds a record, Lja gives the next record id.
 */
public class RS
{
    public static RecordStore j(String name) throws Exception
    {
        return RecordStore.openRecordStore(name, true);
    }

    public static String j(RecordStore rs, int id) throws Exception
    {
        return new String(rs.getRecord(id));
    }

    public static void L(RecordStore rs) throws Exception
    {
        rs.closeRecordStore();
    }

    public static void L(String name) throws Exception
    {
        RecordStore.deleteRecordStore(name);
    }

    public static int L(RecordStore rs, String s) throws Exception
    {
        byte[] b = s.getBytes();
        return rs.addRecord(b, 0, b.length);
    }

    // 1 on a new empty store.
    public static int Lja(RecordStore rs) throws Exception
    {
        return rs.getNextRecordID();
    }
}
