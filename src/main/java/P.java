import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: a(resource, type) makes it, a(n) sets its loop count (-1 forever), a()
 * starts it and b() stops it. Each answers -1 when it worked and 0 when not.
 */
public class P
{
    public static Player p;

    public static int a(String name, String type)
    {
        try
        {
            p = Manager.createPlayer(S.r(name), type);
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int a(int n)
    {
        try
        {
            p.setLoopCount(n);
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int a()
    {
        try
        {
            p.start();
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int b()
    {
        try
        {
            p.stop();
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }
}
