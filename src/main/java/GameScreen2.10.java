import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2
{
    Image borderImage3 = null;
    Image backgroundImage2 = null;
    Image backgroundB = null;
    Image panelBackground = null;
    private Image arrowImage = null;
    private Image[] iconImages = null;
    private Image[] itemIcons = null;
    private Image arrowImage2 = null;
    private Image[] buttonImages = null;
    private Image flagImage = null;
    static Image sharedImage = null;
    Image animImage = null;
    int[] pixelBuffer;
    private int[] selectedPixels;
    private static GameScreen game;
    private short[][] gridData = null;
    private String[] menuTitles = {"游戏简介", "游戏规则", "操作说明"};
    private byte phase;
    private int[] offsets;
    private byte buttonIndex;
    private int visibleRows;
    private int itemCount2;
    private int scrollOffset2;
    private byte activeMode;
    byte mode;
    private short cachedIndex;
    private byte cursorSlot;
    private String[] labels;
    private int animStep;
    /**
     * Rows of {item id, count held}, filled only in sell mode.
     */
    private short[][] choiceTable;
    private int[] rowTops;
    private int[] itemTops;
    private int selectedIndex;
    private int quantity;
    /**
     * Total price of the selected row at its chosen quantity, set while painting.
     */
    private int endX;
    /**
     * Sell prices are divided by this.
     */
    private byte priceDivisor;
    private boolean sellMode;
    private String dialogText;
    private short itemIndex;
    private byte pageState;
    private short savedIndex;
    private int currentCase;
    private int lastIndex;
    
    private void drawOptions(final Graphics graphics) {
        // Row y is 19 + 26 * index, so the four rows sit at 19, 45, 71 and 97, each 20 tall with a
        // 6 px gap.
        final int[] array = new int[(this.createTabIndices(this.cachedIndex)).length];
        for (byte b = 0; b < array.length; ++b) {
            array[b] = 19 + b * 26;
        }
        for (byte b2 = 0; b2 < this.createTabIndices(this.cachedIndex).length; ++b2) {
            if (b2 == this.cursorSlot) {
                // Eleven by three tiles of 10 px cover 110 by 30, and the clip trims that to the
                // 100 by 20 box. drawRGB reads 10 by 10 blocks with a scanline of 10, so both
                // pixel buffers need at least 100 entries.
                graphics.setClip(19, array[b2], 100, 20);
                for (byte b3 = 0; b3 < 3; ++b3) {
                    for (byte b4 = 0; b4 < 11; ++b4) {
                        graphics.drawRGB(this.selectedPixels, 0, 10, 19 + b4 * 10, array[b2] + b3 * 10, 10, 10, true);
                    }
                }
                drawFrame(graphics, this.backgroundImage2, this.borderImage3, 19, array[b2], 100, 20);
                graphics.setColor(0);
                // The selected row gets black text plus the cursor animation. Other rows get white
                // text and no animation.
                GraphicsUtil.drawText(graphics, this.labels[this.createTabIndices(this.cachedIndex)[b2]], 70, array[b2] + 10 + 1, 3);
                drawAnimation(graphics, 19 + this.animImage.getWidth(), array[b2] + 10);
            }
            else {
                graphics.setClip(19, array[b2], 100, 20);
                for (byte b5 = 0; b5 < 3; ++b5) {
                    for (byte b6 = 0; b6 < 11; ++b6) {
                        graphics.drawRGB(this.pixelBuffer, 0, 10, 19 + b6 * 10, array[b2] + b5 * 10, 10, 10, true);
                    }
                }
                drawFrame(graphics, this.backgroundImage2, this.borderImage3, 19, array[b2], 100, 20);
                graphics.setColor(16777215);
                GraphicsUtil.drawText(graphics, this.labels[this.createTabIndices(this.cachedIndex)[b2]], 70, array[b2] + 10 + 1, 3);
            }
        }
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
        // Titles are painted last, over the rows and any message box.
        this.paintTitleSelected(graphics);
        this.paintTitle(graphics);
    }
    
    private void handleInput2() {
        if (this.dialogText != null) {
            // The two result messages close on any key. Any other text, which is the inn prompt,
            // needs confirm or cancel. Texts are matched by hash code, not by equals.
            if ((this.dialogText.hashCode() != "金钱不足！".hashCode() && this.dialogText.hashCode() != "你已经精力充沛了！".hashCode()) || !GameScreen.checkAnyKey()) {
                if (GameScreen.checkKey(262144)) {
                    this.dialogText = null;
                }
                else {
                    if (!GameScreen.checkFire() && !GameScreen.checkKey(131072)) {
                        return;
                    }
                    this.dialogText = null;
                    // staying at the inn restores every party member to full health
                    if (PlayerData.spendGold(this.animStep)) {
                        game.firstMember.setHp(game.firstMember.getMaxHp());
                        game.secondMember.setHp(game.secondMember.getMaxHp());
                        game.thirdMember.setHp(game.thirdMember.getMaxHp());
                        game.fourthMember.setHp(game.fourthMember.getMaxHp());
                        this.dialogText = "你已经精力充沛了！";
                    }
                    else {
                        this.dialogText = "金钱不足！";
                    }
                }
                GameScreen.clearInput();
            }
            else {
                this.dialogText = null;
                GameScreen.clearInput();
            }
            return;
        }
        // Keys 4 and 4096 move up and keys 256 and 8192 move down. Both directions wrap around the
        // four entries.
        if (!GameScreen.checkKey(4) && !GameScreen.checkKey(4096)) {
            if (!GameScreen.checkKey(256) && !GameScreen.checkKey(8192)) {
                if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
                    // Entry 0 asks about the inn, entries 1 and 2 both switch to mode 5, and entry
                    // 3 prepares the listing before switching to mode 4.
                    switch (this.createTabIndices(this.cachedIndex)[this.cursorSlot]) {
                        case 0: {
                            this.dialogText = "是否住店？（给所有人回满血，将花费" + this.animStep + "镑）";
                            break;
                        }
                        case 1:
                        case 2: {
                            this.mode = 5;
                            break;
                        }
                        case 3: {
                            this.resetSelection();
                            this.mode = 4;
                            break;
                        }
                    }
                    GameScreen.clearInput();
                }
                else if (GameScreen.checkKey(262144)) {
                    // The cursor returns to the first entry, so the next visit starts at the top.
                    this.cursorSlot = 0;
                    GameScreen.clearInput();
                    GameScreen.setState((byte)19);
                    this.enterNode(false);
                }
            }
            else {
                ++this.cursorSlot;
                if (this.cursorSlot >= this.createTabIndices(this.cachedIndex).length) {
                    this.cursorSlot = 0;
                }
            }
        }
        else {
            --this.cursorSlot;
            if (this.cursorSlot < 0) {
                this.cursorSlot = (byte)(this.createTabIndices(this.cachedIndex).length - 1);
            }
        }
        GameScreen.clearInput();
    }
    
    /**
     * The argument is ignored and a new {0,1,2,3} is returned every call, so the menu always has
     * four entries.
     */
    private static byte[] createTabIndices(final short n) {
        final byte[] array = new byte[4];
        array[0] = 0;
        array[1] = 1;
        array[2] = 2;
        array[3] = 3;
        return array;
    }
    
    /**
     * Flattens every inventory page into choiceTable, one {item id, count held} row per entry, and
     * resets quantity and the total. It does nothing outside sell mode.
     */
    private void refreshSellItems() {
        this.quantity = 1;
        this.endX = 0;
        if (!this.sellMode) {
            return;
        }
        game.inventory.buildAllPages();
        int n = 0;
        for (byte b = 0; b < game.inventory.pageLists.length; ++b) {
            n += game.inventory.pageLists[b].length;
        }
        this.itemCount2 = n;
        this.choiceTable = new short[n][];
        int n2 = 0;
        for (byte b2 = 0; b2 < game.inventory.pageLists.length; ++b2) {
            for (byte b3 = 0; b3 < game.inventory.pageLists[b2].length; ++b3) {
                this.choiceTable[n2++] = game.inventory.pageLists[b2][b3];
            }
        }
        // The list can shrink after a sale, so an index past the end goes back to the top.
        if (this.selectedIndex >= this.choiceTable.length) {
            this.scrollOffset2 = 0;
            this.selectedIndex = 0;
        }
        // itemTops comes from the last paint. A first item above the first row means the list was
        // scrolled, so selection and scroll both reset.
        if (this.itemTops != null && this.rowTops != null && this.itemTops.length > 0 && this.rowTops.length > 0 && this.itemTops[0] < this.rowTops[0]) {
            this.selectedIndex = 0;
            this.scrollOffset2 = 0;
        }
    }
    
    /**
     * Same as refreshSellItems, except the pages come from buildPages instead of buildAllPages.
     */
    private void refreshBuyItems() {
        this.quantity = 1;
        this.endX = 0;
        if (!this.sellMode) {
            return;
        }
        game.inventory.buildPages();
        int n = 0;
        for (byte b = 0; b < game.inventory.pageLists.length; ++b) {
            n += game.inventory.pageLists[b].length;
        }
        this.itemCount2 = n;
        this.choiceTable = new short[n][];
        int n2 = 0;
        for (byte b2 = 0; b2 < game.inventory.pageLists.length; ++b2) {
            for (byte b3 = 0; b3 < game.inventory.pageLists[b2].length; ++b3) {
                this.choiceTable[n2++] = game.inventory.pageLists[b2][b3];
            }
        }
        if (this.selectedIndex >= this.choiceTable.length) {
            this.selectedIndex = 0;
            this.scrollOffset2 = 0;
        }
        if (this.itemTops != null && this.rowTops != null && this.itemTops.length > 0 && this.rowTops.length > 0 && this.itemTops[0] < this.rowTops[0]) {
            this.selectedIndex = 0;
            this.scrollOffset2 = 0;
        }
    }
    
    private void drawItemList(final Graphics graphics) {
        this.drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte)18);
        final int n = GameScreen.screenWidth - 28;
        this.visibleRows = 7;
        this.rowTops = new int[this.visibleRows];
        // Example layout: a 16 px button image makes rows 18 tall with a 20 px pitch. Rows then
        // start at 59, 79, 99 and so on, and the list panel is 20 * 7 - 2 + 12 = 150 tall.
        final int n2 = this.buttonImages[this.buttonIndex].getHeight() + 2;
        final int n3 = (n2 + 2) * this.visibleRows - 2 + 12;
        if (!this.sellMode) {
            this.itemCount2 = game.inventory.mergedParts[this.cachedIndex].length;
        }
        final int n4 = (this.itemCount2 > this.visibleRows) ? 1 : 0;
        for (byte b = 0; b < this.visibleRows; ++b) {
            this.rowTops[b] = 53 + 6 + (n2 + 2) * b;
        }
        this.itemTops = new int[this.itemCount2];
        for (short n5 = 0; n5 < this.itemCount2; ++n5) {
            // Tops are relative to the scroll offset, so items before it land above rowTops[0] and
            // are hidden by the clip. handleKeys reads these tops to decide when to scroll.
            this.itemTops[n5] = this.rowTops[0] + (n2 + 2) * (n5 - this.scrollOffset2);
        }
        int x = n - 12;
        // With more than seven items a scrollbar is drawn, and rows narrow from n - 12 to n - 22
        // to make room for it.
        if (n4 != 0) {
            this.currentCase = this.selectedIndex;
            this.lastIndex = this.itemCount2 - 1;
            x = n - 6 - 16;
        }
        drawFilledFrame(graphics, this.panelBackground, this.backgroundB, 14, 53, n, n3, 8285018);
        final int[] array = new int[6];
        array[0] = 31;
        array[1] = 40;
        array[2] = 112;
        array[3] = array[2] + 10;
        array[4] = 162;
        array[5] = x + 20 - 1;
        graphics.setColor(5851455);
        for (int i = 0; i < this.visibleRows; ++i) {
            graphics.fillRect(20, this.rowTops[i], x, n2);
        }
        final int n6 = 53 + n3 + 7;
        final int n7 = n;
        final int[] array2 = new int[4];
        String[] wrapMessage = null;
        graphics.setColor(16777215);
        GraphicsUtil.drawText(graphics, "物品", array[1], 53, 36);
        GraphicsUtil.drawText(graphics, "金钱", array[5], 53, 40);
        if (this.sellMode) {
            GraphicsUtil.drawText(graphics, "出售/现有", array[3] + 15, 53, 33);
            // Drawing stops at the end of the visible window. Rows above it are still painted but
            // clipped away.
            for (int n8 = 0; n8 < ((this.scrollOffset2 + this.visibleRows < this.choiceTable.length) ? (this.scrollOffset2 + this.visibleRows) : this.choiceTable.length); ++n8) {
                // Clipping to the seven-row area cuts off partly scrolled rows.
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (n2 + 2));
                if (n8 == this.selectedIndex) {
                    graphics.setColor(16768665);
                }
                else {
                    graphics.setColor(5851455);
                }
                graphics.fillRect(20, this.itemTops[n8], x, n2);
                if (n8 == this.selectedIndex) {
                    graphics.setColor(0);
                }
                else {
                    graphics.setColor(16777215);
                }
                graphics.drawImage(this.itemIcons[ItemData.iconIndex[mapIdToIndex(this.choiceTable[n8][0])]], array[0], this.itemTops[n8] + n2 / 2 + 1, 3);
                GraphicsUtil.drawText(graphics, ItemData.names[mapIdToIndex(this.choiceTable[n8][0])], array[1], this.itemTops[n8] + n2 / 2 + 1, 6);
                graphics.drawImage(this.arrowImage2, array[2], this.itemTops[n8] + n2 / 2, 6);
                if (n8 == this.selectedIndex) {
                    // The selected row shows the chosen amount padded to two digits, over the held
                    // count, for example x03/12. Other rows always show x01.
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x").append((this.quantity < 10) ? "0" : "").append(this.quantity).append("/").append(String.valueOf(this.choiceTable[n8][1])).toString(), array[3], this.itemTops[n8] + n2 / 2 + 1, 6);
                    wrapMessage = wrapMessage(ItemData.descriptions[mapIdToIndex(this.choiceTable[n8][0])], n7 - 12, 72, 0, 12, 18);
                }
                else {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x01/").append(String.valueOf(this.choiceTable[n8][1])).toString(), array[3], this.itemTops[n8] + n2 / 2 + 1, 6);
                }
                GraphicsUtil.drawRegionClipped(graphics, this.arrowImage2, 0, 0, this.arrowImage2.getWidth(), this.arrowImage2.getHeight(), array[4], this.itemTops[n8] + n2 / 2, 2, 6);
                // The clip is applied again so the price text is also cut to the list area.
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (n2 + 2));
                // Sell prices divide before they multiply, so truncation happens per unit. A base
                // of 25 with divisor 2 and quantity 3 gives 12 * 3 = 36, not 37.
                GraphicsUtil.drawText(graphics, String.valueOf(ItemData.values2[mapIdToIndex(this.choiceTable[n8][0])] / this.priceDivisor * ((this.selectedIndex == n8) ? this.quantity : 1)), array[5], this.itemTops[n8] + n2 / 2 + 1, 10);
                if (n8 == this.selectedIndex) {
                    // endX is set only here, while painting. The confirm key in handleKeys pays or
                    // charges whatever total the last frame computed.
                    this.endX = ItemData.values2[mapIdToIndex(this.choiceTable[n8][0])] / this.priceDivisor * this.quantity;
                    this.drawAnimation(graphics, array[0], this.itemTops[n8] + n2 / 2);
                }
            }
        }
        else {
            GraphicsUtil.drawText(graphics, "购买/现有", array[3] + 15, 53, 33);
            // Buy mode walks every entry and relies on the clip alone to hide rows outside the
            // window.
            for (int n9 = 0; n9 < game.inventory.mergedParts[this.cachedIndex].length; ++n9) {
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (n2 + 2));
                if (n9 == this.selectedIndex) {
                    graphics.setColor(16768665);
                }
                else {
                    graphics.setColor(5851455);
                }
                graphics.fillRect(20, this.itemTops[n9], x, n2);
                if (n9 == this.selectedIndex) {
                    graphics.setColor(0);
                }
                else {
                    graphics.setColor(16777215);
                }
                graphics.drawImage(this.itemIcons[ItemData.iconIndex[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][n9])]], array[0], this.itemTops[n9] + n2 / 2 + 1, 3);
                GraphicsUtil.drawText(graphics, ItemData.names[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][n9])], array[1], this.itemTops[n9] + n2 / 2 + 1, 6);
                graphics.drawImage(this.arrowImage2, array[2], this.itemTops[n9] + n2 / 2, 6);
                if (n9 == this.selectedIndex) {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x").append((this.quantity < 10) ? "0" : "").append(this.quantity).append("/").append(String.valueOf(game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][n9]))).toString(), array[3], this.itemTops[n9] + n2 / 2 + 1, 6);
                    wrapMessage = wrapMessage(ItemData.descriptions[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][n9])], n7 - 12, 72, 0, 12, 18);
                }
                else {
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("x01/").append(String.valueOf(game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][n9]))).toString(), array[3], this.itemTops[n9] + n2 / 2 + 1, 6);
                }
                GraphicsUtil.drawRegionClipped(graphics, this.arrowImage2, 0, 0, this.arrowImage2.getWidth(), this.arrowImage2.getHeight(), array[4], this.itemTops[n9] + n2 / 2, 2, 6);
                graphics.setClip(0, this.rowTops[0], 240, this.visibleRows * (n2 + 2));
                GraphicsUtil.drawText(graphics, String.valueOf(ItemData.values2[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][n9])] * ((this.selectedIndex == n9) ? this.quantity : 1)), array[5], this.itemTops[n9] + n2 / 2 + 1, 10);
                if (n9 == this.selectedIndex) {
                    // As in the sell branch, this painted total is what the purchase confirmation
                    // later charges.
                    this.endX = ItemData.values2[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][n9])] * this.quantity;
                    this.drawAnimation(graphics, array[0], this.itemTops[n9] + n2 / 2);
                }
            }
        }
        if (n4 != 0) {
            drawScrollBar(graphics, x + 20 + 6, this.rowTops[0], this.visibleRows * (n2 + 2) - 2);
        }
        for (byte b2 = 0; b2 < 4; ++b2) {
            // Description lines are 16 px apart, starting 19 px into the lower panel, which sits 7
            // px below the list.
            array2[b2] = n6 + 19 + (b2 << 4);
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        drawFilledFrame(graphics, this.panelBackground, this.backgroundB, 14, n6, n7, 72, 8285018);
        graphics.setColor(3550763);
        for (byte b3 = 0; b3 < 4; ++b3) {
            graphics.drawLine(14 + 3, array2[b3], n7 + 14 - 6, array2[b3]);
        }
        graphics.setColor(16777215);
        // Only the selected row sets wrapMessage, so an empty list leaves the description panel
        // blank.
        if (wrapMessage != null) {
            for (byte b4 = 0; b4 < wrapMessage.length; ++b4) {
                GraphicsUtil.drawText(graphics, wrapMessage[b4], 20, array2[b4], 36);
            }
        }
        graphics.setColor(16768665);
        GraphicsUtil.drawText(graphics, "金钱", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
        GraphicsUtil.drawText(graphics, String.valueOf(PlayerData.getGold()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);
        // Skipped when the sell list is empty.
        if (!this.sellMode || this.choiceTable.length > 0) {
            this.paintTitleSelected(graphics);
        }
        this.paintTitle(graphics);
        if (this.dialogText != null) {
            drawMessageBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
        }
    }
    
    /**
     * While a dialog is open, the arrow keys do nothing. Back or fire then dismisses it, except
     * that fire on the purchase prompt completes the purchase.
     */
    private void handleKeys() {
        if (GameScreen.checkKey(262144)) {
            if (this.dialogText == null) {
                this.mode = 5;
                this.quantity = 0;
                // Back returns to mode 5 and clears the amount, selection and scroll.
                this.scrollOffset2 = (this.selectedIndex = 0);
                return;
            }
        }
        else if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
            if (this.dialogText == null) {
                if (this.selectedIndex - 1 >= 0) {
                    --this.selectedIndex;
                    this.quantity = 1;
                    // Scrolls by one only when the new selection has moved above the window.
                    if (this.itemTops[this.selectedIndex] < this.rowTops[0]) {
                        --this.scrollOffset2;
                        return;
                    }
                    return;
                }
                else {
                    // Wrapping to the last item scrolls so that it sits on the bottom row.
                    this.selectedIndex = this.itemCount2 - 1;
                    this.quantity = 1;
                    if (this.itemCount2 - this.visibleRows > 0) {
                        this.scrollOffset2 = this.itemCount2 - this.visibleRows;
                        return;
                    }
                    return;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
            if (this.dialogText == null) {
                if (this.selectedIndex + 1 < this.itemCount2) {
                    ++this.selectedIndex;
                    this.quantity = 1;
                    if (this.itemTops[this.selectedIndex] > this.rowTops[this.visibleRows - 1]) {
                        ++this.scrollOffset2;
                        return;
                    }
                    return;
                }
                else {
                    // Moving past the last item wraps to the top.
                    this.scrollOffset2 = (this.selectedIndex = 0);
                    this.quantity = 1;
                    return;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    if (this.quantity > 1) {
                        --this.quantity;
                        return;
                    }
                    // Below 1, the amount wraps to everything held of that item.
                    this.quantity = this.choiceTable[this.selectedIndex][1];
                }
                else {
                    if (this.quantity > 1) {
                        --this.quantity;
                        return;
                    }
                    // wrap to the largest amount the player can afford and still carry
                    this.quantity = PlayerData.getGold() / ItemData.values2[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])];
                    // For example, 100 gold at price 30 allows 3. With a cap of 9 and 8 held, only
                    // 1 fits, so the amount becomes 1.
                    if (this.quantity > ItemData.values3[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])) {
                        this.quantity = ItemData.values3[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex]);
                    }
                    // The amount never stays at 0. Confirm then reports the shortage or the cap.
                    if (this.quantity == 0) {
                        this.quantity = 1;
                    }
                }
            }
            return;
        }
        else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
            // Raising the amount stops at the same bounds as wrapping down. When selling the bound
            // is the held count, and when buying it is gold / price and cap - held. Past the bound
            // the amount returns to 1.
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    if (this.quantity < this.choiceTable[this.selectedIndex][1]) {
                        ++this.quantity;
                    }
                    else {
                        this.quantity = 1;
                    }
                }
                else if (this.quantity < PlayerData.getGold() / ItemData.values2[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])]) {
                    if (this.quantity < ItemData.values3[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])] - game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])) {
                        ++this.quantity;
                    }
                    else {
                        this.quantity = 1;
                    }
                }
                else {
                    this.quantity = 1;
                }
            }
            return;
        }
        else if (GameScreen.checkKey(65536) || GameScreen.checkKey(32) || GameScreen.checkKey(131072)) {
            if (this.dialogText == null) {
                if (this.sellMode) {
                    if (this.choiceTable.length == 0) {
                        return;
                    }
                    // Selling has no confirmation step. Gold is credited as soon as the items are
                    // removed, and then the list is rebuilt because counts or rows may have
                    // changed.
                    if (this.quantity <= this.choiceTable[this.selectedIndex][1] && game.inventory.removeItems(this.choiceTable[this.selectedIndex][0], this.quantity)) {
                        PlayerData.addGold(this.endX);
                        // This rebuilds the sell list through refreshBuyItems. The two refresh
                        // methods differ only in which inventory page builder they call.
                        this.refreshBuyItems();
                    }
                }
                else if (PlayerData.getGold() >= this.endX) {
                    // The gold check uses the painted total. The cap check adds the chosen amount
                    // to what is already held.
                    if (game.inventory.getItemCount(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex]) + this.quantity <= ItemData.values3[mapIdToIndex(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex])]) {
                        this.dialogText = "确定购买？";
                    }
                    else {
                        this.dialogText = "达到上限";
                    }
                }
                else {
                    this.dialogText = "金钱不足";
                }
                return;
            }
            else if (this.dialogText.hashCode() == "确定购买？".hashCode()) {
                PlayerData.spendGold(this.endX);
                this.endX = 0;
                game.inventory.addItems(game.inventory.mergedParts[this.cachedIndex][this.selectedIndex], this.quantity);
                // After a purchase the amount goes back to 1, and endX is recomputed on the next
                // paint.
                this.quantity = 1;
            }
        }
        else {
            return;
        }
        this.dialogText = null;
    }
    
    private void resetSelection() {
        game.inventory.buildListing(2);
        this.currentCase = 0;
        this.lastIndex = 0;
    }
}
