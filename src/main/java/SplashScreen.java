/*
 * Draws two timed splash pages chosen by phase: phase 0 shows a centred image on black, and phase
 * 1 shows a centred logo on white. Each paint in either phase creates a SplashTimer, which stores
 * a new Timer on this screen through setTimer and schedules a SplashTimerTask 2000 ms later.
 * getPhase, getTimer and advancePhase expose that state to the timer side. resetPhase returns to
 * the first page.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {
    private int screenWidth;
    private int screenHeight;
    TroyQuest game;
    private Image mesImage;
    private Image logoImage;
    private Timer splashTimer;
    /**
     * 0 for the first page and 1 for the logo page; paint draws nothing for any other value.
     */
    private int phase;   
   
    //------------------------------------------------------------------
    public SplashScreen(TroyQuest c) {
        this.game = c;
    }
    
    //------------------------------------------------------------------
    public final void resetPhase() {
        // Starts the splash sequence over from the first page and requests a paint.
        phase = 0;
        repaint();
    }

    //------------------------------------------------------------------
    public final void paint(Graphics g) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        //First Splash Screen, the Mes logo 
        if (phase == 0) { 
            // Both images are created on every paint in phase 0; a failure shows an alert that
            // stays until dismissed, and paint returns without starting a timer.
            try {
                // Both images are loaded here in phase 0. logoImage is kept for the first paint of
                // phase 1.
                mesImage = Image.createImage("/resimler/mes.png");
                logoImage = Image.createImage("/resimler/logo.png");
            } catch (IOException e) {
                Alert alert = new Alert("Error:","Can't open image file.(1)",null,null);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(game).setCurrent(alert);
                return;
            } 
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            int x = (screenWidth - mesImage.getWidth())/2;
            int y = (screenHeight - mesImage.getHeight())/2;
            // Centring is clamped at the top-left corner: a 240-pixel image on a 176-pixel screen
            // gives x = -32, which becomes 0, so the image is cut off on the right rather than the
            // left.
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            g.drawImage(mesImage, x, y,  Graphics.LEFT |  Graphics.TOP);
            mesImage=null;
            // Each paint in this phase starts another SplashTimer, which replaces the stored Timer
            // and schedules a task 2000 ms later.
            new SplashTimer(this);
        }
        
        //Second Splash Screen, the Game Logo
        if (phase == 1){
            // The logo page inverts the colours of the first page: a white fill, with the colour
            // then set to black.
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            // A later paint in this phase finds logoImage released, and loads it again.
            if (logoImage == null) {
                try {
                    logoImage = Image.createImage("/resimler/logo.png");
                } catch (IOException e) {
                    Alert alert = new Alert("Error:","Can't open image file.(1)",null,null);
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(game).setCurrent(alert);
                    return;
                }
            }
            int x = (screenWidth - logoImage.getWidth())/2;
            int y = (screenHeight - logoImage.getHeight())/2;
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            g.drawImage(logoImage, x, y,  Graphics.LEFT |  Graphics.TOP);
            // logoImage is released after each draw.
            logoImage=null;
            new SplashTimer(this);
        }
    }
    
    //------------------------------------------------------------------
    // Setter method which sets the timer
    final Timer setTimer(Timer timer) {
        // Stores the timer and returns that same reference, so the caller can chain on it.
        this.splashTimer = timer;
        return this.splashTimer;
    }
    
    //------------------------------------------------------------------
    // Getter method
    final int getPhase() {
        return this.phase;
    }
    
    //------------------------------------------------------------------
    // Getter method
    final Timer getTimer() {
        return this.splashTimer;
    }
    
    //------------------------------------------------------------------
    // Change the phase
    final int advancePhase() {
        // Post-increment returns the old phase: in phase 0 it returns 0 and leaves phase at 1.
        return this.phase++;
    }
}
