/*
 * Plays a launch that finds an earlier store: launch writes 4 lives and 40 open levels into the
 * store named Game right after the MIDlet starts, so the game reads these instead of the first-run
 * values. Tests run in name order and share one running game. Most of them set up the board from
 * the pause, where Game.pause holds the game thread, and then press -7 to go on. board() lays out
 * a board with no run, blocks() totals the block steps left, and win() clears every block so the
 * level ends won.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A later launch whose store holds 4 lives and 40 open levels, played level by level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    @BeforeClass
    public static void launch() throws Exception
    {
        Game.start();
        // what an earlier launch saved, written before the intro ends and R reads it
        RecordStore rs = RecordStore.openRecordStore("Game", true);
        // On an empty store the two adds get ids 1 and 2, which are the ids Game.record and s01
        // read back.
        rs.addRecord("4".getBytes(), 0, 1);
        rs.addRecord("40".getBytes(), 0, 2);
        rs.closeRecordStore();
    }

    // A board with no run: colours 1 and 2 as a chessboard, no blocks.
    static void board()
    {
        for(int c = 0; c < 10; c++)
        {
            for(int r = 0; r < 14; r++)
            {
                // (c + r) % 2 + 1 alternates 1 and 2 along rows and columns, for example [0][0]=1,
                // [1][0]=2 and [0][1]=2, so no three cells in a line share a colour.
                M.bol[c][r] = (c + r) % 2 + 1;
                M.block[c][r] = 0;
                M.kill[c][r] = 0;
            }
        }
    }

    static int blocks()
    {
        int n = 0;
        for(int c = 0; c < 10; c++)
        {
            for(int r = 0; r < 14; r++)
            {
                // Sums the block values rather than counting cells, so a 3 counts three; 20 cells
                // at 2 give 40.
                n += M.block[c][r];
            }
        }
        return n;
    }

    // Clears the board's blocks from the pause and waits for the win screen.
    static void win() throws Exception
    {
        Game.pause();
        // Reset so that a later wait for yinfo to reach 220 cannot pass on a value left over from
        // an earlier level.
        M.yinfo = 0;
        for(int c = 0; c < 10; c++)
        {
            for(int r = 0; r < 14; r++)
            {
                M.block[c][r] = 0;
            }
        }
        Game.key(-7);
    }

    @Test
    public void s01_laterLaunchReadsTheSavedStore() throws Exception
    {
        Game.rests();
        assertEquals(4, M.life);
        assertEquals(40, M.openlevel);
    }

    @Test
    public void s02_soundNoLeavesTheMusicOff() throws Exception
    {
        // Key -7 answers the sound question with no, the opposite of MenuTest's -6.
        Game.key(-7);
        Game.menu(1);
        assertEquals(0, M.sound);
        assertNotEquals(Player.STARTED, Music.player.getState());
    }

    @Test
    public void s03_levelLoadsItsFileTheCursorWrapsAndTimeRuns() throws Exception
    {
        Game.key(-5);
        // From the main menu, -5 opens the level list and play(1) chooses level 1.
        Game.play(1);
        // Level 1's file sets blocks worth 4 steps in all, with a 1 at [4][1] and at [1][13].
        assertEquals(4, blocks());
        assertEquals(1, M.block[4][1]);
        assertEquals(1, M.block[1][13]);
        assertEquals(2, M.timer);
        Game.pause();
        // The cursor is kept in pixels: column c is at x 13 + 15c and row r at y 14r. So wrapping
        // reaches x 148 (column 9) and y 182 (row 13), and one row down is y 14.
        M.x = 13;
        M.y = 0;
        Game.key(-7);
        Game.press(-3, "x to wrap left", () -> M.x == 148);
        Game.press(-4, "x to wrap right", () -> M.x == 13);
        Game.press(-1, "y to wrap up", () -> M.y == 182);
        Game.press(-2, "y to wrap down", () -> M.y == 0);
        Game.press(-2, "y to move", () -> M.y == 14);
        int t = M.ytime;
        Game.waitFor("a tick", () -> M.ytime != t);
        // ytime moves in steps of 2.
        assertEquals(t + 2, M.ytime);
    }

    @Test
    public void s04_aSwapMakingARunExplodesLowersBlocksOpensLocksAndRefills() throws Exception
    {
        Game.pause();
        board();
        // colour 3 at columns 2 and 3 of row 5 and below column 4; a lock in the run, a block
        // above it and one far away
        M.bol[2][5] = M.bol[3][5] = M.bol[4][6] = 3;
        M.bol[4][5] = 4;
        M.block[3][5] = 3;
        M.block[2][4] = 2;
        M.block[9][13] = 1;
        // x 73 and y 84 put the cursor on column 4, row 6. Pressing up then swaps [4][6] with
        // [4][5], which brings colour 3 beside columns 2 and 3 of row 5 and makes a run of three.
        M.x = 73;
        M.y = 84;
        int score = M.score;
        Game.key(-7);
        Game.press(-5, "the selection", () -> "movet".equals(M.comand));
        Game.press(-1, "the explosion", () -> M.score != score);
        // The run of three scores 15. The lock at [3][5] inside it opens to 0, and the block at
        // [2][4], above the exploding [2][5], drops from 2 to 1.
        assertEquals(score + 15, M.score);
        assertEquals(1, M.block[2][4]);
        assertEquals(0, M.block[3][5]);
        // The board counts as refilled once no cell holds colour 0.
        Game.waitFor("the refill", () ->
        {
            for(int c = 0; c < 10; c++)
            {
                for(int r = 0; r < 14; r++)
                {
                    if(M.bol[c][r] == 0)
                    {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    @Test
    public void s05_aSwapWithoutARunGoesBackAndNoSwapTouchesABlock() throws Exception
    {
        Game.pause();
        board();
        // A block of 1 at [1][0] stops the swap to the right: the selection stays on and both
        // balls keep their colours.
        M.block[1][0] = 1;
        M.x = 13;
        M.y = 0;
        Game.key(-7);
        Game.press(-5, "the selection", () -> "movet".equals(M.comand));
        Game.key(-4);
        Thread.sleep(200);
        assertEquals("movet", M.comand);
        assertEquals(1, M.bol[0][0]);
        assertEquals(2, M.bol[1][0]);
        // Down swaps [0][0] (colour 1) with [0][1] (colour 2). On the chessboard this makes no
        // run, so the balls go back and the selection ends.
        Game.press(-2, "the swap back", () -> "noll".equals(M.comand) && M.y == 0);
        assertEquals(1, M.bol[0][0]);
        assertEquals(2, M.bol[0][1]);
    }

    @Test
    public void s06_aFullBonusBarLaunchesAsteroidsThatBreakBlocks() throws Exception
    {
        Game.pause();
        board();
        for(int c = 0; c < 10; c++)
        {
            M.block[c][0] = M.block[c][13] = 2;
        }
        // Rows 0 and 13 carry 20 blocks of 2, that is 40 steps; with bon at 201 and bontime at 0,
        // pressing -7 launches the asteroids.
        M.bon = 201;
        M.bontime = 0;
        Game.press(-7, "the asteroids", () -> "Бонус, нафиг".equals(M.comand));
        Game.waitFor("the end of the run", () -> "noll".equals(M.comand));
        // The asteroids break some steps but not all: fewer than 40 remain, and at least 10.
        assertTrue(blocks() < 40);
        assertTrue(blocks() >= 10);
    }

    @Test
    public void s07_rules() throws Exception
    {
        Game.pause();
        // vertical and horizontal runs
        board();
        M.bol[5][3] = M.bol[5][4] = M.bol[5][5] = 3;
        M.bol[6][2] = M.bol[7][2] = M.bol[8][2] = 4;
        int score = M.score;
        // test() is called from the test thread while the game waits in the pause; the two runs of
        // three add 30 and set their cells to 0.
        M.test();
        assertEquals(score + 30, M.score);
        assertEquals(0, M.bol[5][4]);
        assertEquals(0, M.bol[7][2]);
        // balls under blocks 1 and 2 never match
        for(int v = 1; v <= 2; v++)
        {
            board();
            M.bol[0][7] = M.bol[1][7] = M.bol[2][7] = 3;
            // With a block of 1 or 2 on the middle ball, the run never forms, and both the score
            // and the colour stay.
            M.block[v][7] = v;
            M.test();
            assertEquals(score + 30, M.score);
            assertEquals(3, M.bol[0][7]);
        }
        // a lock in a run opens; a block loses one step for each exploding neighbour
        board();
        M.bol[3][9] = M.bol[4][9] = M.bol[5][9] = 3;
        M.bol[6][10] = M.bol[6][11] = M.bol[6][12] = 4;
        M.block[4][9] = 3;
        M.block[4][10] = 2;
        M.block[6][9] = 2;
        M.test();
        assertEquals(0, M.block[4][9]);
        // [4][10] touches one exploding ball, [4][9], and goes from 2 to 1; [6][9] touches both
        // [5][9] and [6][10] and goes from 2 to 0.
        assertEquals(1, M.block[4][10]);
        assertEquals(0, M.block[6][9]);
        board();
        // One block is left so the level does not end won when play resumes in s08.
        M.block[9][13] = 1;
        Game.key(-7);
    }

    @Test
    public void s08_pauseHoldsTheGameAndExitAsksFirst() throws Exception
    {
        Game.pause();
        int t = M.ytime;
        Thread.sleep(2500);
        // Over 2.5 s in the pause, ytime does not move.
        assertEquals(t, M.ytime);
        Game.press(-7, "the game to go on", () -> M.ytime != t);
        M.s = "";
        Game.press(-7, "the question", () -> "Вы уверены?".equals(M.s));
        // the time stands still meanwhile, so the first frame played on moves the bar
        Thread.sleep(2100);
        int t2 = M.ytime;
        // Key -6 answers the question with no, and play goes on.
        Game.press(-6, "the game to play on", () -> M.ytime != t2);
        assertEquals("noll", M.comand);
        M.s = "";
        Game.press(-7, "the question", () -> "Вы уверены?".equals(M.s));
        // Key -7 answers with yes, and the level ends on the resting screen.
        Game.press(-7, "the level to end", () -> !"noll".equals(M.comand));
        Game.rests();
    }

    @Test
    public void s09_winningAnOlderLevelOpensNothing() throws Exception
    {
        // Level 1 is below the 40 levels already open, so winning it leaves openlevel and record 2
        // at 40.
        Game.play(1);
        win();
        // The win screen counts as shown once pixel (88, 30) reads black.
        Game.waitFor("the win screen", () -> Game.rgb(88, 30) == 0);
        Game.press(-5, "the level to end", () -> !"noll".equals(M.comand));
        Game.rests();
        assertEquals(40, M.openlevel);
        assertEquals("40", Game.record(2));
    }

    @Test
    public void s10_levelFiveShowsItsPlanet() throws Exception
    {
        Game.play(5);
        win();
        Game.waitFor("the planet page", () -> M.yinfo == 220);
        // Level 5's planet page shows planet-1.png, compared by its first pixel.
        assertEquals(Game.rgb(Image.createImage("/planet-1.png"), 0, 0), Game.rgb(M.implanet, 0, 0));
        Game.press(-5, "the level to end", () -> !"noll".equals(M.comand));
        Game.rests();
    }

    @Test
    public void s11_levelFortyIsSavedShowsTheFinalPageAndOpensTheGeneratedLevel() throws Exception
    {
        Game.play(40);
        win();
        // Winning level 40, the highest open level, raises openlevel to 41 and saves it before the
        // planet page appears.
        Game.waitFor("the next level saved", () -> M.openlevel == 41);
        assertEquals("41", Game.record(2));
        Game.waitFor("the planet page", () -> M.yinfo == 220);
        int cub = Game.rgb(M.cub, 0, 0);
        // Key -5 on the planet page moves on to the final page, whose pixel (88, 30) matches the
        // first pixel of cub.
        Game.press(-5, "the final page to start", () -> M.yinfo != 220 || Game.rgb(88, 30) == cub);
        Game.waitFor("the final page", () -> M.yinfo == 220 && Game.rgb(88, 30) == cub);
        Game.press(-5, "the level to end", () -> !"noll".equals(M.comand));
        Game.rests();
    }

    @Test
    public void s12_theGeneratedLevelPlaysAndStaysOpen() throws Exception
    {
        Game.play(41);
        // The timer of the generated level is only checked to be 1 or 2.
        assertTrue(M.timer == 1 || M.timer == 2);
        win();
        Game.waitFor("the level saved", () -> M.openlevel == 42);
        Game.press(-5, "the level to end", () -> !"noll".equals(M.comand));
        Game.rests();
        Game.waitFor("the level list", () -> Game.rgb(5, 100) == 0x102040);
        // "Сгенерировать" stands white in the frame
        assertTrue(Game.count(60, 147, 116, 163, 0xFFFFFF) > 0);
        Game.press(-5, "the generated level again", () -> "noll".equals(M.comand));
    }
}
