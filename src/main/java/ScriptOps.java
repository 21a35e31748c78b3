// 脚本用的界面动画数据
// GameScreen keeps an instance in scriptOps; the runner moves the icons through the static
// offsets.
public final class ScriptOps {

    // 右下角图标的横向偏移：0 贴住屏幕右边，正数向右移出屏幕
    public static int[] slideOffsets = new int[4];
}
