import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 启动时预加载的数据（/12）
// Nothing in the game reads these bytes yet; they are kept whole, as read.
public final class StartupData {

    public static byte[] data = null;

    // 读取整个资源文件，空文件得到长度 0 的数组
    public static void load(String s) throws IOException {
        InputStream inputstream = new Object().getClass().getResourceAsStream(s);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = inputstream.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        inputstream.close();
        data = out.toByteArray();
    }
}
