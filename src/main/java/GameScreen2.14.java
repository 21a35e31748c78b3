import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
    Image menuSideImage = null;
    Image borderImage2 = null;
    Image backgroundImage = null;
    private Image backgroundImage3 = null;
    private Image[] iconImages = null;
    private Image[] tileImages = null;
    private Image doorImage = null;
    private Image equipImage = null;
    private Image panelImage = null;
    private Image boardImage = null;
    private Image cellImage = null;
    private Image overlayImage = null;
    private Image arrowLeft = null;
    private Image arrowRight = null;
    private Image defenseIcon = null;
    private Image bottomBarImage2 = null;
    public static Image[] cannonImages = null;
    static Image sharedImage = null;
    private Image cloudImage = null;
    private Image rockImage = null;
    private Image discImage = null;
    private Image logoImage = null;
    private Image headerImage = null;
    private Image footerImage = null;
    private Image hookImage = null;
    private Image[] itemImages;
    private Image badgeImage = null;
    private Image candleImage = null;
    private Image crystalImage = null;
    private Image gateImage = null;
    private static GameScreen game;
    private Actor[] actors;
    private static byte columnDivisor = 25;
    private String[] textLines = null;
    private int textMargin = 0;
    private byte pageIndex = 0;
    public byte subMenuIndex = 0;
    private byte menuMode = 0;
    public static byte lastSelection = -1;
    private String introText = "";
    private short linesPerPage = 14;
    private String[][] textPages = null;
    private String[] helpTitles = {"\u6e38\u620f\u7b80\u4ecb", "\u6e38\u620f\u89c4\u5219", "\u64cd\u4f5c\u8bf4\u660e"};
    private int[] menuValues = new int[5];
    private int[] offsets;
    private byte cooldown;
    private byte buttonIndex;
    private byte tabIndex;
    private int counter;
    private String popupText;
    private boolean dialogOpen;
    private static int itemSpacing = 22;
    public byte menuCursor;
    private String[] menuItems;
    private byte phase;
    private short phaseTimer;
    private byte animFrame;
    private int scrollOffset;
    private static int frameCounter = 0;
    private static int refreshDelay = 30;

    public final void handleMenuInput() {
        // Phase 4 waits for any key and moves to phase 5 with its timer restarted. Menu keys are
        // read only in phase 7, once phaseTimer is exactly 5.
        if (phase == 4) {
            if (GameScreen.anyKeyPressed()) {
                phaseTimer = 0;
                phase = 5;
                return;
            }
        } else if (phase == 7 && phaseTimer == 5) {
            if (GameScreen.isKeyPressed(4) || GameScreen.isKeyPressed(4096)) {
                // While popupText is set, up and down do nothing. The popup is cleared only by key
                // 262144, at the end of this branch.
                if (popupText != null) {
                    return;
                }
                // Moving up from entry 0 wraps to the last entry. The skip of entry 1 below runs
                // after the wrap, so with no save data the cursor goes from 2 straight to 0.
                if (--menuCursor < 0) {
                    menuCursor = (byte) (menuItems.length - 1);
                }
                // entry 1 is skipped while there is nothing saved
                if (!GameScreen.hasSaveData() && menuCursor == 1) {
                    menuCursor--;
                }
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.isKeyPressed(256) || GameScreen.isKeyPressed(8192)) {
                if (popupText != null) {
                    return;
                }
                if (++menuCursor > menuItems.length - 1) {
                    menuCursor = 0;
                }
                // Moving down onto entry 1 without save data jumps on to entry 2.
                if (!GameScreen.hasSaveData() && menuCursor == 1) {
                    menuCursor++;
                }
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.isKeyPressed(131072) || GameScreen.isConfirmPressed()) {
                switch (menuCursor) {
                    case 0:
                        {
                            // A new game clears the controller, the counters, the level, the stage
                            // and the elapsed time before the intro text is split into pages.
                            game.controller.reset((byte) 0);
                            resetState();
                            for (int i = game.counters.length - 1; i >= 0; i--) {
                                game.counters[i] = 0;
                            }
                            game.level = 0;
                            lastSelection = -1;
                            GameScreen.stageIndex = 0;
                            game.chapter = 1;
                            GameScreen.elapsedTime = 0;
                            textMargin = 20;
                            // The wrap width is the span inside two margins, rounded down to a
                            // multiple of 12. This call must run while textMargin is still 20.
                            textLines = wrapText(introText, (GameScreen.screenWidth - (textMargin << 1)) / 12 * 12, 0, 12);
                            // The margin is recomputed only after wrapping, so it centres the
                            // wrapped block. With screenWidth 240, the first margin of 20 gives a
                            // 200 px span, which rounds down to 192, and the new margin is (240 -
                            // 192) / 2 = 24.
                            textMargin = (GameScreen.screenWidth - (GameScreen.screenWidth - (textMargin << 1)) / 12 * 12) / 2;
                            // split the wrapped lines into pages of linesPerPage lines, the last one holding the rest
                            textPages = new String[textLines.length / linesPerPage + (textLines.length % linesPerPage == 0 ? 0 : 1)][];
                            // For example, 30 lines make 3 pages of 14, 14 and 2 lines, and 28
                            // lines make exactly 2 full pages. With no lines there are no pages
                            // and the loop below does nothing.
                            int lineIndex = 0;
                            for (byte page = 0; page < textPages.length; page++) {
                                if (page < textPages.length - 1) {
                                    textPages[page] = new String[linesPerPage];
                                    for (byte line = 0; line < textPages[page].length; line++) {
                                        textPages[page][line] = textLines[lineIndex++];
                                    }
                                } else {
                                    // The last page takes whatever lines are left, which is a full
                                    // linesPerPage when the count divides evenly.
                                    textPages[page] = new String[textLines.length - lineIndex];
                                    for (byte line = 0; line < textPages[page].length; line++) {
                                        textPages[page][line] = textLines[lineIndex++];
                                    }
                                }
                            }
                            pageIndex = 0;
                            GameScreen.setState((byte) 6);
                            GameScreen.requestRepaint();
                            return;
                        }
                    case 1:
                        GameScreen.setState((byte) 20);
                        subMenuIndex = 0;
                        scrollOffset = 0;
                        pageIndex = 0;
                        return;
                    case 2:
                        {
                            // Sound is stopped before the player is released, and both happen
                            // before the exit.
                            SoundPlayer.stopAll();
                            SoundPlayer.release();
                            game.exit();
                            return;
                        }
                    case 3:
                        menuCursor = 0;
                        GameScreen.setState((byte) 24);
                        // Every time the settings screen opens, it starts unchanged and with the
                        // cursor on the first entry.
                        GameScreen.settings.changed = false;
                        return;
                    case 4:
                        prepareItems();
                        GameScreen.setState((byte) 11);
                        return;
                    case 5:
                        subMenuIndex = 0;
                        GameScreen.setState((byte) 12);
                        prepareView((byte) 1);
                        return;
                    case 6:
                        prepareView((byte) 0);
                        GameScreen.setState((byte) 13);
                        return;
                    case 7:
                        GameScreen.setState((byte) 52);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (GameScreen.isKeyPressed(262144) && popupText != null) {
                popupText = null;
            }
        }
    }

    private void drawAnimatedIcon(Graphics g, Image image, int x, int y, boolean left) {
        graphics(g, image, x, left);
    }

    private void graphics(Graphics g, Image image, int x, boolean left) {
        // The icon is shifted outward by animFrame / 3, which is 0 to 3 px. Anchor 10 is
        // RIGHT|VCENTER and anchor 6 is LEFT|VCENTER, so x is the icon's inner edge. The y is
        // always 15.
        g.drawImage(image, x + (left ? -animFrame / 3 : animFrame / 3), 15, left ? 10 : 6);
        // animFrame is shared by every call, so drawing both arrows advances it twice per frame.
        // After the first wrap it cycles from 1 to 9.
        animFrame++;
        if (animFrame > 9) {
            animFrame = 1;
        }
    }

    private static void drawLabelButton(Graphics g, int x, int y, String label, int width, Image image, boolean mirrored,
            int fillColor, int textColor) {
        if (mirrored) {
            GraphicsUtil.drawRegionClipped(g, image, 0, 0, image.getWidth(), image.getHeight(), x, y, 2, 24);
        } else {
            // Unmirrored, the image sits just right of the filled area, with its left edge at x +
            // width (anchor 0 is TOP|LEFT).
            g.drawImage(image, x + width, y, 0);
        }
        g.setColor(fillColor);
        g.fillRect(x, y, width, image.getHeight());
        g.setColor(textColor);
        // A null or empty label leaves only the fill and the image.
        if (label != null && label.length() != 0) {
            GraphicsUtil.drawText(g, label, x + width / 2 + 1, y + image.getHeight() / 2 + 1, 3);
        }
    }

    // index of the first stage not yet completed, 4 when all are
    private static byte findFirstIncomplete() {

        if (!game.stageOne.completed) return 0;
        if (!game.stageTwo.completed) return 1;
        if (!game.stageThree.completed) return 2;
        if (!game.stageFour.completed) return 3;
        return 4;
    }

    static void fillTiledRow(Graphics g, int x, int y, int tilesToDraw, Image image, byte anchor) {
        // Drawing is clipped to this width, so the last tile may overhang without showing. Here
        // tilesToDraw is used as a width in pixels.
        g.setClip(x, y, tilesToDraw, image.getHeight());
        for (short i = 0; i < tilesToDraw / image.getWidth(); i++) {
            g.drawImage(image, x + image.getWidth() * i, y, 0);
        }
        // One more tile, right-anchored at the far edge (24 is TOP|RIGHT), covers the remainder.
        // For example, a width of 50 with 16 px tiles draws at 0, 16 and 32, then 34 to 50.
        g.drawImage(image, x + tilesToDraw, y, 24);
        // The clip is reset to the full screen rather than restored, so any clip the caller had
        // set is lost.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    // draws a number from a strip of ten digit glyphs (the strip is 11 glyphs wide), right-aligned at x
    private void drawNumber(Graphics g, Image digits, int value, int x, int y, boolean centered) {
        // With centered set, x is moved right by one glyph per digit, so x becomes the number's
        // left edge. For example, 123 with 8 px glyphs is right-aligned at x + 24. On this path,
        // values of 100000 or more draw nothing.
        if (centered) {
            if (value < 10) {
                drawNumber(g, digits, value, x + 1 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 10 && value < 100) {
                drawNumber(g, digits, value, x + 2 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 100 && value < 1000) {
                drawNumber(g, digits, value, x + 3 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 1000 && value < 10000) {
                drawNumber(g, digits, value, x + 4 * digits.getWidth() / 11, y, false);
                return;
            }
            if (value >= 10000 && value < 100000) {
                drawNumber(g, digits, value, x + 5 * digits.getWidth() / 11, y, false);
            }
            return;
        }
        try {
            // Zero needs its own glyph because the loop below does not run for it. Negative values
            // draw nothing.
            if (value == 0) {
                GraphicsUtil.drawRegionClipped(g, digits, 0, 0, digits.getWidth() / 11, digits.getHeight(),
                        x - digits.getWidth() / 11, y, 0, 0);
                return;
            }
            // Digits are drawn right to left. value % 10 picks the glyph that many glyph widths
            // into the strip, and then x moves left by one glyph.
            for (; value > 0; value /= 10) {
                GraphicsUtil.drawRegionClipped(g, digits, digits.getWidth() / 11 * (value % 10), 0, digits.getWidth() / 11,
                        digits.getHeight(), x - digits.getWidth() / 11, y, 0, 0);
                x -= digits.getWidth() / 11;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    final void drawScreen(Graphics g, int x, int y, byte lineSpacing) {
        menuSideImage.getHeight();
        menuSideImage.getHeight();
        boardImage.getWidth();
        // Only layout 15 uses this value: screenWidth / 25, e.g. 9 px on a 240 px screen.
        int tilesize = GameScreen.screenWidth / GameScreen2.columnDivisor;
        // Here lineSpacing picks the layout to draw.
        switch (lineSpacing) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 16: 
            case 17: 
            case 18: 
            case 19: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 24: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                // 4731958 is 0x483436, i.e. (72, 52, 54), the same colour as the tab boxes. It
                // stops 1 px above the bottom area, leaving a black line there.
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                if (lineSpacing >= 20 && lineSpacing <= 24) {
                    // Layouts 20 to 24 also tile Flags.icons[0] across 24 columns, once at y 31
                    // and once just above the bottom area.
                    int tilesize2 = Flags.icons[0].getWidth();
                    int tilesize3 = Flags.icons[0].getHeight();
                    for (int column = 23; column >= 0; column--) {
                        g.drawImage(Flags.icons[0], column * tilesize2, 31, 20);
                        GraphicsUtil.drawRegionClipped(g, Flags.icons[0], 0, 0, tilesize2, tilesize3, column * tilesize2, GameScreen.screenHeight - 34 - tilesize3, 1, 20);
                    }
                }
                // The header is a left corner inset by the border image's height, the same corner
                // at the right edge, and cellImage tiled between them. The middle span is the
                // screen width minus two insets and two corner widths.
                g.drawImage(boardImage, borderImage2.getHeight(), borderImage2.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - borderImage2.getHeight(), borderImage2.getHeight(), 2, 24);
                fillTiledRow(g, borderImage2.getHeight() + boardImage.getWidth(), borderImage2.getHeight(), GameScreen.screenWidth - 2 * borderImage2.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                switch (lineSpacing) {
                    case 0: {
                        // Anchor 3 is HCENTER|VCENTER, so the icon is centred on the header, 2 px
                        // above its middle. Layouts 4 and 5 draw no icon.
                        g.drawImage(badgeImage, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 1: {
                        g.drawImage(candleImage, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 2: {
                        g.drawImage(crystalImage, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 3: {
                        g.drawImage(gateImage, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 6: {
                        g.drawImage(hookImage, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 16: 
                    case 17: 
                    case 18: 
                    case 19: {
                        // Layouts 16 to 19 use itemImages 0 to 3.
                        g.drawImage(itemImages[lineSpacing - 16], GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 20: {
                        g.drawImage(Flags.icons[26], GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 21: {
                        g.drawImage(Flags.icons[28], GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 22: {
                        g.drawImage(defenseIcon, GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 23: {
                        g.drawImage(Flags.icons[27], GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    case 24: {
                        g.drawImage(Flags.icons[29], GameScreen.screenWidth / 2, borderImage2.getHeight() + cellImage.getHeight() / 2 - 2, 3);
                        break;
                    }
                    default:
                        break;
                }
                drawFrame(g, backgroundImage, borderImage2, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                drawDivider(g, borderImage2.getHeight() + boardImage.getHeight() - 1);
                g.drawImage(bottomBarImage2, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, bottomBarImage2, 0, 0, bottomBarImage2.getWidth(), bottomBarImage2.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
                // The colour is left at 0xFFDE99 for whatever draws next, because this branch
                // draws no text itself.
                g.setColor(16768665);
                break;
            }
            // Layout 8 is the bare frame: no icon, no divider and no bottom bar.
            case 8: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                g.drawImage(boardImage, borderImage2.getHeight(), borderImage2.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - borderImage2.getHeight(), borderImage2.getHeight(), 2, 24);
                fillTiledRow(g, borderImage2.getHeight() + boardImage.getWidth(), borderImage2.getHeight(), GameScreen.screenWidth - 2 * borderImage2.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                drawFrame(g, backgroundImage, borderImage2, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                return;
            }
            case 9: 
            case 10: 
            case 11: 
            case 13: 
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(4731958);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight() - 1);
                g.drawImage(boardImage, borderImage2.getHeight(), borderImage2.getHeight(), 20);
                GraphicsUtil.drawRegionClipped(g, boardImage, 0, 0, boardImage.getWidth(), boardImage.getHeight(), GameScreen.screenWidth - borderImage2.getHeight(), borderImage2.getHeight(), 2, 24);
                fillTiledRow(g, borderImage2.getHeight() + boardImage.getWidth(), borderImage2.getHeight(), GameScreen.screenWidth - 2 * borderImage2.getHeight() - 2 * boardImage.getWidth(), cellImage, (byte)0);
                // Only layout 9 shows a cannon image, chosen by buttonIndex 0 to 3. Any other
                // value shows none.
                if (lineSpacing == 9 && this.buttonIndex == 0) {
                    g.drawImage(cannonImages[0], GameScreen.screenWidth - 10, 262, 40);
                } else if (lineSpacing == 9 && this.buttonIndex == 1) {
                    g.drawImage(cannonImages[1], GameScreen.screenWidth - 10, 262, 40);
                } else if (lineSpacing == 9 && this.buttonIndex == 2) {
                    g.drawImage(cannonImages[2], GameScreen.screenWidth - 10, 262, 40);
                } else if (lineSpacing == 9 && this.buttonIndex == 3) {
                    g.drawImage(cannonImages[3], GameScreen.screenWidth - 10, 262, 40);
                }
                drawFrame(g, backgroundImage, borderImage2, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight - backgroundImage3.getHeight());
                drawDivider(g, borderImage2.getHeight() + boardImage.getHeight() - 1);
                // centre x of the five tabs
                int[] arrowX = new int[5];
                for (byte tab = 0; tab < 5; tab++) {
                    // The tab centres are 59, 89, 119, 149 and 179. The arrows sit 18 px outside
                    // the first and last tabs.
                    arrowX[tab] = 59 + tab * 30;
                }
                drawAnimatedIcon(g, arrowLeft, arrowX[0] - 18, 15, true);
                drawAnimatedIcon(g, arrowRight, arrowX[4] + 18, 15, false);
                g.setColor(72, 52, 54);
                for (byte tab = 0; tab < 5; tab++) {
                    // Each tab box is 17 px square and runs from its centre - 8 to its centre + 8.
                    g.fillRect(arrowX[tab] - 8, 7, 17, 17);
                }
                // Layouts 9, 10, 11, 13 and 14 map to tabs 0 to 4. The selected tab gets a 19 px
                // wide outline first, then the 17 px light fill on top, which leaves a 1 px edge
                // on each side.
                switch (lineSpacing) {
                    case 9: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[0] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[0] - 8, 7, 17, 17);
                        break;
                    }
                    case 10: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[1] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[1] - 8, 7, 17, 17);
                        break;
                    }
                    case 11: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[2] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[2] - 8, 7, 17, 17);
                        break;
                    }
                    case 13: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[3] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[3] - 8, 7, 17, 17);
                        break;
                    }
                    case 14: {
                        g.setColor(206, 169, 114);
                        g.fillRect(arrowX[4] - 8 - 1, 7, 19, 17);
                        g.setColor(255, 246, 221);
                        g.fillRect(arrowX[4] - 8, 7, 17, 17);
                        break;
                    }
                    default:
                        break;
                }
                for (byte tab = 0; tab < 5; tab++) {
                    // discImage is a strip of five equal parts, one centred on each tab.
                    GraphicsUtil.drawRegionClipped(g, discImage, tab * discImage.getWidth() / 5, 0, discImage.getWidth() / 5, discImage.getHeight(), arrowX[tab], 15, 0, 3);
                }
                g.setColor(143, 101, 105);
                // Three bands of 5, 6 and 4 px fill the 15 px below rockImage's height. The second
                // divider goes 20 px below the first.
                g.fillRect(borderImage2.getHeight(), borderImage2.getHeight() + boardImage.getHeight() + rockImage.getHeight(), GameScreen.screenWidth - 2 * borderImage2.getHeight(), 5);
                g.setColor(107, 73, 79);
                g.fillRect(borderImage2.getHeight(), borderImage2.getHeight() + boardImage.getHeight() + rockImage.getHeight() + 5, GameScreen.screenWidth - 2 * borderImage2.getHeight(), 6);
                g.setColor(72, 52, 54);
                g.fillRect(borderImage2.getHeight(), borderImage2.getHeight() + boardImage.getHeight() + rockImage.getHeight() + 11, GameScreen.screenWidth - 2 * borderImage2.getHeight(), 4);
                drawDivider(g, borderImage2.getHeight() + boardImage.getHeight() - 1 + 20);
                g.setColor(16768665);
                switch (lineSpacing) {
                    case 9: {
                        GraphicsUtil.drawText(g, "\u4eba\u7269\u5c5e\u6027", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 10: {
                        GraphicsUtil.drawText(g, "\u4f7f\u7528\u88c5\u5907", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 11: {
                        GraphicsUtil.drawText(g, "\u7269\u54c1", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 13: {
                        GraphicsUtil.drawText(g, "\u67e5\u770b\u60c5\u62a5", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    case 14: {
                        GraphicsUtil.drawText(g, "\u7cfb\u7edf\u8bbe\u7f6e", GameScreen.screenWidth / 2, 40, 3);
                        break;
                    }
                    default:
                        break;
                }
                g.drawImage(bottomBarImage2, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, bottomBarImage2, 0, 0, bottomBarImage2.getWidth(), bottomBarImage2.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40);
                // Layout 10 with cooldown 1 draws the equipment panel instead of the selected
                // title. Layout 9 draws neither.
                if (lineSpacing == 10 && cooldown == 1) {
                    drawAnchored(g, 0, 0, true, this.backgroundImage3);
                    GraphicsUtil.drawRegionClipped(g, this.backgroundImage3, 0, 0, this.backgroundImage3.getWidth(), this.backgroundImage3.getHeight(), this.backgroundImage3.getWidth(), GameScreen.screenHeight, 2, 36);
                    // The full-screen clip is set again before equipImage is drawn.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    drawAnchored(g, ((this.backgroundImage3.getWidth() << 1) - this.equipImage.getWidth()) / 2, this.backgroundImage3.getHeight() / 2 - this.equipImage.getHeight() / 2, true, this.equipImage);
                } else if (lineSpacing != 9) {
                    paintTitleSelected(g);
                }
                // paintTitle runs on every tab layout, after everything else.
                paintTitle(g);
                return;
            }
            case 15: {
                int columns = GameScreen.screenWidth / bottomBarImage2.getWidth();
                // Using <= draws one extra tile to cover the remainder. For example, 240 / 50 = 4
                // gives five tiles, reaching 250. Anchor 36 is BOTTOM|LEFT.
                for (byte column = 0; column <= columns; column++) {
                    g.drawImage(bottomBarImage2, column * bottomBarImage2.getWidth(), GameScreen.screenHeight, 36);
                }
                g.setColor(5125683);
                // The band starts 2 px above the top of the door image.
                g.fillRect(0, GameScreen.screenHeight - doorImage.getHeight() - 2, GameScreen.screenWidth, doorImage.getHeight() + 4);
                g.drawImage(doorImage, 0, GameScreen.screenHeight, 36);
                GraphicsUtil.drawRegionClipped(g, doorImage, 0, 0, doorImage.getWidth(), doorImage.getHeight(), GameScreen.screenWidth - doorImage.getWidth(), GameScreen.screenHeight - doorImage.getHeight(), 2, 0);
                drawAnchored(g, tilesize, 2, true, this.backgroundImage3);
                drawAnchored(g, tilesize, 2, false, this.backgroundImage3);
                return;
            }
            default:
                break;
        }
    }

    private void drawDivider(Graphics g, int y) {
        // The end pieces reach 2 px into the border inset on each side, and the rock fill is 4 px
        // wider to meet them. The fill sits 1 px lower than the end pieces.
        g.drawImage(cloudImage, borderImage2.getHeight() - 2, y, 0);
        GraphicsUtil.drawRegionClipped(g, cloudImage, 0, 0, cloudImage.getWidth(), cloudImage.getHeight(), GameScreen.screenWidth - borderImage2.getHeight() + 2, y, 2, 24);
        fillTiledRow(g, borderImage2.getHeight() + cloudImage.getWidth() - 2, y + 1, GameScreen.screenWidth - 2 * borderImage2.getHeight() - 2 * cloudImage.getWidth() + 4, rockImage, (byte)0);
    }

}
