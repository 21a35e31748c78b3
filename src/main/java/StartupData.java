import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 启动时预加载的数据（/12）
// Nothing in the game reads these bytes; they are kept whole, as read.
public final class StartupData {

    public static byte[] data = null;

    // 读取整个资源文件，空文件得到长度 0 的数组
    public static void load(String path) throws IOException {
        InputStream in = new Object().getClass().getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        data = out.toByteArray();
    }
}
