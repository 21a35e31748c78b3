// Cartoon under the name the enemies use for its static drawing and box helpers
final class Sprite extends Cartoon {
	private Sprite() {
	}
}
