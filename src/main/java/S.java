import java.io.InputStream;

/**
 * Numbers and the jar's resources: parseInt, open (r(String)), close (r(InputStream)) and read
 * the next line (nl).
 */
public class S
{
    public static int parseInt(String s)
    {
        return Integer.parseInt(s);
    }

    public static InputStream r(String name)
    {
        return M.class.getResourceAsStream(name);
    }

    public static void r(InputStream in) throws Exception
    {
        in.close();
    }

    // The next line without its line end (\n or \r\n); the rest of the stream at its end.
    public static String nl(InputStream in) throws Exception
    {
        StringBuffer b = new StringBuffer();
        int c = in.read();
        while(c != -1 && c != '\n')
        {
            if(c != '\r')
            {
                b.append((char)c);
            }
            c = in.read();
        }
        return b.toString();
    }
}
