/*
 * Shows a static about page: a tiled background with a bottom bar and two corner images, a black
 * framed box, and text drawn glyph by glyph from a bitmap font sheet described by the game's font1
 * fields. activate, showNotify and keyPressed set needsImageLoad, and the next paint loads the
 * four images from the game's resource paths and then clears the flag. Any key releases the images
 * and hands the display back to game.gameCanvas, restoring its saved visible value. The exiting
 * flag tells hideNotify to leave the music playing when control goes back to the game canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AboutScreen extends Canvas {
    
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Glyph cell width and height, and glyphs per row in the font sheet, copied once from the game
     * in the constructor; every character's source rectangle is derived from these three values.
     */
    private int charWidth, charHeight, charsPerRow;

    private Image backgroundImage;  // background image
    private Image bottomBarImage;   
    private Image sideButtonImage;
    private Image fontImage;

    private TroyQuest game = null;  //MIDlet class
    private String fontCharset;
    /**
     * Copy of game.gameCanvas.visible taken when this screen is constructed; keyPressed writes it
     * back to both visible and showTitle on the game canvas.
     */
    public int savedVisible;

    /**
     * When true, the next paint loads all four images before drawing; paint clears it after a full
     * draw, so later repaints reuse the loaded images.
     */
    private boolean needsImageLoad;
    /**
     * Set by keyPressed just before switching displays, so the hideNotify that follows skips
     * stopping the music; hideNotify then clears it.
     */
    private boolean exiting;
    private boolean aboutRendered;
 
   //------------------------------------------------------------------
    public AboutScreen(TroyQuest c) {
        this.game = c;
        this.savedVisible = game.gameCanvas.visible;
        this.aboutRendered = false;
        fontCharset = game.font1harfleri;
        charWidth = game.font1genisligi;
        charHeight = game.font1yuksekligi;
        charsPerRow = game.font1satirindakiharfadedi;}
    
    //------------------------------------------------------------------ 
    public final void activate() {
        // Clears a leftover exit flag and forces an image load, so the repaint below draws with
        // freshly created images.
        exiting = false;
        needsImageLoad = true;
        repaint();
    }
    
    //------------------------------------------------------------------
    public final void paint(Graphics g) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        g.setColor(0, 0, 0);
        if (needsImageLoad) {
            try {
                backgroundImage = Image.createImage(game.arkaplanresmi);
                bottomBarImage = Image.createImage(game.altcubuk2resmi);
                sideButtonImage = Image.createImage(game.silahnamlusuresmi);
                fontImage = Image.createImage(game.font1resmi);
            } catch (IOException e) {
                // On a load failure an alert that stays until dismissed replaces this screen, and
                // paint returns before any drawing.
                Alert alert = new Alert("Error:","Can't open image file.(1)",null,null);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(game).setCurrent(alert);
                return;
            }
        }
        // Draw background
        for(int x=0;x<((screenWidth/backgroundImage.getWidth())+1);x++){
            for(int y=0;y<((screenHeight/backgroundImage.getHeight())+1);y++){
                g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(bottomBarImage,0,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
        // Both corner images sit directly on top of the bottom bar, one aligned to the right edge
        // and one to the left.
        g.drawImage(sideButtonImage,screenWidth,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
        g.drawImage(sideButtonImage,0,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.LEFT);

        int boxX = 5, boxY = 5;
        int boxWidth = screenWidth - boxX*2;
        int boxHeight = screenHeight - 25;
        // The fill is black because the colour was set at the top of paint; drawing images does
        // not change it.
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(96, 96, 96);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);

        //Title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        String title = "ABOUT";
        String[] data = new String[7];
        data[0] = "Published by";
        data[1] = "Bluefield";
        data[2] = " ";
        data[3] = "Developed by";
        data[4] = "Stonegate";
        data[5] = " ";
        data[6] = "Copyright2009";
        // Centres the title by its glyph width; with a 176-pixel screen and 8-pixel glyphs,
        // "ABOUT" is 40 wide, so titleX = (176 - 40) / 2 = 68.
        int titleX = (screenWidth - title.length()*charWidth)/2;
        int y;
        //Draw Title
        for(int i=0; i<title.length(); i++) {
            String s = title.substring(i, i+1).toUpperCase();
            // A glyph's index in the charset string selects its cell: with 10 glyphs per row,
            // index 23 gives column 23 % 10 = 3 and row 23 / 10 = 2, so the source starts at 3 *
            // charWidth, 2 * charHeight.
            int idx = fontCharset.indexOf(s);
            int x = (idx % charsPerRow);
            y = idx / charsPerRow;
            g.drawRegion(fontImage, x * charWidth, y * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, titleX + i*charWidth, 10, Graphics.TOP | Graphics.LEFT);
        }
        
        // Draw text
        for (int line = 0; line < data.length; line++) {
            for(int i=0; i<data[line].length(); i++) {
                String s = data[line].substring(i, i+1).toUpperCase();
                int idx = fontCharset.indexOf(s);
                int x = (idx % charsPerRow);
                y = idx / charsPerRow;
                // Text rows start at x = 9 and y = 30, 15 pixels apart, so the seven lines reach y
                // = 120.
                g.drawRegion(fontImage, x * charWidth, y * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, 9 + i*charWidth, 30 + line*15, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (needsImageLoad) {
            aboutRendered = false;
            needsImageLoad = false;
        }
    }
    
    //------------------------------------------------------------------
    protected final void keyPressed(final int keyCode) {
        backgroundImage = null;         
        bottomBarImage = null;    
        sideButtonImage = null;
        fontImage = null;
        // Set before setCurrent so hideNotify, which runs when this canvas leaves the screen, sees
        // it and keeps the music going.
        exiting = true;
        game.gameCanvas.resetState();
        game.gameCanvas.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.gameCanvas);
        game.gameCanvas.visible = savedVisible;
        game.gameCanvas.showTitle = savedVisible;
        game.gameCanvas.resumed = true;
        // Set again so a later return to this canvas reloads the images released above.
        needsImageLoad = true;
    }
    
    //------------------------------------------------------------------
    protected final void showNotify() {
        // showNotify also forces an image load, because keyPressed may have released the images.
        needsImageLoad = true;
        // If sound is turned on, play the music for this screen
        if (game.muzikdurumu) {
            try{            
                game.music.setLoopCount(-1);    //loop indefinitely
                game.music.start();
                game.muzikdurumu = true; 
            } catch (Exception ex){}
        }
        repaint();
    }
    
    //------------------------------------------------------------------
    protected final void hideNotify() {
        // If sound is turned on and not switching back to the game screen, stop the music
        if (game.muzikdurumu && !exiting) {
            try {
                game.music.stop();
            }
            catch (Exception ex) {
            }
        }
        exiting = false;
    }
    
  
    
}
