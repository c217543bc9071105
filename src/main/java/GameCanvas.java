import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game's canvas: the title screen with its menu, and the board where tiles are matched
public final class GameCanvas extends Canvas {

    /**
     * Raw key codes, compared with keyCode itself before any getGameAction call; the tests send
     * the same two values.
     */
    private static final int SOFT1 = -6, SOFT2 = -7;
    // An 8 x 8 board of 20-pixel tiles fits the 176 x 220 screen above the 25 pixels kept for
    // the bottom bar, with room for the task line above it.
    static final int COLUMNS = 8, ROWS = 8, TILE = 20, KINDS = 5;
    /**
     * Indexed by a tile's kind, so it needs KINDS entries, one for each value
     * random.nextInt(KINDS) can give; a shorter array fails in paintBoard.
     */
    private static final int[] TILE_COLOURS = {0xE02020, 0x20C020, 0x3060F0, 0xF0E020, 0xC040D0};
    // Entry 0 is listed only while a game is in progress; entry 2 is the sound setting.
    private static final String[] MENU = {"Continue", "New game", "Sound", "Help", "About"};

    public int visible;     // 1 while the menu is on screen, 0 while the board is
    public int showTitle;   // 1 while the title is behind the menu, 0 while a game's board is
    public boolean resumed; // set by Help and About: the next showing keeps the loaded images

    private TroyQuest game = null;  //MIDlet class
    private final Random random = new Random();
    boolean loading;
    /**
     * A position among the entries listed, not an index into MENU: the entry chosen is
     * MENU[menuIndex + first], where first is 1 while board is null.
     */
    private int menuIndex;

    private Image backgroundImage;
    private Image bottomBarImage;
    private Image sideButtonImage;
    private Image logoImage;

    // The game: board[row][column] holds a tile's kind; null until the first game is loaded
    int[][] board;
    /**
     * Kept inside the board: boardKey refuses any move past an edge.
     */
    int cursorRow, cursorColumn;
    boolean selected;
    // The level's task: collect taskTarget tiles of kind taskKind
    int level, taskKind, taskCount, taskTarget;

    //------------------------------------------------------------------
    public GameCanvas(TroyQuest c) {
        this.game = c;
        // After the first load, the title with the menu
        visible = 1;
        showTitle = 1;
    }

    //------------------------------------------------------------------
    static final void loadAssets(final GameCanvas canvas) {
        TroyQuest game = canvas.game;
        // Each image is assigned as it loads, so when one fails those after it keep their old
        // values (null on the first load), and the Alert stays until dismissed.
        try {
            canvas.backgroundImage = Image.createImage(game.arkaplanresmi);
            canvas.bottomBarImage = Image.createImage(game.altcubuk2resmi);
            canvas.sideButtonImage = Image.createImage(game.silahnamlusuresmi);
            canvas.logoImage = Image.createImage("/resimler/logo.png");
        } catch (IOException e) {
            Alert alert = new Alert("Error:","Can't open image file.(1)",null,null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
        }
    }

    //------------------------------------------------------------------
    // Builds the next level: a board with no line of three made, a task, the cursor on the board
    static final void loadGame(final GameCanvas canvas) {
        int[][] board = new int[ROWS][COLUMNS];
        boolean[][] lines = null;
        // The first pass fills every cell, since lines is still null; each later pass redraws only
        // the tiles that stood in a line, until findLines reports none. The number of passes has
        // no fixed bound.
        do {
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    if (lines == null || lines[row][column]) board[row][column] = canvas.random.nextInt(KINDS);
                }
            }
            lines = findLines(board);
        } while (lines != null);
        // New game sets level to 0 first, so its first level is 1.
        canvas.level++;
        canvas.taskKind = canvas.random.nextInt(KINDS);
        canvas.taskCount = 0;
        // Level 1 needs 15 tiles, level 2 needs 20, and each level after needs 5 more.
        canvas.taskTarget = 10 + canvas.level * 5;
        canvas.cursorRow = 0;
        canvas.cursorColumn = 0;
        canvas.selected = false;
        canvas.board = board;
        // After loading, the board shows directly, without the menu.
        canvas.visible = 0;
        canvas.showTitle = 0;
    }

    //------------------------------------------------------------------
    static final void finishLoading(final GameCanvas canvas) {
        canvas.loading = false;
        // The repaint task goes through callSerially so that it runs on the display's event
        // thread, after the events already queued.
        Display.getDisplay(canvas.game).callSerially(new RepaintTask(canvas));
    }

    //------------------------------------------------------------------
    // Called by Help and About just before they hand the canvas back, and when Soft1 opens the menu
    public final void resetState() {
        // Index 0 is the first entry listed: Continue while a game exists, New game before the
        // first one.
        menuIndex = 0;
        selected = false;
    }

    //------------------------------------------------------------------
    private final void startLevel() {
        // Set before the thread starts, so paint shows the loading screen and keyPressed drops
        // keys (apart from Soft2) from the first moment.
        loading = true;
        new Thread(new GameLoadTask(this)).start();
    }

    //------------------------------------------------------------------
    // Marks every tile that stands in a line of three or more of a kind; null when there is none
    private static final boolean[][] findLines(final int[][] board) {
        // Each cell is tested only as the last of three, leftwards and upwards; longer runs are
        // marked by overlapping windows, so four alike at columns 0 to 3 are marked by the windows
        // ending at 2 and 3.
        boolean[][] lines = new boolean[ROWS][COLUMNS];
        boolean found = false;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                int kind = board[row][column];
                if (column >= 2 && board[row][column-1] == kind && board[row][column-2] == kind) {
                    lines[row][column] = lines[row][column-1] = lines[row][column-2] = found = true;
                }
                if (row >= 2 && board[row-1][column] == kind && board[row-2][column] == kind) {
                    lines[row][column] = lines[row-1][column] = lines[row-2][column] = found = true;
                }
            }
        }
        // Callers take null, not an all-false array, as the sign that no line is left.
        return found ? lines : null;
    }

    //------------------------------------------------------------------
    // Collects every line, lets the tiles above fall and fills from the top, until no line is
    // left. Returns false when there was no line to collect.
    private final boolean collectLines() {
        boolean[][] lines = findLines(board);
        // Returning before any change lets boardKey undo a swap simply by swapping again.
        if (lines == null) return false;
        while (lines != null) {
            // Each column is compacted from the bottom, keeping order: with rows 5 to 7 marked,
            // rows 0 to 4 move to 3 to 7 and rows 0 to 2 get new tiles.
            for (int column = 0; column < COLUMNS; column++) {
                int to = ROWS - 1;
                for (int row = ROWS - 1; row >= 0; row--) {
                    // Since to >= row at every step, a tile is only copied onto itself or onto a
                    // cell already read. Every marked tile of the task's kind counts, cascades
                    // included, and a tile in both a row and a column line counts once.
                    if (!lines[row][column]) board[to--][column] = board[row][column];
                    else if (board[row][column] == taskKind) taskCount++;
                }
                while (to >= 0) board[to--][column] = random.nextInt(KINDS);
            }
            // Tiles dropped in from the top may form new lines; the loop collects those too, so
            // the board ends with none.
            lines = findLines(board);
        }
        return true;
    }

    //------------------------------------------------------------------
    private final void swap(int row, int column, int otherRow, int otherColumn) {
        int kind = board[row][column];
        board[row][column] = board[otherRow][otherColumn];
        board[otherRow][otherColumn] = kind;
    }

    //------------------------------------------------------------------
    private final void playMusic() {
        // Any exception is swallowed, including the NullPointerException when music could not be
        // created, so the game goes on without sound.
        try {
            game.music.setLoopCount(-1);    //loop indefinitely
            game.music.start();
        } catch (Exception ex) {}
    }

    //------------------------------------------------------------------
    public final void paint(Graphics g) {
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        // While loading, the images may not be assigned yet, so only a black screen with text is
        // drawn.
        if (loading) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("Loading...", screenWidth/2, screenHeight/2, Graphics.BASELINE | Graphics.HCENTER);
            return;
        }
        // Draw background
        for(int x=0;x<((screenWidth/backgroundImage.getWidth())+1);x++){
            // The +1 in both bounds covers the part tile at the right and bottom edges: a 50-pixel
            // tile on 176 pixels is drawn 4 times, reaching 200, with the rest clipped.
            for(int y=0;y<((screenHeight/backgroundImage.getHeight())+1);y++){
                g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(bottomBarImage,0,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(sideButtonImage,screenWidth,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
        g.drawImage(sideButtonImage,0,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
        if (showTitle == 1) {
            // Centred in the area above the 25-pixel bottom bar.
            g.drawImage(logoImage, screenWidth/2, (screenHeight - 25)/2, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            paintBoard(g, screenWidth, screenHeight);
        }

        if (visible == 1) {
            // The menu, in the middle of the screen: the chosen entry white, the others grey
            int first = board == null ? 1 : 0;
            int lineHeight = font.getHeight() + 4;
            // With a 12-pixel font, lines are 16 pixels, so five entries need a 90-pixel box and
            // four need 74.
            int boxHeight = (MENU.length - first) * lineHeight + 10;
            int boxY = (screenHeight - 25 - boxHeight)/2;
            g.setColor(0, 0, 0);
            g.fillRect(30, boxY, screenWidth - 60, boxHeight);
            g.setColor(96, 96, 96);
            g.drawRect(30, boxY, screenWidth - 60, boxHeight);
            for (int i = first; i < MENU.length; i++) {
                String entry = MENU[i];
                // The label is read from muzikdurumu at each paint, so a toggle shows at once.
                if (i == 2) entry = game.muzikdurumu ? "Sound on" : "Sound off";
                int c = (i - first == menuIndex) ? 255 : 96;
                g.setColor(c, c, c);
                g.drawString(entry, screenWidth/2, boxY + 5 + (i - first) * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    //------------------------------------------------------------------
    private final void paintBoard(Graphics g, int screenWidth, int screenHeight) {
        // On the 176 x 220 screen, left is 8 and top is 35, so the task line's box runs from y 5
        // for 25 pixels.
        int left = (screenWidth - COLUMNS * TILE)/2;
        int top = screenHeight - 25 - ROWS * TILE;
        // The task line: the level, the kind to collect and the count so far against the number
        g.setColor(0, 0, 0);
        g.fillRect(left, 5, COLUMNS * TILE, top - 10);
        g.fillRect(left, top, COLUMNS * TILE, ROWS * TILE);
        g.setColor(255, 255, 255);
        g.drawString("Level " + level, left + 5, 7, Graphics.TOP | Graphics.LEFT);
        g.drawString(taskCount + "/" + taskTarget, left + COLUMNS * TILE - 5, 7, Graphics.TOP | Graphics.RIGHT);
        g.setColor(TILE_COLOURS[taskKind]);
        g.fillRect(screenWidth/2 - 6, 8, 12, 12);

        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                int x = left + column * TILE;
                int y = top + row * TILE;
                boolean atCursor = row == cursorRow && column == cursorColumn;
                // The selected tile stands on a white square, the cursor is a white frame
                if (atCursor && selected) {
                    g.setColor(255, 255, 255);
                    g.fillRect(x, y, TILE, TILE);
                }
                // The tile is inset 3 pixels, so the white square drawn before it shows as a
                // border.
                g.setColor(TILE_COLOURS[board[row][column]]);
                g.fillRect(x + 3, y + 3, TILE - 6, TILE - 6);
                if (atCursor) {
                    g.setColor(255, 255, 255);
                    // drawRect covers width + 1 pixels, so TILE - 1 keeps the frame inside its
                    // 20-pixel cell.
                    g.drawRect(x, y, TILE - 1, TILE - 1);
                }
            }
        }
    }

    //------------------------------------------------------------------
    protected final void keyPressed(final int keyCode) {
        // Soft2 is checked first, so it quits even during loading; destroyApp stops the music
        // before notifyDestroyed.
        if (keyCode == SOFT2) {
            game.destroyApp(true);
            game.notifyDestroyed();
            return;
        }
        // Other keys are dropped while a level or the images load.
        if (loading) return;
        if (visible == 1) {
            menuKey(getGameAction(keyCode));
        } else if (keyCode == SOFT1) {
            // The menu over the board
            resetState();
            visible = 1;
            showTitle = 0;
        } else {
            boardKey(getGameAction(keyCode));
        }
        // Every handled key repaints, whichever branch ran.
        repaint();
    }

    //------------------------------------------------------------------
    private final void menuKey(final int action) {
        int first = board == null ? 1 : 0;
        if (action == Canvas.UP && menuIndex > 0) menuIndex--;
        // The last listed position is MENU.length - 1 - first: 3 with no game, 4 with one.
        if (action == Canvas.DOWN && menuIndex < MENU.length - 1 - first) menuIndex++;
        if (action != Canvas.FIRE) return;
        // Back to a MENU index; case 0 is reached only when a board exists, since first is 1
        // otherwise.
        switch (menuIndex + first) {
            case 0: {
                visible = 0;
                showTitle = 0;
                break;
            }
            case 1: {
                // loadGame adds one, so the new game starts at level 1.
                level = 0;
                startLevel();
                break;
            }
            case 2: {
                game.muzikdurumu = !game.muzikdurumu;
                if (game.muzikdurumu) {
                    playMusic();
                } else {
                    try {
                        game.music.stop();
                    } catch (Exception ex) {}
                }
                break;
            }
            case 3: {
                HelpScreen help = new HelpScreen(game);
                // Shown before it loads, so that the Alert of a missing image comes after it
                Display.getDisplay(game).setCurrent(help);
                help.loadResources();
                break;
            }
            case 4: {
                AboutScreen about = new AboutScreen(game);
                // activate runs before the screen is made current.
                about.activate();
                Display.getDisplay(game).setCurrent(about);
                break;
            }
        }
    }

    //------------------------------------------------------------------
    private final void boardKey(final int action) {
        // The move is worked out on copies, so a refused move leaves the cursor and the selection
        // as they were.
        int row = cursorRow, column = cursorColumn;
        switch (action) {
            case Canvas.UP: row--; break;
            case Canvas.DOWN: row++; break;
            case Canvas.LEFT: column--; break;
            case Canvas.RIGHT: column++; break;
            // Fire toggles the selection without moving; return skips the cursor update below.
            case Canvas.FIRE: selected = !selected; return;
            default: return;
        }
        if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS) return;
        // With a tile selected, the arrow swaps it with that neighbour; a swap that makes no
        // line is undone.
        if (selected) {
            // The selection ends whether the swap is kept or undone.
            selected = false;
            swap(cursorRow, cursorColumn, row, column);
            if (!collectLines()) {
                // collectLines changed nothing, so the second swap restores the board exactly.
                swap(cursorRow, cursorColumn, row, column);
            } else if (taskCount >= taskTarget) {
                startLevel();
            }
        }
        // The cursor moves even after an undone swap; after a kept one, it follows the selected
        // tile to its new cell.
        cursorRow = row;
        cursorColumn = column;
    }

    //------------------------------------------------------------------
    protected final void showNotify() {
        // Back from Help or About, the images are kept; otherwise they are loaded again
        if (resumed) {
            // A one-shot flag, cleared here, so any later showing not preceded by Help or About
            // reloads the images.
            resumed = false;
        } else {
            // Set before the thread starts, so paint shows the loading screen rather than images
            // still being loaded.
            loading = true;
            new Thread(new AssetLoadTask(this)).start();
        }
        // If sound is turned on, play the music for this screen
        if (game.muzikdurumu) playMusic();
    }
}
