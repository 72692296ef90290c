import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts: makes the one canvas M.T, its off-screen image M.I with its
 * Graphics M.G, shows the canvas and runs the game thread.
 */
public class FW extends MIDlet
{
    public static FW fw;

    public void startApp()
    {
        fw = this;
        // A start after a pause finds the game already made and only shows it again.
        if(M.T == null)
        {
            M.T = new M();
            M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
            M.G = M.I.getGraphics();
            new Thread(M.T).start();
        }
        Display.getDisplay(this).setCurrent(M.T);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
