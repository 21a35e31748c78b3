// 关卡触发脚本：脚本表、文本与执行位置
// GameScreen.loadTriggers fills table and labels from /8. Row 0 is the header, row 1 the
// location test, then the conditions, the action rows, a row whose column 0 is -100 and the row
// of result values after it.
public final class ScriptCursor {

    // 脚本表（每行长度不一）
    public short[][] table = null;
    // 对白文本，动作行按下标引用
    public String[] labels = null;
    // 当前行
    public int index = 0;
    // 阻塞行交给执行器后为 true，执行器完成时清除
    public boolean waiting = false;
    // 按 # 键中止脚本
    public boolean stopped = false;
    // 结果行中写回变量的列，由选择提示设置
    public int resultColumn = 0;

    // 回到第 0 行，清除上次运行留下的状态
    public final void reset() {
        index = 0;
        waiting = false;
        stopped = false;
        resultColumn = 0;
    }

    // 前进一行
    public final void advance() {
        index++;
    }

    // 跳到 -100 结束行，让 drawGame 照常写回结果并结束脚本
    public final void skip() {
        while (table[index][0] != -100) {
            index++;
        }
        waiting = false;
        // Text, prompt and icon of the stopped script are taken down here; GameScreen clears the
        // flash, the blackout and the sprites itself.
        GameScreen2.scriptLine = null;
        GameScreen2.promptActive = false;
        GameScreen2.noSelection = -1;
    }
}
