import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and drives the party-select screen and the save/load slot list, using the GameScreen held
 * in game for state, input and heroes.
 */
public final class GameScreen2 {
	Image backgroundB = null;
	Image panelBackground = null;
	private Image buttonMask = null;
	private Image buttonImage = null;
	private Image arrowImage = null;
	private Image selectedTabBackground = null;
	private Image[] effectImages = null;
	private Image cellImage = null;
	private Image expIcon = null;
	private Image[] doorImages = null;
	private Image chestImage = null;
	static Image sharedImage = null;
	private Image iconImage = null;
	private Image iconGlow = null;
	private Image bottomBarImage = null;

	private static GameScreen game;

	/**
	 * Focus on the party screen: 0 is the hero grid, 1 is the "enter battle" button. The code acts
	 * on no other value.
	 */
	private int selectedIndex2 = 0;

	/**
	 * First save slot shown in the three-row list. With five slots it stays in 0..2.
	 */
	private byte pageIndex = 0;

	/**
	 * Holds the last page start (2). It is set by drawSaveList and read when the cursor wraps to
	 * slot 4, so it stays 0 until the list has been drawn once.
	 */
	private byte moveDir = 0;

	/**
	 * Selected save slot, 0..4. It wraps at both ends.
	 */
	public byte menuSelection = 0;

	private short[][] gridData = null;

	public static byte currentScreen = -1;

	private String[] menuTitles = { "游戏简介", "游戏规则", "操作说明" };

	/**
	 * One flag per hero slot (warrior, mage, archer, healer). 1 means picked for battle, 0 not
	 * picked. Only indexes 0..3 are drawn or mapped to a hero.
	 */
	private byte[] saveData;
	boolean active2 = true;
	byte prevIndex = 0;

	byte drawMode = 0;

	private byte phase;

	private int cursorColumn;

	private int[] offsets;

	private byte attackLevel;

	public byte menuIndex;

	private int[] rowTops;

	/**
	 * While non-null a message box is shown, and the next confirm either dismisses it or, in the
	 * save menu, accepts an overwrite.
	 */
	private String dialogText;

	/**
	 * Cursor in the 2×2 hero grid: 0 and 1 are the top row, 2 and 3 the bottom row.
	 */
	public byte exitFlag;

	private int currentCase;

	private int lastIndex;

	final void drawPartySelect(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight,
				(byte) 6);
		int[] slotX = new int[4];
		int[] slotY = new int[4];
		// Two columns with three 6px gaps, so screenWidth 240 gives (240-18)/2 = 111 per slot.
		int slotWidth = (GameScreen.screenWidth - 3 * 6) / 2;
		final int slotHeight = 84;
		slotX[2] = 6 + 2;
		slotX[0] = 6 + 2;
		// Slots 1 and 3 form the right column, 2px past the left one.
		slotX[1] = slotX[3] = slotX[0] + slotWidth + 2;
		slotY[1] = 15 + 36;
		slotY[0] = 15 + 36;
		// The second row starts one slot height plus 2px lower: 51 + 86 = 137.
		slotY[2] = slotY[3] = slotY[0] + slotHeight + 2;

		graphics.setColor(0x000000);
		graphics.drawLine(11, 48, GameScreen.screenWidth - 11, 48);

		drawLabelBar(graphics, 11, 35, "战斗地点", 56, expIcon, false, 0,
				0xF7B551);
		graphics.setColor(0xFFFFFF);
		GraphicsUtil.drawText(graphics, game.currentStageName(), 76, 34, 0x00 | 0x14);

		// The cursor slot (exitFlag) is highlighted. The last argument is the sprite frame shown
		// once that hero is picked.
		for (byte index = 0; index < saveData.length; index++) {
			switch (index) {
			case 0:
				drawPartySlot(graphics, saveData[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.warrior,
						exitFlag == index, 0x2F);
				break;
			case 1:
				drawPartySlot(graphics, saveData[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.mage,
						exitFlag == index, 0x35);
				break;
			case 2:
				drawPartySlot(graphics, saveData[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.archer,
						exitFlag == index, 0x2E);
				break;
			case 3:
				drawPartySlot(graphics, saveData[index], slotX[index],
						slotY[index], slotWidth, slotHeight, game.healer,
						exitFlag == index, 0x38);
				break;
			}
		}

		// Two stacked buttons: "select heroes" and "enter battle"
		int[] buttonY = new int[2];
		buttonY[0] = 233;
		// Buttons sit at y 233 and 258. The focused one gets the light frame, black text and the
		// animated pointer.
		buttonY[1] = buttonY[0] + 25;
		if (selectedIndex2 == 0) {
			drawFilledFrame(graphics, selectedTabBackground, arrowImage, 12,
					buttonY[0], 80, 16, 0xFFDE99);
			graphics.setColor(0);
			GraphicsUtil.drawText(graphics, "选择角色", 52, buttonY[0] + 8,
					0x00 | 0x01 | 0x02);
			drawAnimation(graphics, 22, buttonY[0] + 8);
			drawFilledFrame(graphics, buttonImage, buttonMask, 12, buttonY[1],
					80, 16, 0x000000);
			graphics.setColor(0xFFFFFF);
			GraphicsUtil.drawText(graphics, "进入战斗", 52, buttonY[1] + 8,
					0x00 | 0x01 | 0x02);
		}
		else if (selectedIndex2 == 1) {
			drawFilledFrame(graphics, buttonImage, buttonMask, 12, buttonY[0],
					80, 16, 0x000000);
			graphics.setColor(0xFFFFFF);
			GraphicsUtil.drawText(graphics, "选择角色", 52, buttonY[0] + 8,
					0x00 | 0x01 | 0x02);
			drawFilledFrame(graphics, selectedTabBackground, arrowImage, 12,
					buttonY[1], 80, 16, 0xFFDE99);
			graphics.setColor(0);
			GraphicsUtil.drawText(graphics, "进入战斗", 52, buttonY[1] + 8,
					0x00 | 0x01 | 0x02);
			drawAnimation(graphics, 22, buttonY[1] + 8);
		}

		int textWidth = GameScreen.screenWidth - 8 - 97;
		int[] rowY = new int[3];
		for (byte index = 0; index < rowY.length; index++) {
			// Guide rows are 16px apart: 243, 259, 275.
			rowY[index] = 243 + (index << 4);
		}
		drawFilledFrame(graphics, panelBackground, backgroundB, 97, 224,
				textWidth, 56, 0x7E6B5A);
		graphics.setColor(0x362E2B);
		for (byte index = 0; index < rowY.length; index++) {
			graphics.drawLine(100, rowY[index], textWidth + 97 - 3,
					rowY[index]);
		}
		graphics.setColor(0xFFFFFF);
		if (selectedIndex2 == 0) {
			String[] lines = wrapText("选择将要进入战斗的人物（最多两人）", textWidth
					- 8, 0, 12);
			for (byte index = 0; index < lines.length; index++) {
				GraphicsUtil.drawText(graphics, lines[index], 101, rowY[index],
						0x04 | 0x20);
			}
		}
		else if (selectedIndex2 == 1) {
			String[] lines = wrapText("将进入" + game.currentStageName(), textWidth
					- 8, 0, 12);
			for (byte index = 0; index < lines.length; index++) {
				GraphicsUtil.drawText(graphics, lines[index], 101, rowY[index],
						0x04 | 0x20);
			}
		}

		// Sprites are painted in a second pass so they sit over the slot frames and the help
		// panel. Their feet land at slotY+60, just above the name strip.
		for (byte index = 0; index < saveData.length; index++) {
			switch (index) {
			case 0:
				game.warrior.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 1:
				game.mage.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 2:
				game.archer.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			case 3:
				game.healer.paintSprite(graphics, slotX[index]
						+ slotWidth / 2, slotY[index] + 84
						- 5 - 14 - 5);
				break;
			}
		}

		// The message box is drawn after the sprites so it covers them.
		if (dialogText != null) {
			drawMessageBox(graphics, GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2, 200, 25);
		}

		if (selectedIndex2 == 1) {
			drawSoftKeys(graphics, false);
		}
		else {
			paintTitle(graphics);
		}
		paintTitleSelected(graphics);
	}

	private void drawPartySlot(Graphics g, byte saveIndex, int slotX,
			int slotY, int slotWidth, int slotHeight, Hero hero,
			boolean isSelected, int frame) {
		// Unpicked heroes use frame 3 under the cursor and 0 elsewhere. Picked ones use the given
		// frame and show the glow icon in the top-right corner.
		if (isSelected) {
			drawFilledFrame(g, panelBackground, backgroundB, slotX, slotY,
					slotWidth, 84, 0xFFDE99);
			if (saveIndex == 0) {
				hero.setFrame(0x03);
			}
			else {
				hero.setFrame((short) frame);
				g.drawImage(iconGlow, slotX + slotWidth - 2, slotY + 2,
						0x10 | 0x08);
			}
		}
		else {
			drawFilledFrame(g, panelBackground, backgroundB, slotX, slotY,
					slotWidth, 84, 0x7E6B5A);
			if (saveIndex == 0) {
				hero.setFrame(0x00);
			}
			else {
				hero.setFrame((short) frame);
				g.drawImage(iconGlow, slotX + slotWidth - 2, slotY + 2,
						0x10 | 0x08);
			}
		}
		g.setColor(0);
		final int nameSlotHeight = 14;
		// Black name strip, inset 5px, with its bottom at slotY+79 and its top at slotY+65.
		g.fillRect(slotX + 5, slotY + 84 - 5 - nameSlotHeight,
				slotWidth - 10, nameSlotHeight);
		g.setColor(0xFFFFFF);
		GraphicsUtil.drawText(g, hero.displayName,
				slotX + 5 + 32, slotY + 84
						- 5 - nameSlotHeight + 7, 0x00 | 0x01 | 0x02);
		g.drawImage(iconImage, slotX + slotWidth / 2 + 15, slotY + 84
				- 5 - nameSlotHeight + 7, 0x00 | 0x04 | 0x02);
		drawNumber(g, chestImage, hero.getIconIndex(), slotX + slotWidth / 2
				+ 15 + iconImage.getWidth() + 3, slotY + 84
				- 5 - nameSlotHeight + 7 - chestImage.getHeight() / 2, true);
		// Resets the clip to the whole screen so later drawing is not cut to a smaller region.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	final void handleInput() {
		// An open message swallows the key that closes it, so that key does nothing else.
		if (dialogText != null && GameScreen.checkAnyKey()) {
			dialogText = null;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(131072) || GameScreen.checkFire()) {
			if (selectedIndex2 == 1) {
				// The lowest picked slot becomes the player and the next picked one the partner.
				// Each flag is cleared as it is taken, so the second scan cannot reuse the first.
				// If nothing is picked, playerUnit and partnerUnit keep their earlier values.
				for (byte index = 0; index < saveData.length; index++) {
					if (saveData[index] != 1)
						continue;
					switch (index) {
					case 0:
						game.playerUnit = game.warrior;
						break;
					case 1:
						game.playerUnit = game.mage;
						break;
					case 2:
						game.playerUnit = game.archer;
						break;
					case 3:
						game.playerUnit = game.healer;
						break;
					}
					saveData[index] = 0;
					break;
				}
				for (byte index = 0; index < saveData.length; index++) {
					if (saveData[index] != 1)
						continue;
					switch (index) {
					case 0:
						game.partnerUnit = game.warrior;
						break;
					case 1:
						game.partnerUnit = game.mage;
						break;
					case 2:
						game.partnerUnit = game.archer;
						break;
					case 3:
						game.partnerUnit = game.healer;
						break;
					}
					saveData[index] = 0;
					break;
				}
				// This runs after the taken flags are cleared. A result of 1 drops the partner
				// even if one was found.
				if (findFirstIncomplete() == 1) {
					game.partnerUnit = null;
				}
				if (game.playerUnit != null) {
					game.playerUnit.setState((byte) 2);
					game.playerUnit.selected = true;
					// A selected unit enters with a count of at least 1.
					if (game.playerUnit.getCount() <= 0)
						game.playerUnit.addCount(1);
				}
				if (game.partnerUnit != null) {
					game.partnerUnit.setState((byte) 2);
					if (game.partnerUnit.getCount() <= 0)
						game.partnerUnit.addCount(1);
					game.partnerUnit.selected = true;
				}
				if (game.inBattle) {
					game.inBattle = false;
				}
				GameScreen.clearInput();
				GameScreen.animTimer = 0;
				GameScreen.setState((byte) 10);
				return;
			}
			if (selectedIndex2 == 0) {
				if (saveData[exitFlag] == 0) {
					if (findFirstIncomplete() == 1) {
						selectedIndex2 = 1;
					}
					else if (findFirstIncomplete() > 1) {
						// Both scans run before this slot is marked and together cover every slot,
						// so an earlier pick anywhere moves focus to the enter-battle button.
						for (byte index = exitFlag; index < saveData.length; index++) {
							if (saveData[index] == 1)
								selectedIndex2 = 1;
						}
						for (byte index = exitFlag; index >= 0; index--) {
							if (saveData[index] == 1)
								selectedIndex2 = 1;
						}
					}
					saveData[exitFlag] = 1;
					// While focus stays on the grid, the cursor steps to the next slot after a
					// pick. On the last slot it stays put.
					if (selectedIndex2 == 0 && exitFlag + 1 < saveData.length) {
						exitFlag += 1;
						return;
					}
				}
				else if (saveData[exitFlag] == 1) {
					// Confirm on a picked slot unpicks it.
					saveData[exitFlag] = 0;
				}
			}
		}
		else if (GameScreen.checkKey(262144)) {
			if (selectedIndex2 == 0) {
				// Leaving is blocked during a battle, and the message is shown instead.
				if (game.inBattle) {
					dialogText = "此时不可返回！";
					return;
				}
				GameScreen.clearInput();
				GameScreen.animTimer = 0;
				enterNode(false);
				GameScreen.setState((byte) 0x13);
			}
			else if (selectedIndex2 == 1) {
				// Back from the button returns focus to the grid.
				selectedIndex2 = 0;
				resetState();
			}
		}
		else if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
			if (selectedIndex2 == 1)
				return;
			// These key pairs move by one row (2). The later pairs move by one column (1). Moves
			// that would leave the saveData range are ignored, and none apply while the button has
			// focus.
			if (exitFlag - 2 >= 0) {
				exitFlag -= 2;
			}
		}
		else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
			if (selectedIndex2 == 1)
				return;
			if (exitFlag + 2 < saveData.length) {
				exitFlag += 2;
			}
		}
		else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
			if (selectedIndex2 == 1)
				return;
			if (exitFlag - 1 >= 0) {
				exitFlag -= 1;
			}
		}
		else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
			if (selectedIndex2 == 1)
				return;
			if (exitFlag + 1 < saveData.length) {
				exitFlag += 1;
			}
		}
	}

	private void drawSaveList(Graphics graphics, int x, int y, int width,
			int slotCount) {
		final int itemHeight = 74;
		lastIndex = 4;
		int padding = backgroundB.getHeight();
		int nameHeight = expIcon.getHeight();
		final int spacing = 1;
		final int infoBarHeight = 14;
		moveDir = 2;
		int[] rowY = new int[3];
		for (byte index = 0; index < rowY.length; index++) {
			// Row tops are 74px apart below the frame border: y + padding plus 0, 74 and 148.
			rowY[index] = y + padding + index * itemHeight;
		}
		// Keep the selected slot inside the three visible rows
		if (menuSelection < pageIndex)
			pageIndex--;
		// pageIndex moves one step per frame. That keeps up because menuSelection also changes by
		// one. The wraps in handleSlotAction set pageIndex directly.
		if (menuSelection + 1 > pageIndex + 3)
			pageIndex++;
		// Row width inside the frame border on both sides.
		final int itemWidth = 109 - (padding << 1);

		drawFilledFrame(graphics, panelBackground, backgroundB, x, y, 109,
				228, 0x7E6B5A);

		for (byte index = pageIndex; index < pageIndex + 3; index++) {
			// A play time of -1 marks an unused slot.
			if (GameScreen.savedPlayTimes[index] != -1) {
				final int nameWidth = 38;
				graphics.setColor(0xFACC89);
				graphics.fillRect(x + padding, rowY[index - pageIndex], itemWidth,
						itemHeight);
				graphics.setColor(0x362E2B);
				graphics.drawLine(x + padding, rowY[index - pageIndex]
						+ nameHeight - 1, x + padding + itemWidth,
						rowY[index - pageIndex] + nameHeight - 1);
				drawLabelBar(graphics, x + padding + itemWidth - nameWidth,
						rowY[index - pageIndex], "存档" + String.valueOf(index + 1),
						nameWidth, expIcon, true, 0,
						0xF7B551);
				for (byte c = 0; c < 4; c++) {
					if (GameScreen.savedCompleted[index][c]) {
						// Centres each of four icons in its quarter. itemWidth 101 gives x offsets
						// 12, 37, 62 and 87.
						int iconX = x + padding + itemWidth / 8 + c * itemWidth / 4;
						int iconY = rowY[index - pageIndex] + nameHeight + spacing
								+ doorImages[0].getHeight();
						graphics.drawImage(doorImages[c], iconX, iconY,
								0x01 | 0x20);
						graphics.drawImage(iconImage, iconX, iconY
								+ spacing, 0x01 | 0x10);
						drawNumber(graphics, chestImage, GameScreen.savedStats[index][c],
								iconX - chestImage.getWidth() / 11, iconY
										+ spacing + iconImage.getHeight() + spacing, true);
					}
				}
				graphics.setColor(0x59493F);
				graphics.fillRect(x + padding, rowY[index - pageIndex] + itemHeight
						- infoBarHeight, itemWidth, infoBarHeight);
				graphics.setColor(0xFFDE99);
				GraphicsUtil.drawText(graphics, "游戏时间", x + padding + spacing,
						rowY[index - pageIndex] + itemHeight - infoBarHeight / 2, 0 | 6);
				drawPlayTime(graphics, GameScreen.savedPlayTimes[index], x + padding
						+ 48 + spacing, rowY[index - pageIndex]
						+ itemHeight - infoBarHeight / 2, 0 | 6);
				if (index == menuSelection) {
					drawAnimation(graphics, x + padding + 15,
							rowY[index - pageIndex] + 8);
				}
			}
			else {
				graphics.setColor(0x7E6B5A);
				graphics.fillRect(x + padding, rowY[index - pageIndex], itemWidth,
						itemHeight);
				graphics.setColor(0x362E2B);
				graphics.drawLine(x + padding, rowY[index - pageIndex]
						+ nameHeight - 1, x + padding + itemWidth,
						rowY[index - pageIndex] + nameHeight - 1);
				drawLabelBar(graphics, x + padding + itemWidth - 38, rowY[index
						- pageIndex], "存档" + String.valueOf(index + 1), 38,
						expIcon, true, 0, 0xF7B551);
				graphics.setColor(0x59493F);
				graphics.fillRect(x + padding, rowY[index - pageIndex] + itemHeight
						- infoBarHeight, itemWidth, infoBarHeight);
				graphics.setColor(0xFFFFFF);
				GraphicsUtil.drawText(graphics, "未使用", x + padding + itemWidth / 2,
						rowY[index - pageIndex] + itemHeight / 2, 0x00 | 0x01 | 0x02);
				if (index == menuSelection) {
					drawAnimation(graphics, x + padding + 15,
							rowY[index - pageIndex] + 8);
				}
			}
		}

		drawScrollBar(graphics, x + 109, y, 228);
	}

	private static void drawPlayTime(Graphics graphics, int totalSeconds,
			int anchorX, int anchorY, int anchor) {
		byte[] timeParts = GameScreen.secondsToBytes(totalSeconds);
		// Each part is zero-padded to two digits, so parts 1, 2, 5 give "01:02:05".
		GraphicsUtil.drawText(graphics, (timeParts[0] < 10 ? "0"
				+ timeParts[0] : String.valueOf(timeParts[0]))
				+ ":" + (timeParts[1] < 10 ? "0" + timeParts[1]
						: String.valueOf(timeParts[1])) + ":"
				+ (timeParts[2] < 10 ? "0" + timeParts[2]
						: String.valueOf(timeParts[2])), anchorX, anchorY,
				anchor);
	}

	final void handleSlotAction(byte action) {
		if (GameScreen.checkKey(4)
				|| GameScreen.checkKey(1 << 12)) {
			if (dialogText != null) {
				GameScreen.clearInput();
				return;
			}
			// menuSelection is a byte that briefly reaches -1 before the wrap to slot 4. The page
			// jumps to moveDir so slots 2..4 are visible.
			menuSelection -= 1;
			if (menuSelection < 0) {
				menuSelection = 4;
				pageIndex = moveDir;
			}
			currentCase = menuSelection;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(1 << 8) || GameScreen.checkKey(1 << 13)) {
			if (dialogText != null) {
				GameScreen.clearInput();
				return;
			}
			menuSelection += 1;
			// Wrapping to slot 0 also resets the page to the top.
			if (menuSelection >= 5) {
				menuSelection = 0;
				pageIndex = 0;
			}
			currentCase = menuSelection;
			GameScreen.clearInput();
			return;
		}

		if (GameScreen.checkKey(131072)
				|| GameScreen.checkFire()) {
			if (action == 0) {
				if (active2) {
					if (GameScreen.savedPlayTimes[menuSelection] != -1) {
						// On a used slot, the first confirm asks about overwriting. The next
						// confirm, while that question is still open, saves.
						if (dialogText != null) {
							dialogText = null;
							// repaint followed by serviceRepaints paints the saving message before
							// the save work starts.
							final String saveText = "存储中....";
							dialogText = saveText;
							((Canvas) game).repaint();
							((Canvas) game).serviceRepaints();
							GameScreen.selectedSlot = menuSelection;
							game.saveGame();
							game.storage.commit();
							dialogText = null;
							GameScreen.clearInput();
							return;
						}
						dialogText = "是否覆盖记录？";
						GameScreen.clearInput();
					}
					else {
						// An empty slot is saved at once, with no confirmation.
						final String saveText = "存储中...";
						dialogText = saveText;
						((Canvas) game).repaint();
						((Canvas) game).serviceRepaints();
						GameScreen.selectedSlot = menuSelection;
						game.saveGame();
						game.storage.commit();
						dialogText = null;
					}
				}
				else {
					// When saving is not allowed, confirm toggles the refusal message on and off.
					if (dialogText != null) {
						dialogText = null;
						GameScreen.clearInput();
						return;
					}
					dialogText = "此时不可存盘！";
				}
			}
			else if (action == 1) {
				// Loading ignores empty slots. After a load, all menu cursors are reset.
				if (GameScreen.savedPlayTimes[menuSelection] != -1) {
					GameScreen.selectedSlot = menuSelection;
					game.loadGame(false);
					game.storage.reload();
					game.restoreUnits();
					GameScreen.animTimer = 0;
					if (game.twoPlayer) {
						enterNode(true);
						GameScreen.setState((byte) 0x13);
					}
					else {
						game.stageMode = 2;
						GameScreen.setState((byte) 10);
					}
					menuSelection = 0;
					menuIndex = 0;
					drawMode = 0;
					cursorColumn = 0;
					GameScreen.paused = false;
					prevIndex = 0;
				}
			}
			GameScreen.clearInput();
		}
	}

	public final void drawSaveMenu(Graphics g) {
		// Centres the 109px-wide list, so screenWidth 240 gives x 66.
		int startX = GameScreen.screenWidth / 2 - (109 >> 1);
		drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 2);
		drawSaveList(g, startX, 0x28, 109, 0x03);
		paintTitleSelected(g);
		paintTitle(g);
	}

}
