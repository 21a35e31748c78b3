/**
 * A scene figure driven by GameScreen (towers 300 and up): everything it needs is an Actor's.
 */
public class Tower extends Actor {
}
