import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
	Image borderImage3 = null;
	Image backgroundImage2 = null;
	private Image buttonMask = null;
	private Image buttonImage = null;
	private Image arrowImage = null;
	private Image selectedTabBackground = null;
	private Image backgroundImage3 = null;
	private Image[] iconImages = null;
	private Image[] monsterImages = null;
	private Image cursorImage2 = null;
	private Image capImage = null;
	static Image sharedImage = null;
	int[] pixelBuffer;
	private Image bottomBarImage = null;
	private Image dividerImage2 = null;
	private Image anchorImage = null;
	private static GameScreen game;
	private String[] wrappedLines = null;
	private int pageIndex2 = 0;
	private int selectedIndex2 = 0;
	private byte pageIndex = 0;
	public byte menuSelection = 0;
	byte defaultNodeIndex = 0;
	byte currentItem = 0;
	private byte hoveredNodeIndex = 0;
	private byte lastKey = 0;
	private byte keyState = 0;
	private int cursorX2 = 0;
	private int cursorY = 0;
	private int animX = 0;
	private int timer = 0;
	private int targetX = 0;
	private int targetY = 0;
	private boolean animating = false;
	private short cursorX = 0;
	private short cursorY2 = 0;
	private boolean isLoaded = false;
	private short[][] pathPoints = new short[0][];
	private int cameraX = 0;
	private int cameraY = 0;
	boolean[] visited = null;
	private short[][] gridData = null;
	private short[][] collisionMap = null;
	private String message = "";
	private String controlText = "";
	private short itemCount = 14;
	private String[][] items = null;
	private short fadeAlpha = 0;
	private String authorText = "";
	private String controlsText = "";
	private int introTextY = 37;
	private int introTextBottom = 240;
	private int controlsTextY = 62;
	private int bottomY = 210;
	private String[] menuTitles = { "游戏简介", "游戏规则", "操作说明" };
	private byte saveData[];
	boolean active2 = true;
	byte drawMode = 0;
	private byte phase;
	private int[] offsets;
	private byte activeMode;
	private String[] menuLabels;
	private boolean confirmPending;
	private static int rowHeight = 22;
	public byte exitFlag;
	private int[] cellWidths;
	private int currentCase;
	private static short NODE_LINK_BASE = 100;

	final void drawMenuScreen(Graphics graphics) {
		int x = GameScreen.screenWidth / 2 - 54;
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 3);
		drawSoundOptions(graphics, x, 110, 109, 70);
		paintTitle(graphics);
		paintTitleSelected(graphics);
	}

	final void drawFadeInPage(Graphics graphics) {
		int[] itemY = new int[itemCount];
		for (byte index = 0; index < itemCount; index++) {
			// Rows are 18 pixels apart from y 30; a page may hold at most itemCount rows.
			itemY[index] = 30 + index * 18;
		}

		// Brightness rises 18 per frame and stops at 225, reached on the 13th frame (12 × 18 =
		// 216).
		fadeAlpha += 18;
		if (fadeAlpha >= 225) {
			fadeAlpha = 225;
		}

		graphics.setColor(fadeAlpha, fadeAlpha, fadeAlpha);

		for (short row = 0; row < items[pageIndex].length; row++) {
			GraphicsUtil.drawText(graphics, items[pageIndex][row], pageIndex2, itemY[row], 20);
		}
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.setColor(16777215);
		GraphicsUtil.drawText(graphics, "按5键翻页", GameScreen.screenWidth / 2, GameScreen.screenHeight - 3, 33);
	}

	public final void nextPage() {
		if (GameScreen.checkFire() || GameScreen.checkKey(131072)) {
			pageIndex++;
			// After the last page the intro state is reset and the first stage is entered;
			// fadeAlpha is cleared on every page turn so each page fades in again.
			if (pageIndex >= items.length) {
				fadeAlpha = 0;
				pageIndex = 0;
				game.flags[0] = 0;
				game.enterStage((short) 125, (short) 5, (short) 4, (short) 1, false);
				GameScreen.instance.playerUnit = GameScreen.instance.mainUnit;
				GameScreen.instance.partnerUnit = null;
				GameScreen.clearInput();
				GameScreen.stateTicks = 0;
				GameScreen.setState((byte) 10);
			}
			fadeAlpha = 0;
			GameScreen.clearInput();
		}
	}

	private void layoutPageText(byte index) {
		currentCase = 0;
		switch (index) {
		case 0:
			pageIndex2 = 20;
			// The width is rounded down to whole 12-pixel characters and the margin recomputed to
			// centre it; e.g. 240 wide with margin 20: (240-40)/12*12 = 192, so the margin becomes
			// 24.
			int width = (GameScreen.screenWidth - (pageIndex2 << 1)) / 12 * 12;
			pageIndex2 = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(authorText, width, introTextBottom, 0, 12, 18);
			break;
		case 1:
			pageIndex2 = 24;
			width = (GameScreen.screenWidth - (pageIndex2 << 1)) / 12 * 12;
			pageIndex2 = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(message, width, bottomY, 0, 12, 18);
			break;
		case 2:
			pageIndex2 = 24;
			width = (GameScreen.screenWidth - (pageIndex2 << 1)) / 12 * 12;
			pageIndex2 = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(controlText, width, bottomY, 0, 12, 18);
			break;
		case 3:
			pageIndex2 = 24;
			width = (GameScreen.screenWidth - (pageIndex2 << 1)) / 12 * 12;
			pageIndex2 = (GameScreen.screenWidth - width) / 2;
			wrappedLines = wrapMessage(controlsText, width, bottomY, 0, 12, 18);
		}
	}

	final void drawRulesPage(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 0);
		drawScrollableText(graphics, wrappedLines, pageIndex2, introTextY, GameScreen.screenWidth - (pageIndex2 << 1),
				introTextBottom, GameScreen.screenWidth - (pageIndex2 << 1), 12, 18, 16777215);
		if (GameScreen.checkKey(262144)) {
			GameScreen.setState((byte) 7);
		}
		paintTitle(graphics);
	}

	final void drawMainMenu(Graphics graphics) {
		drawScreen(graphics, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 1);
		int[] itemX = new int[menuTitles.length];
		itemX[0] = 24;
		itemX[1] = GameScreen.screenWidth / 2 - 27;
		itemX[2] = GameScreen.screenWidth - itemX[0] - 54;

		for (byte index = 0; index < menuTitles.length; index++) {
			if (menuSelection == index) {
				// Tabs are 54x16 at y 38; the outer ones sit 24 pixels from the edges and the
				// middle one is centred.
				drawFilledFrame(graphics, selectedTabBackground, arrowImage, itemX[index], 38, 54, 16, 16436361);
				graphics.setColor(0);
				GraphicsUtil.drawText(graphics, menuTitles[index], itemX[index] + 27 + 1, 47, 3);
				drawAnimation(graphics, itemX[index] + 3, 46);
			} else {
				drawFilledFrame(graphics, buttonImage, buttonMask, itemX[index], 38, 54, 16, 0);
				graphics.setColor(16777215);
				GraphicsUtil.drawText(graphics, menuTitles[index], itemX[index] + 27 + 1, 47, 3);
			}
		}

		drawScrollableText(graphics, wrappedLines, pageIndex2, controlsTextY, GameScreen.screenWidth - (pageIndex2 << 1),
				bottomY, GameScreen.screenWidth - (pageIndex2 << 1), 12, 18, 16777215);
		paintTitle(graphics);
		handleMenuInput();
	}

	private void handleMenuInput() {
		if (GameScreen.checkKey(16) || GameScreen.checkKey(16384)) {
			menuSelection--;
			if (menuSelection < 0) {
				menuSelection = (byte) (menuTitles.length - 1);
			}

			// Tabs 0..2 map to text cases 1..3; case 0 uses the intro text bounds.
			layoutPageText((byte) (menuSelection + 1));
			GameScreen.clearInput();
		} else if (GameScreen.checkKey(64) || GameScreen.checkKey(32768)) {
			menuSelection++;
			if (menuSelection > menuTitles.length - 1) {
				menuSelection = 0;
			}

			GameScreen.clearInput();
			layoutPageText((byte) (menuSelection + 1));
		} else if (GameScreen.checkKey(262144)) {
			// Back first cancels a pending confirmation; only otherwise does it leave to state 7.
			if (confirmPending) {
				confirmPending = false;
				drawMode = 0;
			} else {
				GameScreen.setState((byte) 7);
				menuSelection = 0;
			}
		}
	}

	public final void drawMap(Graphics graphics) {
		hoveredNodeIndex = -1;
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		TileMap.getInstance().paint(graphics, cameraX, cameraY);

		// Row layout: [0],[1] node position (negative x skips the node), [2] image index, [3]
		// reachable flag set by enterNode, [4..] links. Nodes are scanned from the highest index
		// down, so where hit boxes overlap the lowest index ends up hovered.
		for (int index = linkTable.length - 1; index >= 0; index--) {
			if (linkTable[index][0] >= 0) {
				int nodeX = linkTable[index][0] - cameraX;
				int nodeY = linkTable[index][1] - cameraY;

				// Link values below 100 are node indices; others encode node * 100 + path index
				for (int slot = 4; slot < linkTable[index].length; slot++) {
					if (linkTable[index][slot] < 100) {
						// Only links to a node with an index no greater than this one are drawn,
						// so a link listed on both ends is drawn once.
						if (linkTable[index][slot] <= index) {
							int otherX = linkTable[linkTable[index][slot]][0] - cameraX;
							int otherY = linkTable[linkTable[index][slot]][1] - cameraY;
							graphics.setColor(167, 133, 93);
							// Five offset lines give the road a thickness of about three pixels.
							graphics.drawLine(nodeX, nodeY, otherX, otherY);
							graphics.drawLine(nodeX, nodeY - 1, otherX, otherY - 1);
							graphics.drawLine(nodeX + 1, nodeY, otherX + 1, otherY);
							graphics.drawLine(nodeX, nodeY - 2, otherX, otherY - 2);
							graphics.drawLine(nodeX + 2, nodeY, otherX + 2, otherY);
						}
					} else if (linkTable[index][slot] / 100 <= index) {
						int pathIndex = linkTable[index][slot] % 100;
						Graphics gfx = graphics;
						GameScreen2 game = this;
						gfx.setColor(16777215);

						// Path points are x,y pairs; each step joins point p to point p+2.
						for (int p = 0; p < game.pathPoints[pathIndex].length - 2; p += 2) {
							gfx.drawLine(game.pathPoints[pathIndex][p] - game.cameraX,
									game.pathPoints[pathIndex][p + 1] - game.cameraY,
									game.pathPoints[pathIndex][p + 2] - game.cameraX,
									game.pathPoints[pathIndex][p + 3] - game.cameraY);
						}
					}
				}

				if (!visited[index]) {
					// The hit and cull box is 46x48 centred on the node; node images outside the
					// view are skipped.
					if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
							linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						graphics.drawImage(monsterImages[14], nodeX, nodeY, 3);
					}

					drawTooltipBox(graphics, GameScreen.stageName(-1), nodeX, nodeY - 24 + 4);
				} else {
					// Reachable nodes draw plain; other visited nodes get image 15 drawn over
					// them.
					if (linkTable[index][3] == 1) {
						if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
								linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
							graphics.drawImage(monsterImages[linkTable[index][2]], nodeX, nodeY, 3);
						}
					} else if (GraphicsUtil.rectsOverlap(cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight,
							linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						graphics.drawImage(monsterImages[linkTable[index][2]], nodeX, nodeY, 3);
						graphics.drawImage(monsterImages[15], nodeX, nodeY, 3);
					}

					if (GraphicsUtil.pointInRect(cursorX2, cursorY, linkTable[index][0] - 23, linkTable[index][1] - 24, 46, 48)) {
						hoveredNodeIndex = (byte) index;
						// keyState remembers the last hovered node, so the grow animation restarts
						// only when the hover moves to another node.
						if (keyState != hoveredNodeIndex) {
							keyState = hoveredNodeIndex;
							lastKey = 4;
						}
					}

					// The hovered node's small label is skipped because the larger box is drawn
					// for it after the loop.
					if (hoveredNodeIndex != index) {
						drawTooltipBox(graphics, GameScreen.stageName(index), nodeX, nodeY - 24 - 2);
					}
				}
			}
		}

		if (hoveredNodeIndex >= 0) {
			int x = linkTable[hoveredNodeIndex][0] - cameraX;
			int y = linkTable[hoveredNodeIndex][1] - cameraY;
			String name = GameScreen.stageName(hoveredNodeIndex);
			int labelY = y - 24 - 6;
			int labelX = x;
			String label = name;
			Graphics gfx = graphics;
			GameScreen2 screen = this;
			if (!GameScreen.paused) {
				int boxWidth = label.length() * 18 + 4;
				int boxY = labelY - screen.monsterImages[22].getHeight();
				// lastKey is set to 4 on a new hover and counts down to 1, so the box grows from a
				// quarter to full width over four frames and the name appears only at full width.
				switch (screen.lastKey) {
				case 2:
					boxWidth = boxWidth * 3 / 4;
					break;
				case 3:
					boxWidth >>= 1;
					break;
				case 4:
					boxWidth /= 4;
				}

				gfx.setColor(54, 46, 43);
				gfx.fillRect(labelX - (boxWidth >> 1), boxY, boxWidth, 30);
				gfx.setColor(0);
				gfx.drawRect(labelX - (boxWidth >> 1) - 1, boxY, boxWidth + 1, 29);
				gfx.setColor(88, 55, 72);
				gfx.drawRect(labelX - (boxWidth >> 1) - 1, boxY + 1, boxWidth + 1, 27);
				gfx.setColor(205, 173, 122);
				gfx.drawRect(labelX - (boxWidth >> 1) - 1, boxY + 2, boxWidth + 1, 25);
				gfx.setColor(253, 248, 219);
				gfx.drawRect(labelX - (boxWidth >> 1) - 1, boxY + 3, boxWidth + 1, 23);
				gfx.drawImage(screen.monsterImages[22], labelX - (boxWidth >> 1) - screen.monsterImages[22].getWidth(), boxY, 0);
				GraphicsUtil.drawRegionFlipped(gfx, screen.monsterImages[22], labelX + (boxWidth >> 1), boxY, 0, 2);
				if (screen.lastKey == 1) {
					gfx.setColor(255, 247, 153);
					GraphicsUtil.drawTextWithColor(gfx, 18, label, labelX, labelY - 4, 33);
				}
			}

			lastKey--;
			if (lastKey < 1) {
				lastKey = 1;
			}
		} else {
			keyState = -1;
			lastKey = 0;
		}

		if (animating) {
			GameScreen2 screen = this;
			// Advance the marker along the path; on arrival the stage is entered
			moveStep: {
				// animX and timer hold the marker position. cursorX is the path index, negative
				// when no path is followed; isLoaded walks the path's x,y pairs backwards,
				// otherwise forwards, and running past either end finishes the move.
				if (animX == screen.targetX && screen.timer == screen.targetY) {
					if (screen.cursorX < 0) {
						GameScreen.setState((byte) 22);
						screen.resetState();
						screen.activateItem(screen.hoveredNodeIndex);
						break moveStep;
					}

					if (screen.isLoaded) {
						screen.cursorY2 -= 2;
						if (screen.cursorY2 < 0) {
							GameScreen.setState((byte) 22);
							screen.resetState();
							screen.activateItem(screen.hoveredNodeIndex);
							break moveStep;
						}

						screen.targetX = screen.pathPoints[screen.cursorX][screen.cursorY2];
						screen.targetY = screen.pathPoints[screen.cursorX][screen.cursorY2 + 1];
					} else {
						screen.cursorY2 += 2;
						if (screen.cursorY2 >= screen.pathPoints[screen.cursorX].length) {
							GameScreen.setState((byte) 22);
							screen.resetState();
							screen.activateItem(screen.hoveredNodeIndex);
							break moveStep;
						}

						screen.targetX = screen.pathPoints[screen.cursorX][screen.cursorY2];
						screen.targetY = screen.pathPoints[screen.cursorX][screen.cursorY2 + 1];
					}
				}

				int dist;
				// The step is the remaining distance capped at 10, so the marker moves at most 10
				// pixels per frame and still lands on short final segments.
				if ((dist = (int) FixedMath.isqrt((screen.targetX - screen.animX) * (screen.targetX - screen.animX) + (screen.targetY - screen.timer) * (screen.targetY - screen.timer))) > 10) {
					dist = 10;
				}

				int angle = FixedMath.atan2(screen.targetY - screen.timer, screen.targetX - screen.animX);
				// 25736/360 maps a 0..360 angle to 4096-scaled radians (25736 is about 2π·4096),
				// e.g. 90 gives 6434; cos and sin results are 4096-scaled, hence the division.
				int stepX = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
				int stepY;
				int stepYNeg = -(stepY = dist * FixedMath.sin(angle * 25736 / 360) / 4096);
				screen.animX += stepX;
				screen.timer += stepYNeg;
				// Snap when within 1 pixel: integer steps can fall short, and the arrival test
				// above needs an exact match.
				if (Math.abs(screen.targetX - screen.animX) <= 1 && Math.abs(screen.targetY - screen.timer) <= 1) {
					screen.animX = screen.targetX;
					screen.timer = screen.targetY;
				}
			}

			graphics.drawImage(monsterImages[24], screen.animX - cameraX, screen.timer - cameraY, 3);
		} else {
			int x = cursorX2 - cameraX;
			int y = cursorY - cameraY;
			graphics.drawImage(monsterImages[16], x, y, 33);
			int x2 = linkTable[currentItem][0] - cameraX;
			int y2 = linkTable[currentItem][1] - cameraY;
			graphics.drawImage(monsterImages[24], x2, y2, 3);
		}

		for (int col = 0; col < 9; col++) {
			graphics.drawImage(monsterImages[17], 12 + col * 24, 16, 0);
			graphics.drawImage(monsterImages[18], 12 + col * 24, GameScreen.screenHeight - 16, 36);
		}

		for (int col = 0; col < 8; col++) {
			graphics.drawImage(monsterImages[20], 24 + col * 24, 0, 0);
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], 24 + col * 24, GameScreen.screenHeight, 36, 1);
		}

		for (int row = 0; row < 12; row++) {
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], 0, 24 + row * 24, 20, 6);
			GraphicsUtil.drawRegionFlipped(graphics, monsterImages[20], GameScreen.screenWidth, 24 + row * 24, 24, 5);
		}

		graphics.drawImage(monsterImages[19], 0, 0, 0);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], 0, GameScreen.screenHeight, 36, 1);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], GameScreen.screenWidth, 0, 24, 2);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[19], GameScreen.screenWidth, GameScreen.screenHeight, 40,
				7);
		graphics.drawImage(monsterImages[23], GameScreen.screenWidth >> 1, GameScreen.screenHeight, 33);

		if (!GameScreen.paused) {
			int centerX = GameScreen.screenWidth / 2;
			int left = centerX - 40;
			// Clip to the inside of the 80x20 frame, so the 3x9 grid of 10x10 tiles (90x30) is
			// trimmed to 78x18.
			graphics.setClip(left + 1, 17, 78, 18);

			for (byte row = 0; row < 3; row++) {
				for (byte col = 0; col < 9; col++) {
					// pixelBuffer is read as one 10x10 block with a scan length of 10.
					graphics.drawRGB(pixelBuffer, 0, 10, left + 10 * col, 16 + row * 10, 10, 10, true);
				}
			}

			drawFrame(graphics, backgroundImage2, borderImage3, left, 16, 80, 20);
			graphics.setColor(16777215);
			GraphicsUtil.drawText(graphics, "0键游标复位", GameScreen.screenWidth / 2, 26, 3);
		}

		paintTitleSelected(graphics);
		Graphics gfx = graphics;
		GameScreen2 screen = this;
		drawAnchored(gfx, screen.backgroundImage3.getWidth(), 0, false, screen.backgroundImage3);
		GraphicsUtil.drawRegionClipped(gfx, screen.backgroundImage3, 0, 0, screen.backgroundImage3.getWidth(), screen.backgroundImage3.getHeight(), GameScreen.screenWidth,
				GameScreen.screenHeight, 2, 40);
		gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		drawAnchored(gfx, ((screen.backgroundImage3.getWidth() << 1) - screen.anchorImage.getWidth()) / 2,
				screen.backgroundImage3.getHeight() / 2 - screen.anchorImage.getHeight() / 2, false, screen.anchorImage);
	}

	private void drawTooltipBox(Graphics graphics, String text, int x, int y) {
		if (GameScreen.paused) {
			return;
		}

		// 12 pixels per character plus 4 of padding; the hovered label uses 18.
		int boxWidth = text.length() * 12 + 4;
		int boxY = y - monsterImages[21].getHeight();
		graphics.setColor(54, 46, 43);
		graphics.fillRect(x - (boxWidth >> 1), boxY, boxWidth, 17);
		graphics.setColor(206, 169, 114);
		graphics.drawRect(x - (boxWidth >> 1) - 1, boxY + 1, boxWidth + 1, 14);
		graphics.drawImage(monsterImages[21], x - (boxWidth >> 1) - monsterImages[21].getWidth(), boxY, 0);
		GraphicsUtil.drawRegionFlipped(graphics, monsterImages[21], x + (boxWidth >> 1), boxY, 0, 2);
		graphics.setColor(206, 169, 114);
		GraphicsUtil.drawTextWithColor(graphics, 12, text, x, y, 33);
	}

	private void centerCamera(int x, int y) {
		// Clamp the camera so the view stays on the map; e.g. with a 240-pixel screen any x up to
		// 120 gives cameraX 0. This assumes the map is at least one screen in size.
		if (x <= GameScreen.screenWidth >> 1) {
			cameraX = 0;
		} else if (x >= TileMap.getInstance().getWidth() - (GameScreen.screenWidth >> 1)) {
			cameraX = TileMap.getInstance().getWidth() - GameScreen.screenWidth;
		} else {
			cameraX = x - (GameScreen.screenWidth >> 1);
		}

		if (y <= GameScreen.screenHeight >> 1) {
			cameraY = 0;
		} else if (y >= TileMap.getInstance().getHeight() - (GameScreen.screenHeight >> 1)) {
			cameraY = TileMap.getInstance().getHeight() - GameScreen.screenHeight;
		} else {
			cameraY = y - (GameScreen.screenHeight >> 1);
		}
	}

	private void resetVisited() {
		// Only the start node, index 0, begins visited.
		visited = new boolean[linkTable.length];

		for (int index = visited.length - 1; index >= 0; index--) {
			visited[index] = false;
		}

		defaultNodeIndex = 0;
		currentItem = 0;
		visited[currentItem] = true;
	}

	public final void readGridData(DataInputStream stream) {
		try {
			// Format: rows and cols as shorts, then rows*cols shorts row by row. A read error is
			// only printed and leaves the rest of the grid zero.
			short rows = stream.readShort();
			short cols = stream.readShort();
			gridData = new short[rows][cols];

			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					gridData[row][col] = stream.readShort();
				}
			}
		} catch (Exception e) {
			Exception error = e;
			e.printStackTrace();
		}
	}

	public final void readLinkData(DataInputStream stream) {
		try {
			// Format: row count, then each row as a length short followed by that many shorts.
			// After a read error the remaining rows stay null.
			short count = stream.readShort();
			int index = 0;
			collisionMap = new short[count][];

			for (int row = 0; row < count; row++) {
				short width = stream.readShort();
				collisionMap[row] = new short[width];

				for (int col = 0; col < width; col++) {
					collisionMap[row][col] = stream.readShort();
				}
			}
		} catch (Exception e) {
			Exception error = e;
			e.printStackTrace();
		}
	}

	public final void enterNode(boolean reloadMap) {
		try {
			active2 = true;
			GameScreen.instance.repaintAll = true;
			if (reloadMap) {
				TileMap.getInstance().load("/wm");
			}

			// The cursor and marker start on defaultNodeIndex with no hover animation running.
			currentItem = defaultNodeIndex;
			hoveredNodeIndex = defaultNodeIndex;
			keyState = -1;
			lastKey = 0;
			cursorX2 = linkTable[currentItem][0];
			cursorY = linkTable[currentItem][1];
			animX = cursorX2;
			timer = cursorY;
			animating = false;
			centerCamera(cursorX2, cursorY);

			for (int index = linkTable.length - 1; index >= 0; index--) {
				linkTable[index][3] = 0;
			}

			linkTable[currentItem][3] = 1;

			// Only the current node and its visited neighbours, linked directly or through a path
			// (value / 100), are marked reachable; all flags are cleared first.
			for (int slot = 4; slot < linkTable[currentItem].length; slot++) {
				if (linkTable[currentItem][slot] < 100) {
					if (visited[linkTable[currentItem][slot]]) {
						linkTable[linkTable[currentItem][slot]][3] = 1;
					}
				} else if (visited[linkTable[currentItem][slot] / 100]) {
					linkTable[linkTable[currentItem][slot] / 100][3] = 1;
				}
			}
		} catch (Exception e) {
			Exception error = e;
			e.printStackTrace();
		}
	}

	public final void resetState() {
		saveData = new byte[findFirstIncomplete()];

		for (byte index = 0; index < saveData.length; index++) {
			saveData[index] = 0;
		}

		exitFlag = 0;
		selectedIndex2 = 0;
		game.mainUnit.reset();
		game.secondUnit.reset();
		game.thirdUnit.reset();
		game.fourthUnit.reset();
	}

}
