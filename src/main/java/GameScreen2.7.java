import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
   Image imgB = null;
   private Image imgA = null;
   private Image imgD = null;
   private Image imgE = null;
   private Image imgC = null;
   static Image imgF = null;
   private Image imgG = null;
   Image imgH = null;
   private static GameScreen game;
   byte menuState = 0;
   private int[] colX = new int[5];
   private int[] colY = new int[5];
   private boolean iniOpening = false;
   private boolean endOpening = false;
   private int colWidth;
   private int border = 16;
   private boolean bFlag;
   private byte counter;
   private int colIndex;
   private int[] data;
   private byte currentButton;
   private int cardID;
   private int cursorY;
   private int currentCase;

   public final void drawScreen(Graphics g, boolean flipped) {
      if (!flipped) {
         drawAnchored(g, this.imgA.getWidth(), 0, false, this.imgA);
         GraphicsUtil.drawRegionClipped(
            g, this.imgA, 0, 0, this.imgA.getWidth(), this.imgA.getHeight(), GameScreen.screenWidth, GameScreen.screenHeight, 2, 40
         );
         g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
         drawAnchored(
            g,
            ((this.imgA.getWidth() << 1) - this.imgD.getWidth()) / 2,
            this.imgA.getHeight() / 2 - this.imgD.getHeight() / 2,
            false,
            this.imgE
         );
         return;
      }
      drawAnchored(g, 0, 0, true, this.imgA);
      GraphicsUtil.drawRegionClipped(
         g, this.imgA, 0, 0, this.imgA.getWidth(), this.imgA.getHeight(), this.imgA.getWidth(), GameScreen.screenHeight, 2, 36
      );
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      drawAnchored(
         g,
         ((this.imgA.getWidth() << 1) - this.imgD.getWidth()) / 2,
         this.imgA.getHeight() / 2 - this.imgD.getHeight() / 2,
         true,
         this.imgE
      );
   }

   public final void start() {
      this.iniOpening = true;

      // Columns start off the right edge, each 15 px farther out, on rows 97, 127, 157, 187 and
      // 217.
      for (byte i = 0; i < 5; i++) {
         this.colX[i] = GameScreen.screenWidth + i * 15;
         this.colY[i] = 97 + i * 30;
      }

      SoundPlayer.stopAll();
      // For example, an imgA 50 px wide gives a column width of 97.
      this.colWidth = (this.imgA.getWidth() << 1) - 3;
   }

   // Slides the columns in while opening, and out again once a column has been chosen.
   public final void update() {
      if (this.iniOpening) {
         for (byte i = 0; i < 5; i++) {
            // Columns move 40 px per frame and snap to their rest position once within 40 px, so
            // they never pass it.
            if (this.colX[i] > GameScreen.screenWidth - this.colWidth + this.border + 40) {
               this.colX[i] = this.colX[i] - 40;
            } else {
               if (this.colIndex != i) {
                  this.colX[i] = GameScreen.screenWidth - this.colWidth + this.border;
                  continue;
               }

               // The chosen column rests at imgB's width instead of the border.
               if (this.colX[i] > GameScreen.screenWidth - this.colWidth + this.imgB.getWidth() + 40) {
                  this.colX[i] = this.colX[i] - 40;
                  continue;
               }

               this.colX[i] = GameScreen.screenWidth - this.colWidth + this.imgB.getWidth();
            }
         }

         // Column 4 starts farthest right and settles last, so the opening ends once it reaches
         // its rest position, which is farther right when it is the chosen column.
         if (this.colIndex != 4) {
            if (this.colX[4] <= GameScreen.screenWidth - this.colWidth + this.border) {
               this.iniOpening = false;
            }
         } else if (this.colX[4] <= GameScreen.screenWidth - this.colWidth + this.imgB.getWidth()) {
            this.iniOpening = false;
         }
      }

      if (this.endOpening) {
         for (byte i = 0; i < 5; i++) {
            if (this.colIndex != i) {
               // Unchosen columns move right at 10 px per step of distance from the chosen one, so
               // a column two away moves 20 px a frame and the neighbours are slowest.
               this.colX[i] = this.colX[i] + FixedMath.abs(this.colIndex - i) * 40 / 4;
            }
         }

         // The exit ends once a neighbour of the chosen column is off screen, since neighbours are
         // the slowest to leave; column 0 has only column 1 as a neighbour.
         if (this.colIndex == 4) {
            if (this.colX[3] >= GameScreen.screenWidth) {
               this.endOpening = false;
               // menuState is always colIndex + 1, in the range 1 to 5; state 1 starts no action
               // here.
               this.menuState = (byte)(this.colIndex + 1);
               if (this.menuState == 2) {
                  this.reset();
               }

               if (this.menuState == 3) {
                  this.insert();
               }

               if (this.menuState == 5) {
                  this.beginPlay();
               }

               if (this.menuState == 4) {
                  this.incrementDifficulty();
                  return;
               }
            }
         } else if (this.colIndex == 0) {
            if (this.colX[1] >= GameScreen.screenWidth) {
               this.endOpening = false;
               this.menuState = (byte)(this.colIndex + 1);
               if (this.menuState == 2) {
                  this.reset();
               }

               if (this.menuState == 3) {
                  this.insert();
               }

               if (this.menuState == 5) {
                  this.beginPlay();
               }

               if (this.menuState == 4) {
                  this.incrementDifficulty();
                  return;
               }
            }
         } else if (this.colX[this.colIndex - 1] >= GameScreen.screenWidth) {
            this.endOpening = false;
            this.menuState = (byte)(this.colIndex + 1);
            if (this.menuState == 2) {
               this.reset();
            }

            if (this.menuState == 3) {
               this.insert();
            }

            if (this.menuState == 5) {
               this.beginPlay();
            }

            if (this.menuState == 4) {
               this.incrementDifficulty();
            }
         }
      }
   }

   // Draws the image, shifting it left every few frames to make it shake.
   public final void drawAnimation(Graphics g, int x, int y) {
      if (this.bFlag) {
         // Anchor 10 is RIGHT | VCENTER, so x is the image's right edge.
         g.drawImage(this.imgH, x - 3, y, 10);
      } else {
         g.drawImage(this.imgH, x, y, 10);
      }

      this.counter++;
      // The flag flips every fifth frame, so the image stays on each offset for 5 frames.
      if (this.counter > 4) {
         this.counter = 0;
         this.bFlag = !this.bFlag;
      }
   }

   private static void registerDefaults() {
      game.flags.set(2036, 1);
      game.flags.set(2073, 1);
      game.flags.set(2107, 1);
      game.flags.set(2138, 1);
      game.flags.set(3060, 2);
      game.flags.set(3061, 2);
      game.flags.set(3062, 2);
   }

   private void resetSelection() {
      this.currentCase = 0;
      this.colIndex = 0;
      // State 1 matches column 0, following menuState = colIndex + 1.
      this.menuState = 1;
      this.currentButton = 0;
      this.cursorY = 0;
   }
}
