/*
 * Shows a scrollable help page: a fixed title and 104 pre-wrapped text rows drawn with a bitmap
 * font sheet inside a framed box over a tiled background. loadResources must run before the canvas
 * is painted, because it creates the images, the title and the text array, and resets scrolling to
 * the top. paint works out how many rows fit in the box and draws the window starting at
 * scrollOffset. UP and DOWN move that window one row, with the same limits paint uses to brighten
 * the "up" and "dw" hints. FIRE hands the display back to game.gameCanvas, while showNotify and
 * hideNotify start and stop the music.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Scrollable help screen
public final class HelpScreen extends Canvas {
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Box geometry: the origin is fixed at (5, 5), and paint recomputes width and height from the
     * canvas size on every paint.
     */
    private int boxX, boxY, boxWidth, boxHeight;
    /**
     * Text layout: rows start at textX = 10 and textY = 27 (box top plus the 22-pixel header) and
     * are 15 pixels apart; paddingY only reduces the height available for rows.
     */
    private int textX, textY, paddingX, headerHeight, paddingY, lineSpacing;
    /**
     * Index of the first help row drawn; it stays between 0 and totalLines - visibleLines, so
     * every row paint reads exists.
     */
    private int scrollOffset;
    private int visibleLines;
    private int totalLines;
    private int charWidth, charHeight, charsPerRow;

    private Image backgroundImage;  // background image
    private Image bottomBarImage;   
    private Image sideButtonImage;
    private Image fontImage;

    private TroyQuest game = null;  //MIDlet class
    /**
     * Visibility value read from the game canvas at construction and written back to its visible
     * and showTitle fields when FIRE returns to the game.
     */
    public int savedVisible;

    /**
     * Set by FIRE before switching displays so the hideNotify that follows leaves the music
     * running; cleared by hideNotify and by loadResources.
     */
    private boolean switchingScreen;
    private boolean visible;

    private String title;
    private String fontCharset;
    private String[] helpLines;
 
   //------------------------------------------------------------------
    public HelpScreen(TroyQuest c) {
        this.game = c;
        savedVisible = game.gameCanvas.visible;
        visible = false;
        // Must equal the number of rows filled in loadResources, because paint and the scroll
        // limits read helpLines up to index totalLines - 1.
        totalLines = 104; 
        helpLines = new String[totalLines];
        boxX = 5;
        boxY = 5;
        paddingX = 5;
        headerHeight = 22;
        paddingY = 5;
        textX = boxX + paddingX;
        textY = boxY + headerHeight;
        lineSpacing = 15;
        fontCharset = game.font1harfleri;
        charWidth = game.font1genisligi;
        charHeight = game.font1yuksekligi;
        charsPerRow = game.font1satirindakiharfadedi;}
    
    //------------------------------------------------------------------ 
    public final void loadResources(){
        // Needed again after FIRE, which releases all four images; loading also restarts the page
        // at its first row.
        switchingScreen = false;
        try {
            backgroundImage = Image.createImage(game.arkaplanresmi);
            bottomBarImage = Image.createImage(game.altcubuk2resmi);
            sideButtonImage = Image.createImage(game.silahnamlusuresmi);
            fontImage = Image.createImage(game.font1resmi);
        } catch (IOException e) {
            // On failure an alert replaces this screen, but the text is still filled in and
            // scrolling is still reset.
            Alert alert = new Alert("Error:","Can't open image file.(1)",null,null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(game).setCurrent(alert);
        } 
        
        // Title
        title = "HELP";
        
        // Text
        helpLines[0] = "KEYS";
        // Each entry is one drawn row, wrapped by hand to at most 13 characters because paint
        // never wraps; " " entries give blank rows between sections.
        helpLines[1] = "Arrows: Move"; 
        helpLines[2] = "OK: Select/"; 
        helpLines[3] = "Deselect";
        helpLines[4] = "Soft1: Menu"; 
        helpLines[5] = "Soft2: Exit"; 
        helpLines[6] = " ";
        helpLines[7] = "GAMEPLAY";   
        helpLines[8] = "Match 3 or";
        helpLines[9] = "more tiles"; 
        helpLines[10] = "to collect";
        helpLines[11] = "them."; 
        helpLines[12] = "Collect,";
        helpLines[13] = "capture or"; 
        helpLines[14] = "bring down";
        helpLines[15] = "the tiles to"; 
        helpLines[16] = "perform your"; 
        helpLines[17] = "task.";
        helpLines[18] = " ";  
        helpLines[19] = "OBJECTIVE";     
        helpLines[20] = "Ilus went";
        helpLines[21] = "to Phrygia,";
        helpLines[22] = "and took";
        helpLines[23] = "part in";
        helpLines[24] = "games that"; 
        helpLines[25] = "at the time"; 
        helpLines[26] = "were held";
        helpLines[27] = "by the king,";
        helpLines[28] = "he won a";
        helpLines[29] = "victory in";
        helpLines[30] = "wrestling."; 
        helpLines[31] = "As a prize,";
        helpLines[32] = "he received";
        helpLines[33] = "fifty youths";
        helpLines[34] = "and as many";
        helpLines[35] = "maidens,";
        helpLines[36] = "and the"; 
        helpLines[37] = "king,";
        helpLines[38] = "obeying an";
        helpLines[39] = "oracle, also";
        helpLines[40] = "gave him a"; 
        helpLines[41] = "cow, and"; 
        helpLines[42] = "asked him";
        helpLines[43] = "to found a";
        helpLines[44] = "city wherever"; 
        helpLines[45] = "the cow"; 
        helpLines[46] = "should lay."; 
        helpLines[47] = "The cow";
        helpLines[48] = "rested";
        helpLines[49] = "in the hill";
        helpLines[50] = "of Ate, and"; 
        helpLines[51] = "on that spot"; 
        helpLines[52] = "Ilus built";
        helpLines[53] = "the city";
        helpLines[54] = "which he"; 
        helpLines[55] = "called Troy.";  
        helpLines[56] = " ";        
        helpLines[57] = "Then he";
        helpLines[58] = "prayed to";
        helpLines[59] = "Zeus that a"; 
        helpLines[60] = "sign might"; 
        helpLines[61] = "be shown to";
        helpLines[62] = "him, and he";
        helpLines[63] = "saw the";
        helpLines[64] = "Palladium"; 
        helpLines[65] = "fallen from"; 
        helpLines[66] = "heaven and";
        helpLines[67] = "lying before";
        helpLines[68] = "his tent.";
        helpLines[69] = "Ilus was";
        helpLines[70] = "then blinded";
        helpLines[71] = "for the";
        helpLines[72] = "Palladium"; 
        helpLines[73] = "might not"; 
        helpLines[74] = "be looked";
        helpLines[75] = "upon by";
        helpLines[76] = "any man.";
        helpLines[77] = "But later,";
        helpLines[78] = "when he";
        helpLines[79] = "had made";
        helpLines[80] = "offerings"; 
        helpLines[81] = "to the"; 
        helpLines[82] = "goddess, he";
        helpLines[83] = "recovered";
        helpLines[84] = "his sight.";   
        helpLines[85] = " ";
        helpLines[86] = "In this way,";
        helpLines[87] = "the kingdom";
        helpLines[88] = "of Dardanus";
        helpLines[89] = "and";
        helpLines[90] = "Erichthonius";
        helpLines[91] = "was divided";
        helpLines[92] = "because";
        helpLines[93] = "while his";
        helpLines[94] = "brother";
        helpLines[95] = "Assaracus";
        helpLines[96] = "continued";
        helpLines[97] = "to be king";
        helpLines[98] = "of the";
        helpLines[99] = "Dardanians,";
        helpLines[100] = "Ilus became";
        helpLines[101] = "the king of";
        helpLines[102] = "Troy.";
        helpLines[103] = " ";
       
        visible = false; 
        // Restarts the page at its top each time resources are loaded.
        scrollOffset = 0; 
        repaint();
    }
    
    //------------------------------------------------------------------
    public final void paint(Graphics g) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Recomputed on each paint so the box follows the current canvas size: 5-pixel side
        // margins and 25 pixels less than the full height.
        boxWidth = getWidth() - boxX*2;
        boxHeight = getHeight() - 25;
        
        // Calculate visible lines based on box size
        visibleLines = (boxHeight - headerHeight - paddingY) / lineSpacing;
        // Caps the window at the text length, so a tall screen never reads past the last row.
        if (totalLines < visibleLines) visibleLines = totalLines;
        
        // Draw background
        for(int x=0;x<((screenWidth/backgroundImage.getWidth())+1);x++){
            for(int y=0;y<((screenHeight/backgroundImage.getHeight())+1);y++){
                g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        
        g.drawImage(bottomBarImage,0,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(sideButtonImage,screenWidth,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
        g.drawImage(sideButtonImage,0,screenHeight-bottomBarImage.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
        
        g.setColor(0, 0, 0);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(96, 96, 96);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        
        //Title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        // Centres the title by glyph width, not by the system font set just above, which only the
        // bottom hint strings use.
        int titleX = (screenWidth - title.length()*charWidth)/2;
        int titleY = boxY + 5;
        //Draw Title
        for(int i=0; i<title.length(); i++) {
            String s = title.substring(i, i+1).toUpperCase();
            int idx = fontCharset.indexOf(s);
            int x = (idx % charsPerRow);
            int y = idx / charsPerRow;
            g.drawRegion(fontImage, x * charWidth, y * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, titleX + i*charWidth, titleY, Graphics.TOP | Graphics.LEFT);
        }
        
        // Draw visible text
        for (int i = 0; i < visibleLines; i++) {
            int x = textX;
            int y = textY + i * lineSpacing;
            for(int j=0; j<helpLines[i + scrollOffset].length(); j++) {
                String s = helpLines[i + scrollOffset].substring(j, j + 1).toUpperCase();
                // Column and row in the font sheet come from the glyph's index in the charset:
                // index % charsPerRow and index / charsPerRow, each scaled by the cell size.
                int idx = fontCharset.indexOf(s);
                int xi = (idx % charsPerRow);
                int yi = idx / charsPerRow;
                g.drawRegion(fontImage, xi * charWidth, yi * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, x + j*charWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        
        g.setColor(255, 255, 255);
        // The hint strip is built around a centred "OK": the " - " strings are placed at half the
        // width of "OK" on each side, and "dw" and "up" at half the width of " - OK - ".
        g.drawString("OK", screenWidth/2, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(96, 96, 96);
        g.drawString(" - ", screenWidth/2 - (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK"))/2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(" - ", screenWidth/2 + (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK"))/2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

        int downShade = 96;
        // "dw" is bright white only when the text is longer than the box can show and the window
        // has not reached its last row; otherwise it stays grey.
        if (totalLines > (boxHeight - headerHeight - paddingY) / lineSpacing && scrollOffset < totalLines - visibleLines) downShade = 255;
        g.setColor(downShade, downShade, downShade);
        g.drawString("dw", screenWidth/2 - (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - "))/2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);

        int upShade = 96;
        // "up" brightens as soon as the window has moved down at least one row.
        if (scrollOffset > 0) upShade = 255;
        g.setColor(upShade, upShade, upShade);
        g.drawString("up", screenWidth/2 + (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - "))/2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

    }
    
    //------------------------------------------------------------------
    protected final void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        switch (action) {
                case Canvas.UP:   {
                    // The offset stops at 0, so the first row is the highest the window goes.
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        repaint();
                    }
                    break; 
                }
                case Canvas.DOWN: {
                    // Same test as the "dw" shading: moving down is allowed only while
                    // scrollOffset < totalLines - visibleLines, e.g. up to 94 for 104 rows and 10
                    // visible.
                    if (totalLines > (boxHeight - headerHeight - paddingY) / lineSpacing && scrollOffset < totalLines - visibleLines) {
                        scrollOffset++;
                        repaint();
                    }
                    break; 
                }
                case Canvas.FIRE:{
                    // Set before setCurrent so hideNotify keeps the music playing for the game
                    // screen.
                    switchingScreen = true;
                    game.gameCanvas.resetState();
                    game.gameCanvas.setFullScreenMode(true);
                    Display.getDisplay(game).setCurrent(game.gameCanvas);
                    game.gameCanvas.visible = savedVisible;
                    game.gameCanvas.showTitle = savedVisible;
                    game.gameCanvas.resumed = true;
                    // Images are released after the switch, so paint can only run again after
                    // loadResources has recreated them.
                    backgroundImage = null;         
                    bottomBarImage = null;    
                    sideButtonImage = null;
                    fontImage = null;
                    break;
                }
        }      
    }
    
    //------------------------------------------------------------------
    protected final void showNotify() {
        // If sound is turned on, play the music for this screen
        if (game.muzikdurumu) {
            try{            
                // Runs only when game.muzikdurumu is already true; any exception from the player
                // is swallowed and the screen is still repainted.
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
        if (game.muzikdurumu && !switchingScreen) {
            try {
                game.music.stop();
            }
            catch (Exception ex) {
            }
        }
        // Cleared here so a later hide that is not caused by FIRE stops the music again.
        switchingScreen = false;
    }
    
  
    
}
