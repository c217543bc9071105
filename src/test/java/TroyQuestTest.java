/*
 * Launches the MIDlet through MicroEmulator's headless runner and drives it by pressing raw key
 * codes through the emulator's display access, so each key reaches whichever screen is current, as
 * on a device. After every key the helpers wait until the display's serial queue has drained and
 * any background load has ended, so each assertion sees the state that key left. Tests read the
 * canvas's package-visible fields directly and private fields by reflection, and some overwrite
 * the board to build exact positions. Every test begins with start, directly or through
 * startToTitle or newGame, because the other helpers rely on game and canvas being set there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator's headless mode and plays it through the device's key codes
public class TroyQuestTest {

    /**
     * The soft keys must equal the canvas's own SOFT1 and SOFT2, which keyPressed compares as raw
     * codes; the arrows and FIRE are turned into actions by getGameAction.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    private TroyQuest game;
    private GameCanvas canvas;

    //------------------------------------------------------------------
    private void start() {
        Headless.main(new String[] {"--usesystemclassloader", "TroyQuest"});
        game = (TroyQuest) MIDletBridge.getCurrentMIDlet();
        canvas = game.gameCanvas;
    }

    //------------------------------------------------------------------
    // Starts the game and waits past the two splashes for the title with its menu
    private void startToTitle() throws Exception {
        start();
        // Polls for up to 100 × 100 ms until the canvas is current and its asset load has
        // finished, and falls through without failing; the assertions after it catch a timeout.
        for (int i = 0; i < 100 && !(current() == canvas && !canvas.loading); i++) Thread.sleep(100);
        settle();
    }

    //------------------------------------------------------------------
    private Displayable current() {
        return Display.getDisplay(game).getCurrent();
    }

    //------------------------------------------------------------------
    // Waits until the display has run its queued events, what they queued in turn, and any load
    private void settle() throws Exception {
        // Three rounds cover a chain such as a load thread whose finishLoading queues a
        // RepaintTask after the marker of the round before it has already run.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(game).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // The marker runs only after the events queued before it, so a display thread that
            // stays busy for 5 s fails the test here.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            for (int j = 0; j < 100 && canvas.loading; j++) Thread.sleep(50);
        }
    }

    //------------------------------------------------------------------
    private void press(int[] keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCodes[i]);
            // Settling after each key means the next key sees the screen and state the previous
            // one left, for example Help already current.
            settle();
        }
    }

    //------------------------------------------------------------------
    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField searches only the object's exact class, so the named field must be
        // declared there and not in a superclass.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    //------------------------------------------------------------------
    // A new game from the title's menu, whose first entry it is
    private void newGame() throws Exception {
        startToTitle();
        // On the title the board is null, so the menu starts at New game and menuIndex 0 maps to
        // case 1, which sets level to 0; loadGame then raises it to 1.
        press(new int[] {FIRE});
        assertEquals(1, canvas.level);
    }

    //------------------------------------------------------------------
    private static boolean fullWithNoLine(int[][] board) {
        // Checks the board on its own terms rather than through findLines: each kind lies in
        // 0..KINDS-1 and no row or column holds three equal kinds in a row.
        for (int row = 0; row < GameCanvas.ROWS; row++) {
            for (int column = 0; column < GameCanvas.COLUMNS; column++) {
                int kind = board[row][column];
                if (kind < 0 || kind >= GameCanvas.KINDS) return false;
                if (column >= 2 && board[row][column-1] == kind && board[row][column-2] == kind) return false;
                if (row >= 2 && board[row-1][column] == kind && board[row-2][column] == kind) return false;
            }
        }
        return true;
    }

    //------------------------------------------------------------------
    // Sets a board with no line where swapping (1,2) up makes a line of the task's kind in row 0,
    // and brings the cursor to (1,2) after checking that it stops at the board's corner
    private void setLineAfterSwapUp() throws Exception {
        int kind = canvas.taskKind;
        for (int row = 0; row < GameCanvas.ROWS; row++) {
            for (int column = 0; column < GameCanvas.COLUMNS; column++) {
                // Neighbours in a row differ by 2 mod 5 and neighbours in a column by 1, so no two
                // adjacent tiles match; with kind k, (0,0) is k+2, (0,1) is k+4, (0,2) is k+1 and
                // (1,2) is k+2.
                canvas.board[row][column] = (row + 2 * column + kind + 2) % GameCanvas.KINDS;
            }
        }
        // Row 0 now reads k, k, k+1, so swapping (1,2) with (0,2) gives k, k, k; before the swap,
        // (0,1) and (1,1) form only a pair, and fullWithNoLine confirms it.
        canvas.board[0][0] = canvas.board[0][1] = canvas.board[1][2] = kind;
        assertTrue(fullWithNoLine(canvas.board));
        // boardKey ignores a move that would leave the board, so nine presses of each arrow must
        // leave the cursor at the corner whatever its start.
        press(new int[] {UP, UP, UP, UP, UP, UP, UP, UP, UP, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT});
        assertEquals(0, canvas.cursorRow);
        assertEquals(0, canvas.cursorColumn);
        press(new int[] {RIGHT, RIGHT, DOWN});
    }

    //------------------------------------------------------------------
    @Test
    public void startShowsBothSplashesThenTheTitle() throws Exception {
        start();
        // splashScreen is private in TroyQuest, so it is read by reflection.
        SplashScreen splash = (SplashScreen) field(game, "splashScreen");
        Thread.sleep(500);
        assertTrue(current() instanceof SplashScreen);
        // The game logo painted twice, as when the emulator paints a part of the screen again
        for (int i = 0; i < 100 && splash.getPhase() == 0; i++) Thread.sleep(50);
        Graphics g = Image.createImage(splash.getWidth(), splash.getHeight()).getGraphics();
        splash.paint(g);
        splash.paint(g);
        // Calls start again, which re-reads game and canvas before waiting for the title.
        startToTitle();
        assertSame(canvas, current());
        assertFalse(canvas.loading);
        assertEquals(1, canvas.visible);
        assertEquals(1, canvas.showTitle);
    }

    //------------------------------------------------------------------
    @Test
    public void missingImageEndsInTheAlert() throws Exception {
        startToTitle();
        game.arkaplanresmi = "/resimler/missing.png";
        // With no game, DOWN, DOWN gives menuIndex 2, and adding the skipped first entry picks
        // case 3, Help.
        press(new int[] {DOWN, DOWN, FIRE});
        assertTrue(current() instanceof Alert);
        // The splash started again, as startApp does, with its first image missing
        SplashScreen splash = (SplashScreen) field(game, "splashScreen");
        splash.resetPhase();
        // The image is moved out of the classes directory only for this paint and restored in
        // finally, so later tests find it even if paint throws.
        File mes = new File("target/classes/resimler/mes.png"), hidden = new File("target/mes.png");
        assertTrue(mes.renameTo(hidden));
        try {
            splash.paint(Image.createImage(splash.getWidth(), splash.getHeight()).getGraphics());
        } finally {
            assertTrue(hidden.renameTo(mes));
        }
    }

    //------------------------------------------------------------------
    @Test
    public void helpScrollsAndReturnsToTheGameInProgress() throws Exception {
        newGame();
        int[][] board = canvas.board;
        Object background = field(canvas, "backgroundImage");
        // Soft1 opens the menu over the board; Help is its fourth entry after Continue
        press(new int[] {SOFT1});
        assertEquals(1, canvas.visible);
        assertEquals(0, canvas.showTitle);
        // With a game in progress Continue is listed, so menuIndex 3 is Help.
        press(new int[] {DOWN, DOWN, DOWN, FIRE});
        HelpScreen help = (HelpScreen) current();
        assertEquals(1, help.savedVisible);
        press(new int[] {DOWN, DOWN});
        assertEquals(2, field(help, "scrollOffset"));
        // Three UP presses after two DOWN presses check that the offset stops at 0 rather than
        // going negative.
        press(new int[] {UP, UP, UP});
        assertEquals(0, field(help, "scrollOffset"));
        // 120 DOWN presses are more than the scroll needs, so the offset should stop at its last
        // value.
        int[] down = new int[120];
        java.util.Arrays.fill(down, DOWN);
        press(down);
        int last = 104 - ((Integer) field(help, "visibleLines")).intValue();
        assertEquals(last, field(help, "scrollOffset"));

        press(new int[] {FIRE});
        assertSame(canvas, current());
        assertEquals(1, canvas.visible);
        assertEquals(1, canvas.showTitle);
        assertFalse(canvas.resumed);
        // showNotify found resumed set and cleared it, so the same image object shows that no
        // reload happened.
        assertSame(background, field(canvas, "backgroundImage"));
        // Continue, the first entry, goes back to the same game
        press(new int[] {FIRE});
        assertEquals(0, canvas.visible);
        assertEquals(0, canvas.showTitle);
        assertSame(board, canvas.board);
    }

    //------------------------------------------------------------------
    @Test
    public void anyKeyLeavesAbout() throws Exception {
        startToTitle();
        // On the title the first entry is skipped, so menuIndex 3 maps to case 4, About.
        press(new int[] {DOWN, DOWN, DOWN, FIRE});
        assertTrue(current() instanceof AboutScreen);
        press(new int[] {LEFT});
        assertSame(canvas, current());
        assertEquals(1, canvas.visible);
        assertEquals(1, canvas.showTitle);
    }

    //------------------------------------------------------------------
    @Test
    public void soundEntryTurnsTheMusicOffAndOn() throws Exception {
        startToTitle();
        // menuIndex 1 plus the skipped entry maps to case 2, which turns the sound off and stops
        // the player.
        press(new int[] {DOWN, FIRE});
        assertFalse(game.muzikdurumu);
        assertNotSame(Integer.valueOf(javax.microedition.media.Player.STARTED), Integer.valueOf(game.music.getState()));
        press(new int[] {FIRE});
        assertTrue(game.muzikdurumu);
        assertEquals(javax.microedition.media.Player.STARTED, game.music.getState());
    }

    //------------------------------------------------------------------
    @Test
    public void soft2EndsTheGame() throws Exception {
        startToTitle();
        // The ended MIDlet's display runs no more events, so this waits for the launcher instead
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(SOFT2);
        // Waits up to 50 × 100 ms for the launcher to replace the MIDlet.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == game; i++) Thread.sleep(100);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }

    //------------------------------------------------------------------
    @Test
    public void newGameHasAFullBoardWithNoLine() throws Exception {
        newGame();
        assertEquals(0, canvas.visible);
        assertEquals(0, canvas.showTitle);
        assertEquals(0, canvas.taskCount);
        assertTrue(fullWithNoLine(canvas.board));
    }

    //------------------------------------------------------------------
    @Test
    public void swapThatMakesALineCollectsIt() throws Exception {
        newGame();
        setLineAfterSwapUp();
        // FIRE selects (1,2) and UP swaps it with (0,2); new tiles may form further lines, so the
        // count can exceed 3.
        press(new int[] {FIRE, UP});
        assertFalse(canvas.selected);
        assertTrue(canvas.taskCount >= 3);
        assertTrue(fullWithNoLine(canvas.board));
    }

    //------------------------------------------------------------------
    @Test
    public void okTwiceDeselectsAndASwapWithNoLineIsUndone() throws Exception {
        newGame();
        setLineAfterSwapUp();
        press(new int[] {FIRE});
        assertTrue(canvas.selected);
        press(new int[] {FIRE});
        assertFalse(canvas.selected);
        int[][] before = new int[GameCanvas.ROWS][];
        // Each row is cloned separately, because a clone of the outer array would share its rows
        // with the board.
        for (int row = 0; row < GameCanvas.ROWS; row++) before[row] = (int[]) canvas.board[row].clone();
        // Swapping (1,2) down makes row 2 read k+1, k, k, k+2 and column 2 read k+1, k+3, k, k+4,
        // so no line forms, the swap is undone and only the cursor moves.
        press(new int[] {FIRE, DOWN});
        assertFalse(canvas.selected);
        assertEquals(0, canvas.taskCount);
        for (int row = 0; row < GameCanvas.ROWS; row++) assertTrue(java.util.Arrays.equals(before[row], canvas.board[row]));
    }

    //------------------------------------------------------------------
    @Test
    public void reachingTheTaskLoadsTheNextLevel() throws Exception {
        newGame();
        int target = canvas.taskTarget;
        // Starting three short of the target, the three tiles of row 0 reach it, so startLevel
        // runs; the new target is 10 + 2 × 5 = 20 against 15 at level 1.
        canvas.taskCount = target - 3;
        setLineAfterSwapUp();
        press(new int[] {FIRE, UP});
        assertEquals(2, canvas.level);
        assertEquals(0, canvas.taskCount);
        assertTrue(canvas.taskTarget > target);
        assertTrue(fullWithNoLine(canvas.board));
    }
}
