import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

    public byte menuIndex;
    private short gold;
    private int detailIndex;
    private byte pageIndex;
    private byte activeTab;
    private byte activeMode;
    private int cursorRow;
    private int cursorColumn;
    private byte confirmIndex;
    private int scrollOffset2;
    private byte menuPhase;
    private String[] menuLabels;
    private int[] offsets;
    private String[] soundLabels;
    private byte cooldown;
    private byte attackLevel;
    private byte buttonIndex;
    private int height;
    private String dialogText;
    private short itemIndex;
    private boolean bounceDown;
    private int counter;
    private int currentCase;
    public byte menuSelection;
    byte prevIndex;
    byte drawMode;
    Image backgroundB;
    Image panelBackground;
    private Image buttonMask;
    private Image buttonImage;
    private Image arrowImage;
    private Image selectedTabBackground;
    private Image backgroundImage3;
    private Image[] iconImages;
    private Image[] effectImages;
    private Image cursorImage2;
    static Image sharedImage;
    private Image iconImage;
    private Image dividerImage2;
    private static GameScreen game;

    private void resetMenuState() {
        this.gold = 0;
        this.cooldown = 0;
        this.attackLevel = 0;
        this.buttonIndex = 0;
        this.cursorColumn = 1;
        this.prevIndex = 2;
        this.currentCase = 0;
        this.counter = 0;
        game.menu.resetMenu(0, 0);
    }

    private void resetSecondaryState() {
        this.activeTab = 0;
        this.scrollOffset2 = 0;
        this.cursorColumn = 2;
        this.prevIndex = 3;
        this.currentCase = 0;
        this.cursorRow = 0;
        this.menuPhase = 0;
        game.menu.resetScroll(0);
        this.detailIndex = 0;
    }

    private void resetStateThree() {
        this.cursorColumn = 3;
        this.prevIndex = 0;
        this.prevIndex = 4;
        this.currentCase = 0;
        this.counter = 0;
        this.activeMode = 0;
        this.pageIndex = 0;
        this.confirmIndex = 0;
    }

    private void paintMenu(Graphics graphics) {
        drawScreen(graphics, 0, 0, (byte) 14);
        int[] rowY = new int[this.menuLabels.length];
        // The byte counter limits menuLabels to 127 entries, since a longer array would wrap the
        // counter. Rows are 20 px apart from y 56, so row 0 sits at 56 and row 2 at 96.
        for (byte i = 0; i < this.menuLabels.length; i = (byte) (i + 1)) {
            rowY[i] = 56 + i * 20;
        }
        graphics.setColor(16777215);
        for (byte i = 0; i < this.menuLabels.length; i = (byte) (i + 1)) {
            if (this.menuIndex == i) {
                drawFilledFrame(graphics, this.selectedTabBackground, this.arrowImage, 12, rowY[i], 100, 16, 16768665);
                graphics.setColor(0);
                GraphicsUtil.drawText(graphics, this.menuLabels[i], 63, rowY[i] + 8 + 1, 3);
                drawAnimation(graphics, 22, rowY[i] + 8 + 1);
            } else {
                drawFilledFrame(graphics, this.buttonImage, this.buttonMask, 12, rowY[i], 100, 16, 0);
                // Entry 2 is greyed only while unselected and no save exists; it stays drawable
                // when highlighted.
                if (!GameScreen.anySaveExists() && i == 2) {
                    graphics.setColor(128, 128, 128);
                } else {
                    graphics.setColor(16777215);
                }
                GraphicsUtil.drawText(graphics, this.menuLabels[i], 63, rowY[i] + 8 + 1, 3);
            }
        }

        // Items 1 and 2 open the same side panel, and 3 opens the sound panel at row 3's height.
        if (this.drawMode == 1) {
            switch (this.menuIndex) {
            case 1:
                drawPanel(graphics, 118, rowY[0] - 2, 109, (byte) 3);
                break;
            case 2:
                drawPanel(graphics, 118, rowY[0] - 2, 109, (byte) 3);
                break;
            case 3:
                drawSoundOptions(graphics, 118, rowY[3], 109, 70);
                break;
            case 4:
                drawMainMenu(graphics);
                break;
            }
        }

        graphics.setColor(16768665);
        // The play-time label sits at the top of the bottom image's band, with the time 14 px
        // below it.
        GraphicsUtil.drawText(graphics, "\u603b\u6e38\u620f\u65f6\u95f4", GameScreen.screenWidth / 2, GameScreen.screenHeight - this.backgroundImage3.getHeight(), 17);
        drawTime(graphics, GameScreen.playTime, GameScreen.screenWidth / 2, GameScreen.screenHeight - this.backgroundImage3.getHeight() + 14, 17);
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
    }

    public final void beginPlay() {
        this.currentCase = 0;
        this.counter = 0;
        this.cursorColumn = 4;
        this.prevIndex = 5;
        this.menuIndex = 0;
        this.drawMode = 0;
        this.menuSelection = 0;
        this.pageIndex = 0;
        SoundPlayer.stopAll();
    }

    /**
     * Syncs the highlight with the current setting: 0 when sound is on, 1 when it is off.
     */
    private void updateToggle() {
        if (GameScreen.soundOn) {
            this.menuSelection = 0;
        } else {
            this.menuSelection = 1;
        }
    }

    private void drawSoundOptions(Graphics g, int x, int y, int width, int height) {
        int[] steps = new int[10];
        int[] slotX = new int[10];
        int[] scrollY = new int[2];
        // The two option rows sit 26 and 46 px below the panel top, under the divider at 16, and
        // both fit inside the 70 px panel.
        scrollY[0] = y + 16 + 10;
        scrollY[1] = scrollY[0] + 20;
        // steps[0] stays 0, and slots 1 to 9 hold 2 to 10.
        for (byte slot = 1; slot < 10; slot = (byte) (slot + 1)) {
            steps[slot] = 1 + slot;
        }
        for (byte slot = 9; slot >= 0; slot = (byte) (slot - 1)) {
            // Slots step 4 px leftward from the right edge, so slot 9 is at x+104 and slot 0 is at
            // x+68.
            slotX[slot] = x + 109 - 1 - 4 * (10 - slot);
        }

        drawFilledFrame(g, this.panelBackground, this.backgroundB, x, y, 109, 70, 0x7E6B5A);
        g.setColor(0x362E2B);
        g.drawLine(x + 1, y + 16, x + 109 - 2, y + 16);
        g.setColor(0);
        GraphicsUtil.drawText(g, "\u58f0\u97f3", x + 54, y + 2, 17);

        for (byte i = 0; i < 2; i = (byte) (i + 1)) {
            if (this.menuSelection == i) {
                drawFilledFrame(g, this.selectedTabBackground, this.arrowImage, x + 6, scrollY[i], 97, 16, 16768665);
                g.setColor(0);
                GraphicsUtil.drawText(g, this.soundLabels[i], x + 54, scrollY[i] + 1, 17);
                drawAnimation(g, x + 10, scrollY[i] + 8);
            } else {
                drawFilledFrame(g, this.buttonImage, this.buttonMask, x + 6, scrollY[i], 97, 16, 0);
                g.setColor(0xFFFFFF);
                GraphicsUtil.drawText(g, this.soundLabels[i], x + 54, scrollY[i] + 1, 17);
            }
        }
    }

    /**
     * Selection 0 means sound on and 1 means off, the same mapping updateToggle uses. Outside
     * state 11, choosing closes the panel by resetting drawMode; in state 11 only the flag
     * changes.
     */
    final void handleKeyInput2() {
        if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
            // Up and down wrap within the two options, so stepping up from 0 gives 1 and stepping
            // down from 1 gives 0.
            this.menuSelection--;
            if (this.menuSelection < 0) {
                this.menuSelection = 1;
            }
            GameScreen.clearInput();
        } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
            this.menuSelection++;
            if (this.menuSelection > 1) {
                this.menuSelection = 0;
            }
            GameScreen.clearInput();
        } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
            if (this.menuSelection == 0) {
                GameScreen.soundOn = true;
                if (GameScreen.getState() != 11) {
                    this.drawMode = 0;
                    return;
                }
                return;
            }
            GameScreen.soundOn = false;
            if (GameScreen.getState() != 11) {
                this.drawMode = 0;
            }
            SoundPlayer.stopAll();
        } else if (GameScreen.checkKey(262144)) {
            if (GameScreen.getState() == 11) {
                GameScreen.setState((byte) 7);
            } else {
                this.drawMode = 0;
            }
            this.menuSelection = 0;
        }
    }

    // Ids are grouped by thousands: 1000s, 2000s and 3000s each index their own table.
    public static short mapIdToIndex(int id) {
        // For example, id 2005 maps to 5 when DataTables.count exceeds 5. Ids outside 1000 to
        // 3999, or past a table's count, give -1.
        if (id < 2000 && id >= 1000) {
            if (id - 1000 < TextTable.count) {
                return (short) (id - 1000);
            }
            return -1;
        } else if (id < 3000 && id >= 2000) {
            if (id - 2000 < DataTables.count) {
                return (short) (id - 2000);
            }
            return -1;
        } else if (id < 4000 && id >= 3000) {
            if (id - 3000 < ActionTableLoader.count) {
                return (short) (id - 3000);
            }
            return -1;
        } else {
            return -1;
        }
    }
}
