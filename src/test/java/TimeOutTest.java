import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;

/** Level 1 played until its time runs out, then each of gameover's two choices. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimeOutTest
{
    @BeforeClass
    public static void launch() throws Exception
    {
        Game.start();
        Game.rests();
        Game.key(-7);
        Game.menu(1);
        Game.key(-5);
        Game.play(1);
    }

    // Runs the time bar out and waits for gameover's question.
    static void timeOut() throws Exception
    {
        Game.pause();
        M.ytime = 201;
        int life = M.life;
        Game.press(-7, "the time-out screen", () -> M.life == life - 1 && Game.rgb(88, 30) == 0);
        // gameover saves the life just after; the store is left alone until then
        Thread.sleep(500);
    }

    @Test
    public void s01_timeOutSavesTheLifeLost() throws Exception
    {
        timeOut();
        assertEquals(4, M.life);
        assertEquals("4", Game.record(1));
        assertEquals("1", Game.record(2));
    }

    @Test
    public void s02_replayStartsTheSameLevelAgain() throws Exception
    {
        Game.press(-7, "the replay", () -> !"noll".equals(M.comand) || M.ytime < 200);
        Game.waitFor("the level again", () -> "noll".equals(M.comand));
        assertEquals(1, M.block[4][1]);
        assertEquals(4, M.life);
    }

    @Test
    public void s03_menuReturnsToAWorkingMainMenu() throws Exception
    {
        timeOut();
        Game.press(-6, "the level to end", () -> !"noll".equals(M.comand));
        Game.menu(3);
        assertEquals(0, M.xmenu);
        assertEquals("3", Game.record(1));
    }
}
