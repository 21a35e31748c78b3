/**
 * Enemy's name for GameScreen: Game.world is GameScreen.world (the running instance).
 */
final class Game extends GameScreen {
    private Game() {
        super(null);
    }
}
