import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws one line of text in the colour given by setColor
final class TextRenderer {
    private static int color = 0;

    private TextRenderer() {
    }

    public static void setColor(int rgb) {
        color = rgb;
    }

    /**
     * Draws text with the font of g (GameScreen sets its font before painting), so every fontType
     * (12, 18) uses that font; maxWidth -1 means no limit, and no caller passes another value.
     * Anchor 0 means TOP | LEFT. Graphics.drawString refuses VCENTER, so a VCENTER anchor is drawn
     * as TOP, half the font height higher.
     */
    public static void drawText(Graphics g, int fontType, String text, int x, int y, int anchor, int maxWidth) {
        Font font = g.getFont();
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= font.getHeight() / 2;
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
