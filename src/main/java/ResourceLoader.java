// GraphicsUtil's resource members (resourceStream, openResource, closeResource, loadImage) under the name the loaders use
final class ResourceLoader extends GraphicsUtil {
    private ResourceLoader() {
    }
}
