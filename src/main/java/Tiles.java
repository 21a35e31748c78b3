// GameScreen2's loader fills the puzzle images as Tiles.images, which is Flags.images.
final class Tiles extends Flags {
   private Tiles() {
   }
}
