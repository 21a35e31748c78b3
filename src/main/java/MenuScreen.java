import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the equipment menu: tabs along the top, seven equipment rows for the current tab, a
 * scrolling item list with counts, and a 3 × 3 stat grid for the selected row.
 */
public final class MenuScreen {
   Image borderImage2 = null;
   Image backgroundB = null;
   Image panelBackground = null;
   private Image buttonMask = null;
   private Image buttonImage = null;
   private Image arrowImage = null;
   private Image selectedTabBackground = null;
   private Image[] effectImages = null;
   private Image[] arrowImages;
   private Image capImage = null;
   private Image[] buttonImages = null;
   private Image bridgeImage = null;
   private Image[] doorImages = null;
   static Image sharedImage = null;
   private Image dividerImage = null;
   private Image cursorImage3 = null;
   private Image bottomBarImage = null;
   private static Game game;
   /**
    * Set to 7 on every paint: the number of list rows the window shows.
    */
   private int labelIndex;
   private int[] offsets;
   private int[] itemY2;
   private String[] combatLabels;
   private String[] defenseLabels;
   private String[] elementLabels;
   /**
    * Text colours for the label comparison, indexed by its result 0, 1 or 2.
    */
   private int[] colorTable;
   /**
    * Stat-view mode for the lower grid (0 or 1). Any value above 0 also shows the selection
    * animation in the list.
    */
   private byte cooldown;
   /**
    * Selected tab. It also picks the icon strip and the equipment set read from PlayerData.
    */
   private byte buttonIndex;
   /**
    * Selected equipment row, 0–6. It picks the highlight row, the grid labels and which stats are
    * shown.
    */
   private byte attackLevel;
   /**
    * Index of the selected catalog entry. It must stay below entries.length whenever cooldown is
    * 1.
    */
   private short gold;
   /**
    * Index of the catalog entry drawn in the top list row.
    */
   private short scrollOffset;
   private int lastIndex;

   private void paintScreen(Graphics g) {
      // The background is drawn first, and everything after paints over it.
      drawScreen(g, Game.screenWidth, Game.screenHeight, (byte)10);
      g.setColor(16768665);
      // The "金钱" caption sits 5 px above the screen bottom, and the amount sits above it at
      // screenHeight − 13.
      Painter.drawText(g, "金钱", Game.screenWidth / 2, Game.screenHeight - 5, 40);
      Painter.drawText(g, String.valueOf(PlayerData.getGold()), Game.screenWidth / 2, Game.screenHeight - 7 - 6, 6);
      g.setColor(143, 101, 105);
      // Three bands (3, 8 and 10 px) fill y 52 to 73 between the side borders. borderImage2's
      // height is used as the border thickness on each side.
      g.fillRect(this.borderImage2.getHeight(), 52, Game.screenWidth - (this.borderImage2.getHeight() << 1), 3);
      g.setColor(107, 73, 79);
      g.fillRect(this.borderImage2.getHeight(), 55, Game.screenWidth - (this.borderImage2.getHeight() << 1), 8);
      g.setColor(72, 52, 54);
      g.fillRect(this.borderImage2.getHeight(), 63, Game.screenWidth - (this.borderImage2.getHeight() << 1), 10);
      // The divider at 72 overlaps the last pixel row of the third band.
      this.drawDivider(g, 72);
      int[] xPositions4 = new int[4];

      byte idx;
      for(idx = 0; idx < 4; ++idx) {
         // Tab centres are 34, 91, 148 and 205.
         xPositions4[idx] = 34 + idx * 57;
      }

      // Dividers sit one pixel right of each pair's midpoint: x 63, 120 and 177, with their tops
      // at 52.
      g.drawImage(this.dividerImage, (xPositions4[0] + xPositions4[1]) / 2 + 1, 52, 17);
      g.drawImage(this.dividerImage, (xPositions4[1] + xPositions4[2]) / 2 + 1, 52, 17);
      g.drawImage(this.dividerImage, (xPositions4[2] + xPositions4[3]) / 2 + 1, 52, 17);

      // Tabs are drawn from the last unlocked one down to 0, so where images overlap, lower
      // indices end on top. Only findFirstIncomplete() tabs appear, and none when it returns 0.
      // That count must stay at 4 or below, because xPositions4 holds only four centres.
      for(idx = (byte)(findFirstIncomplete() - 1); idx >= 0; --idx) {
         if (idx == this.buttonIndex) {
            // The centre is placed half the cursor height below 52, which puts the cursor's top
            // edge on 52, the line where the bands start.
            g.drawImage(this.cursorImage3, xPositions4[idx], 52 + this.cursorImage3.getHeight() / 2, 3);
            // With a single unlocked tab, the cursor interior is also filled, inset 1 px on each
            // side, which leaves a 1 px rim of the cursor image visible.
            if (findFirstIncomplete() == 1) {
               g.setColor(16774877);
               g.fillRect(xPositions4[idx] - this.cursorImage3.getWidth() / 2 + 1, 53, this.cursorImage3.getWidth() - 2, this.cursorImage3.getHeight() - 2);
            }
         }

         // The door hangs from its bottom edge, 2 px above the cursor's bottom. It is painted
         // after the cursor, so it covers it.
         g.drawImage(this.doorImages[idx], xPositions4[idx], 52 + this.cursorImage3.getHeight() - 2, 33);
      }

      // Left rows run from border + 1 to centerX − 3, which leaves a 3 px gap before the list
      // panel that starts at centerX.
      int panelWidth = Game.screenWidth / 2 - this.borderImage2.getHeight() - 4;
      int[] rowX = new int[7];

      for(idx = 0; idx < 7; ++idx) {
         rowX[idx] = this.borderImage2.getHeight() + 1;
      }

      int[] rowY = new int[7];

      for(idx = 0; idx < 7; ++idx) {
         rowY[idx] = 83 + idx * 19;
      }

      // Rows 0–3 are the weapon slots, 4 body armour, 5 shield and 6 accessory. The row equal to
      // attackLevel gets the highlight frame and the dark text colour. Row tops run 83, 102, …
      // 197.
      for(idx = 0; idx < 7; ++idx) {
         if (idx != this.attackLevel) {
            drawFilledFrame(g, this.buttonImage, this.buttonMask, rowX[idx], rowY[idx], panelWidth, 14, 0);
         } else {
            drawFilledFrame(g, this.selectedTabBackground, this.arrowImage, rowX[idx], rowY[idx], panelWidth, 14, 16768665);
         }

         if (idx < 4) {
            // buttonImages[buttonIndex] is a strip of four equal icons, one per weapon row.
            // bridgeImage is a strip of three, indexed from 0 for rows 4–6. Widths not divisible
            // by 4 or 3 lose the remainder pixels.
            Painter.drawRegion(g, this.buttonImages[this.buttonIndex], idx * this.buttonImages[this.buttonIndex].getWidth() / 4, 0, this.buttonImages[this.buttonIndex].getWidth() / 4, this.buttonImages[this.buttonIndex].getHeight(), rowX[idx] + 11, rowY[idx] + 14, 0, 36);
         } else {
            Painter.drawRegion(g, this.bridgeImage, (idx - 4) * this.bridgeImage.getWidth() / 3, 0, this.bridgeImage.getWidth() / 3, this.bridgeImage.getHeight(), rowX[idx] + 11, rowY[idx] + 14, 0, 36);
         }

         if (idx == this.attackLevel) {
            g.setColor(3550763);
         } else {
            g.setColor(16777215);
         }

         // buttonIndex is passed to every PlayerData getter, so changing tabs swaps the whole
         // equipment set shown in these rows.
         switch(idx) {
         case 0:
            // The name's x always uses the weapon icon width, even on the armour rows, so all
            // seven names start in one column.
            Painter.drawText(g, WeaponData.nameOf(PlayerData.getWeapon(0, this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 1:
            Painter.drawText(g, WeaponData.nameOf(PlayerData.getWeapon(1, this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 2:
            Painter.drawText(g, WeaponData.nameOf(PlayerData.getWeapon(2, this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 3:
            Painter.drawText(g, WeaponData.nameOf(PlayerData.getWeapon(3, this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 4:
            Painter.drawText(g, ArmorData.nameOf(PlayerData.getBodyArmor(this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 5:
            Painter.drawText(g, ArmorData.nameOf(PlayerData.getShield(this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
            break;
         case 6:
            Painter.drawText(g, ArmorData.nameOf(PlayerData.getAccessory(this.buttonIndex)), rowX[idx] + 11 + this.buttonImages[this.buttonIndex].getWidth() / 4 + 2, rowY[idx] + 15, 36);
         }
      }

      int centerX = Game.screenWidth / 2;
      int innerWidth = Game.screenWidth / 2 - this.borderImage2.getHeight() - 2;
      // Seven list rows fit the 136 px window (7 × 19 = 133).
      this.labelIndex = 7;
      this.offsets = new int[this.labelIndex];

      for(idx = 0; idx < this.labelIndex; ++idx) {
         this.offsets[idx] = 81 + idx * 19;
      }

      boolean hasOverflow;
      // hasOverflow is true once the list holds 7 or more entries (length > 6). Only then is
      // lastIndex refreshed; otherwise it keeps its earlier value and no scroll bar is drawn.
      if ((hasOverflow = game.catalog.entries.length > this.labelIndex - 1)) {
         this.lastIndex = game.catalog.entries.length - 1;
      }

      // Rebuilt on every paint, so it always matches the current catalog length.
      this.itemY2 = new int[game.catalog.entries.length];

      short idx2;
      for(idx2 = 0; idx2 < game.catalog.entries.length; ++idx2) {
         // Row y is measured from the first visible entry. For example, with scrollOffset 2, entry
         // 2 sits at 81, entry 3 at 100, and entry 0 at 43, where the clip hides it.
         this.itemY2[idx2] = this.offsets[0] + (idx2 - this.scrollOffset) * 19;
      }

      drawFilledFrame(g, this.panelBackground, this.backgroundB, centerX, 80, innerWidth, 136, 8285018);
      // The clip runs from y 80 to 216. It keeps rows scrolled out of the window from painting
      // over the header and the lower panel.
      g.setClip(0, 80, Game.screenWidth, 136);
      g.setColor(16383743);

      for(idx2 = 0; idx2 < game.catalog.entries.length; ++idx2) {
         // Catalog ids below 3000 are looked up in WeaponData and all others in ArmorData, after
         // mapIdToIndex turns the id into a table index. Column 1 of an entry is the count shown
         // after the "x".
         if (game.catalog.entries[idx2][0] < 3000) {
            g.setColor(16777215);
            Painter.drawText(g, WeaponData.nameOf(mapIdToIndex((int)game.catalog.entries[idx2][0])), centerX + 5, this.itemY2[idx2], 0);
            // The count starts 24 px in from the panel's right edge, and the "x" sits 5 px to its
            // left.
            Painter.drawText(g, String.valueOf(game.catalog.entries[idx2][1]), centerX + innerWidth - 24, this.itemY2[idx2], 20);
            Painter.drawText(g, "x", centerX + innerWidth - 24 - 5, this.itemY2[idx2], 0);
            g.setColor(3550763);
            g.drawLine(centerX + 3, this.itemY2[idx2] + 16, centerX + 2 + (innerWidth - 6), this.itemY2[idx2] + 16);
         } else {
            g.setColor(16777215);
            Painter.drawText(g, ArmorData.nameOf(mapIdToIndex((int)game.catalog.entries[idx2][0])), centerX + 5, this.itemY2[idx2], 0);
            Painter.drawText(g, String.valueOf(game.catalog.entries[idx2][1]), centerX + innerWidth - 24, this.itemY2[idx2], 20);
            Painter.drawText(g, "x", centerX + innerWidth - 24 - 5, this.itemY2[idx2], 0);
            g.setColor(3550763);
            g.drawLine(centerX + 3, this.itemY2[idx2] + 16, centerX + 2 + (innerWidth - 6), this.itemY2[idx2] + 16);
         }

         // gold holds the selected list row here. The animation marks that row only while cooldown
         // is above 0.
         if (idx2 == this.gold && this.cooldown > 0) {
            this.drawAnimation(g, centerX + 5, this.itemY2[idx2] + 9);
         }
      }

      // The full-screen clip must be restored before the scroll bar, divider and lower panel are
      // drawn, or they would be cut to the list window.
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      if (hasOverflow) {
         this.drawScrollBar(g, centerX + innerWidth - 7, 85, 126);
      }

      this.drawDivider(g, 217);
      int rightWidth = Game.screenWidth - 30;
      int[] colX = new int[9];

      byte j;
      // The lower panel is a 3 × 3 grid. Slot j sits in column j % 3, at x 18, 88 or 158.
      for(j = 0; j < 3; ++j) {
         colX[j] = 18 + j * 70;
      }

      for(j = 3; j < 6; ++j) {
         colX[j] = colX[j - 3];
      }

      for(j = 6; j < 9; ++j) {
         colX[j] = colX[j - 3];
      }

      int[] colY;
      (colY = new int[9])[0] = 231;

      for(j = 1; j < 3; ++j) {
         colY[j] = colY[j - 1];
      }

      colY[3] = colY[0] + 16;

      for(j = 4; j < 6; ++j) {
         colY[j] = colY[j - 1];
      }

      colY[6] = colY[3] + 16;

      for(j = 7; j < 9; ++j) {
         colY[j] = colY[j - 1];
      }

      drawFilledFrame(g, this.panelBackground, this.backgroundB, 15, 226, rightWidth, 56, 8285018);

      // attackLevel 0–3 uses combatLabels, 4 and 5 use defenseLabels, and 6 uses elementLabels.
      // Any other value leaves the grid unlabelled. Each of these arrays needs nine entries.
      for(j = 0; j < 9; ++j) {
         if (this.attackLevel < 4) {
            drawLabelBar(g, colX[j], colY[j], this.combatLabels[j], 24, this.capImage, false, 5851455, 16233809);
         } else if (this.attackLevel != 4 && this.attackLevel != 5) {
            if (this.attackLevel == 6) {
               drawLabelBar(g, colX[j], colY[j], this.elementLabels[j], 24, this.capImage, false, 5851455, 16233809);
            }
         } else {
            drawLabelBar(g, colX[j], colY[j], this.defenseLabels[j], 24, this.capImage, false, 5851455, 16233809);
         }
      }

      g.setColor(3550763);
      // A rule line runs 14 px below each grid row, spanning rightWidth − 7 px from the first
      // column.
      g.drawLine(colX[0], colY[0] + 14, colX[0] + rightWidth - 7, colY[0] + 14);
      g.drawLine(colX[0], colY[3] + 14, colX[0] + rightWidth - 7, colY[3] + 14);
      g.drawLine(colX[0], colY[6] + 14, colX[0] + rightWidth - 7, colY[6] + 14);
      g.setColor(0);
      // cooldown selects the stat view. 0 shows the equipped item of the selected row, 1 compares
      // the selected list entry with it, and any other value leaves the grid without values.
      switch(this.cooldown) {
      case 0:
         // stats of the equipped item
         switch(this.attackLevel) {
            case 0:
            case 1:
            case 2:
            case 3:
               g.setColor(16777215);
               // For weapons, slot 0 shows a text label rather than a number. It is placed with
               // its y at the cap's bottom plus 2.
               Painter.drawText(g, WeaponData.labelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() + 2, 40);
               // The number's y is the cap's bottom edge (colY + cap height) minus the digit
               // height, while the text and the extra cell use the cap's bottom directly. Change
               // both together or values in one row drift apart.
               drawNumber(g, this.effectImages[1], WeaponData.costAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], WeaponData.idAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               // effectImages[1] is treated as 11 equal cells. Cell 10 is drawn at colX + 64, and
               // the number on the next line is shifted left by one cell width so the two do not
               // overlap. Weapon slots 3 and 6 and accessory slot 3 get this extra cell.
               Painter.drawRegion(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], WeaponData.yOffsetAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], WeaponData.speedAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], WeaponData.typeAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               Painter.drawRegion(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[6] + 64, colY[6] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], WeaponData.flagAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[6] + 64 - this.effectImages[1].getWidth() / 11, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], WeaponData.levelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[7] + 64, colY[7] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], WeaponData.categoryAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)), colX[8] + 64, colY[8] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               // No drawing follows the outer switch, so returning here has the same effect as
               // breaking out.
               return;
            case 4:
               // Body armour fills grid slots 0–6. Slots 7 and 8 keep their labels but get no
               // values; the shield case below does the same.
               drawNumber(g, this.effectImages[1], ArmorData.getValueElse(PlayerData.getBodyArmor(this.buttonIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueNew(PlayerData.getBodyArmor(this.buttonIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueD(PlayerData.getBodyArmor(this.buttonIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueChar(PlayerData.getBodyArmor(this.buttonIndex)), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueLong(PlayerData.getBodyArmor(this.buttonIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueA(PlayerData.getBodyArmor(this.buttonIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueIf(PlayerData.getBodyArmor(this.buttonIndex)), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               return;
            case 5:
               drawNumber(g, this.effectImages[1], ArmorData.getValueElse(PlayerData.getShield(this.buttonIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueNew(PlayerData.getShield(this.buttonIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueD(PlayerData.getShield(this.buttonIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueChar(PlayerData.getShield(this.buttonIndex)), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueLong(PlayerData.getShield(this.buttonIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueA(PlayerData.getShield(this.buttonIndex)), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueIf(PlayerData.getShield(this.buttonIndex)), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               return;
            case 6:
               // Accessories fill slots 0–4 only, with slot 3 carrying the extra cell.
               drawNumber(g, this.effectImages[1], ArmorData.getValueC(PlayerData.getAccessory(this.buttonIndex)), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueCase(PlayerData.getAccessory(this.buttonIndex)), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueGoto(PlayerData.getAccessory(this.buttonIndex)), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               Painter.drawRegion(g, this.effectImages[1], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
               drawNumber(g, this.effectImages[1], ArmorData.getValueVoid(PlayerData.getAccessory(this.buttonIndex)), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               drawNumber(g, this.effectImages[1], ArmorData.getValueIf(PlayerData.getAccessory(this.buttonIndex)), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
               break;
            default:
               break;
         }
         break;
      case 1:
         // stats of the selected list item compared with the equipped one;
         // index 2 when the listed value is lower, 1 when equal, 0 when higher
         if (game.catalog.entries.length != 0) {
            switch(this.attackLevel) {
               case 0:
               case 1:
               case 2:
               case 3: {
                  int labelCmp;
                  // Labels are matched by hashCode, not equals. A listed label that is neither 快
                  // nor 中 goes to the last branch, which checks only whether the equipped label is
                  // 慢. The result picks both the arrow and the text colour, so colorTable needs at
                  // least three entries.
                  if (WeaponData.labelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])).hashCode() == "快".hashCode()) {
                     if (WeaponData.labelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)).hashCode() == "快".hashCode()) {
                        labelCmp = 1;
                     } else {
                        labelCmp = 2;
                     }
                  } else if (WeaponData.labelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])).hashCode() == "中".hashCode()) {
                     if (WeaponData.labelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)).hashCode() == "快".hashCode()) {
                        labelCmp = 2;
                     } else if (WeaponData.labelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)).hashCode() == "中".hashCode()) {
                        labelCmp = 1;
                     } else {
                        labelCmp = 0;
                     }
                  } else if (WeaponData.labelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex)).hashCode() == "慢".hashCode()) {
                     labelCmp = 1;
                  } else {
                     labelCmp = 2;
                  }

                  // Each slot's arrow is bottom-left anchored 30 px right of the slot and 12 px
                  // below its top. The value itself sits at x + 64.
                  g.drawImage(this.arrowImages[labelCmp], colX[0] + 30, colY[0] + 12, 36);
                  g.setColor(this.colorTable[labelCmp]);
                  Painter.drawText(g, WeaponData.labelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() + 2, 40);

                  int costCmp;
                  // Every stat below follows this pattern: one comparison feeds both the arrow and
                  // the digit strip, and only the equipped side reads PlayerData.
                  if (WeaponData.costAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.costAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     costCmp = 2;
                  } else if (WeaponData.costAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.costAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     costCmp = 1;
                  } else {
                     costCmp = 0;
                  }

                  g.drawImage(this.arrowImages[costCmp], colX[1] + 30, colY[1] + 12, 36);
                  // The digit strip is chosen by the comparison result, so effectImages needs at
                  // least three strips. Cell width and height are always read from
                  // effectImages[1], so every strip must share that cell size or the digits are
                  // cut at the wrong places.
                  drawNumber(g, this.effectImages[costCmp], WeaponData.costAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int idCmp;
                  if (WeaponData.idAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.idAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     idCmp = 2;
                  } else if (WeaponData.idAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.idAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     idCmp = 1;
                  } else {
                     idCmp = 0;
                  }

                  g.drawImage(this.arrowImages[idCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[idCmp], WeaponData.idAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int yOffsetCmp;
                  if (WeaponData.yOffsetAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.yOffsetAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     yOffsetCmp = 2;
                  } else if (WeaponData.yOffsetAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.yOffsetAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     yOffsetCmp = 1;
                  } else {
                     yOffsetCmp = 0;
                  }

                  g.drawImage(this.arrowImages[yOffsetCmp], colX[3] + 30, colY[3] + 12, 36);
                  Painter.drawRegion(g, this.effectImages[yOffsetCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[yOffsetCmp], WeaponData.yOffsetAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int speedCmp;
                  if (WeaponData.speedAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.speedAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     speedCmp = 2;
                  } else if (WeaponData.speedAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.speedAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     speedCmp = 1;
                  } else {
                     speedCmp = 0;
                  }

                  g.drawImage(this.arrowImages[speedCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[speedCmp], WeaponData.speedAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int typeCmp;
                  if (WeaponData.typeAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.typeAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     typeCmp = 2;
                  } else if (WeaponData.typeAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.typeAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     typeCmp = 1;
                  } else {
                     typeCmp = 0;
                  }

                  g.drawImage(this.arrowImages[typeCmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[typeCmp], WeaponData.typeAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int flagCmp;
                  if (WeaponData.flagAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.flagAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     flagCmp = 2;
                  } else if (WeaponData.flagAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.flagAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     flagCmp = 1;
                  } else {
                     flagCmp = 0;
                  }

                  g.drawImage(this.arrowImages[flagCmp], colX[6] + 30, colY[6] + 12, 36);
                  Painter.drawRegion(g, this.effectImages[flagCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[6] + 64, colY[6] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[flagCmp], WeaponData.flagAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[6] + 64 - this.effectImages[1].getWidth() / 11, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int levelCmp;
                  if (WeaponData.levelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.levelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     levelCmp = 2;
                  } else if (WeaponData.levelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.levelAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     levelCmp = 1;
                  } else {
                     levelCmp = 0;
                  }

                  g.drawImage(this.arrowImages[levelCmp], colX[7] + 30, colY[7] + 12, 36);
                  drawNumber(g, this.effectImages[levelCmp], WeaponData.levelAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[7] + 64, colY[7] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int categoryCmp;
                  if (WeaponData.categoryAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < WeaponData.categoryAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     categoryCmp = 2;
                  } else if (WeaponData.categoryAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == WeaponData.categoryAt(PlayerData.getWeapon(this.attackLevel, this.buttonIndex))) {
                     categoryCmp = 1;
                  } else {
                     categoryCmp = 0;
                  }

                  g.drawImage(this.arrowImages[categoryCmp], colX[8] + 30, colY[8] + 12, 36);
                  drawNumber(g, this.effectImages[categoryCmp], WeaponData.categoryAt(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[8] + 64, colY[8] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               // Body armour and shield compare the same seven values in the same slots as the
               // equipped view; only the PlayerData getter differs.
               case 4: {
                  int valueElseCmp;
                  if (ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueElse(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueElseCmp = 2;
                  } else if (ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueElse(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueElseCmp = 1;
                  } else {
                     valueElseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueElseCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[valueElseCmp], ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueNewCmp;
                  if (ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueNew(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueNewCmp = 2;
                  } else if (ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueNew(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueNewCmp = 1;
                  } else {
                     valueNewCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueNewCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[valueNewCmp], ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueDCmp;
                  if (ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueD(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueDCmp = 2;
                  } else if (ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueD(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueDCmp = 1;
                  } else {
                     valueDCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueDCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[valueDCmp], ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueCharCmp;
                  if (ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueChar(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueCharCmp = 2;
                  } else if (ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueChar(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueCharCmp = 1;
                  } else {
                     valueCharCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueCharCmp], colX[3] + 30, colY[3] + 12, 36);
                  drawNumber(g, this.effectImages[valueCharCmp], ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueLongCmp;
                  if (ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueLong(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueLongCmp = 2;
                  } else if (ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueLong(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueLongCmp = 1;
                  } else {
                     valueLongCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueLongCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[valueLongCmp], ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueACmp;
                  if (ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueA(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueACmp = 2;
                  } else if (ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueA(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueACmp = 1;
                  } else {
                     valueACmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueACmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[valueACmp], ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueIfCmp;
                  if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueIf(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueIfCmp = 2;
                  } else if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueIf(PlayerData.getBodyArmor(this.buttonIndex))) {
                     valueIfCmp = 1;
                  } else {
                     valueIfCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueIfCmp], colX[6] + 30, colY[6] + 12, 36);
                  drawNumber(g, this.effectImages[valueIfCmp], ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               case 5: {
                  int valueElseCmp;
                  if (ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueElse(PlayerData.getShield(this.buttonIndex))) {
                     valueElseCmp = 2;
                  } else if (ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueElse(PlayerData.getShield(this.buttonIndex))) {
                     valueElseCmp = 1;
                  } else {
                     valueElseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueElseCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[valueElseCmp], ArmorData.getValueElse(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueNewCmp;
                  if (ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueNew(PlayerData.getShield(this.buttonIndex))) {
                     valueNewCmp = 2;
                  } else if (ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueNew(PlayerData.getShield(this.buttonIndex))) {
                     valueNewCmp = 1;
                  } else {
                     valueNewCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueNewCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[valueNewCmp], ArmorData.getValueNew(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueDCmp;
                  if (ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueD(PlayerData.getShield(this.buttonIndex))) {
                     valueDCmp = 2;
                  } else if (ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueD(PlayerData.getShield(this.buttonIndex))) {
                     valueDCmp = 1;
                  } else {
                     valueDCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueDCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[valueDCmp], ArmorData.getValueD(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueCharCmp;
                  if (ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueChar(PlayerData.getShield(this.buttonIndex))) {
                     valueCharCmp = 2;
                  } else if (ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueChar(PlayerData.getShield(this.buttonIndex))) {
                     valueCharCmp = 1;
                  } else {
                     valueCharCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueCharCmp], colX[3] + 30, colY[3] + 12, 36);
                  drawNumber(g, this.effectImages[valueCharCmp], ArmorData.getValueChar(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[3] + 64, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueLongCmp;
                  if (ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueLong(PlayerData.getShield(this.buttonIndex))) {
                     valueLongCmp = 2;
                  } else if (ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueLong(PlayerData.getShield(this.buttonIndex))) {
                     valueLongCmp = 1;
                  } else {
                     valueLongCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueLongCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[valueLongCmp], ArmorData.getValueLong(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueACmp;
                  if (ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueA(PlayerData.getShield(this.buttonIndex))) {
                     valueACmp = 2;
                  } else if (ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueA(PlayerData.getShield(this.buttonIndex))) {
                     valueACmp = 1;
                  } else {
                     valueACmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueACmp], colX[5] + 30, colY[5] + 12, 36);
                  drawNumber(g, this.effectImages[valueACmp], ArmorData.getValueA(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[5] + 64, colY[5] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueIfCmp;
                  if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueIf(PlayerData.getShield(this.buttonIndex))) {
                     valueIfCmp = 2;
                  } else if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueIf(PlayerData.getShield(this.buttonIndex))) {
                     valueIfCmp = 1;
                  } else {
                     valueIfCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueIfCmp], colX[6] + 30, colY[6] + 12, 36);
                  drawNumber(g, this.effectImages[valueIfCmp], ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[6] + 64, colY[6] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               // The accessory comparison covers the same five values and slots as the equipped
               // accessory view.
               case 6: {
                  int valueCCmp;
                  if (ArmorData.getValueC(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueC(PlayerData.getAccessory(this.buttonIndex))) {
                     valueCCmp = 2;
                  } else if (ArmorData.getValueC(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueC(PlayerData.getAccessory(this.buttonIndex))) {
                     valueCCmp = 1;
                  } else {
                     valueCCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueCCmp], colX[0] + 30, colY[0] + 12, 36);
                  drawNumber(g, this.effectImages[valueCCmp], ArmorData.getValueC(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[0] + 64, colY[0] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueCaseCmp;
                  if (ArmorData.getValueCase(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueCase(PlayerData.getAccessory(this.buttonIndex))) {
                     valueCaseCmp = 2;
                  } else if (ArmorData.getValueCase(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueCase(PlayerData.getAccessory(this.buttonIndex))) {
                     valueCaseCmp = 1;
                  } else {
                     valueCaseCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueCaseCmp], colX[1] + 30, colY[1] + 12, 36);
                  drawNumber(g, this.effectImages[valueCaseCmp], ArmorData.getValueCase(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[1] + 64, colY[1] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueGotoCmp;
                  if (ArmorData.getValueGoto(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueGoto(PlayerData.getAccessory(this.buttonIndex))) {
                     valueGotoCmp = 2;
                  } else if (ArmorData.getValueGoto(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueGoto(PlayerData.getAccessory(this.buttonIndex))) {
                     valueGotoCmp = 1;
                  } else {
                     valueGotoCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueGotoCmp], colX[2] + 30, colY[2] + 12, 36);
                  drawNumber(g, this.effectImages[valueGotoCmp], ArmorData.getValueGoto(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[2] + 64, colY[2] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueVoidCmp;
                  if (ArmorData.getValueVoid(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueVoid(PlayerData.getAccessory(this.buttonIndex))) {
                     valueVoidCmp = 2;
                  } else if (ArmorData.getValueVoid(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueVoid(PlayerData.getAccessory(this.buttonIndex))) {
                     valueVoidCmp = 1;
                  } else {
                     valueVoidCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueVoidCmp], colX[3] + 30, colY[3] + 12, 36);
                  Painter.drawRegion(g, this.effectImages[valueVoidCmp], 10 * this.effectImages[1].getWidth() / 11, 0, this.effectImages[1].getWidth() / 11, this.effectImages[1].getHeight(), colX[3] + 64, colY[3] + this.capImage.getHeight(), 0, 40);
                  drawNumber(g, this.effectImages[valueVoidCmp], ArmorData.getValueVoid(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[3] + 64 - this.effectImages[1].getWidth() / 11, colY[3] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  int valueIfCmp;
                  if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) < ArmorData.getValueIf(PlayerData.getAccessory(this.buttonIndex))) {
                     valueIfCmp = 2;
                  } else if (ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])) == ArmorData.getValueIf(PlayerData.getAccessory(this.buttonIndex))) {
                     valueIfCmp = 1;
                  } else {
                     valueIfCmp = 0;
                  }

                  g.drawImage(this.arrowImages[valueIfCmp], colX[4] + 30, colY[4] + 12, 36);
                  drawNumber(g, this.effectImages[valueIfCmp], ArmorData.getValueIf(mapIdToIndex((int)game.catalog.entries[this.gold][0])), colX[4] + 64, colY[4] + this.capImage.getHeight() - this.effectImages[1].getHeight(), false);
                  break;
               }
               default:
                  break;
            }
            return;
         }
         break;
      default:
         break;
      }
   }
}
