// GraphicsUtil under the name the equipment menu uses
final class Painter extends GraphicsUtil {
    private Painter() {
    }
}
