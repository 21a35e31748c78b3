import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu pages shown while play is paused; leaving through column 0's back key, system entry 0 or
 * page 6 clears GameScreen.paused. game is shared by all instances and must be set before any page
 * touches its inventory.
 */
public final class GameScreen2 {
    Image backgroundImage2 = null;
    private Image backgroundImage3 = null;
    private Image[] effectImages = null;
    private Image titleImage = null;
    private Image cursorImage2 = null;
    static Image sharedImage = null;
    private Image iconImage = null;
    private Image bottomBarImage = null;
    private static GameScreen game;
    private Hero[] actors;
    private String[] wrappedLines = null;
    private byte pageIndex = 0;
    public byte menuSelection = 0;
    /**
     * Upper bound of confirmIndex, the last valid index into keyValuePairs; shared by all
     * instances.
     */
    public static byte currentScreen = -1;
    private String[][] keyValuePairs = null;
    private String message = "";
    private String[] menuTitles = {"\u6e38\u620f\u7b80\u4ecb", "\u6e38\u620f\u89c4\u5219", "\u64cd\u4f5c\u8bf4\u660e"};
    /**
     * Current page, 0 to 6, as dispatched by handleInput.
     */
    byte prevIndex = 0;
    byte drawMode = 0;
    /**
     * x position of each of the five page-0 columns.
     */
    private int[] columnX = new int[5];
    private boolean busy = false;
    private boolean advancing = false;
    private int itemCount3;
    private int margin = 16;
    private byte phase;
    private int cursorColumn;
    private byte[] keySequence;
    private byte sequenceIndex;
    private int labelIndex;
    private int[] equipRowY;
    private int[] offsets;
    private byte total;
    private byte buttonIndex;
    private byte attackLevel;
    private short gold;
    private short scrollOffset;
    private int[] listRowY;
    private int[] listItemY;
    private String[] craftLabels;
    private int visibleRows;
    private int itemCount2;
    private int cursorRow;
    private int scrollOffset2;
    private byte menuPhase;
    private byte activeTab;
    private int detailIndex;
    private int panelWidth;
    private int height;
    private int columnCount;
    private byte activeMode;
    private byte confirmIndex;
    public byte menuIndex;
    private String[] menuLabels;
    private boolean confirmPending;
    boolean exitConfirmed;
    private int tabIndex;
    private String dialogText;
    private short stepCount;
    private byte subState;
    private static int rowHeight = 22;
    public byte exitFlag;
    private int currentCase;
    private int counter;
    private static int cellHeight = 30;
    private String[] textLines;

    /**
     * Runs once per input poll. prevIndex picks the page: 0 is the five-column menu, 1 to 5 are
     * the pages reached from it, and 6 is a page left only with key 262144. Leaving pages 1 to 5
     * with key 262144 returns to page 0 with cursorColumn on that page's column, from page 1 on
     * column 0 through page 5 on column 4.
     */
    final void handleInput() {
        switch (prevIndex) {
            case 0:
                // secret key sequence: each press must match the next entry of keySequence
                if (GameScreen.checkKey(2)) {
                    // A wrong press drops progress to zero and is not counted as a new first
                    // press. Every entry of keySequence must be 1, 4 or 7, matching keys 2, 16 and
                    // 128. sequenceIndex never reaches the length, because it is reset right after
                    // applyCheatCode.
                    if (keySequence[sequenceIndex] != 1) {
                        sequenceIndex = 0;
                    } else {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    }
                } else if (GameScreen.checkKey(16)) {
                    if (keySequence[sequenceIndex] != 4) {
                        sequenceIndex = 0;
                    } else {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    }
                } else if (GameScreen.checkKey(128)) {
                    if (keySequence[sequenceIndex] == 7) {
                        sequenceIndex++;
                        if (sequenceIndex >= keySequence.length) {
                            applyCheatCode();
                            sequenceIndex = 0;
                        }
                    } else {
                        sequenceIndex = 0;
                    }
                }
                // The sequence above is tracked before this guard, so it still advances while
                // advancing or busy is set, and all other input is discarded. A confirm press sets
                // advancing, so later presses on this page are dropped until it is cleared.
                if (this.advancing || this.busy) {
                    GameScreen.clearInput();
                    return;
                }
                // Only the highlighted column sits at screenWidth - itemCount3 + the width of
                // backgroundImage2, and the others sit at + margin. With screenWidth 240,
                // itemCount3 100, margin 16 and a 30 px image, the old column goes back to 156 and
                // the new one moves to 170. Resetting the old column before moving the cursor
                // keeps exactly one column highlighted; the cursor wraps between 0 and 4.
                if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
                    if (this.cursorColumn > 0) {
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + this.margin;
                        this.cursorColumn--;
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + backgroundImage2.getWidth();
                    } else {
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + this.margin;
                        this.cursorColumn = 4;
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + backgroundImage2.getWidth();
                    }
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
                    if (this.cursorColumn < 4) {
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + this.margin;
                        this.cursorColumn++;
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + backgroundImage2.getWidth();
                    } else {
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + this.margin;
                        this.cursorColumn = 0;
                        this.columnX[this.cursorColumn] = GameScreen.screenWidth - this.itemCount3 + backgroundImage2.getWidth();
                    }
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                    this.advancing = true;
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(262144)) {
                    this.cursorColumn = 0;
                    this.prevIndex = 0;
                    GameScreen.paused = false;
                    GameScreen.clearInput();
                    SoundPlayer.playCurrent();
                }
                return;
            case 1:
                // Keys 2 and 8 step to the neighbouring page. The pages form a ring: status,
                // equip, item, help, system. Each jump returns at once, so the rest of this page
                // ignores the press.
                if (GameScreen.checkKey(2)) {
                    openSystemPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(8)) {
                    openEquipPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                    this.counter = 0;
                    this.currentCase = 0;
                    // buttonIndex picks a party member and wraps within 0 to findFirstIncomplete()
                    // - 1.
                    if (--this.buttonIndex < 0) {
                        this.buttonIndex = (byte) (findFirstIncomplete() - 1);
                    }
                } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                    this.counter = 0;
                    if (++this.buttonIndex == findFirstIncomplete()) {
                        this.buttonIndex = 0;
                    }
                } else if (GameScreen.checkKey(262144)) {
                    this.counter = 0;
                    this.buttonIndex = 0;
                    start();
                    this.cursorColumn = 0;
                    this.prevIndex = 0;
                    GameScreen.clearInput();
                }
                return;
            case 2:
                if (GameScreen.checkKey(2)) {
                    openStatusPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(8)) {
                    openItemPage();
                    GameScreen.clearInput();
                    return;
                }
                if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                    // With a single member there is nothing to switch to, and this return also
                    // skips the rest of the page for the frame.
                    if (findFirstIncomplete() == 1) {
                        return;
                    }
                    if (--this.buttonIndex < 0) {
                        this.buttonIndex = (byte) (findFirstIncomplete() - 1);
                    }
                    // A different member means a different list, so entry, phase, selection and
                    // scroll all start over.
                    this.attackLevel = 0;
                    this.total = 0;
                    this.gold = 0;
                    this.scrollOffset = 0;
                    this.counter = 0;
                } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                    if (findFirstIncomplete() == 1) {
                        return;
                    }
                    if (++this.buttonIndex == findFirstIncomplete()) {
                        this.buttonIndex = 0;
                    }
                    this.attackLevel = 0;
                    this.total = 0;
                    this.gold = 0;
                    this.scrollOffset = 0;
                    this.counter = 0;
                }

                // total is the page phase. In phase 0, attackLevel picks one of seven entries. In
                // phase 1, gold is the selected row of the loaded list and scrollOffset is its
                // first visible row.
                switch (this.total) {
                    case 0:
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            if (--this.attackLevel < 0) {
                                this.attackLevel = 6;
                            }
                        } else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (++this.attackLevel == 7) {
                                this.attackLevel = 0;
                            }
                            GameScreen.clearInput();
                        } else if (GameScreen.checkKey(65536) || GameScreen.checkKey(131072) || GameScreen.checkKey(32)) {
                            // Phase 1 is entered only when the current list has entries.
                            if (game.inventory.items.length != 0) {
                                this.total = 1;
                            }
                        } else if (GameScreen.checkKey(262144)) {
                            this.total = 0;
                            this.attackLevel = 0;
                            this.buttonIndex = 0;
                            start();
                            this.cursorColumn = 1;
                            this.prevIndex = 0;
                            GameScreen.clearInput();
                        }
                        // the first four entries are equipment slots, the rest item categories
                        if (this.attackLevel < 4) {
                            // The list is reloaded on every pass through phase 0, including the
                            // frame that leaves the page, so phase 1 always sees the list for the
                            // current entry and member.
                            game.inventory.loadEquipmentList(this.attackLevel, this.buttonIndex);
                            return;
                        }
                        // attackLevel 4 to 6 maps to item categories 0 to 2.
                        game.inventory.loadItemList(this.attackLevel - 4);
                        return;
                    case 1:
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            // offsets holds each row's y position, and equipRowY holds the y of
                            // each of the labelIndex visible rows. offsets must be at least as
                            // long as items, and labelIndex at least 1.
                            if (this.offsets.length != 0) {
                                // Moving above the top visible row scrolls up by one. From row 0
                                // the selection wraps to the last row and the scroll jumps to the
                                // last full window: 10 rows with 4 visible gives scrollOffset 6,
                                // showing rows 6 to 9. With fewer rows than the window, the scroll
                                // is left as it is.
                                if (this.gold - 1 >= 0) {
                                    this.gold--;
                                    if (this.offsets[this.gold] < this.equipRowY[0]) {
                                        this.scrollOffset--;
                                    }
                                } else {
                                    this.gold = (short) (game.inventory.items.length - 1);
                                    if (game.inventory.items.length - this.labelIndex > 0) {
                                        this.scrollOffset = (short) (game.inventory.items.length - this.labelIndex);
                                    }
                                }
                                this.counter = this.gold;
                                GameScreen.clearInput();
                            }
                            return;
                        }
                        if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (this.offsets.length != 0) {
                                // Moving below the last visible row scrolls down by one. Past the
                                // last row, both the selection and the scroll return to the top.
                                if (this.gold + 1 < game.inventory.items.length) {
                                    this.gold++;
                                    if (this.offsets[this.gold] > this.equipRowY[this.labelIndex - 1]) {
                                        this.scrollOffset++;
                                    }
                                } else {
                                    this.gold = 0;
                                    this.scrollOffset = 0;
                                }
                                this.counter = this.gold;
                                GameScreen.clearInput();
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.total = 0;
                            this.gold = 0;
                            this.scrollOffset = 0;
                            this.counter = 0;
                            GameScreen.clearInput();
                            return;
                        }
                        // Only fire and key 131072 confirm here; phase 0 also accepts 65536 and
                        // 32.
                        if (!GameScreen.checkFire() && !GameScreen.checkKey(131072)) {
                            return;
                        }
                        // The item id is column 0 of the selected row. Equipment entries finish
                        // with tickAction on the member and item categories with recalcStats.
                        // Either way the page goes back to phase 0 with the selection cleared.
                        if (this.attackLevel < 4) {
                            game.inventory.useItem(game.inventory.items[this.gold][0], this.buttonIndex);
                            this.actors[this.buttonIndex].tickAction();
                        } else {
                            game.inventory.useItem(game.inventory.items[this.gold][0], this.buttonIndex);
                            this.actors[this.buttonIndex].recalcStats();
                        }
                        this.total = 0;
                        this.gold = 0;
                        this.scrollOffset = 0;
                        this.counter = 0;
                        return;
                    default:
                        return;
                }
            case 3:
                if (GameScreen.checkKey(2)) {
                    openEquipPage();
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(8)) {
                    openHelpPage();
                    GameScreen.clearInput();
                }

                // menuPhase 0 picks a tab of craftLabels, 1 moves through that tab's list, and 2
                // picks one of three options for the selected row.
                switch (this.menuPhase) {
                    case 0:
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.activeTab < 0) {
                                this.activeTab = (byte) (this.craftLabels.length - 1);
                            }
                            game.inventory.loadCategory(this.activeTab);
                            return;
                        }
                        if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.activeTab == this.craftLabels.length) {
                                this.activeTab = 0;
                            }
                            game.inventory.loadCategory(this.activeTab);
                            return;
                        }
                        // Confirm or key 8192/256 enters the list only if the tab has entries.
                        if (GameScreen.checkFire() || GameScreen.checkKey(131072) || GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (game.inventory.items.length != 0) {
                                this.cursorRow = 0;
                                this.menuPhase = 1;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.activeTab = 0;
                            start();
                            this.cursorColumn = 2;
                            this.prevIndex = 0;
                            GameScreen.clearInput();
                        }
                        return;
                    case 1:
                        // Changing tab from inside the list drops back to phase 0 with cursor and
                        // scroll reset, since the new tab's list can differ in length.
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.activeTab < 0) {
                                this.activeTab = (byte) (this.craftLabels.length - 1);
                            }
                            this.menuPhase = 0;
                            this.cursorRow = 0;
                            this.scrollOffset2 = 0;
                            game.inventory.loadCategory(this.activeTab);
                        } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.activeTab == this.craftLabels.length) {
                                this.activeTab = 0;
                            }
                            this.menuPhase = 0;
                            this.cursorRow = 0;
                            this.scrollOffset2 = 0;
                            game.inventory.loadCategory(this.activeTab);
                        }
                        // This uses the same window logic as the equip list, with listItemY as row
                        // positions and listRowY as the visibleRows window. Wrapping up from row 0
                        // shows the last full window; for example, 12 rows with 5 visible gives
                        // scrollOffset2 7.
                        if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                            if (this.cursorRow + 1 < this.itemCount2) {
                                this.cursorRow++;
                                if (this.listItemY[this.cursorRow] > this.listRowY[this.visibleRows - 1]) {
                                    this.scrollOffset2++;
                                }
                            } else {
                                this.cursorRow = 0;
                                this.scrollOffset2 = 0;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                            if (this.cursorRow - 1 >= 0) {
                                this.cursorRow--;
                                if (this.listItemY[this.cursorRow] < this.listRowY[0]) {
                                    this.scrollOffset2--;
                                }
                            } else {
                                this.cursorRow = this.itemCount2 - 1;
                                if (this.itemCount2 - this.visibleRows > 0) {
                                    this.scrollOffset2 = this.itemCount2 - this.visibleRows;
                                }
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.activeTab = 0;
                            this.scrollOffset2 = 0;
                            start();
                            this.cursorColumn = 2;
                            this.prevIndex = 0;
                            GameScreen.clearInput();
                            return;
                        }
                        // Only tab 1 has the option step.
                        if ((GameScreen.checkKey(131072) || GameScreen.checkKey(65536) || GameScreen.checkKey(32)) && this.activeTab == 1) {
                            this.menuPhase = 2;
                        }
                        return;
                    case 2:
                        if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                            if (--this.detailIndex < 0) {
                                this.detailIndex = 2;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                            if (++this.detailIndex == 3) {
                                this.detailIndex = 0;
                            }
                            return;
                        }
                        if (GameScreen.checkKey(262144)) {
                            this.menuPhase = 1;
                            this.detailIndex = 0;
                            return;
                        }
                        if (GameScreen.checkKey(131072) || GameScreen.checkKey(65536) || GameScreen.checkKey(32)) {
                            // The option applies to the row under cursorRow. The page stays in
                            // phase 2, so another option can be applied.
                            game.inventory.applyItemOption(game.inventory.items[this.cursorRow][0], this.detailIndex);
                            GameScreen.clearInput();
                        }
                        return;
                    default:
                        return;
                }
            case 4:
                if (GameScreen.checkKey(2)) {
                    openItemPage();
                    GameScreen.clearInput();
                } else if (GameScreen.checkKey(8)) {
                    openSystemPage();
                    GameScreen.clearInput();
                }

                // activeMode 0 lists the entries of keyValuePairs, and 1 shows the wrapped text of
                // one entry until back, fire or key 131072.
                if (this.activeMode == 0) {
                    if (GameScreen.checkKey(262144)) {
                        start();
                        this.cursorColumn = 3;
                        this.prevIndex = 0;
                        GameScreen.clearInput();
                        return;
                    }
                    if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                        // confirmIndex runs from 0 to currentScreen inclusive, and pageIndex is
                        // the first of columnCount visible entries. With columnCount 4, moving
                        // from index 3 to 4 scrolls pageIndex from 0 to 1. Wrapping past the end
                        // returns to index 0 and page 0.
                        this.confirmIndex++;
                        if (this.confirmIndex > currentScreen) {
                            this.confirmIndex = 0;
                            this.pageIndex = 0;
                        } else if (this.confirmIndex - this.pageIndex >= this.columnCount) {
                            this.pageIndex++;
                        }
                        return;
                    }
                    if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                        this.confirmIndex--;
                        // Wrapping up from 0 selects the last entry and scrolls so that it is the
                        // bottom row. currentScreen 9 with columnCount 4 gives pageIndex 6,
                        // showing 6 to 9. A list shorter than the window keeps its pageIndex.
                        if (this.confirmIndex < 0) {
                            this.confirmIndex = currentScreen;
                            if (currentScreen >= this.columnCount) {
                                this.pageIndex = (byte) (currentScreen + 1 - this.columnCount);
                            }
                        } else if (this.confirmIndex - this.pageIndex < 0) {
                            this.pageIndex--;
                        }
                        return;
                    }
                    if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
                        // The text area is the panel less 10 px each way, rounded down to
                        // multiples of 12 and 18, the values passed as the last two arguments. A
                        // 200 x 150 panel gives 180 x 126.
                        this.wrappedLines = wrapText(this.keyValuePairs[this.confirmIndex][1], (this.panelWidth - 10) / 12 * 12,
                                (this.height - 10) / 18 * 18, 0, 12, 18);
                        this.counter = 0;
                        this.activeMode = 1;
                    }
                } else if (this.activeMode == 1 && (GameScreen.checkKey(262144) || GameScreen.checkFire() || GameScreen.checkKey(131072))) {
                    this.activeMode = 0;
                    GameScreen.clearInput();
                }
                return;
            case 5:
                // drawMode 0 is the system menu, and 1 is the sub-page for menuIndex 1 to 4. While
                // dialogText is set by entry 5, navigation is blocked and only confirm and key
                // 262144 act, on the dialog.
                switch (drawMode) {
                    case 0:
                        if (GameScreen.checkKey(2)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            openHelpPage();
                        } else if (GameScreen.checkKey(8)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            openStatusPage();
                        } else if (GameScreen.checkKey(4) || GameScreen.checkKey(4096)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            if (this.menuIndex > 0) {
                                this.menuIndex--;
                            } else {
                                this.menuIndex = (byte) (this.menuLabels.length - 1);
                            }
                            // the entry at index 2 is skipped while no save exists
                            if (!GameScreen.anySaveExists() && this.menuIndex == 2) {
                                this.menuIndex--;
                            }
                            GameScreen.clearInput();
                            return;
                        } else if (GameScreen.checkKey(256) || GameScreen.checkKey(8192)) {
                            if (this.dialogText != null) {
                                return;
                            }
                            if (this.menuIndex < this.menuLabels.length - 1) {
                                this.menuIndex++;
                            } else {
                                this.menuIndex = 0;
                            }
                            if (!GameScreen.anySaveExists() && this.menuIndex == 2) {
                                this.menuIndex++;
                            }
                            GameScreen.clearInput();
                            return;
                        } else if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
                            // Confirming the dialog leaves the menu. Menu state is reset, and
                            // GameScreen moves to state 7 with its counter at 0 before
                            // startIntro(5).
                            if (this.dialogText != null) {
                                this.dialogText = null;
                                this.menuIndex = 0;
                                this.drawMode = 0;
                                this.cursorColumn = 0;
                                this.menuIndex = 0;
                                this.exitFlag = 0;
                                GameScreen.setState((byte) 7);
                                GameScreen.stateCounter = 0;
                                startIntro((byte) 5);
                                return;
                            }
                            if (this.menuIndex == 5) {
                                this.dialogText = "\u662f\u5426\u653e\u5f03\u6e38\u620f\uff1f";
                                return;
                            }
                            // Entries 1 to 4 open their sub-page. Entry 4 also lays out text page
                            // 1 and sets confirmPending, and entry 3 calls updateToggle.
                            if (this.menuIndex != 0) {
                                if (this.menuIndex == 4) {
                                    this.confirmPending = true;
                                    layoutPageText((byte) 1);
                                    this.menuSelection = 0;
                                    this.drawMode = 1;
                                    return;
                                }
                                if (this.menuIndex == 3) {
                                    this.drawMode = 1;
                                    updateToggle();
                                    return;
                                }
                                if (this.menuIndex == 2) {
                                    this.drawMode = 1;
                                    this.counter = 0;
                                    return;
                                }
                                this.counter = 0;
                                this.drawMode = 1;
                                return;
                            }
                            // Entry 0 resumes play the same way key 262144 does on page 0.
                            this.cursorColumn = 0;
                            this.prevIndex = 0;
                            this.menuIndex = 0;
                            GameScreen.paused = false;
                            if (this.exitConfirmed) {
                                this.exitConfirmed = false;
                            }
                            SoundPlayer.playCurrent();
                        } else if (GameScreen.checkKey(262144)) {
                            if (this.dialogText != null) {
                                this.dialogText = null;
                                return;
                            }
                            // Back normally returns to page 0 on column 4. If exitConfirmed is
                            // set, the assignments that follow override this and resume play
                            // instead, so this order must stay.
                            start();
                            this.cursorColumn = 4;
                            this.prevIndex = 0;
                            if (this.exitConfirmed) {
                                this.exitConfirmed = false;
                                GameScreen.paused = false;
                                this.cursorColumn = 0;
                                this.prevIndex = 0;
                                this.menuIndex = 0;
                                SoundPlayer.playCurrent();
                            }
                        } else {
                            return;
                        }
                        GameScreen.clearInput();
                        return;
                    case 1:
                        // Sub-pages 1 and 2 scroll their text through scrollInfoPage, and back
                        // returns to the menu with the text at its first page. Only sub-page 1
                        // first closes an open dialog.
                        switch (menuIndex) {
                            case 1:
                                scrollInfoPage((byte) 0);
                                if (GameScreen.checkKey(262144)) {
                                    if (this.dialogText != null) {
                                        this.dialogText = null;
                                        GameScreen.clearInput();
                                        return;
                                    }
                                    this.drawMode = 0;
                                    this.menuSelection = 0;
                                    this.pageIndex = 0;
                                    GameScreen.clearInput();
                                }
                                return;
                            case 2:
                                scrollInfoPage((byte) 1);
                                if (GameScreen.checkKey(262144)) {
                                    this.drawMode = 0;
                                    this.menuSelection = 0;
                                    this.pageIndex = 0;
                                    GameScreen.clearInput();
                                }
                                return;
                            case 3:
                                handleKeyInput2();
                                return;
                            case 4:
                                handleMenuInput();
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 6:
                // Page 6 reacts only to key 262144, which resumes play without moving
                // cursorColumn.
                if (GameScreen.checkKey(262144)) {
                    GameScreen.paused = false;
                    this.prevIndex = 0;
                    GameScreen.clearInput();
                }
                return;
            default:
                return;
        }
    }

    public final void paintTitle(Graphics graphics) {
        drawImage(graphics, backgroundImage3.getWidth(), 0, false, backgroundImage3);
        GraphicsUtil.drawRegionClipped(graphics, backgroundImage3, 0, 0, backgroundImage3.getWidth(), backgroundImage3.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
        // Resets the clip to the whole screen, so the image that follows is limited only by the
        // screen.
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Centred across twice the background width: a 120 x 160 background with a 100 x 40 title
        // gives x 70, y 60.
        drawImage(graphics, (backgroundImage3.getWidth() * 2 - titleImage.getWidth()) / 2, backgroundImage3.getHeight() / 2 - titleImage.getHeight() / 2, false, cursorImage2);
    }

    /**
     * Like paintTitle, but the background is drawn at x 0 instead of at its own width, the region
     * is limited to the background's width, and true is passed to drawImage.
     */
    private void paintTitleSelected(Graphics graphics) {
        drawImage(graphics, 0, 0, true, backgroundImage3);
        GraphicsUtil.drawRegionClipped(graphics, backgroundImage3, 0, 0, backgroundImage3.getWidth(), backgroundImage3.getHeight(), backgroundImage3.getWidth(), GameScreen.screenHeight, 2, 36);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        drawImage(graphics, (backgroundImage3.getWidth() * 2 - titleImage.getWidth()) / 2, backgroundImage3.getHeight() / 2 - titleImage.getHeight() / 2, true, titleImage);
    }
}
