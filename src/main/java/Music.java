import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: open(resource, type) makes it, setLoopCount(n) sets its loop count (-1
 * forever), start() starts it and stop() stops it. Each answers -1 when it worked and 0 when not.
 */
public class Music
{
    public static Player player;

    public static int open(String name, String type)
    {
        try
        {
            player = Manager.createPlayer(Resource.open(name), type);
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int setLoopCount(int n)
    {
        try
        {
            player.setLoopCount(n);
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int start()
    {
        try
        {
            player.start();
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    public static int stop()
    {
        try
        {
            player.stop();
            return -1;
        }
        catch(Exception e)
        {
            return 0;
        }
    }
}
