import javax.microedition.lcdui.Graphics;

// 开屏画面（状态 50、51）与退出确认（状态 52、53）
// State 51, set by the GameScreen constructor, shows the intro image /2.png from its first paint,
// state 50 keeps it up for its time, and then GameScreen's own logo screens (state 4) take over,
// which lead to the sound prompt (5) and startup loading (16).
public final class SplashScreen {

    private static SplashScreen instance = null;

    // 声音提示的选择；启动加载（状态 16）每帧把它写回 GameScreen.soundOn
    public static boolean soundChoice = false;

    // 开屏图开始显示的时间
    private long startTime = 0L;

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    // 状态 51：第一次绘制开屏图并开始计时
    // The constructor sets this state long before the first paint, so the time is taken here.
    public final void paintFirstSplash(Graphics g) {
        drawIntro(g);
        startTime = System.currentTimeMillis();
        GameScreen.setState((byte) 50);
    }

    // 状态 50：开屏图显示 1000 ms，任意键跳过，然后进入 Logo 画面
    public final void paintSplash(Graphics g) {
        drawIntro(g);
        if (startTime + 1000L <= System.currentTimeMillis() || GameScreen.checkAnyKey()) {
            // Nothing else reads the intro image, so it is released here.
            GameScreen.introImage = null;
            GameScreen.clearInput();
            GameScreen.setState((byte) 4);
        }
    }

    private void drawIntro(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(16777215);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.introImage != null) {
            g.drawImage(GameScreen.introImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 3);
        }
    }

    // 状态 52：是否退出游戏（左软键或确认键退出，右软键回到标题）
    public static void paintExitConfirm(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(16777215);
        GraphicsUtil.drawText(g, "是否退出游戏？", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
        GraphicsUtil.drawText(g, "是", 6, GameScreen.screenHeight - 4, 36);
        GraphicsUtil.drawText(g, "否", GameScreen.screenWidth - 6, GameScreen.screenHeight - 4, 40);
        if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
            GameScreen.clearInput();
            GameScreen.setState((byte) 53);
        } else if (GameScreen.checkKey(262144)) {
            GameScreen.clearInput();
            GameScreen.setState((byte) 7);
        }
    }

    // 状态 53：结束程序
    public final void paintExitScreen(Graphics g) {
        GameScreen.instance.exitGame();
    }
}
