import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the real MIDlet headless in this JVM, as the emulator does, and presses its keys. */
public class Game
{
    public static void start() throws Exception
    {
        Thread host = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "FW"}));
        host.setDaemon(true);
        host.start();
        waitFor("the canvas", () -> M.T != null && M.G != null);
    }

    public static void waitFor(String what, BooleanSupplier done) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while(!done.getAsBoolean())
        {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    // Presses and releases a key, then waits until the game thread has read it.
    public static void key(int code) throws Exception
    {
        M.T.keyPressed(code);
        M.T.keyReleased(code);
        waitFor("key " + code + " to be read", () -> M.KC == 0);
    }

    // Presses a key once and waits for what it does.
    public static void press(int code, String what, BooleanSupplier done) throws Exception
    {
        key(code);
        waitFor(what, done);
    }

    // The main menu at rest, its frame on item n.
    public static void menu(int n) throws Exception
    {
        waitFor("the main menu", () -> "Главное меню".equals(M.comand) && M.ysoft == 0);
        while(M.sett != n)
        {
            key(M.sett < n ? -2 : -1);
        }
    }

    // A screen that opened from a menu and rests.
    public static void rests() throws Exception
    {
        waitFor("the screen to rest", () -> "Как играть?".equals(M.comand) && M.ysoft == 0);
    }

    // Moves the level list's frame onto entry n and plays it.
    public static void play(int n) throws Exception
    {
        rests();
        while(M.ymenu != 145 - 30 * n)
        {
            key(M.ymenu > 145 - 30 * n ? -2 : -1);
        }
        press(-5, "level " + n, () -> "noll".equals(M.comand));
    }

    // Holds the game in its pause loop, where the board may be set.
    public static void pause() throws Exception
    {
        M.s = "";
        press(-6, "the pause", () -> "Пауза".equals(M.s));
    }

    public static String record(int id) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore("Game", false);
        try
        {
            return new String(rs.getRecord(id));
        }
        finally
        {
            rs.closeRecordStore();
        }
    }

    public static int rgb(int x, int y)
    {
        return rgb(M.I, x, y);
    }

    public static int rgb(Image image, int x, int y)
    {
        int[] p = new int[1];
        image.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    // How many pixels of the colour lie in the rectangle.
    public static int count(int x0, int y0, int x1, int y1, int colour)
    {
        int n = 0;
        for(int y = y0; y <= y1; y++)
        {
            for(int x = x0; x <= x1; x++)
            {
                n += rgb(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }
}
