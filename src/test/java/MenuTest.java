/*
 * Drives one launched game through its first-run screens. JUnit runs the tests in name order, so
 * s05 runs before s06 even though it is written after it, and each test starts on the screen the
 * one before it left. Game.start in launch brings the MIDlet up once for the whole class, and
 * every step goes through Game's presses, which return only after the game thread has read the
 * key.
 */
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A first launch, walked through the menu screens in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    @BeforeClass
    public static void launch() throws Exception
    {
        Game.start();
    }

    @Test
    public void s01_firstLaunchSavesFiveLivesAndOneLevel() throws Exception
    {
        Game.rests();
        assertEquals(5, M.life);
        assertEquals(1, M.openlevel);
        // Lives sit in record 1 and the open level count in record 2, both as text, read through a
        // fresh opening of the store named Game.
        assertEquals("5", Game.record(1));
        assertEquals("1", Game.record(2));
    }

    @Test
    public void s02_soundYesStartsTheMusicLooping() throws Exception
    {
        // On this first screen, key -6 answers the sound question with yes; PlayTest answers with
        // -7 and gets no music.
        Game.key(-6);
        Game.menu(1);
        assertEquals(-1, M.sound);
        assertEquals(Player.STARTED, Music.player.getState());
        // Player has no getter for the loop count, so it is read by reflection from the player's
        // field iLoopCount; -1 is the count that Music.setLoopCount documents as looping forever.
        java.lang.reflect.Field loop = Music.player.getClass().getDeclaredField("iLoopCount");
        loop.setAccessible(true);
        assertEquals(-1, loop.getInt(Music.player));
    }

    @Test
    public void s03_menuFrameStaysWithinItsItemsAndSoundSwitches() throws Exception
    {
        // Up from item 1 stays on 1, and six downs stop at 5, so the frame is held between items 1
        // and 5.
        Game.press(-1, "the frame", () -> M.sett == 1);
        for(int i = 0; i < 6; i++)
        {
            Game.key(-2);
        }
        Game.waitFor("the frame", () -> M.sett == 5);
        Game.menu(2);
        // On item 2, key -5 turns the music off and -7 turns it on again; the player's state shows
        // that the change reached the player and not only the flag.
        Game.press(-5, "the music off", () -> M.sound == 0);
        assertNotEquals(Player.STARTED, Music.player.getState());
        Game.press(-7, "the music on", () -> M.sound == -1);
        assertEquals(Player.STARTED, Music.player.getState());
    }

    @Test
    public void s04_helpAndAuthorOpenAndComeBack() throws Exception
    {
        // Items 3 and 4 each open a screen that rests like any other, and -7 brings back the main
        // menu with xmenu at 0.
        for(int item = 3; item <= 4; item++)
        {
            Game.menu(item);
            Game.key(-5);
            Game.rests();
            Game.key(-7);
            Game.menu(item);
            assertEquals(0, M.xmenu);
        }
    }

    @Test
    public void s06_keys001SlideThePictureAcross() throws Exception
    {
        Game.menu(1);
        // Two presses of 48 raise prikol to 2, and the 49 after them starts the slide.
        Game.key(48);
        Game.key(48);
        assertEquals(2, M.prikol);
        Game.key(49);
        // Only a slide that reaches the far side sets it back to 0.
        Game.waitFor("the slide", () -> M.prikol == 0 && M.xp1 == -100);
    }

    @Test
    public void s05_levelListRefusesLockedLevelsAndGoesBack() throws Exception
    {
        Game.menu(1);
        Game.key(-5);
        Game.rests();
        // Game.play frames entry n when ymenu is 145 - 30n, so 115 means level 1.
        Game.waitFor("level 1 in the frame", () -> M.ymenu == 115);
        // Level 1 (in the frame, y 145) is white, level 2 (y 175) grey.
        assertTrue(Game.count(60, 147, 116, 163, 0xFFFFFF) > 0);
        // Level 2's row holds no white and some grey, so it shows as locked.
        assertEquals(0, Game.count(40, 176, 136, 195, 0xFFFFFF));
        assertTrue(Game.count(40, 176, 136, 195, 0x646464) > 0);
        // Choosing the locked level 2 leaves the list open, and after the wait it is still the
        // resting screen.
        Game.key(-2);
        Game.key(-5);
        Thread.sleep(300);
        assertEquals("Как играть?", M.comand);
        Game.key(-6);
        Game.menu(1);
        assertEquals(0, M.xmenu);
    }

    @Test
    public void s07_exitNoComesBackYesEndsTheMidlet() throws Exception
    {
        // Choosing item 5 and then pressing -7 comes back to the menu; choosing it again and
        // pressing -6 ends the MIDlet.
        Game.menu(5);
        Game.key(-5);
        Game.rests();
        Game.key(-7);
        Game.menu(5);
        Game.key(-5);
        Game.rests();
        // The running MIDlet is kept before the key is pressed, so the wait can see the bridge
        // move away from it.
        FW game = FW.fw;
        // The key is only pressed, not released and waited on as Game.key would do.
        M.T.keyPressed(-6);
        Game.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
