import java.io.InputStream;

/**
 * The jar's resources: open one, close it and read its next line.
 */
public class Resource
{
    public static InputStream open(String name)
    {
        return M.class.getResourceAsStream(name);
    }

    public static void close(InputStream in) throws Exception
    {
        in.close();
    }

    // The next line without its line end (\n or \r\n); the rest of the stream at its end.
    public static String readLine(InputStream in) throws Exception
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
