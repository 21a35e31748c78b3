import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// GraphicsUtil under the names the heroes and bosses use
final class Util extends GraphicsUtil {
    private Util() {
    }

    // Never negative, so Util.random() % 8 lies in 0..7.
    public static int random() {
        return nextNonNegativeRandom();
    }

    public static boolean collides(Actor hero, int heroModelId, Actor enemy, int enemyModelId) {
        return spritesCollide(hero, heroModelId, enemy, enemyModelId);
    }

    public static boolean checkContact(Actor hero, int heroModelId, Actor enemy, int enemyModelId) {
        return spritesCollide(hero, heroModelId, enemy, enemyModelId);
    }

    public static void drawRegion(int rx, int ry, int rw, int rh, int ox, int oy, Graphics g, Image sourceSheet, int anchor, int transform) {
        drawClipped(rx, ry, rw, rh, ox, oy, g, sourceSheet, anchor, transform);
    }
}
