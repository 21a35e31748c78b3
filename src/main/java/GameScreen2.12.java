import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// In-game screen rendering.
public final class GameScreen2 {
    Image borderImage3 = null;
    Image backgroundImage2 = null;
    Image borderImage2 = null;
    private Image arrowImage = null;
    private Image[] iconImages = null;
    private Image[] itemIcons = null;
    private Image iconImage = null;
    private Image cursorImage2 = null;
    private Image capImage = null;
    private Image[] buttonImages = null;
    Image cursorIcon = null;
    private Image choiceIcon = null;
    private Image chestImage = null;
    private Image barEnd = null;
    private Image choiceOverlay = null;
    static Image barLeftImage = null;
    static Image barFillImage = null;
    static Image sharedImage = null;
    private Image popupIconImage = null;
    Image animImage = null;
    /**
     * Used as a single 10 by 10 tile with scan length 10, so it needs at least 100 entries.
     */
    int[] pixelBuffer;
    private Image dividerImage2 = null;
    private static GameScreen game;
    private int bottomY = 210;
    boolean active2 = true;
    byte drawMode = 0;
    private int[] columnX = new int[5];
    private int[] offsets;
    private int[] columnEnds;
    private int scrollOffset2;
    private String[] menuLabels;
    private boolean confirmPending;
    private short cachedIndex;
    private int animStep;
    /**
     * Frame counter for the panel swap slide, from 0 up to slideDuration.
     */
    private short itemIndex;
    private short slideDuration;
    /**
     * Set while a panel swap slide is running.
     */
    private boolean active;
    /**
     * Blink phase of the full charge bar, 0 to 2.
     */
    private byte pageState;
    // popup panels showing an actor's health bar
    private static Actor[] popups = new Actor[10];
    private static boolean loaded = false;
    /**
     * Frames slot 0 of popups has been shown, up to 20.
     */
    private static byte popupTimer = 0;
    private boolean bounceDown;
    private short bounceOffset;
    private short bounceRange;
    static boolean messageShowing = false;
    private boolean flashToggle;
    private static int cellHeight = 30;

    /**
     * Draws the HUD for one frame and advances its animations, so it must run once per frame. When
     * hudHidden is set, only drawFooter runs.
     */
    public final void paintHud(Graphics g) {
        if (!game.hudHidden) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if (messageShowing) {
                // message box sliding in from the top left corner and back
                if (bounceDown) {
                    // bounceOffset moves 2 per frame, up while bounceDown is set and down
                    // otherwise.
                    bounceOffset += 2;
                } else {
                    bounceOffset -= 2;
                }
                int boxWidth = GameScreen.screenWidth / 2 - 15;
                int boxHeight = barEnd.getHeight();
                int boxX = interpolate(0, -boxWidth, bounceOffset, bounceRange);
                int boxY = interpolate(0, -boxHeight, bounceOffset, bounceRange);
                g.setClip(boxX, boxY, boxWidth - barEnd.getWidth(), boxHeight);
                // drawRGB reads one 10 by 10 tile from pixelBuffer with scan length 10 and blends
                // its alpha. The +1 covers a partial tile at the far edge, and the clip trims the
                // overflow. The counters are bytes, so each count must stay below 128.
                for (byte row = 0; row < boxHeight / 10 + 1; row++) {
                    for (byte col = 0; col < (boxWidth - barEnd.getWidth()) / 10 + 1; col++) {
                        g.drawRGB(pixelBuffer, 0, 10, boxX + 10 * col, boxY + row * 10, 10, 10, true);
                    }
                }
                // The full clip must be back before the cap is drawn, because the cap lies in the
                // strip the tile fill left out.
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(10, 0, 9);
                g.drawLine(boxX, boxY, boxX + boxWidth - barEnd.getWidth(), boxY);
                g.setColor(253, 248, 219);
                g.drawLine(boxX, boxY + 1, boxX + boxWidth - barEnd.getWidth(), boxY + 1);
                g.setColor(205, 174, 119);
                g.drawLine(boxX, boxY + 2, boxX + boxWidth - barEnd.getWidth(), boxY + 2);
                g.setColor(10, 0, 9);
                g.drawLine(boxX, boxY + boxHeight - 1, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 1);
                g.setColor(253, 248, 219);
                g.drawLine(boxX, boxY + boxHeight - 2, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 2);
                g.setColor(205, 174, 119);
                g.drawLine(boxX, boxY + boxHeight - 3, boxX + boxWidth - barEnd.getWidth(), boxY + boxHeight - 3);
                // Anchor 24 is TOP|RIGHT, so the cap's right edge sits at boxX + boxWidth and
                // fills the barEnd-wide strip the tiles skipped.
                g.drawImage(barEnd, boxX + boxWidth, boxY, 24);
                g.setColor(16777215);
                GraphicsUtil.drawFontText(g, 18, game.messageText(), boxX + boxWidth / 2 - 5, boxY + boxHeight / 2, 3);
                // The turn comes 40 past bounceRange, which is 20 frames at 2 per step. On falling
                // back to 0 the message closes, and bounceDown is set again for the next one.
                if (bounceDown && bounceOffset >= bounceRange + 40) {
                    bounceDown = false;
                }
                if (!bounceDown && bounceOffset <= 0) {
                    bounceDown = true;
                    messageShowing = false;
                    bounceOffset = 0;
                }
                g.setColor(16777215);
                drawTopInfo(g, 20, 30);
            } else {
                g.setColor(16777215);
                drawTopInfo(g, 5, 5);
            }
            if (loaded) {
                // health popup of the last actor in the list
                popupTimer++;
                // Scans from the last slot down. Only the highest non-null entry is drawn, then
                // the loop breaks.
                int index = popups.length - 1;
                while (index >= 0) {
                    if (popups[index] == null) {
                        index--;
                        continue;
                    }
                    Actor popup = popups[index];
                    int panelX;
                    int barX = (panelX = GameScreen.screenWidth - 100) + 45;
                    // The icon is drawn top-left at y 20, so the bar top sits 2 px above the
                    // icon's vertical centre.
                    int barY = 18 + popupIconImage.getHeight() / 2;
                    g.setClip(panelX, 1, 100, 35);
                    // 4 rows by 11 columns of 10 px tiles cover 110 by 40, trimmed by the clip to
                    // the 100 by 35 panel.
                    for (byte row = 0; row < 4; row++) {
                        for (byte col = 0; col < 11; col++) {
                            g.drawRGB(pixelBuffer, 0, 10, panelX + 10 * col, 1 + row * 10, 10, 10, true);
                        }
                    }
                    drawPanelBorder(g, backgroundImage2, borderImage3, panelX, 1, 100, 35);
                    g.setColor(16777215);
                    GraphicsUtil.drawText(g, popup.name, panelX + 50, 6, 17);
                    g.drawImage(popupIconImage, panelX + 10, 20, 20);
                    drawDigits(g, chestImage, popup.getLevel(), panelX + 10 + popupIconImage.getWidth() + 1,
                            18 + popupIconImage.getHeight() / 2 - chestImage.getHeight() / 2 + 2, true);
                    // a pending change starts the damage or healing animation
                    if (popup.pendingDelta < 0) {
                        if (popup.healing) {
                            popup.healing = false;
                        }
                        // A new loss cancels any running heal. barAnim holds the lost amount and
                        // drains in about six frames, at least 1 per frame, so small losses still
                        // finish.
                        popup.barAnim = -popup.pendingDelta;
                        popup.barStep = popup.barAnim / 6;
                        if (popup.barStep <= 0) {
                            popup.barStep = 1;
                        }
                        // pendingDelta is consumed here, so each change starts its animation only
                        // once.
                        popup.pendingDelta = 0;
                        popup.damaging = true;
                        // The red trail starts one pixel after the end of the current hp fill.
                        // Example: max 100, hp 50 and a loss of 30 give barAnim 30, barStep 5 and
                        // damageBarX = barX + 23. The trail is 43 * 30 / 100 = 12 px and shrinks
                        // by 5 hp per frame.
                        popup.damageBarX = barX + 1 + 43 * popup.getHp() / popup.getMaxHp() + 1;
                    } else if (popup.pendingDelta > 0) {
                        if (popup.damaging) {
                            popup.damaging = false;
                        }
                        // A gain cancels any running damage trail. barAnim starts at the hp before
                        // the gain and climbs to the current hp. The step is a sixth of that
                        // starting value, at least 1. Example: hp 80 after a gain of 20 starts at
                        // 60 with step 10 and reaches 80 in two frames.
                        popup.barAnim = popup.getHp() - popup.pendingDelta;
                        popup.barStep = popup.barAnim / 6;
                        if (popup.barStep <= 0) {
                            popup.barStep = 1;
                        }
                        popup.pendingDelta = 0;
                        popup.healing = true;
                    }
                    g.setColor(0);
                    g.fillRect(barX, barY, 46, 5);
                    if (popup.damaging) {
                        popup.barAnim -= popup.barStep;
                        if (popup.barAnim <= 0) {
                            popup.barAnim = 0;
                        }
                        if (popup.getHp() > 0) {
                            g.setColor(243, 151, 0);
                            // The fill spans at most 43 px inside the 46 px black frame, scaled by
                            // hp / maxHp, so getMaxHp must be nonzero. Example: hp 30 of 60 draws
                            // 21 px.
                            g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 1);
                            g.setColor(255, 247, 153);
                            g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 2);
                            g.setColor(243, 151, 0);
                            g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 3);
                        } else {
                            // At 0 hp there is no fill, so the trail starts at the bar's left
                            // edge.
                            popup.damageBarX = barX + 1;
                        }
                        g.setColor(164, 0, 0);
                        g.drawLine(popup.damageBarX, barY + 1, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 1);
                        g.setColor(230, 0, 17);
                        g.drawLine(popup.damageBarX, barY + 2, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 2);
                        g.setColor(164, 0, 0);
                        g.drawLine(popup.damageBarX, barY + 3, popup.damageBarX + 43 * popup.barAnim / popup.getMaxHp(), barY + 3);
                        // The last frame draws a zero-length trail before the flag clears. From
                        // the next frame the plain hp branch takes over.
                        if (popup.barAnim <= 0) {
                            popup.damaging = false;
                            popup.barAnim = 0;
                        }
                    } else if (popup.healing) {
                        popup.barAnim += popup.barStep;
                        if (popup.barAnim >= popup.getHp()) {
                            popup.barAnim = popup.getHp();
                        }
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 1);
                        g.setColor(255, 247, 153);
                        g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 2);
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.barAnim / popup.getMaxHp(), barY + 3);
                        // Once the fill reaches the current hp, the next frame takes the plain hp
                        // branch.
                        if (popup.barAnim >= popup.getHp()) {
                            popup.barAnim = 0;
                            popup.healing = false;
                        }
                    } else if (popup.getHp() > 0) {
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 1, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 1);
                        g.setColor(255, 247, 153);
                        g.drawLine(barX + 1, barY + 2, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 2);
                        g.setColor(243, 151, 0);
                        g.drawLine(barX + 1, barY + 3, barX + 1 + 43 * popup.getHp() / popup.getMaxHp(), barY + 3);
                    }
                    break;
                }
                // Only slot 0 lasts more than one frame. An entry shown from a higher slot is
                // dropped after this frame and the timer restarts, so stacked entries are shown
                // one per frame from the highest index down until slot 0 is reached.
                if (index != 0) {
                    popups[index] = null;
                    popupTimer = 0;
                }
                // Slot 0 stays up for 20 frames of popupTimer. Then it is cleared and loaded is
                // reset, which hides the panel.
                if (popupTimer >= 20) {
                    popupTimer = 0;
                    popups[0] = null;
                    loaded = false;
                }
            }
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // experience bar along the bottom edge
            g.setColor(90, 57, 76);
            int expBarY = GameScreen.screenHeight - 4;
            g.fillRect(17, expBarY, GameScreen.screenWidth - 34, 4);
            g.setColor(0);
            g.fillRect(18, expBarY + 1, GameScreen.screenWidth - 34 - 2, 2);
            // The clip narrows to the earned share of the interior, so the two full-width lines
            // below show only that share. With getExpNext() of 0 the clip stays full and the whole
            // bar is lit. Example: a 240 px screen gives a 204 px interior, and 50 of 200 exp
            // shows 51 px.
            if (game.player.getExpNext() != 0) {
                g.setClip(18, expBarY + 1, game.player.getExp() * (GameScreen.screenWidth - 34 - 2) / game.player.getExpNext(), 2);
            }
            g.setColor(16777215);
            g.drawLine(18, expBarY + 1, GameScreen.screenWidth - 17 - 2, expBarY + 1);
            g.setColor(166, 164, 169);
            g.drawLine(18, expBarY + 2, GameScreen.screenWidth - 17 - 2, expBarY + 2);
            if (!game.inMenu) {
                // quick item slots
                int[] slotX = new int[3];
                for (byte slot = 0; slot < 3; slot++) {
                    // Slots sit 25 px apart at x 26, 51 and 76, centred by anchor 3
                    // (HCENTER|VCENTER).
                    slotX[slot] = 26 + slot * 25;
                }
                int slotY = GameScreen.screenHeight - 20;
                for (byte slot = 0; slot < 3; slot++) {
                    // The clip is reset for each slot because the exp bar left it narrowed.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    g.drawImage(choiceIcon, slotX[slot], slotY, 3);
                    // choiceOverlay holds three frames stacked vertically, and each slot uses its
                    // own third.
                    GraphicsUtil.drawRegion(g, choiceOverlay, 0, slot * choiceOverlay.getHeight() / 3, choiceOverlay.getWidth(), choiceOverlay.getHeight() / 3,
                            slotX[slot] - choiceIcon.getWidth() / 2 - choiceOverlay.getWidth() / 2,
                            slotY - choiceIcon.getHeight() / 2 - choiceOverlay.getWidth() / 2, 0, 0);
                    // -1 marks an empty quick slot.
                    if (game.inventory.quickSlots[slot] != -1) {
                        short itemSlot = lookupItemSlot((int) game.inventory.quickSlots[slot]);
                        g.drawImage(itemIcons[ItemTable.iconIndex[itemSlot]], slotX[slot], slotY, 3);
                        drawDigits(g, iconImage, game.inventory.countOf(game.inventory.quickSlots[slot]), slotX[slot] + choiceIcon.getWidth() / 2 + 3,
                                slotY + choiceIcon.getHeight() / 2 - iconImage.getHeight() / 2, false);
                    }
                }
            }
            // character panels; they slide past each other while swapping
            int playerX = GameScreen.screenWidth / 2 + 7;
            int playerY = GameScreen.screenHeight - 46;
            int partnerX = GameScreen.screenWidth / 2 - 6;
            int partnerY = GameScreen.screenHeight - 14;
            int panelWidth = GameScreen.screenWidth / 2 - 10;
            // Both panels show only after the partner has joined. In menu state 109 only the
            // single-panel layout is drawn.
            if (game.partner != null && game.partner.joined && (!game.inMenu || GameScreen.state != 109)) {
                if (active) {
                    itemIndex++;
                    // The x positions of the two panels always sum to playerX + partnerX, and the
                    // y positions to partnerY + playerY. So both panels move by the same amount in
                    // opposite directions.
                    int slideX = interpolate(playerX, partnerX, itemIndex, slideDuration);
                    int slideY = interpolate(partnerY, playerY, itemIndex, slideDuration);
                    drawCharacterPanel(g, game.player, slideX, partnerY - (slideY - playerY), panelWidth);
                    // The portrait and charge bar stay at playerX while the panel slides.
                    g.drawImage(choiceIcon, playerX - choiceIcon.getWidth(), playerY + (barLeftImage.getHeight() << 1) - 1, 36);
                    // buttonImages[classIndex] is a strip of four pose frames. Width / 8 is half a
                    // frame, used to centre it on the icon.
                    GraphicsUtil.drawRegion(g, buttonImages[game.player.classIndex], game.player.getPoseFrame() * buttonImages[game.player.classIndex].getWidth() / 4, 0,
                            buttonImages[game.player.classIndex].getWidth() / 4, buttonImages[game.player.classIndex].getHeight(),
                            playerX - choiceIcon.getWidth() / 2 - buttonImages[game.player.classIndex].getWidth() / 8 - 1,
                            playerY + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.player.classIndex].getHeight() / 2
                            - 1, 0, 0);
                    g.drawImage(barLeftImage, playerX, playerY + barLeftImage.getHeight() - 1, 0);
                    GraphicsUtil.drawRegion(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), playerX + panelWidth - barLeftImage.getWidth(),
                            playerY + barLeftImage.getHeight() - 1, 2, 0);
                    drawHorizontalFill(g, playerX + barLeftImage.getWidth(), playerY + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                    // The charge length is (panelWidth - 11) * charge / maxCharge from playerX +
                    // 5. Example: a 240 px screen gives panelWidth 110, and half charge draws 49
                    // px.
                    if (game.player.getCharge() > 0 && game.player.getCharge() < game.player.getMaxCharge() && !game.inMenu) {
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                    } else if (game.player.getCharge() == game.player.getMaxCharge() && !game.inMenu) {
                        // full charge bar blinks
                        if (pageState != 0) {
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                            g.setColor(103, 133, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                        } else {
                            g.setColor(16777215);
                            g.fillRect(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge() + 1, 3);
                        }
                        // pageState cycles 0, 1, 2 and advances only while charge is full. The bar
                        // is white on phase 0 and blue on the other two, so it flashes one frame
                        // in three.
                        pageState++;
                        if (pageState > 2) {
                            pageState = 0;
                        }
                    }
                    g.drawImage(choiceIcon, partnerX - choiceIcon.getWidth(), partnerY + barLeftImage.getHeight(), 36);
                    // cursorIcon is a strip of three frames, and width / 6 is half a frame.
                    GraphicsUtil.drawRegion(g, cursorIcon, game.partner.getIconFrame() * cursorIcon.getWidth() / 3, 0, cursorIcon.getWidth() / 3,
                            cursorIcon.getHeight(), partnerX - choiceIcon.getWidth() / 2 - cursorIcon.getWidth() / 6 - 1,
                            partnerY + barLeftImage.getHeight() - choiceIcon.getHeight() / 2 - cursorIcon.getHeight() / 2 - 1, 0, 0);
                    // The partner panel is drawn last, so it lies over the player panel where they
                    // cross.
                    drawCharacterPanel(g, game.partner, playerX - (slideX - partnerX), slideY, panelWidth);
                    // The slide ends after slideDuration frames. The counter resets for the next
                    // swap.
                    if (itemIndex >= slideDuration) {
                        itemIndex = 0;
                        active = false;
                    }
                } else {
                    drawCharacterPanel(g, game.player, playerX, playerY, panelWidth);
                    g.drawImage(choiceIcon, playerX - choiceIcon.getWidth(), playerY + (barLeftImage.getHeight() << 1) - 1, 36);
                    GraphicsUtil.drawRegion(g, buttonImages[game.player.classIndex], game.player.getPoseFrame() * buttonImages[game.player.classIndex].getWidth() / 4, 0,
                            buttonImages[game.player.classIndex].getWidth() / 4, buttonImages[game.player.classIndex].getHeight(),
                            playerX - choiceIcon.getWidth() / 2 - buttonImages[game.player.classIndex].getWidth() / 8 - 1,
                            playerY + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.player.classIndex].getHeight() / 2
                            - 1, 0, 0);
                    g.drawImage(barLeftImage, playerX, playerY + barLeftImage.getHeight() - 1, 0);
                    GraphicsUtil.drawRegion(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), playerX + panelWidth - barLeftImage.getWidth(),
                            playerY + barLeftImage.getHeight() - 1, 2, 0);
                    drawHorizontalFill(g, playerX + barLeftImage.getWidth(), playerY + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                    if (game.player.getCharge() > 0 && game.player.getCharge() < game.player.getMaxCharge() && !game.inMenu) {
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                    } else if (game.player.getCharge() == game.player.getMaxCharge() && !game.inMenu) {
                        if (pageState != 0) {
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 3);
                            g.setColor(103, 133, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 4,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 4);
                            g.setColor(77, 74, 253);
                            g.drawLine(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 5,
                                    playerX + 5 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(), playerY + barLeftImage.getHeight() - 1 + 5);
                        } else {
                            g.setColor(16777215);
                            g.fillRect(playerX + 5, playerY + barLeftImage.getHeight() - 1 + 3,
                                    (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge() + 1, 3);
                        }
                        pageState++;
                        if (pageState > 2) {
                            pageState = 0;
                        }
                    }
                    g.drawImage(choiceIcon, partnerX - choiceIcon.getWidth(), partnerY + barLeftImage.getHeight(), 36);
                    GraphicsUtil.drawRegion(g, cursorIcon, game.partner.getIconFrame() * cursorIcon.getWidth() / 3, 0, cursorIcon.getWidth() / 3,
                            cursorIcon.getHeight(), partnerX - choiceIcon.getWidth() / 2 - cursorIcon.getWidth() / 6 - 1,
                            partnerY + barLeftImage.getHeight() - choiceIcon.getHeight() / 2 - cursorIcon.getHeight() / 2 - 1, 0, 0);
                    drawCharacterPanel(g, game.partner, partnerX, partnerY, panelWidth);
                }
            } else {
                // Without a partner, the lone panel uses the fixed position (110, 292), which does
                // not follow the screen size. 115 is that x + 5, matching the charge bar offset
                // elsewhere.
                drawCharacterPanel(g, game.player, 110, 292, panelWidth);
                g.drawImage(choiceIcon, 110 - choiceIcon.getWidth(), 292 + (barLeftImage.getHeight() << 1) - 1, 36);
                GraphicsUtil.drawRegion(g, buttonImages[game.player.classIndex], game.player.getPoseFrame() * buttonImages[game.player.classIndex].getWidth() / 4, 0,
                        buttonImages[game.player.classIndex].getWidth() / 4, buttonImages[game.player.classIndex].getHeight(),
                        110 - choiceIcon.getWidth() / 2 - buttonImages[game.player.classIndex].getWidth() / 8 - 1,
                        292 + (barLeftImage.getHeight() << 1) - 1 - choiceIcon.getHeight() / 2 - buttonImages[game.player.classIndex].getHeight() / 2 - 1,
                        0, 0);
                g.drawImage(barLeftImage, 110, 292 + barLeftImage.getHeight() - 1, 0);
                GraphicsUtil.drawRegion(g, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), panelWidth + 110 - barLeftImage.getWidth(),
                        292 + barLeftImage.getHeight() - 1, 2, 0);
                drawHorizontalFill(g, 110 + barLeftImage.getWidth(), 292 + barLeftImage.getHeight() - 1, panelWidth - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);
                if (game.player.getCharge() > 0 && game.player.getCharge() < game.player.getMaxCharge() && !game.inMenu) {
                    g.setColor(77, 74, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 3, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 3);
                    g.setColor(103, 133, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 4, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 4);
                    g.setColor(77, 74, 253);
                    g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 5, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                            292 + barLeftImage.getHeight() - 1 + 5);
                } else if (game.player.getCharge() == game.player.getMaxCharge() && !game.inMenu) {
                    if (pageState != 0) {
                        g.setColor(77, 74, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 3, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 3);
                        g.setColor(103, 133, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 4, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 4);
                        g.setColor(77, 74, 253);
                        g.drawLine(115, 292 + barLeftImage.getHeight() - 1 + 5, 115 + (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge(),
                                292 + barLeftImage.getHeight() - 1 + 5);
                    } else {
                        g.setColor(16777215);
                        g.fillRect(115, 292 + barLeftImage.getHeight() - 1 + 3, (panelWidth - 11) * game.player.getCharge() / game.player.getMaxCharge() + 1, 3);
                    }
                    pageState++;
                    if (pageState > 2) {
                        pageState = 0;
                    }
                }
            }
        }
        // The footer is drawn even when the HUD is hidden.
        drawFooter(g);
    }
}
