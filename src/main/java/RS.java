import javax.microedition.rms.RecordStore;

/**
 * The record store: open (creating it when missing), read a record as text, close, delete, add a
 * record and give the next record id.
 */
public class RS
{
    public static RecordStore open(String name) throws Exception
    {
        return RecordStore.openRecordStore(name, true);
    }

    public static String read(RecordStore rs, int id) throws Exception
    {
        return new String(rs.getRecord(id));
    }

    public static void close(RecordStore rs) throws Exception
    {
        rs.closeRecordStore();
    }

    public static void delete(String name) throws Exception
    {
        RecordStore.deleteRecordStore(name);
    }

    public static int add(RecordStore rs, String s) throws Exception
    {
        byte[] b = s.getBytes();
        return rs.addRecord(b, 0, b.length);
    }

    // 1 on a new empty store.
    public static int nextId(RecordStore rs) throws Exception
    {
        return rs.getNextRecordID();
    }
}
