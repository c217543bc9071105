import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// The MIDlet: it holds the settings and resources that the screens read, and starts the splash
public final class TroyQuest extends MIDlet {

    public GameCanvas gameCanvas;
    private SplashScreen splashScreen;

    // The bitmap font. Glyph n of font1harfleri sits at column n % font1satirindakiharfadedi and
    // row n / font1satirindakiharfadedi of font1resmi; every character of the help and about
    // texts, upper-cased, is in it.
    public String font1harfleri = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:/";
    /**
     * With 10 glyphs to a row, 'K', glyph 11, is at column 1 and row 1 of font1resmi.
     */
    public int font1genisligi = 8;
    public int font1yuksekligi = 10;
    public int font1satirindakiharfadedi = 10;

    // Images of the screens, beside the splash's mes.png and logo.png
    public String arkaplanresmi = "/resimler/arkaplan.png";
    public String altcubuk2resmi = "/resimler/altcubuk2.png";
    public String silahnamlusuresmi = "/resimler/silahnamlusu.png";
    public String font1resmi = "/resimler/font1.png";

    // Sound on or off, and the music that the screens play while it is on
    public boolean muzikdurumu = true;
    public Player music;

    //------------------------------------------------------------------
    public final void startApp() {
        // startApp may run again after pauseApp; the canvas, splash and player are made only once,
        // while the splash restarts each time.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
            splashScreen = new SplashScreen(this);
            try {
                // If the player can't be made, music stays null; every use of it catches
                // Exception, so the game plays silently.
                music = Manager.createPlayer(getClass().getResourceAsStream("/muzik/muzik.mid"), "audio/midi");
            } catch (Exception ex) {}
        }
        splashScreen.resetPhase();
        Display.getDisplay(this).setCurrent(splashScreen);
    }

    //------------------------------------------------------------------
    public final void pauseApp() {
        try {
            music.stop();
        } catch (Exception ex) {}
    }

    //------------------------------------------------------------------
    public final void destroyApp(boolean unconditional) {
        try {
            music.stop();
        } catch (Exception ex) {}
    }
}
