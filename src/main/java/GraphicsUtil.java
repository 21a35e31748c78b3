/*
 * Static helpers for MIDP lcdui drawing, random numbers, overlap tests and resource loading. The
 * drawing helpers clip a sprite sheet to show one part of it, draw numbers from a strip of digit
 * glyphs, and hand text to TextRenderer in the current Graphics colour; clipped drawing resets the
 * clip to the full GameScreen size afterwards. spritesCollide passes each pair of Actor collision
 * boxes through rectsIntersect. openResource and closeResource work as a pair on one shared stream
 * field.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Graphics utility methods
public class GraphicsUtil {
    public GraphicsUtil() {
    }

    /**
     * Draws the whole image, not a region, with the given transform, placed at (sx, sy) by anchor.
     */
    public static final void drawRegionFlipped(Graphics g, Image sourceSheet, int sx, int sy, int anchor, int transform) {
        g.drawRegion(sourceSheet, 0, 0, sourceSheet.getWidth(), sourceSheet.getHeight(), transform, sx, sy, anchor);
    }

    /**
     * The clip limits output to an rw by rh window at (ox, oy), and the whole sheet is drawn
     * shifted left by rx. With rx 16 and ox 100 the sheet starts at x 84, so sheet columns 16 to
     * 16 + rw appear from x 100. Sheet row 0 always lands at oy.
     */
    public static final void drawClipped(int rx, int ry, int rw, int rh, int ox, int oy, Graphics g, Image sourceSheet, int anchor, int transform) {
        g.setClip(ox, oy, rw, rh);
        drawRegionFlipped(g, sourceSheet, ox - rx, oy, anchor, transform);
        // Any clip the caller set before this call is replaced, not restored.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight); // Reset clipping
    }

    /**
     * Returns null when createImage throws IOException, so callers must handle a null image.
     */
    public static Image loadImage(String path) {
        Image out = null;
        try {
            out = Image.createImage(path);
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
        return out;
    }

    private static Random random = new Random();
    public static int nextNonNegativeRandom() {
        return Math.abs(random.nextInt());
    }
    public static int nextRandom() {
        return random.nextInt();
    }
    /**
     * The remainder of nextInt by range lies between -(range - 1) and range - 1, and abs folds it
     * into 0 to range - 1, giving min to max inclusive. With min 3 and max 5, range is 3, and a
     * draw of -7 gives -1, then 1, then 4. A max of min - 1 makes range 0, and the modulo throws
     * ArithmeticException.
     */
    public static int randomInRange(int min, int max) {
    	if(random == null) {
    		random = new Random();
    	}
    	int range = (max - min) + 1;
    	int r = Math.abs(random.nextInt() % range);
    	r = min + r;
    	return r;
    }

    // Overlapping rectangles
    public static boolean rectsOverlap(int r1x, int r1y, int r1width, int r1height, int r2x, int r2y, int r2width, int r2height) {
		// The comparisons are strict, so rectangles that only share an edge count as overlapping:
		// r1 at x 0 with width 10 and r2 at x 10 give 10 < 10 false, and the method returns true.
		if ((r1y + r1height < r2y) || (r1y > (r2y + r2height))) { return false; }
		if ((r1x + r1width < r2x) || (r1x > (r2x + r2width))) { return false; }
		return true;
    } 

    // Overlapping rectangles with rect array (x,y,width,height)
    public static boolean rectsIntersect(int[] r1, int[] r2) {
    	// Applies the same edge-inclusive test as rectsOverlap to arrays laid out as x, y, width,
    	// height.
    	if((r1[1] + r1[3] < r2[1]) || (r1[1] > (r2[1] + r2[3]))) { return false; }
    	if((r1[0] + r1[2] < r2[0]) || (r1[0] > (r2[0] + r2[2]))) { return false; }
    	return true;
    }

    // Check if any collision box of the hero overlaps any collision box of the enemy
    public static boolean spritesCollide(Actor hero, int heroBoxKind, Actor enemy, int enemyBoxKind)
    {
        // Each tested box is written into the actor's own bounds array in screen coordinates
        // (position minus the Camera view), so afterwards those arrays hold the last pair
        // compared. Boxes come from the current animRow and frame. If either side has no box of
        // the kind, the result is false, and the first intersecting pair ends both loops.
        boolean collide = false;
        Cartoon heroCartoon = hero.getSprite();
        Cartoon enemyCartoon = enemy.getSprite();
        for(int heroBox = Cartoon.getBoxCount(heroCartoon, hero.animRow, hero.frame, heroBoxKind) - 1; heroBox >= 0; heroBox--) {
            Cartoon.getBoxBounds(heroCartoon, hero.animRow, hero.frame, heroBoxKind, heroBox, hero.posX - Camera.viewX, hero.posY - Camera.viewY, hero.flipX, false, hero.bounds);
            for(int enemyBox = Cartoon.getBoxCount(enemyCartoon, enemy.animRow, enemy.frame, enemyBoxKind) - 1; enemyBox >= 0; enemyBox--) {
                Cartoon.getBoxBounds(enemyCartoon, enemy.animRow, enemy.frame, enemyBoxKind, enemyBox, enemy.posX - Camera.viewX, enemy.posY - Camera.viewY, enemy.flipX, false, enemy.bounds);
                if(rectsIntersect(hero.bounds, enemy.bounds)) {
                    collide = true;
                    break;
                }
            }
            if(collide)
                break;
        }
        return collide;
    }

    // Point within a rectangle (pointX, pointY, rect x, rect y, rect width, rect height)
    public static boolean pointInRect(int pointX, int pointY, int rectX, int rectY, int rectWidth, int rectHeight) {
		// Both edges are inclusive, so a point at rectX + rectWidth still counts as inside.
		if((pointX < rectX) || (pointX > (rectX + rectWidth))) { return false; }
		if((pointY < rectY) || (pointY > (rectY + rectHeight))) { return false; }
		return true;
    }

    public static short[] concatShorts(short first[], short second[])
    {
        short result[];
        // A null first yields a copy of second, and second must not be null.
        if(first == null) {
            result = new short[second.length];
            System.arraycopy(second, 0, result, 0, result.length);
        } else {
            result = new short[first.length + second.length];
            System.arraycopy(first, 0, result, 0, first.length);
            System.arraycopy(second, 0, result, first.length, second.length);
        }
        return result;
    }

    // Draws the digits of value from a strip of digit glyphs, right to left, ending at x.
    public static void drawNumber(Graphics g, Image font, int value, int digitWidth, int height, int x, int y)
    {
        try
        {
            // The sign is dropped, so -42 draws as 42.
            if(value < 0) {
                value = Math.abs(value);
            }
            // Zero needs its own case because the digit loop below draws nothing for it; here
            // glyph 0 is drawn ending at x.
            if(value == 0) {
                drawClipped(0, 0, digitWidth, height, x - digitWidth, y, g, font, 0, 0);
            } else {
                // Digit d comes from sheet column digitWidth * d. With digitWidth 8 and x 100, 305
                // draws 5 at 92, 0 at 84 and 3 at 76.
                while(value > 0)
                {
                    drawClipped(digitWidth * (value % 10), 0, digitWidth, height, x - digitWidth, y, g, font, 0, 0);
                    x -= digitWidth;
                    value /= 10;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // Draws text of the given type in the current graphics colour
    public static final void drawTextWithColor(Graphics g, int type, String text, int x, int y, int anchor) {
    	// The Graphics colour is copied into TextRenderer's own colour before each draw.
    	int color = g.getColor();

     TextRenderer.setColor(color);
     TextRenderer.drawText(g, type, text, x, y, anchor, -1);
    }

    // Draws text of type 12 in the current graphics colour
    public static final void drawText(Graphics g, String text, int x, int y, int anchor) {
    	int color = g.getColor();
     TextRenderer.setColor(color);
     TextRenderer.drawText(g, 12, text, x, y, anchor, -1);
    }

    public static final void drawRegionClipped(Graphics g, Image sourceSheet, int x_src, int y_src, int w, int h, int x_dest, int y_dest, int transform, int anchor) {
    	// Sets no clip itself: any clip the caller set applies to this draw and is then reset to
    	// the full screen.
    	g.drawRegion(sourceSheet, x_src, y_src, w, h, transform, x_dest, y_dest, anchor);
    	g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight); // Reset clipping
    }

    /**
     * Single shared stream: openResource overwrites it, and closeResource closes it and sets it to
     * null.
     */
    public static DataInputStream resourceStream = null;
    public static void openResource(String path) {
        try
        {
            // The lookup goes through Object's class, so a path without a leading slash resolves
            // relative to the java/lang package.
            resourceStream = new DataInputStream((new Object()).getClass().getResourceAsStream(path));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void closeResource(){
        try
        {
            // If no stream is open, close throws NullPointerException, which is caught and
            // printed, and the field stays null.
            resourceStream.close();
            resourceStream = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
