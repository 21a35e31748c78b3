import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
	Image backgroundImage = null;
	Image panelEdgeImage = null;
	Image panelCornerImage = null;
	private Image titleImage = null;
	private Image logoImage = null;
	private Image[] menuImages = null;
	private Image frameImage = null;
	private Image separatorImage = null;
	private Image cursorImage = null;
	private Image arrowImage = null;
	private Image[] itemIcons = null;
	private Image armorIcons = null;
	static Image commonImage = null;
	private Image dialogImage = null;
	private Image buttonImage = null;
	private Image scrollImage = null;
	private static GameScreen game;
	private int frameCounter = 0;
	private String[] helpTitles = { "\u6e38\u620f\u7b80\u4ecb", "\u6e38\u620f\u89c4\u5219", "\u64cd\u4f5c\u8bf4\u660e" };
	boolean active = true;
	private byte helpPage;
	private int[] layoutValues;
	private byte iconSheet;
	private int visibleRows;
	private int rowCount;
	private int firstRow;
	private byte step;
	private int counter;
	private int timer;
	private byte page;
	private String[] lines;
	byte state;
	private short shopId;
	private byte shopOption;
	private String[] options;
	// Items offered for sale: { item id, owned count }.
	private short[][] sellItems;
	private int[] rowY;
	private int[] itemY;
	private int selectedRow;
	private int quantity;
	private int totalPrice;
	private byte sellDivisor;
	private boolean selling;
	// 0 = buy, 1 = sell.
	private byte menuChoice;
	private String prompt;
	private short cursor;
	private byte mode;
	private static int lineHeight = 22;
	private short itemTotal;
	private int[] columns;
	private String[] characterNames;
	private int scrollPosition;
	private int scrollMax;
	private static short maxValue = 100;
	private static int margin = 30;

	/**
	 * Draws the current state and, in the same call, handles its keys. States 2 and 5 handle keys
	 * inline below.
	 */
	public final void draw(Graphics graphics) {
		switch (state) {
		case 0:
			drawMain(graphics);
			updateMain();
			return;
		case 2: {
			Graphics g = graphics;
			GameScreen2 view = this;
			drawBackground(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 17);
			int listWidth = GameScreen.screenWidth - 28;
			view.visibleRows = 7;
			view.rowY = new int[view.visibleRows];
			int rowHeight;
			// rowHeight is the icon height plus 2, and each row takes rowHeight + 2 including the
			// gap. For a 20 px icon, rowHeight is 22 and listHeight is 24 * 7 - 2 + 12 = 178.
			int listHeight = ((rowHeight = view.itemIcons[view.iconSheet].getHeight() + 2) + 2) * view.visibleRows - 2 + 12;
			if (!view.selling) {
				// Only buy mode recomputes rowCount, as weapons followed by armour. In sell mode
				// rowCount must already equal sellItems.length, because itemY is sized from it but
				// indexed by sellItems rows.
				view.rowCount = game.inventory.shopItems[view.shopId][0].length + game.inventory.shopItems[view.shopId][1].length;
			}
			int hasScrollBar = view.rowCount > view.visibleRows ? 1 : 0;
			for (byte row = 0; row < view.visibleRows; row++) {
				// These are the fixed slot positions, starting at 59 with rowHeight + 2 between
				// them. With rowHeight 22, that gives 59, 83, 107 and so on.
				view.rowY[row] = 59 + (rowHeight + 2) * row;
			}
			view.itemY = new int[view.rowCount];
			for (short index = 0; index < view.rowCount; index++) {
				// itemY is each item's on-screen y after scrolling, and rows above firstRow land
				// above rowY[0] and are cut off by the clip. With rowHeight 22 and firstRow 2,
				// item 2 sits at 59 and item 0 at 59 - 48 = 11.
				view.itemY[index] = view.rowY[0] + (rowHeight + 2) * (index - view.firstRow);
			}
			int rowWidth = listWidth - 12;
			// With more rows than fit, the rows narrow from listWidth - 12 to listWidth - 22 to
			// leave room for the scroll bar. The bar is drawn at the right of them.
			if (hasScrollBar != 0) {
				view.scrollPosition = view.selectedRow;
				view.scrollMax = view.rowCount - 1;
				rowWidth = listWidth - 6 - 16;
			}
			drawPanel(g, view.panelCornerImage, view.panelEdgeImage, 14, 53, listWidth, listHeight, 8285018);
			int[] columnX;
			(columnX = new int[6])[0] = 31;
			columnX[1] = 40;
			columnX[2] = 112;
			columnX[3] = columnX[2] + 10;
			columnX[4] = 162;
			// columnX[5] is the right end of the row width, so prices line up against it.
			columnX[5] = rowWidth + 20 - 1;
			g.setColor(5851455);
			for (byte row = 0; row < view.visibleRows; row++) {
				g.fillRect(20, view.rowY[row], rowWidth, rowHeight);
			}
			int infoTop = listHeight + 53 + 7;
			int infoWidth = listWidth;
			int[] infoLineY = new int[4];
			String[] infoLines = null;
			g.setColor(16777215);
			GraphicsUtil.drawText(g, "\u7269\u54c1", columnX[1], 53, 36);
			GraphicsUtil.drawText(g, "\u91d1\u94b1", columnX[5], 53, 40);
			if (view.selling) {
				GraphicsUtil.drawText(g, "\u51fa\u552e/\u73b0\u6709", columnX[3] + 15, 53, 33);
				// Sell mode draws only the visible window, from firstRow up to visibleRows rows or
				// the end of sellItems. Buy mode draws every row and relies on the clip alone.
				for (int row = view.firstRow; row < (view.firstRow + view.visibleRows < view.sellItems.length ? view.firstRow + view.visibleRows : view.sellItems.length); row++) {
					// Ids below 3000 are weapons, the rest armour.
					if (view.sellItems[row][0] < 3000) {
						// The clip confines drawing to the list rows, 240 px wide and visibleRows
						// rows tall. It is set again after each helper call so rows stay inside
						// the list whatever clip the helpers leave behind.
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						if (row == view.selectedRow) {
							g.setColor(16768665);
						} else {
							g.setColor(5851455);
						}
						g.fillRect(20, view.itemY[row], rowWidth, rowHeight);
						if (row == view.selectedRow) {
							g.setColor(0);
						} else {
							g.setColor(16777215);
						}
						short idx = toTableIndex((int) view.sellItems[row][0]);
						short icon = Weapon.icons[idx];
						// icon / 10 picks the itemIcons image and icon % 10 the cell, each cell a
						// quarter of an image wide; icon 12 draws cell 2 of image 1. Both icon /
						// 10 and icon % 10 index itemIcons, so each must be below its length.
						GraphicsUtil.drawRegionClipped(g, view.itemIcons[icon / 10], icon % 10 * view.itemIcons[icon % 10].getWidth() / 4, 0,
								view.itemIcons[icon % 10].getWidth() / 4, view.itemIcons[icon % 10].getHeight(), columnX[0],
								view.itemY[row] + rowHeight / 2 + 1, 0, 3);
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						short nameIdx = toTableIndex((int) view.sellItems[row][0]);
						GraphicsUtil.drawText(g, Weapon.names[nameIdx], columnX[1], view.itemY[row] + rowHeight / 2 + 1, 6);
						g.drawImage(view.separatorImage, columnX[2], view.itemY[row] + rowHeight / 2, 6);
						if (row == view.selectedRow) {
							// The selected row shows the chosen quantity zero-padded to two digits
							// over the owned count, e.g. "x05/12". Other rows always show x01.
							GraphicsUtil.drawText(g,
									new StringBuffer().append("x").append(view.quantity < 10 ? "0" : "").append(view.quantity)
									.append("/").append(String.valueOf(view.sellItems[row][1])).toString(), columnX[3],
									view.itemY[row] + rowHeight / 2 + 1, 6);
							StringBuffer buffer;
							StringBuffer target = buffer = new StringBuffer();
							StringBuffer userLabel = new StringBuffer().append("\u4f7f\u7528\u8005\uff1a");
							String[] names = view.characterNames;
							short userIdx = toTableIndex((int) view.sellItems[row][0]);
							// Weapon.users gives an index into characterNames.
							target.append(userLabel.append(names[Weapon.users[userIdx]]).append("\n").toString());
							StringBuffer hitLabel = new StringBuffer().append("\u547d\u4e2d\uff1a");
							short hitIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(hitLabel.append(Weapon.hit[hitIdx]).append(" ").toString());
							StringBuffer critLabel = new StringBuffer().append("\u66b4\u51fb\uff1a");
							short critIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(critLabel.append(Weapon.crit[critIdx]).append("%").append("\n").toString());
							StringBuffer cutLabel = new StringBuffer().append("\u5207\uff1a");
							short cutIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(cutLabel.append(Weapon.cut[cutIdx]).append(" ").toString());
							StringBuffer bluntLabel = new StringBuffer().append("\u649e\uff1a");
							short bluntIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(bluntLabel.append(Weapon.blunt[bluntIdx]).append(" ").toString());
							StringBuffer fireLabel = new StringBuffer().append("\u706b\uff1a");
							short fireIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(fireLabel.append(Weapon.fire[fireIdx]).append("\n").toString());
							StringBuffer iceLabel = new StringBuffer().append("\u51b0\uff1a");
							short iceIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(iceLabel.append(Weapon.ice[iceIdx]).append(" ").toString());
							StringBuffer windLabel = new StringBuffer().append("\u98ce\uff1a");
							short windIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(windLabel.append(Weapon.wind[windIdx]).append(" ").toString());
							StringBuffer earthLabel = new StringBuffer().append("\u571f\uff1a");
							short earthIdx = toTableIndex((int) view.sellItems[row][0]);
							buffer.append(earthLabel.append(Weapon.earth[earthIdx]).append("\n").toString());
							// infoLines is drawn on the four fixed rules of the info panel,
							// indexed through infoLineY[4], so wrapText must return at most four
							// lines. Every third stat ends with "\n" to break the lines.
							infoLines = wrapText(buffer.toString(), infoWidth - 12, 72, 0, 12, 18);
						} else {
							GraphicsUtil.drawText(g,
									new StringBuffer().append("x01/").append(String.valueOf(view.sellItems[row][1]))
									.toString(), columnX[3], view.itemY[row] + rowHeight / 2 + 1, 6);
						}
						GraphicsUtil.drawRegionClipped(g, view.separatorImage, 0, 0, view.separatorImage.getWidth(), view.separatorImage.getHeight(), columnX[4],
								view.itemY[row] + rowHeight / 2, 2, 6);
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						short priceIdx = toTableIndex((int) view.sellItems[row][0]);
						// The sale price divides before multiplying, so the remainder is lost per
						// unit. With price 151, sellDivisor 2 and quantity 3, that gives 75 * 3 =
						// 225. sellDivisor must be non-zero.
						GraphicsUtil.drawText(g, String.valueOf(Weapon.prices[priceIdx] / view.sellDivisor * (view.selectedRow == row ? view.quantity : 1)), columnX[5],
								view.itemY[row] + rowHeight / 2 + 1, 10);
						if (row == view.selectedRow) {
							short totalIdx = toTableIndex((int) view.sellItems[row][0]);
							// totalPrice is set here while drawing and read by the confirm-key
							// code below in the same call. Drawing must keep running before input
							// handling, or a sale or purchase would use the previous selection's
							// total.
							view.totalPrice = Weapon.prices[totalIdx] / view.sellDivisor * view.quantity;
							view.drawCursor(g, columnX[0], view.itemY[row] + rowHeight / 2);
						}
					} else {
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						if (row == view.selectedRow) {
							g.setColor(16768665);
						} else {
							g.setColor(5851455);
						}
						g.fillRect(20, view.itemY[row], rowWidth, rowHeight);
						if (row == view.selectedRow) {
							g.setColor(0);
						} else {
							g.setColor(16777215);
						}
						// armorIcons is a strip of three equal cells, so Armor.getIcon must return
						// 0, 1 or 2.
						GraphicsUtil.drawRegionClipped(g, view.armorIcons, view.armorIcons.getWidth() / 3 * Armor.getIcon(toTableIndex((int) view.sellItems[row][0])), 0,
								view.armorIcons.getWidth() / 3, view.armorIcons.getHeight(), columnX[0], view.itemY[row] + rowHeight / 2 + 1, 0, 3);
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						GraphicsUtil.drawText(g, Armor.getName(toTableIndex((int) view.sellItems[row][0])), columnX[1], view.itemY[row] + rowHeight / 2 + 1, 6);
						g.drawImage(view.separatorImage, columnX[2], view.itemY[row] + rowHeight / 2, 6);
						if (row == view.selectedRow) {
							GraphicsUtil.drawText(g,
									new StringBuffer().append("x").append(view.quantity < 10 ? "0" : "").append(view.quantity)
									.append("/").append(String.valueOf(view.sellItems[row][1])).toString(), columnX[3],
									view.itemY[row] + rowHeight / 2 + 1, 6);
							StringBuffer buffer;
							(buffer = new StringBuffer())
									.append(new StringBuffer().append("\u7c7b\u578b\uff1a")
									.append(Armor.getType(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u751f\u547d\uff1a")
									.append(Armor.getLife(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u6c14\uff1a")
									.append(Armor.getQi(toTableIndex((int) view.sellItems[row][0]))).append("\n").toString());
							buffer.append(new StringBuffer().append("\u4f53\uff1a")
									.append(Armor.getBody(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u7cbe\uff1a")
									.append(Armor.getSpirit(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
									.append(Armor.getCrit(toTableIndex((int) view.sellItems[row][0]))).append("%").append("\n").toString());
							buffer.append(new StringBuffer().append("\u9632\u5207\uff1a")
									.append(Armor.getCutDefense(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u649e\uff1a")
									.append(Armor.getBluntDefense(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u706b\uff1a")
									.append(Armor.getFireDefense(toTableIndex((int) view.sellItems[row][0]))).append("\n").toString());
							buffer.append(new StringBuffer().append("\u9632\u51b0\uff1a")
									.append(Armor.getIceDefense(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u98ce\uff1a")
									.append(Armor.getWindDefense(toTableIndex((int) view.sellItems[row][0]))).append(" ").toString());
							buffer.append(new StringBuffer().append("\u9632\u571f\uff1a")
									.append(Armor.getEarthDefense(toTableIndex((int) view.sellItems[row][0]))).append("\n").toString());
							infoLines = wrapText(buffer.toString(), infoWidth - 12, 72, 0, 12, 18);
						} else {
							GraphicsUtil.drawText(g,
									new StringBuffer().append("x01/").append(String.valueOf(view.sellItems[row][1]))
									.toString(), columnX[3], view.itemY[row] + rowHeight / 2 + 1, 6);
						}
						GraphicsUtil.drawRegionClipped(g, view.separatorImage, 0, 0, view.separatorImage.getWidth(), view.separatorImage.getHeight(), columnX[4],
								view.itemY[row] + rowHeight / 2, 2, 6);
						g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
						GraphicsUtil.drawText(g,
								String.valueOf(Armor.getPrice(toTableIndex((int) view.sellItems[row][0])) / view.sellDivisor * (view.selectedRow == row ? view.quantity : 1)),
								columnX[5], view.itemY[row] + rowHeight / 2 + 1, 10);
						if (row == view.selectedRow) {
							view.totalPrice = Armor.getPrice(toTableIndex((int) view.sellItems[row][0])) / view.sellDivisor * view.quantity;
							view.drawCursor(g, columnX[0], view.itemY[row] + rowHeight / 2);
						}
					}
				}
			} else {
				GraphicsUtil.drawText(g, "\u8d2d\u4e70/\u73b0\u6709", columnX[3] + 15, 53, 33);
				for (short index = 0; index < game.inventory.shopItems[view.shopId][0].length; index++) {
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					if (index == view.selectedRow) {
						g.setColor(16768665);
					} else {
						g.setColor(5851455);
					}
					g.fillRect(20, view.itemY[index], rowWidth, rowHeight);
					if (index == view.selectedRow) {
						g.setColor(0);
					} else {
						g.setColor(16777215);
					}
					short icon = Weapon.getIcon(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]));
					GraphicsUtil.drawRegionClipped(g, view.itemIcons[icon / 10], icon % 10 * view.itemIcons[icon % 10].getWidth() / 4, 0,
							view.itemIcons[icon % 10].getWidth() / 4, view.itemIcons[icon % 10].getHeight(), columnX[0],
							view.itemY[index] + rowHeight / 2 + 1, 0, 3);
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(g, Weapon.getName(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index])), columnX[1], view.itemY[index] + rowHeight / 2 + 1, 6);
					g.drawImage(view.separatorImage, columnX[2], view.itemY[index] + rowHeight / 2, 6);
					if (index == view.selectedRow) {
						GraphicsUtil.drawText(g,
								new StringBuffer().append("x").append(view.quantity < 10 ? "0" : "").append(view.quantity)
								.append("/").append(String.valueOf(game.inventory.getCount(game.inventory.shopItems[view.shopId][0][index]))).toString(),
								columnX[3], view.itemY[index] + rowHeight / 2 + 1, 6);
						StringBuffer buffer;
						(buffer = new StringBuffer())
								.append(new StringBuffer().append("\u4f7f\u7528\u8005\uff1a")
								.append(view.characterNames[Weapon.getUser(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))]).append("\n").toString());
						buffer.append(new StringBuffer().append("\u547d\u4e2d\uff1a")
								.append(Weapon.getHit(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
								.append(Weapon.getCrit(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append("%").append("\n").toString());
						buffer.append(new StringBuffer().append("\u5207\uff1a")
								.append(Weapon.getCut(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u649e\uff1a")
								.append(Weapon.getBlunt(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u706b\uff1a")
								.append(Weapon.getFire(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u51b0\uff1a")
								.append(Weapon.getIce(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u98ce\uff1a")
								.append(Weapon.getWind(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u571f\uff1a")
								.append(Weapon.getEarth(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index]))).append("\n").toString());
						infoLines = wrapText(buffer.toString(), infoWidth - 12, 72, 0, 12, 18);
					} else {
						GraphicsUtil.drawText(g,
								new StringBuffer().append("x01/")
								.append(String.valueOf(game.inventory.getCount(game.inventory.shopItems[view.shopId][0][index]))).toString(), columnX[3],
								view.itemY[index] + rowHeight / 2 + 1, 6);
					}
					GraphicsUtil.drawRegionClipped(g, view.separatorImage, 0, 0, view.separatorImage.getWidth(), view.separatorImage.getHeight(), columnX[4], view.itemY[index] + rowHeight / 2,
							2, 6);
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					// Buy prices are shown undivided. sellDivisor applies only when selling.
					GraphicsUtil.drawText(g,
							String.valueOf(Weapon.getPrice(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index])) * (view.selectedRow == index ? view.quantity : 1)),
							columnX[5], view.itemY[index] + rowHeight / 2 + 1, 10);
					if (index == view.selectedRow) {
						view.totalPrice = Weapon.getPrice(toTableIndex((int) game.inventory.shopItems[view.shopId][0][index])) * view.quantity;
						view.drawCursor(g, columnX[0], view.itemY[index] + rowHeight / 2);
					}
				}
				for (short index = 0; index < game.inventory.shopItems[view.shopId][1].length; index++) {
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					// Armour rows follow the weapon rows in the list. With 4 weapons, armour index
					// 1 is list row 5.
					if (index + game.inventory.shopItems[view.shopId][0].length == view.selectedRow) {
						g.setColor(16768665);
					} else {
						g.setColor(5851455);
					}
					g.fillRect(20, view.itemY[index + game.inventory.shopItems[view.shopId][0].length], rowWidth, rowHeight);
					if (index + game.inventory.shopItems[view.shopId][0].length == view.selectedRow) {
						g.setColor(0);
					} else {
						g.setColor(16777215);
					}
					GraphicsUtil.drawRegionClipped(g, view.armorIcons, view.armorIcons.getWidth() / 3 * Armor.getIcon(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index])), 0,
							view.armorIcons.getWidth() / 3, view.armorIcons.getHeight(), columnX[0],
							view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2 + 1, 0, 3);
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(g, Armor.getName(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index])), columnX[1],
							view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2 + 1, 6);
					g.drawImage(view.separatorImage, columnX[2], view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2, 6);
					if (index + game.inventory.shopItems[view.shopId][0].length == view.selectedRow) {
						GraphicsUtil.drawText(g,
								new StringBuffer().append("x").append(view.quantity < 10 ? "0" : "").append(view.quantity)
								.append("/").append(String.valueOf(game.inventory.getCount(game.inventory.shopItems[view.shopId][1][index]))).toString(),
								columnX[3], view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2 + 1, 6);
						StringBuffer buffer;
						(buffer = new StringBuffer())
								.append(new StringBuffer().append("\u7c7b\u578b\uff1a")
								.append(Armor.getType(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u751f\u547d\uff1a")
								.append(Armor.getLife(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u6c14\uff1a")
								.append(Armor.getQi(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u4f53\uff1a")
								.append(Armor.getBody(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u7cbe\uff1a")
								.append(Armor.getSpirit(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u66b4\u51fb\uff1a")
								.append(Armor.getCrit(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append("%").append("\n")
								.toString());
						buffer.append(new StringBuffer().append("\u9632\u5207\uff1a")
								.append(Armor.getCutDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u649e\uff1a")
								.append(Armor.getBluntDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u706b\uff1a")
								.append(Armor.getFireDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append("\n").toString());
						buffer.append(new StringBuffer().append("\u9632\u51b0\uff1a")
								.append(Armor.getIceDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u98ce\uff1a")
								.append(Armor.getWindDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append(" ").toString());
						buffer.append(new StringBuffer().append("\u9632\u571f\uff1a")
								.append(Armor.getEarthDefense(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))).append("\n").toString());
						infoLines = wrapText(buffer.toString(), infoWidth - 12, 72, 0, 12, 18);
					} else {
						GraphicsUtil.drawText(g,
								new StringBuffer().append("x01/")
								.append(String.valueOf(game.inventory.getCount(game.inventory.shopItems[view.shopId][1][index]))).toString(), columnX[3],
								view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2 + 1, 6);
					}
					GraphicsUtil.drawRegionClipped(g, view.separatorImage, 0, 0, view.separatorImage.getWidth(), view.separatorImage.getHeight(), columnX[4],
							view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2, 2, 6);
					g.setClip(0, view.rowY[0], 240, view.visibleRows * (rowHeight + 2));
					GraphicsUtil.drawText(g,
							String.valueOf(Armor.getPrice(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index]))
							* (view.selectedRow == index + game.inventory.shopItems[view.shopId][0].length ? view.quantity : 1)), columnX[5],
							view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2 + 1, 10);
					if (index + game.inventory.shopItems[view.shopId][0].length == view.selectedRow) {
						view.totalPrice = Armor.getPrice(toTableIndex((int) game.inventory.shopItems[view.shopId][1][index])) * view.quantity;
						view.drawCursor(g, columnX[0], view.itemY[index + game.inventory.shopItems[view.shopId][0].length] + rowHeight / 2);
					}
				}
			}
			if (hasScrollBar != 0) {
				view.drawScrollBar(g, rowWidth + 20 + 6, view.rowY[0], view.visibleRows * (rowHeight + 2) - 2);
			}
			for (byte line = 0; line < 4; line++) {
				// The info rules start 19 px below the panel top and are 16 px apart. With infoTop
				// 238, they fall at 257, 273, 289 and 305.
				infoLineY[line] = infoTop + 19 + (line << 4);
			}
			// The list clip must be lifted before the info panel and footer are drawn, or they
			// would be cut off.
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			drawPanel(g, view.panelCornerImage, view.panelEdgeImage, 14, infoTop, infoWidth, 72, 8285018);
			g.setColor(3550763);
			for (byte line = 0; line < 4; line++) {
				g.drawLine(17, infoLineY[line], infoWidth + 14 - 6, infoLineY[line]);
			}
			g.setColor(16777215);
			if (infoLines != null) {
				// infoLines stays null when no row is selected, as with an empty sell list, and
				// then no detail text is drawn.
				for (byte line = 0; line < infoLines.length; line++) {
					GraphicsUtil.drawText(g, infoLines[line], 20, infoLineY[line], 36);
				}
			}
			g.setColor(16768665);
			GraphicsUtil.drawText(g, "\u91d1\u94b1", GameScreen.screenWidth / 2, GameScreen.screenHeight - 5, 40);
			GraphicsUtil.drawText(g, String.valueOf(Player.getMoney()), GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6, 6);
			// The OK key is hidden only when selling with nothing to sell.
			if (!view.selling || view.sellItems.length > 0) {
				view.drawOkKey(g);
			}
			view.drawBackKey(g);
			if (view.prompt != null) {
				view.drawPrompt(g, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
			}
			GameScreen2 handler = this;
			// Back leaves the list only when no prompt is showing. Otherwise it falls through to
			// clear the prompt. Leaving resets scroll, selection and quantity so the list opens at
			// the top next time.
			if (GameScreen.checkKey(262144)) {
				if (handler.prompt == null) {
					handler.quantity = 0;
					handler.firstRow = 0;
					handler.state = 5;
					handler.selectedRow = 0;
					break;
				}
			} else {
				if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
					if (handler.prompt == null) {
						if (handler.selectedRow - 1 >= 0) {
							handler.selectedRow--;
							handler.quantity = 1;
							// itemY still holds this frame's positions, so a new selection above
							// the first slot scrolls up by one row. The new firstRow takes effect
							// on the next draw.
							if (handler.itemY[handler.selectedRow] < handler.rowY[0]) {
								handler.firstRow--;
								break;
							}
							return;
						}
						handler.selectedRow = handler.rowCount - 1;
						handler.quantity = 1;
						if (handler.rowCount - handler.visibleRows > 0) {
							// Wrapping to the last row scrolls to the final page. With 10 rows and
							// 7 visible, firstRow is 3, showing rows 3 to 9.
							handler.firstRow = handler.rowCount - handler.visibleRows;
							break;
						}
					}
					return;
				}
				if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
					if (handler.prompt == null) {
						if (handler.selectedRow + 1 < handler.rowCount) {
							handler.selectedRow++;
							handler.quantity = 1;
							// Same rule as moving up, checked against the last visible slot,
							// rowY[visibleRows - 1].
							if (handler.itemY[handler.selectedRow] > handler.rowY[handler.visibleRows - 1]) {
								handler.firstRow++;
								break;
							}
							return;
						}
						handler.selectedRow = 0;
						handler.quantity = 1;
						handler.firstRow = 0;
						break;
					}
					return;
				}
				if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
					if (handler.prompt == null) {
						if (handler.selling) {
							if (handler.sellItems.length != 0) {
								if (handler.quantity > 1) {
									handler.quantity--;
									break;
								}
								// When selling, left at 1 wraps to the whole owned count.
								handler.quantity = handler.sellItems[handler.selectedRow][1];
								break;
							}
							return;
						}
						if (handler.quantity > 1) {
							handler.quantity--;
							break;
						}
						// Wrap to the largest affordable amount, capped so the stock stays within 99.
						if (handler.selectedRow < game.inventory.shopItems[handler.shopId][0].length) {
							// Pressing left at quantity 1 wraps to the largest count money can pay
							// for, capped so owned plus bought stays within 99. With 1000 money,
							// price 300 and 98 owned, that is min(3, 1) = 1. A result of 0, from
							// too little money or a full stack, becomes 1. The price must be
							// non-zero.
							handler.quantity = Player.getMoney() / Weapon.getPrice(toTableIndex((int) game.inventory.shopItems[handler.shopId][0][handler.selectedRow]));
							if (handler.quantity > 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][0][handler.selectedRow])) {
								handler.quantity = 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][0][handler.selectedRow]);
							}
							if (handler.quantity == 0) {
								handler.quantity = 1;
								break;
							}
							return;
						}
						handler.quantity = Player.getMoney()
								/ Armor.getPrice(toTableIndex((int) game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length]));
						if (handler.quantity > 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length])) {
							handler.quantity = 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length]);
						}
						if (handler.quantity == 0) {
							handler.quantity = 1;
							break;
						}
					}
					return;
				}
				if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
					if (handler.prompt == null) {
						if (handler.selling) {
							if (handler.sellItems.length != 0) {
								if (handler.quantity < handler.sellItems[handler.selectedRow][1]) {
									handler.quantity++;
									break;
								}
								handler.quantity = 1;
								break;
							}
							return;
						}
						if (handler.selectedRow < game.inventory.shopItems[handler.shopId][0].length) {
							// Right steps up while the next unit is still affordable and under the
							// 99 cap, otherwise it wraps back to 1.
							if (handler.quantity < Player.getMoney() / Weapon.getPrice(toTableIndex((int) game.inventory.shopItems[handler.shopId][0][handler.selectedRow]))
									&& handler.quantity < 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][0][handler.selectedRow])) {
								handler.quantity++;
								break;
							}
							handler.quantity = 1;
							break;
						}
						if (handler.quantity < Player.getMoney()
								/ Armor.getPrice(toTableIndex((int) game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length]))
								&& handler.quantity < 99 - game.inventory.getCount(game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length])) {
							handler.quantity++;
							break;
						}
						handler.quantity = 1;
						break;
					}
					return;
				}
				// Any of these three keys confirms. With no prompt it validates and sets one; with
				// a prompt it acts on it.
				if (!GameScreen.checkKey(65536) && !GameScreen.checkKey(32) && !GameScreen.checkKey(131072)) {
					return;
				}
				if (handler.prompt == null) {
					if (handler.selling) {
						// Money is added only if the quantity does not exceed the owned count and
						// removeItems reports success.
						if (handler.sellItems.length != 0 && handler.quantity <= handler.sellItems[handler.selectedRow][1] && game.inventory.removeItems(handler.sellItems[handler.selectedRow][0], handler.quantity)) {
							Player.addMoney(handler.totalPrice);
							handler.refreshItems();
							break;
						}
						return;
					}
					// Rows below the weapon count are weapons, the rest are armour at selectedRow
					// minus the weapon count. The same split is used wherever a row is resolved to
					// an item.
					if (handler.selectedRow < game.inventory.shopItems[handler.shopId][0].length) {
						if (Player.getMoney() >= handler.totalPrice) {
							if (game.inventory.getCount(game.inventory.shopItems[handler.shopId][0][handler.selectedRow]) + handler.quantity <= 99) {
								handler.prompt = "\u786e\u5b9a\u8d2d\u4e70\uff1f";
								break;
							}
							handler.prompt = "\u8fbe\u5230\u4e0a\u9650";
							break;
						}
						handler.prompt = "\u91d1\u94b1\u4e0d\u8db3";
						break;
					}
					if (Player.getMoney() >= handler.totalPrice) {
						if (game.inventory.getCount(game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length]) + handler.quantity <= 99) {
							handler.prompt = "\u786e\u5b9a\u8d2d\u4e70\uff1f";
							break;
						}
						handler.prompt = "\u8fbe\u5230\u4e0a\u9650";
						break;
					}
					handler.prompt = "\u91d1\u94b1\u4e0d\u8db3";
					break;
				}
				// The purchase runs only when the showing prompt is the one set for an affordable
				// buy within the 99 limit. The other two prompts are just dismissed by the
				// fall-through below.
				if (handler.prompt.hashCode() == "\u786e\u5b9a\u8d2d\u4e70\uff1f".hashCode()) {
					if (handler.selectedRow < game.inventory.shopItems[handler.shopId][0].length) {
						// The stored total is spent, not recomputed here, so it must come from the
						// draw just above.
						Player.spendMoney(handler.totalPrice);
						handler.totalPrice = 0;
						game.inventory.addItems(game.inventory.shopItems[handler.shopId][0][handler.selectedRow], handler.quantity);
						handler.quantity = 1;
					} else {
						Player.spendMoney(handler.totalPrice);
						handler.totalPrice = 0;
						game.inventory.addItems(game.inventory.shopItems[handler.shopId][1][handler.selectedRow - game.inventory.shopItems[handler.shopId][0].length], handler.quantity);
						handler.quantity = 1;
					}
				}
			}
			// Only the prompt-dismissing paths get here: back or a confirm key while a prompt is
			// showing. Every other path leaves by break or return, so this line is what clears the
			// prompt after a purchase or after an unaffordable or over-limit notice.
			handler.prompt = null;
			return;
		}
		case 3:
			drawService(graphics);
			updateService();
			return;
		case 4:
			drawInfoScreen(graphics);
			updateInfoScreen();
			return;
		case 5: {
			drawShopMenu(graphics);
			GameScreen2 view = this;
			if (!GameScreen.checkKey(4) && !GameScreen.checkKey(4096)) {
				if (!GameScreen.checkKey(256) && !GameScreen.checkKey(8192)) {
					if (!GameScreen.isSelectPressed() && !GameScreen.checkKey(131072)) {
						if (GameScreen.checkKey(262144)) {
							view.menuChoice = 0;
							view.state = 0;
						}
					} else {
						if (view.menuChoice == 0) {
							view.selling = false;
						} else {
							view.selling = true;
						}
						// The next state depends on the shop's option list: 1 opens the item list
						// and 2 the service screen. Any other value stays on this menu, though
						// selling has already been set from menuChoice.
						switch (shopOptions(view.shopId)[view.shopOption]) {
						case 1:
							view.refreshItems();
							view.firstRow = 0;
							view.state = 2;
							break;
						case 2:
							view.initService();
							view.firstRow = 0;
							view.state = 3;
							break;
						default:
							break;
						}
					}
				} else {
					// menuChoice only toggles between 0 and 1, wrapping either way.
					view.menuChoice++;
					if (view.menuChoice >= 2) {
						view.menuChoice = 0;
					}
				}
			} else {
				// menuChoice is a byte, so it can go to -1 here before wrapping to 1.
				view.menuChoice--;
				if (view.menuChoice < 0) {
					view.menuChoice = 1;
				}
			}
			GameScreen.clearKeys();
			break;
		}
		default:
			break;
		}
	}
}
