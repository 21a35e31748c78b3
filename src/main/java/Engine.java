/**
 * Hero's name for GameScreen: Engine.world is GameScreen.world (the running instance) and
 * Engine.hud is GameScreen.hud (its GameScreen2).
 */
final class Engine extends GameScreen {
    private Engine() {
        super(null);
    }
}
