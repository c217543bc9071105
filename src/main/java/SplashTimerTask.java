import java.util.TimerTask;

import javax.microedition.lcdui.Display;

// Moves the splash on when its 2000 ms are up
public final class SplashTimerTask extends TimerTask {
    private final SplashTimer splashTimer;

    //------------------------------------------------------------------
    public SplashTimerTask(SplashTimer c) {
        this.splashTimer = c;
    }

    //------------------------------------------------------------------
    public final void run() {
        SplashScreen splashScreen = splashTimer.getSplashScreen();
        TroyQuest game = splashScreen.game;
        int phase = splashScreen.advancePhase();
        // From the first splash to the game logo
        if (phase == 0) {
            splashScreen.repaint();
        }
        // From the game logo to the game canvas; later phases, from extra tasks, do nothing
        if (phase == 1) {
            // Full-screen mode is set before the canvas is shown, so its first layout already uses
            // the whole screen height that paint measures from.
            game.gameCanvas.setFullScreenMode(true);
            Display.getDisplay(game).setCurrent(game.gameCanvas);
        }
    }
}
