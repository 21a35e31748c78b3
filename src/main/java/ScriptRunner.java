// 执行触发脚本的一个动作行
// Layout of an action row (/8): [0] wait flag, [1] opcode, [2].. operands. A row with [0] == 0
// runs in parallel: GameScreen has already advanced the cursor, so the runner never touches it.
// Any other [0] blocks: GameScreen set cursor.waiting and keeps the cursor on the row, and the
// runner advances it and clears waiting when the action is done. The -100 end row is handed over
// like a blocking row when parallel rows run onto it; its runner does nothing.
// Actor operands are (type, slot) for GameScreen.findUnit; an actor not found makes the row do
// nothing. Coordinates are world pixels.
//
// 操作码 opcode / operands / effect:
//  1 TALK     first, count        labels[first .. first+count-1] in the dialogue box, next one on
//                                 each OK (FIRE or 5), done after the last
//  2 ASK      label, yes, no      labels[label] in the dialogue box with the soft-key choice;
//                                 left soft key or OK sets resultColumn = yes, right soft key no
//  3 PAN      x, y, speed         camera moves toward (x, y), speed px per frame, done on arrival;
//                                 speed 0 centres it at once
//  4 SHAKE                        screen shake (setShakeTimer)
//  5 FLASH    width               red bands of width * 3 px, 0 takes them down
//  6 BLACKOUT on                  black screen on (1) or off (0)
//  7 HUD      on                  HUD shown (1) or hidden (0)
//  8 MOVE     type, slot, x, y, speed
//                                 actor walks to (x, y), speed px per frame, done on arrival;
//                                 speed 0 puts it there at once
//  9 TURN     type, slot, dir     actor faces dir (0 up, 1 right, 2 down, 3 left)
// 10 ACT      type, slot, action  actor's action set and its animation restarted
// 11 SHOW     type, slot, on      actor shown (1) or taken off the field (0)
// 12 FLAG     index, value        flags[index] = value
// 13 MUSIC    music, loops        SoundPlayer.musicId / musicLoopCount, then playCurrent
// 14 PUZZLE                       puzzle list opened from the story (state 24, back returns here);
//                                 unlocks the puzzles (Flags.puzzlesUnlocked, saved in "LG"); done once
//                                 the stage is back
// 15 ICON     icon, in            bottom-right icon 0..3 slides in (1) or out (0), 4 px per frame
// 16 STAGE    stage, x, y, facing enters that stage (state 10)
// 17 MAP                          opens the world map (state 19)
// 18 WAIT     frames              done after that many unpaused frames
// 19 CHAIN                        wrapScan: the scan after this script checks the triggers from
//                                 triggerStart up
// 20 QUEST    n                   the quest log (pause page 4) lists entries 0..n
//                                 (GameScreen2.questProgress, saved with the game)
// 21 JOIN     hero                hero 0..3 joins the party: inParty, as Hero.respawn marks a hero
//                                 on the field; party select offers the joined heroes (hero 0 up
//                                 to the first not joined), the status page steps over them and
//                                 the save keeps them
// Any other opcode is done at once.
public final class ScriptRunner {

    private short[] row = null;
    private ScriptCursor cursor = null;
    // 动作完成
    public boolean finished = false;
    // 已执行的帧数 / 当前显示的文本
    private int timer = 0;
    private int line = 0;

    public final void start(short[] row, ScriptCursor cursor) {
        this.row = row;
        this.cursor = cursor;
        finished = false;
        timer = 0;
        line = 0;
        if (row[0] == -100) {
            finished = true;
        }
    }

    // 关卡卸载时释放引用
    public final void reset() {
        row = null;
        cursor = null;
        finished = true;
    }

    // 每次绘制调用一次；暂停时动作停住
    public final void update(boolean paused) {
        if (finished || paused) {
            return;
        }
        GameScreen game = GameScreen.instance;
        boolean done = true;
        switch (row[1]) {
            case 1:
                // 对白
                if (timer == 0) {
                    line = row[2];
                    GameScreen2.scriptLine = cursor.labels[line];
                } else if (GameScreen.checkFire()) {
                    GameScreen.clearInput();
                    line++;
                    if (line < row[2] + row[3]) {
                        GameScreen2.scriptLine = cursor.labels[line];
                    } else {
                        GameScreen2.scriptLine = null;
                        break;
                    }
                }
                done = false;
                break;
            case 2:
                // 选择提示
                if (timer == 0) {
                    GameScreen2.scriptLine = cursor.labels[row[2]];
                    GameScreen2.promptActive = true;
                    done = false;
                } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                    cursor.resultColumn = row[3];
                } else if (GameScreen.checkKey(262144)) {
                    cursor.resultColumn = row[4];
                } else {
                    done = false;
                }
                if (done) {
                    GameScreen.clearInput();
                    GameScreen2.scriptLine = null;
                    GameScreen2.promptActive = false;
                }
                break;
            case 3:
                // 镜头移动
                if (row[4] == 0) {
                    game.cursorX = row[2];
                    game.cursorY = row[3];
                    game.centerCursor();
                } else {
                    done = game.moveCursorToward(row[2], row[3], row[4]);
                }
                break;
            case 4:
                game.setShakeTimer();
                break;
            case 5:
                game.flashWidth = (byte) row[2];
                break;
            case 6:
                game.blackout = row[2] != 0;
                break;
            case 7:
                GameScreen.renderer.showHud = row[2] != 0;
                break;
            case 8:
                done = moveActor(game.findUnit(row[2], row[3]), row[4], row[5], row[6]);
                break;
            case 9: {
                Actor a = game.findUnit(row[2], row[3]);
                if (a != null) {
                    a.setDirection((byte) row[4]);
                    a.resetAnimation();
                }
                break;
            }
            case 10: {
                Actor a = game.findUnit(row[2], row[3]);
                if (a != null) {
                    a.setState((byte) row[4]);
                    a.resetAnimation();
                }
                break;
            }
            case 11: {
                Actor a = game.findUnit(row[2], row[3]);
                if (a != null) {
                    a.active = row[4] != 0;
                }
                break;
            }
            case 12:
                game.flags[row[2]] = row[3];
                break;
            case 13:
                SoundPlayer.musicId = (byte) row[2];
                SoundPlayer.musicLoopCount = (byte) row[3];
                SoundPlayer.playCurrent();
                break;
            case 14:
                // 剧情中打开拼图列表，返回键回到关卡；从此迷你游戏解锁（"LG" 记录）。
                // 回到关卡（解开谜题或返回键）时动作完成，拼图不再挂起
                if (timer == 0) {
                    Flags.puzzlesUnlocked = true;
                    GameScreen.saveSettings();
                    game.menuPending = true;
                    GameScreen.setState((byte) 24);
                    done = false;
                } else {
                    game.menuPending = false;
                }
                break;
            case 15:
                done = slideIcon(row[2], row[3] != 0);
                break;
            case 16:
                game.enterStage(row[2], row[3], row[4], row[5], false);
                GameScreen.loadStep = 0;
                GameScreen.setState((byte) 10);
                break;
            case 17:
                GameScreen.setState((byte) 19);
                GameScreen.renderer.enterMapScreen(true);
                break;
            case 18:
                done = timer >= row[2];
                break;
            case 19:
                game.wrapScan = true;
                break;
            case 20:
                // 情报（任务日志）推进到第 n 条，存档时一并写入
                GameScreen2.questProgress = (byte) row[2];
                break;
            case 21: {
                // 同伴加入队伍
                Hero[] heroes = { game.hero0, game.hero1, game.hero2, game.hero3 };
                heroes[row[2]].inParty = true;
                break;
            }
            default:
                break;
        }
        timer++;
        if (done) {
            finished = true;
            if (row[0] != 0) {
                cursor.advance();
                cursor.waiting = false;
            }
        }
    }

    // 角色走向 (x, y)，到达时返回 true
    private boolean moveActor(Actor a, int x, int y, int speed) {
        if (a == null) {
            return true;
        }
        if (speed == 0) {
            a.posX = x;
            a.posY = y;
            a.updateTile();
            return true;
        }
        if (timer == 0) {
            a.setState((byte) 1);
            a.resetAnimation();
        }
        // Same stepping as a tower walking its path in GameScreen.run.
        int dist = (int) FixedMath.isqrt((x - a.posX) * (x - a.posX) + (y - a.posY) * (y - a.posY));
        if (dist > speed) {
            dist = speed;
        }
        int angle = FixedMath.atan2(y - a.posY, x - a.posX);
        int stepX = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
        int stepY = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
        byte prevDir = a.moveDir;
        a.faceDirection(stepX, stepY);
        if (prevDir != a.moveDir) {
            a.resetAnimation();
        }
        a.posX += stepX;
        a.posY += stepY;
        a.updateTile();
        if (Math.abs(a.posX - x) <= 1 && Math.abs(a.posY - y) <= 1) {
            a.posX = x;
            a.posY = y;
            a.updateTile();
            a.setState((byte) 0);
            a.resetAnimation();
            return true;
        }
        return false;
    }

    // 右下角图标滑入或滑出，到位时返回 true
    private boolean slideIcon(int icon, boolean in) {
        int width = GameScreen2.cannonImages[icon].getWidth();
        if (timer == 0) {
            GameScreen2.noSelection = (short) icon;
            if (in) {
                ScriptOps.slideOffsets[icon] = width;
            }
        }
        if (in) {
            ScriptOps.slideOffsets[icon] -= 4;
            if (ScriptOps.slideOffsets[icon] <= 0) {
                ScriptOps.slideOffsets[icon] = 0;
                return true;
            }
        } else {
            ScriptOps.slideOffsets[icon] += 4;
            if (ScriptOps.slideOffsets[icon] >= width) {
                ScriptOps.slideOffsets[icon] = width;
                GameScreen2.noSelection = -1;
                return true;
            }
        }
        return false;
    }
}
