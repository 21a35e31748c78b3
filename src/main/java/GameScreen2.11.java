import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

   Image borderImage3 = null;
   Image backgroundImage2 = null;
   Image backgroundB = null;
   Image panelBackground = null;
   private Image[] iconImages = null;
   private Image[] itemIcons = null;
   private Image[] badgeIcons = null;
   private Image[] buttonImages = null;
   private Image flagImage = null;
   static Image sharedImage = null;
   Image animImage = null;
   int[] pixelBuffer;
   private int[] selectedPixels;//选中标签的背景像素
   private static GameScreen game;

   private String[] menuTitles = {"游戏简介","游戏规则","操作说明"};

   private int[] offsets;

   private byte buttonIndex;
   private int visibleRows;
   private int itemCount2;
   private int scrollOffset2;//列表滚动的行数

   private byte activeTab;
   byte mode;
   private short cachedIndex;

   private String[] labels2;
   private int[] rowTops;

   private int[] itemTops;
   private int selectedIndex;
   private byte dialogState;
   private String dialogText;

   private int[] cellWidths;
   private int currentCase;

   private int lastIndex;

   private void drawCraftPanel(Graphics g){
       drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 19);

       // 列表布局
       int panelW = GameScreen.screenWidth - 28;
       visibleRows = 8;
       rowTops = new int[visibleRows]; // 一页显示8项
       int unitHeight = buttonImages[buttonIndex].getHeight() + 2;
       // Eight rows with their gaps, minus the trailing gap, plus 12 of padding. With unitHeight
       // 22: 8 * 24 - 2 + 12 = 202.
       int panelHeight= visibleRows * (unitHeight + 2) - 2 + 12;

       itemCount2 = game.inventory.recipes.length;
       boolean bBar = itemCount2 > visibleRows;

       for (byte i = 0; i < visibleRows ; i++){
           rowTops[i] = 45 + i * (unitHeight + 2);//top
       }
       itemTops = new int[itemCount2];
       for (short i = 0; i < itemCount2; i++) {
           // Rows scroll by whole steps of unitHeight + 2. With a button height of 20 (step 24)
           // and scrollOffset2 = 3, item 10 sits at 45 + 24 * 7 = 213; items above the offset get
           // tops above rowTops[0].
           itemTops[i] = rowTops[0] + (unitHeight + 2) * (i - scrollOffset2);
       }
       int rw = panelW - 12;
       if (bBar){
           currentCase = selectedIndex;
           lastIndex = itemCount2 - 1;
           // When there are more items than rows, rows are narrowed so the scroll bar fits at x =
           // rw + 26.
           rw = panelW - 6 - 16;
       }

       //背景
       drawFilledFrame(g, panelBackground, backgroundB, 14, 39,
               panelW, panelHeight , 126 << 16 | 107 << 8 | 90);

       //行底色
       g.setColor(0x59493f);
       for (byte i = 0; i < visibleRows; i++){
           g.fillRect(20, rowTops[i], rw, unitHeight);
       }

       for (short i = 0; i < itemCount2; i++) {
           // Clips to the band of eight visible rows, so items scrolled above or below it are
           // hidden.
           g.setClip(0, rowTops[0], 240, visibleRows * (unitHeight + 2));

           //突出框颜色
           if (i == selectedIndex) {
               g.setColor(0xffde99);
           } else {
               g.setColor(0x59493f);
           }
           g.fillRect(20, itemTops[i], rw, unitHeight);

           //默认图标
           Image[] icons = itemIcons;
           g.drawImage(icons[ItemTable.values5[mapIdToIndex(game.inventory.recipes[i][0])]],
                   60, itemTops[i] + (unitHeight / 2 + 1),
                   Graphics.HCENTER | Graphics.VCENTER);

           //人物图标
           if (game.inventory.recipes[i][2] != -1) {
               g.drawImage(badgeIcons[game.inventory.recipes[i][2]],
                       50, itemTops[i],
                       0);
           }

           //文字
           if (i == selectedIndex) {
               g.setColor(0x000000);
           } else {
               g.setColor(0xffffff);
           }
           // 获取名字
           GraphicsUtil.drawText(g, ItemTable.names[mapIdToIndex(game.inventory.recipes[i][0])],
                   78, itemTops[i] + (unitHeight / 2 + 1),
                   Graphics.LEFT | Graphics.VCENTER);

           //旗
           if (i == selectedIndex) {
               drawAnimation(g, 47, itemTops[i] + unitHeight / 2);
           }
       }
       // 绘制滚动条
       if (bBar) {
           drawScrollBar(g, rw + 20 + 6,
                   rowTops[0], visibleRows * (unitHeight + 2) - 2);
       }

       //材料合成
       final int bottomSmallY = 39 + panelHeight + 7;
       final int bottomSmallH = 72;

       // If screenWidth is 240, panelW is 212 and lw is 92. The left panel then ends at 106, three
       // pixels before the right panel starts at 109.
       int lw = panelW - 3 - 117;
       final int rw1 = 117;
       int[] lineY = new int[4];
       for (byte i = 0; i < 4; i ++){
           // Text baselines start 19 below the panel top and are 16 apart.
           lineY[i] = (bottomSmallY + 19 + (i << 4));
       }

       // Resets the list clip, which would otherwise cut off the bottom panels.
       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       drawFilledFrame(g, panelBackground, backgroundB,
               109, bottomSmallY, rw1, bottomSmallH, 126 << 16 | 107 << 8 | 90);
       //分隔线
       g.setColor(0x362e2b);
       for (byte i = 0; i < 4; i++){
           g.drawLine(112, lineY[i], 222, lineY[i]);
       }

       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       drawFilledFrame(g, panelBackground, backgroundB,
               14, bottomSmallY, lw, bottomSmallH, 126 << 16 | 107 << 8 | 90);
       //分隔线
       g.setColor(0x362e2b);
       for (byte i = 0; i < 4; i++){
           g.drawLine(17, lineY[i], lw + 14 - 4, lineY[i]);
       }

       g.setColor(0xffffff);
       short[] s;
       // Guards the recipes[selectedIndex] lookup when the list is empty.
       if (game.inventory.recipes.length != 0) {
            s = game.inventory.getRecipe(game.inventory.recipes[selectedIndex][0]);
            if (s != null) {
                GraphicsUtil.drawText(g, "所需材料：",
                        114, lineY[0], Graphics.LEFT | Graphics.BOTTOM);
                byte temp = 1;
                // The recipe array holds s[1] = product id and s[2] = product count, then
                // (material id, amount) pairs from s[3]. Only lineY[1..3] are free, so a recipe
                // can show at most three pairs.
                for (short i = 3; i < s.length - 1; i += 2) {
                    StringBuffer sb =   new StringBuffer();
                    GraphicsUtil.drawText(g, sb.append(ItemTable.names[mapIdToIndex(s[i])]).append(" ").append(game.inventory.getCount(s[i])).append("/").append(s[i + 1]).toString(),
                            114, lineY[temp], Graphics.LEFT | Graphics.BOTTOM);
                    temp++;
                }

                GraphicsUtil.drawText(g, "炼化生成物品：",
                        16, lineY[0], Graphics.LEFT | Graphics.BOTTOM);
                // The id range picks the name table: 1000–1999, 2000–2999 or 3000–3999. Ids
                // outside these ranges draw no product name.
                if (s[1] < 2000 && s[1] >= 1000) {
                    GraphicsUtil.drawText(g, ItemTable.names[mapIdToIndex(s[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                } else if (s[1] < 3000 && s[1] >= 2000) {
                    GraphicsUtil.drawText(g, DataTables.names[mapIdToIndex(s[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                } else if (s[1] < 4000 && s[1] >= 3000) {
                    GraphicsUtil.drawText(g, ActionTableLoader.names[mapIdToIndex(s[1])],
                            16, lineY[1], Graphics.LEFT | Graphics.BOTTOM);
                }
                GraphicsUtil.drawText(g, new StringBuffer().append("生成数量： ").append(s[2]).toString(),
                        16, lineY[2], Graphics.LEFT | Graphics.BOTTOM);
                GraphicsUtil.drawText(g, new StringBuffer().append("现有数量： ").append(game.inventory.getCount(s[1])).toString(),
                        16, lineY[3], Graphics.LEFT | Graphics.BOTTOM);
            }
        }

        // 绘制金钱
        g.setColor(0xffde99);
        GraphicsUtil.drawText(g, "金钱",
                GameScreen.screenWidth / 2, GameScreen.screenHeight - 5,
                Graphics.RIGHT | Graphics.BOTTOM);
        GraphicsUtil.drawText(g, String.valueOf(BagInventory.getGold()),
                GameScreen.screenWidth / 2, GameScreen.screenHeight - 7 - 6,
                Graphics.LEFT | Graphics.VCENTER);

       if (itemCount2 > 0) {
            paintTitleSelected(g);
       }
       paintTitle(g);

       // 绘制对话框
       if (dialogText != null) {
           drawMessageBox(g, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
       }

   }

   private void handleKeyInput() {
       // 对话框关闭
       if (dialogText != null && GameScreen.checkAnyKey()) {
           dialogText = null;
           GameScreen.clearInput();
       }

       // 返回
       if (GameScreen.checkKey(262144)) {
           // Going back resets selection and scroll, so the list reopens at the top.
           mode = 0;
           selectedIndex = 0;
           scrollOffset2 = 0;
           return;
       }

       // 向上
       if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
           if (selectedIndex - 1 >= 0){
               --selectedIndex;
           // itemTops comes from the last draw. Moving above the first visible row scrolls up by
           // one.
           if (itemTops[selectedIndex] < rowTops[0]){
                scrollOffset2--;
               }
           } else {
               // Up from the first item wraps to the last and scrolls to the final page. With 12
               // items and 8 rows, the offset becomes 4.
               selectedIndex = itemCount2 - 1;
               if (itemCount2 - visibleRows > 0) {
                   scrollOffset2 = itemCount2 - visibleRows;
               }
           }
       }
       // 向下
       else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
           if (selectedIndex + 1 < itemCount2){
               ++selectedIndex;
               // Moving below the last visible row scrolls down by one.
               if (itemTops[selectedIndex] > rowTops[visibleRows - 1]){
                   scrollOffset2 ++;
               }
           } else {
               // Down from the last item wraps to the top.
               selectedIndex = 0;
               scrollOffset2 = 0;
           }
       }
       // 合成
       else if (GameScreen.checkKey(65536) || GameScreen.checkKey(32) || GameScreen.checkKey(131072)) {
           // Returns before recipes[selectedIndex] is read from an empty list.
           if (game.inventory.recipes.length == 0) {
               return;
           }
           short[] s = game.inventory.getRecipe(game.inventory.recipes[selectedIndex][0]);
           if (s != null) {
               // 检查材料是否足够
               boolean bCheck = true;
               // Every material is checked before any is removed, so a refused craft takes
               // nothing.
               for (short i = 3; i < s.length - 1; i += 2){
                   if(game.inventory.getCount(s[i]) < s[i + 1]){
                       bCheck = false;
                   }
               }
               if (bCheck){// 添加物品
                   // Product stock is capped at 99. Owning 97 and making 3 gives 100, so the craft
                   // is refused and the materials are kept.
                   if (s[2] + game.inventory.getCount(s[1]) > 99){
                       dialogText = "达到上限";
                       return;
                   } else {
                       // Materials are removed before the product is added, and the selection is
                       // then reset.
                       for (short i = 3; i < s.length - 1; i+=2) { // 删除材料
                           game.inventory.removeItem(s[i], s[i + 1]);
                       }
                       game.inventory.addItem(s[1], s[2]);
                       resetSelection();
                   }

               } else {// 材料不足
                   dialogText = "材料不足";
               }
           }
       }
   }

   private void drawTabs(Graphics g) {
       mapIdToIndex(cachedIndex);

       // 绘制标签
       final int tabX = 19;
       int[] tabY = new int[2];
       for (byte i = 0; i < tabY.length; i++) {
           // The two tabs are 20 high with a gap of 6, so their tops are at 19 and 45.
           tabY[i] = 19 + i * (20 + 6);
       }

       for (byte i = 0; i < 2; i++) {
           // dialogState chooses which tab gets the highlight background and the animation.
           if (i == dialogState){
               g.setClip(tabX, tabY[i], 100, 20);
               // 3 × 11 tiles of 10×10 cover 110×30, and the clip trims them to the 100×20 tab.
               // Each pixel array needs at least 100 entries.
               for (byte k = 0; k < 3; k++){
                   for (byte j = 0; j < 11; j ++){
                       g.drawRGB(selectedPixels, 0, 10, tabX + j * 10, tabY[i] + k * 10, 10, 10, true);
                   }
               }

               drawFrame(g, backgroundImage2, borderImage3, tabX, tabY[i], 100, 20);
               g.setColor(0x000000);
               GraphicsUtil.drawText(g, labels2[i], 70, tabY[i] + 10 + 1, Graphics.HCENTER | Graphics.VCENTER);
               drawAnimation(g, tabX + animImage.getWidth(), tabY[i] + 10);
           } else {
               g.setClip(tabX, tabY[i], 100, 20);
               for (byte k = 0; k < 3; k++){
                   for (byte j = 0; j < 11; j ++){
                       g.drawRGB(pixelBuffer, 0, 10, tabX + j * 10, tabY[i] + k * 10, 10, 10, true);
                   }
               }
               drawFrame(g, backgroundImage2, borderImage3, tabX, tabY[i], 100, 20);
               g.setColor(0xffffff);
               GraphicsUtil.drawText(g, labels2[i], 70, tabY[i] + 10 + 1, Graphics.HCENTER | Graphics.VCENTER);
           }
       }

       paintTitleSelected(g);
       paintTitle(g);
   }
   private void drawMessageBox(Graphics g, int x, int y, int width, int minHeight) {
       // The box is 200 wide and centred on x.
       int bx = x - 100;
       int lineHeight = 18, lineMargin = 5;
       boolean bLeft = false; // 只有一行时居中显示
       String[] dialogLines = wrapMessage(dialogText, 190, 320, 0, 12, lineHeight);
       int bh = 0;
       // Height grows with the line count. Two lines give 2 * 18 + 10 = 46.
       if ((dialogLines.length * lineHeight + lineMargin * 2) > 25) { // 扩展高度
           minHeight = dialogLines.length * lineHeight + lineMargin * 2;
       }
       // A one-line message is centred at bx + 100; longer ones are left-aligned at the margin.
       if (dialogLines.length == 1){
           bLeft = true;
       }
       bh = minHeight;
       int by = y - (bh / 2);

       // A one-pixel inset keeps the tiled fill inside the frame border.
       g.setClip(bx + 1, by + 1, 198, bh - 2);
       // bh / 10 + 1 rows cover the remainder of the height, and 21 columns cover 210 ≥ 200.
       for (byte i = 0; i < (bh / 10 + 1); i++){
           for (byte j = 0; j < 21; j ++){
               g.drawRGB(pixelBuffer, 0, 10, bx + j * 10, by + i * 10, 10, 10, true);
           }
       }
       drawFrame(g, backgroundImage2, borderImage3, bx, by, 200, bh);

       g.setClip(bx + 1, by + 1, 198, bh - 2);
       g.setColor(0xffffff);
       if (dialogLines != null) {
           for (byte i = 0; i < dialogLines.length; i++) {
               if(bLeft){
                   GraphicsUtil.drawText(g, dialogLines[i], bx + 100, by + lineMargin + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
               } else {
                   GraphicsUtil.drawText(g, dialogLines[i], bx + lineMargin, by + lineMargin + i * lineHeight, Graphics.LEFT | Graphics.TOP);
               }
           }
       }
        // 恢复裁剪区域
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

   private void drawDeathPopup(Graphics g){
       final String deathMsg = "队友生命值耗尽，已经退出战斗！";

       int bubbleWidth = 100,bubbleHeight = 50;
       int px = GameScreen.screenWidth / 2 - (bubbleWidth / 2);
       int py = 150;

       String[] dialogLines = wrapMessage(deathMsg, bubbleWidth - 10, 320, 0, 12, 18);
       int lineHeight = 18, lineMargin = 5;
       int bh = bubbleHeight;
       if ((dialogLines.length * lineHeight + lineMargin * 2) > bubbleHeight) { // 扩展高度
           bh = dialogLines.length * lineHeight + lineMargin * 2;
       }
       // py starts as the box centre and is moved up by half the final height.
       py -= bh / 2;

       // 98 is bubbleWidth minus the one-pixel border on each side.
       g.setClip(px + 1, py + 1, 98, bh - 2);

           for (byte i = 0; i < (bh / 10 + 1); i++){
               for (byte j = 0; j < (bubbleWidth / 10 + 1); j ++){
                   g.drawRGB(pixelBuffer, 0, 10, px + j * 10, py + i * 10, 10, 10, true);
               }
           }

       drawFrame(g, backgroundImage2, borderImage3, px, py, bubbleWidth, bh);

       g.setClip(px + 1, py + 1, 98, bh - 2);
       g.setColor(0xffffff);
       if (dialogLines != null) {
           for (byte i = 0; i < dialogLines.length; i++) {
               GraphicsUtil.drawText(g, dialogLines[i], px + lineMargin, py + lineMargin + i * lineHeight, Graphics.LEFT | Graphics.TOP);
           }
       }
       // 恢复裁剪区域
       g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       paintTitle(g);

   }
}
