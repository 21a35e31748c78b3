/*
 * Runs four small board puzzles chosen by setMode: a row of seven slots where two kinds of piece
 * step or jump in opposite directions (mode 0), three overlapping six-tile rings that turn (mode
 * 1), a knight-move tour of a 4x3 grid (mode 2), and six stages of sliding a path over a 5x5 grid
 * until it covers every open cell (mode 3). loadTexts must run first, since setMode and every init
 * method read the strings it fills, and the static images table must be loaded before painting or
 * starting mode 1. update reads keys and changes state, while paint draws and also drives the
 * game: drawCursor advances the move animations of modes 0 and 2, and the completion checks, the
 * stage change of mode 3 and the replay countdown all run during paint. Once a puzzle is finished,
 * a replay session leaves by itself after twelve painted frames; otherwise only the exit key is
 * accepted.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is shared by the four modes and read according to whichever mode setMode chose;
 * board in particular is rebuilt as 1x7 for mode 0, 4x7 for mode 1, 4x3 for mode 2 and a list of
 * 25 two-byte cells for mode 3, so any code that reads it must agree with the current mode.
 */
public class Flags {

   /**
    * Five strings filled by loadTexts: entry 0 is the hint for mode 0, entry 3 for mode 1, entry 1
    * for mode 2, entry 2 for mode 3, and entry 4 is the completion message that setMode wraps into
    * messageLines.
    */
   private String[] texts = null;
   /**
    * Completion message wrapped by setMode; drawMessage sizes its box from the number of entries.
    */
   private String[] messageLines = null;
   /**
    * Hint of the current mode, wrapped by each init method and drawn by drawPanel one entry per
    * 16-pixel row.
    */
   private String[] lines = null;
   /**
    * Sub-state: in mode 1, 0 means choosing a ring and 1 means a turn is animating; in mode 3, 0
    * is choosing a start cell, 1 choosing a direction, 2 sliding and 3 rewinding the path.
    */
   private byte phase = 0;
   /**
    * Selected puzzle, 0 to 3; paint, update, drawBoard and drawCursor all branch on it.
    */
   private byte mode = 0;
   private byte[][] board = null;
   /**
    * Set true by checkComplete, isSolved, the mode 2 scan in paint or advanceStage, and set back
    * to false only by the init methods, so once reached the completed state holds until the puzzle
    * is restarted.
    */
   public boolean finished = false;
   /**
    * When true, the exit key is ignored after finishing and paint switches screen state by itself
    * once timer runs out.
    */
   private boolean replay = false;
   /**
    * Animation step for modes 0 and 2: 0 is idle, and 1, 2 and 3 are successive painted frames of
    * one move, advanced by drawCursor; update ignores cursor keys while it is non-zero.
    */
   private byte moveStep = 0;
   /**
    * Painted frames left before a finished replay switches screen state; every init method resets
    * it to 12.
    */
   private byte timer = 12;
   /**
    * Mode 0 slots, one byte each: 0 empty, 1 a piece that only moves to higher slots, 2 a piece
    * that only moves to lower slots.
    */
   private byte[][] pieces = null;
   /**
    * Selected slot in mode 0; after a move it follows the moved piece to its new slot.
    */
   private int cursor = 3;
   // per tile: [0] colour, [1] row, [2] column, [3] selected, [4]/[5] pixel offset
   private byte[][] tiles = null;
   /**
    * Centre cell (row, column) of each ring, filled by initTileLevel; layoutTiles places the ring
    * slots around it and paint centres the turning arrows on it.
    */
   private byte[][] ringCenters = null;
   /**
    * Three rings of six tile indices (0..11). Slot p of ring k sits around the centre ringCenters[k], as
    * laid out in layoutTiles. A tile index that appears in two rings sits on a cell both rings
    * cover, and both copies must stay equal after every turn.
    */
   private byte[][] cycles = new byte[][]{new byte[]{(byte)5, (byte)8, (byte)7, (byte)3, (byte)0, (byte)1}, new byte[]{(byte)9, (byte)11, (byte)10, (byte)7, (byte)4, (byte)5}, new byte[]{(byte)6, (byte)9, (byte)8, (byte)4, (byte)1, (byte)2}};
   /**
    * Ring chosen in mode 1, clamped to 0..2 by the keys and used as the index into cycles and
    * ringCenters.
    */
   private byte rotation = 0;
   /**
    * Update calls since the turn began: values 1 to 4 slide the tiles, and the fifth call commits
    * the turn in cycles.
    */
   private byte turnCount = 0;
   /**
    * Mode 2 cell the piece stands on (board value 2); replaced by row and col when a move
    * finishes.
    */
   private int fromRow = 0;
   private int fromCol = 0;
   /**
    * Mode 2 selection cell moved by the direction keys; fire acts only when it holds a target
    * value 3.
    */
   private int row = 0;
   private int col = 0;
   /**
    * Mode 3 stage number, 0 to 5 while playing; advanceStage raises it and initStage uses it to
    * choose blocked cells. It survives initStage and is reset to 0 only when leaving with the exit
    * key.
    */
   private byte progress = 0;
   /**
    * Mode 3 path as cell indices in visiting order; 25 entries suffice because a path never enters
    * a cell that already has a mark, and rewinding pops from the end.
    */
   private byte[] history = null;
   /**
    * Mode 3 flag per direction, 0 up, 1 right, 2 down, 3 left; 1 means the neighbour that way is
    * inside the grid, not blocked and not yet on the path. startMove recomputes all four after
    * every step.
    */
   private byte[] freeDirs = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0};
   /**
    * Direction of the current mode 3 slide, an index into freeDirs.
    */
   private byte dir = 0;
   /**
    * Mode 3 current cell as row * 5 + column, so index / 5 gives the row and index % 5 the column.
    */
   private byte index = 0;
   /**
    * Number of valid entries at the front of history.
    */
   private byte historySize = 0;

   /**
    * Sprite table filled outside this class; it must be loaded before paint runs and before
    * initTileLevel, which reads the width of entry 25.
    */
   public static Image[] images = null;
   // Puzzles unlocked (the list shows them locked while false); kept in record 1 of the "LG" store.
   public static boolean puzzlesUnlocked = false;

   /**
    * Reads one short that is discarded, then five UTF strings in order into texts. It must run
    * before setMode, which reads texts[4]; on an exception the trace is printed and the entries
    * not yet read stay null, because the array is created before the reads.
    */
   public final void loadTexts(DataInputStream dis) {
      try {
         dis.readShort();
         this.texts = new String[5];
         this.texts[0] = dis.readUTF();
         this.texts[1] = dis.readUTF();
         this.texts[2] = dis.readUTF();
         this.texts[3] = dis.readUTF();
         this.texts[4] = dis.readUTF();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Starts a puzzle: resets phase, wraps the completion message and calls the init method of the
    * chosen mode. A mode outside 0..3 runs no init.
    */
   public final void setMode(byte mode, boolean replay) {
      this.phase = 0;
      this.mode = mode;
      this.messageLines = GameScreen2.wrapMessage(this.texts[4], 180, 320, 0, 12, 18);
      switch (this.mode) {
         case 0:
            this.initLevel0(replay);
            break;
         case 1:
            this.initTileLevel(replay);
            break;
         case 2:
            this.initGrid(replay);
            break;
         case 3:
            this.initStage(replay);
      }
   }

   /**
    * Draws the current mode and also moves its game forward: drawCursor advances move animations,
    * and the completion checks and the replay countdown run here, so a move's board change or a
    * mode 3 stage change only happens when a frame is painted.
    */
   public final void paint(Graphics g) {
      int ox;
      int oy;
      switch (this.mode) {
         case 0:
            // Each mode first clears the whole screen to black and draws its background before the
            // board.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.renderer.drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 20);
            // Centres the seven 24-pixel cells: on a 240-pixel-wide screen (240 - 168) >> 1 gives
            // ox = 36; oy puts the row 30 pixels above the vertical middle.
            ox = (GameScreen.screenWidth - this.board[0].length * 24) >> 1;
            oy = (GameScreen.screenHeight >> 1) - 30;
            this.drawBoard(g, ox, oy);

            // 24 - width >> 1 parses as (24 - width) >> 1, centring each sprite in its 24-pixel
            // cell; only the piece at cursor gets extra offsets from moveStep.
            for (int slot = 0; slot < this.pieces.length; ++slot) {
               if (this.pieces[slot][0] == 1) {
                  if (slot == this.cursor) {
                     // Type 1 pieces travel right: step 1 lifts 25 pixels and leans 5 right, step
                     // 2 hangs over the destination 24 or 48 pixels away less 5, step 3 sits on
                     // it. drawCursor, later in the same frame, advances the step and at step 3
                     // moves the piece in the data.
                     switch (this.moveStep) {
                        case 0:
                           g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1), oy - 4, 20);
                           break;
                        case 1:
                           if (slot == this.cursor) {
                              g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1) + 5, oy - 4 - 25, 20);
                           }
                           break;
                        case 2:
                           if (slot == this.cursor) {
                              if (this.moveDistance() == 1) {
                                 g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1) + 24 - 5, oy - 4 - 25, 20);
                              } else {
                                 g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1) + 48 - 5, oy - 4 - 25, 20);
                              }
                           }
                           break;
                        case 3:
                           if (slot == this.cursor) {
                              if (this.moveDistance() == 1) {
                                 g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1) + 24, oy - 4, 20);
                              } else {
                                 g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1) + 48, oy - 4, 20);
                              }
                           }
                           break;
                        default:
                           break;
                     }
                  } else {
                     g.drawImage(Flags.images[15], ox + slot * 24 + (24 - Flags.images[15].getWidth() >> 1), oy - 4, 20);
                  }
               }

               // Type 2 pieces use the same offsets mirrored toward lower slots.
               if (this.pieces[slot][0] == 2) {
                  if (slot == this.cursor) {
                     switch (this.moveStep) {
                        case 0:
                           g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1), oy - 4, 20);
                           break;
                        case 1:
                           if (slot == this.cursor) {
                              g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1) - 5, oy - 4 - 25, 20);
                           }
                           break;
                        case 2:
                           if (slot == this.cursor) {
                              if (this.moveDistance() == 1) {
                                 g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1) - 24 + 5, oy - 4 - 25, 20);
                              } else {
                                 g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1) - 48 + 5, oy - 4 - 25, 20);
                              }
                           }
                           break;
                        case 3:
                           if (slot == this.cursor) {
                              if (this.moveDistance() == 1) {
                                 g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1) - 24, oy - 4, 20);
                              } else {
                                 g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1) - 48, oy - 4, 20);
                              }
                           }
                           break;
                        default:
                           break;
                     }
                  } else {
                     g.drawImage(Flags.images[16], ox + slot * 24 + (24 - Flags.images[16].getWidth() >> 1), oy - 4, 20);
                  }
               }
            }

            // Hand sprite 30 pixels above the selected slot; drawCursor must run after the pieces
            // are drawn because it advances moveStep and, on the last step, changes pieces and
            // cursor.
            this.drawCursor(g, ox + this.cursor * 24 + 3, oy - 30);
            this.drawPanel(g);
            // Once finished, the message box is drawn on every frame; in a replay timer counts
            // painted frames, so from its start value of 12 the twelfth solved frame switches to
            // screen state 8 and paint returns early.
            if (this.checkComplete()) {
               this.drawMessage(g);
               if (this.replay) {
                  --this.timer;
                  if (this.timer == 0) {
                     GameScreen.setState((byte)8);
                     GameScreen.clearInput();
                     return;
                  }
               }
            }

            // Bottom-bar hints: while playing both are drawn; after finishing the back key shows
            // only outside a replay, which is also the only case in which update still accepts the
            // exit key.
            if (!this.finished) {
               GameScreen.renderer.drawBackKey(g);
               GameScreen.renderer.drawScreen(g, true);
            } else if (!this.replay) {
               GameScreen.renderer.drawBackKey(g);
            }
            break;
         case 1:
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.renderer.drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 23);
            // Same horizontal centring as mode 0 for the 4x7 board, placed 80 pixels above the
            // vertical middle.
            ox = (GameScreen.screenWidth - this.board[0].length * 24) >> 1;
            oy = (GameScreen.screenHeight >> 1) - 80;
            this.drawBoard(g, ox, oy);

            // Tiles are drawn from their own cell and pixel offsets, not from board, so a turn can
            // slide them between cells; colour 1 uses sprite 25 and colour 2 sprite 24.
            for (int tile = 0; tile < this.tiles.length; ++tile) {
               if (this.tiles[tile][0] == 1) {
                  g.drawImage(Flags.images[25], ox + this.tiles[tile][2] * 24 + this.tiles[tile][4], oy + this.tiles[tile][1] * 24 + this.tiles[tile][5], 20);
               } else {
                  g.drawImage(Flags.images[24], ox + this.tiles[tile][2] * 24 + this.tiles[tile][4], oy + this.tiles[tile][1] * 24 + this.tiles[tile][5], 20);
               }
            }

            // rotation arrows around the selected ring
            if (this.phase == 0) {
               int baseX = (GameScreen.screenWidth - this.board[0].length * 24) >> 1;
               int baseY = (GameScreen.screenHeight >> 1) - 80;
               // Pixel middle of the selected ring's centre cell: column and row times 24, plus
               // half a cell.
               int centerX = baseX + this.ringCenters[this.rotation][1] * 24 + 12;
               int centerY = baseY + this.ringCenters[this.rotation][0] * 24 + 12;
               int sideWidth = Flags.images[7].getWidth();
               int sideHeight = Flags.images[7].getHeight();
               int endWidth = Flags.images[8].getWidth();
               int endHeight = Flags.images[8].getHeight();
               int lift;
               if (this.phase == 0) {
                  lift = -27;
               } else {
                  lift = -37;
               }

               // The six arrow pieces sit at fixed offsets around that point, drawn as plain or
               // transformed copies of sprites 7 and 8.
               g.drawImage(Flags.images[7], centerX - 45, centerY - 21 + lift, 20);
               GraphicsUtil.drawRegionClipped(g, Flags.images[8], 0, 0, endWidth, endHeight, centerX - 16, centerY - 26 + lift, 2, 20);
               GraphicsUtil.drawRegionClipped(g, Flags.images[7], 0, 0, sideWidth, sideHeight, centerX + 27, centerY - 21 + lift, 1, 20);
               GraphicsUtil.drawRegionClipped(g, Flags.images[7], 0, 0, sideWidth, sideHeight, centerX + 27, centerY + 3 + lift, 3, 20);
               g.drawImage(Flags.images[8], centerX - 16, centerY + 22 + lift, 20);
               GraphicsUtil.drawRegionClipped(g, Flags.images[7], 0, 0, sideWidth, sideHeight, centerX - 45, centerY + 3 + lift, 2, 20);
            }

            this.drawPanel(g);
            // isSolved latches finished, so the message and the replay countdown continue on later
            // frames.
            if (this.isSolved()) {
               this.drawMessage(g);
               if (this.replay) {
                  --this.timer;
                  if (this.timer == 0) {
                     GameScreen.setState((byte)8);
                     GameScreen.clearInput();
                     return;
                  }
               }
            }

            if (!this.finished) {
               GameScreen.renderer.drawBackKey(g);
               GameScreen.renderer.drawScreen(g, true);
            } else if (!this.replay) {
               GameScreen.renderer.drawBackKey(g);
            }
            break;
         case 2:
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.renderer.drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 21);
            // Mode 2 centres the 4x3 board the same way.
            ox = (GameScreen.screenWidth - this.board[0].length * 24) >> 1;
            oy = (GameScreen.screenHeight >> 1) - 80;
            this.drawBoard(g, ox, oy);

            // The piece sprite is placed by moveStep: 0 resting on the start cell, 1 lifted 25
            // pixels there, 2 lifted over the chosen cell, 3 landed on it.
            for (int r = 0; r < this.board.length; ++r) {
               for (int c = 0; c < this.board[0].length; ++c) {
                  switch (this.moveStep) {
                     case 0:
                        g.drawImage(Flags.images[21], ox + this.fromCol * 24 + (24 - Flags.images[21].getWidth() >> 1), oy + this.fromRow * 24 - 4, 20);
                        break;
                     case 1:
                        g.drawImage(Flags.images[21], ox + this.fromCol * 24 + (24 - Flags.images[21].getWidth() >> 1), oy + this.fromRow * 24 - 4 - 25, 20);
                        break;
                     case 2:
                        g.drawImage(Flags.images[21], ox + this.col * 24 + (24 - Flags.images[21].getWidth() >> 1), oy + this.row * 24 - 4 - 25, 20);
                        break;
                     case 3:
                        g.drawImage(Flags.images[21], ox + this.col * 24 + (24 - Flags.images[21].getWidth() >> 1), oy + this.row * 24 - 4, 20);
                  }

                  // Visited cells (value 4) get a marker sprite.
                  if (this.board[r][c] == 4) {
                     g.drawImage(Flags.images[22], ox + c * 24 + (24 - Flags.images[22].getWidth() >> 1), oy + r * 24 - 4, 20);
                  }
               }
            }

            // drawCursor gets the board origin and advances moveStep; on its step 3 it moves the
            // piece and marks the new targets.
            this.drawCursor(g, ox, oy);
            int selX = ox + this.col * 24;
            int selY = oy + this.row * 24;
            // The selection frame shows only while no move is animating.
            if (this.moveStep <= 0) {
               g.drawImage(Flags.images[1], selX - 1, selY - 1, 20);
            }

            this.drawPanel(g);
            int visited = 0;

            // finished only if no free cell is left and all but one cell were visited
            countVisited:
            {
               // The first cell still at 0 or 1, neither visited, current nor a target, ends the
               // scan without setting finished. On the 4x3 board finished needs 12 - 1 = 11 cells
               // at 4, the twelfth being the current cell at 2.
               for (int r = 0; r < this.board.length; ++r) {
                  for (int c = 0; c < this.board[0].length; ++c) {
                     if (this.board[r][c] < 2) {
                        break countVisited;
                     }

                     if (this.board[r][c] == 4) {
                        ++visited;
                     }
                  }
               }

               if (visited == this.board.length * this.board[0].length - 1) {
                  this.finished = true;
               }
            }

            if (this.finished) {
               this.drawMessage(g);
               if (this.replay) {
                  --this.timer;
                  if (this.timer == 0) {
                     GameScreen.setState((byte)8);
                     GameScreen.clearInput();
                     return;
                  }
               }
            }

            if (!this.finished) {
               GameScreen.renderer.drawBackKey(g);
               GameScreen.renderer.drawScreen(g, true);
            } else if (!this.replay) {
               GameScreen.renderer.drawBackKey(g);
            }
            break;
         case 3:
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.renderer.drawScreen(g, GameScreen.screenWidth, GameScreen.screenHeight, (byte) 24);
            // The mode 3 board is always 5 columns of 24 pixels, 120 wide, because board here is a
            // list of 25 cells rather than a grid.
            ox = (GameScreen.screenWidth - 120) >> 1;
            oy = (GameScreen.screenHeight >> 1) - 100;
            this.drawBoard(g, ox, oy);
            // While a direction is being chosen, an arrow is drawn on each side of the current
            // cell whose freeDirs flag is set; index is split into row and column by / 5 and % 5.
            if (this.phase == 1) {
               int cellRow = this.index / 5;
               int cellCol = this.index % 5;
               if (this.freeDirs[0] > 0) {
                  GraphicsUtil.drawRegionFlipped(g, Flags.images[8], ox + cellCol * 24 + 8, oy + cellRow * 24 - 23, 20, 5);
               }

               if (this.freeDirs[1] > 0) {
                  GraphicsUtil.drawRegionFlipped(g, Flags.images[8], ox + cellCol * 24 + 8, oy + cellRow * 24 + 8, 20, 2);
               }

               if (this.freeDirs[2] > 0) {
                  GraphicsUtil.drawRegionFlipped(g, Flags.images[8], ox + cellCol * 24 + 8, oy + cellRow * 24 + 8, 20, 6);
               }

               if (this.freeDirs[3] > 0) {
                  g.drawImage(Flags.images[8], ox + cellCol * 24 - 17, oy + cellRow * 24 + 8, 20);
               }
            }

            // Runs over all 25 cells, drawing the player sprite at index, raised 5 pixels while a
            // start cell is chosen, and sprite 16 on every blocked cell.
            for (int cell = 0; cell < this.board.length; ++cell) {
               switch (this.phase) {
                  case 0:
                     g.drawImage(Flags.images[18], ox + this.index % 5 * 24 + (24 - Flags.images[18].getWidth() >> 1), oy + this.index / 5 * 24 - 8 - 5, 20);
                     break;
                  case 1:
                  case 2:
                  case 3:
                     g.drawImage(Flags.images[18], ox + this.index % 5 * 24 + (24 - Flags.images[18].getWidth() >> 1), oy + this.index / 5 * 24 - 8, 20);
                     break;
                  default:
                     break;
               }

               if (this.board[cell][0] == 1) {
                  g.drawImage(Flags.images[16], ox + cell % 5 * 24 + (24 - Flags.images[16].getWidth() >> 1), oy + cell / 5 * 24 - 4, 20);
               }
            }

            this.drawCursor(g, ox, oy);
            this.drawPanel(g);
            // Stage progress out of six in green, at the height of the fourth panel line.
            g.setColor(65280);
            GraphicsUtil.drawText(g, "完成度：" + this.progress + "/6", (GameScreen.screenWidth - (GameScreen.screenWidth - 24) >> 1) + 10, 256, 20);
            // advanceStage may raise progress and rebuild the board for the next stage inside this
            // paint call, and returns true only after the sixth stage.
            if (this.advanceStage()) {
               this.drawMessage(g);
               if (this.replay) {
                  --this.timer;
                  if (this.timer == 0) {
                     GameScreen.setState((byte)8);
                     GameScreen.clearInput();
                     return;
                  }
               }
            }

            if (!this.finished) {
               GameScreen.renderer.drawBackKey(g);
               GameScreen.renderer.drawScreen(g, true);
            } else if (!this.replay) {
               GameScreen.renderer.drawBackKey(g);
            }
      }

   }

   /**
    * Reads keys for the current mode and changes its state. Each direction accepts two codes,
    * 16384 or 16 and 32768 or 64 for the horizontal moves, 4096 or 4 and 8192 or 256 for the
    * vertical ones; 131072 restarts or rewinds and 262144 switches to screen state 24.
    */
   public final void update() {
      switch (this.mode) {
         case 0:
            if (this.finished) {
               // After finishing only code 262144 is read, and only outside a replay, where the
               // countdown in paint leaves instead.
               if (!this.replay && GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
                  GameScreen.clearInput();
               }
            } else {
               // Restart rebuilds the initial layout and keeps the replay flag.
               if (GameScreen.checkKey(131072)) {
                  this.initLevel0(this.replay);
                  return;
               }

               if (GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
               } else if (!this.finished) {
                  // The cursor moves only within slots 0 to 6 and only while no move animates.
                  if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                     if (this.cursor > 0 && this.moveStep == 0) {
                        --this.cursor;
                     }
                  } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                     if (this.cursor < this.pieces.length - 1 && this.moveStep == 0) {
                        ++this.cursor;
                     }
                  } else if (GameScreen.checkFire()) {
                     if (this.moveDistance() == 0) {
                        return;
                     }

                     this.moveStep = 1;
                  }
               }

               GameScreen.clearInput();
            }
            break;
         case 1:
            // A turn advances one step per update call: calls 1 to 4 slide the six tiles of the
            // ring, and the fifth rewrites cycles so each slot names the tile now on its cell.
            if (this.phase == 1) {
               ++this.turnCount;
               if (this.turnCount > 4) {
                  // shift the selected ring by one and copy shared tiles into the neighbouring rings
                  byte last = 0;

                  // Rotates the selected ring's list one place toward higher slots: the tile in
                  // slot p goes to slot p + 1 and slot 5 wraps to 0. For ring 0, {5,8,7,3,0,1}
                  // becomes {1,5,8,7,3,0}.
                  for (int pos = this.cycles[0].length - 1; pos >= 0; --pos) {
                     if (pos == this.cycles[0].length - 1) {
                        last = this.cycles[this.rotation][pos];
                     }

                     if (pos == 0) {
                        this.cycles[this.rotation][pos] = last;
                        break;
                     }

                     this.cycles[this.rotation][pos] = this.cycles[this.rotation][pos - 1];
                  }

                  // Copies the selected ring's shared cells into the other two rings so both
                  // copies of each shared cell stay equal. After the example turn of ring 0, ring
                  // 1 slot 3 and ring 0 slot 2 both cover cell (2,1), so ring 1 slot 3 becomes
                  // tile 8.
                  switch (this.rotation) {
                     case 0:
                        this.cycles[1][3] = this.cycles[this.rotation][2];
                        this.cycles[1][5] = this.cycles[this.rotation][0];
                        this.cycles[2][2] = this.cycles[this.rotation][1];
                        this.cycles[2][4] = this.cycles[this.rotation][5];
                        break;
                     case 1:
                        this.cycles[0][0] = this.cycles[this.rotation][5];
                        this.cycles[0][2] = this.cycles[this.rotation][3];
                        this.cycles[2][1] = this.cycles[this.rotation][0];
                        this.cycles[2][3] = this.cycles[this.rotation][4];
                        break;
                     case 2:
                        this.cycles[0][1] = this.cycles[this.rotation][2];
                        this.cycles[0][5] = this.cycles[this.rotation][4];
                        this.cycles[1][0] = this.cycles[this.rotation][1];
                        this.cycles[1][4] = this.cycles[this.rotation][3];
                  }

                  // The break ends this update call, so keys are read again from the next call.
                  this.phase = 0;
                  break;
               } else {
                  // Animation frames: each tile drifts toward the cell of the next slot by pixel
                  // offsets; on the fourth call it takes that cell and its offsets return to the
                  // resting values.
                  byte firstRow = 0;
                  byte firstCol = 0;

                  for (int pos = 0; pos < this.cycles[0].length; ++pos) {
                     // Slot 0's cell is saved before it is overwritten, because slot 5 moves into
                     // it last.
                     if (pos == 0) {
                        firstRow = this.tiles[this.cycles[this.rotation][pos]][1];
                        firstCol = this.tiles[this.cycles[this.rotation][pos]][2];
                     }

                     // Every tile first lifts 5 pixels (y offset -22), then shifts 5 and 10 pixels
                     // toward its next cell: slots 1 and 4 only sideways, the other slots also up
                     // or down by 5 per step, following the edge from each hexagon slot to the
                     // next.
                     switch (pos) {
                        case 0:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 5);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 10);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -12;
                                 continue;
                              case 4:
                                 // The loop runs upward, so the next slot's tile has not moved yet
                                 // and still holds its old cell.
                                 this.tiles[this.cycles[this.rotation][pos]][1] = this.tiles[this.cycles[this.rotation][pos + 1]][1];
                                 this.tiles[this.cycles[this.rotation][pos]][2] = this.tiles[this.cycles[this.rotation][pos + 1]][2];
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                        case 1:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 5);
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 10);
                                 continue;
                              case 4:
                                 this.tiles[this.cycles[this.rotation][pos]][1] = this.tiles[this.cycles[this.rotation][pos + 1]][1];
                                 this.tiles[this.cycles[this.rotation][pos]][2] = this.tiles[this.cycles[this.rotation][pos + 1]][2];
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                        case 2:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 5);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -27;
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) - 10);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -32;
                                 continue;
                              case 4:
                                 this.tiles[this.cycles[this.rotation][pos]][1] = this.tiles[this.cycles[this.rotation][pos + 1]][1];
                                 this.tiles[this.cycles[this.rotation][pos]][2] = this.tiles[this.cycles[this.rotation][pos + 1]][2];
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                        case 3:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 5);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -27;
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 10);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -32;
                                 continue;
                              case 4:
                                 this.tiles[this.cycles[this.rotation][pos]][1] = this.tiles[this.cycles[this.rotation][pos + 1]][1];
                                 this.tiles[this.cycles[this.rotation][pos]][2] = this.tiles[this.cycles[this.rotation][pos + 1]][2];
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                        case 4:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 5);
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 10);
                                 continue;
                              case 4:
                                 this.tiles[this.cycles[this.rotation][pos]][1] = this.tiles[this.cycles[this.rotation][pos + 1]][1];
                                 this.tiles[this.cycles[this.rotation][pos]][2] = this.tiles[this.cycles[this.rotation][pos + 1]][2];
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                        case 5:
                           switch (this.turnCount) {
                              case 1:
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -22;
                                 continue;
                              case 2:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 5);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              case 3:
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)((24 - Flags.images[25].getWidth() >> 1) + 10);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -12;
                                 continue;
                              case 4:
                                 // Slot 5 takes the cell saved from slot 0, which has already
                                 // moved by now.
                                 this.tiles[this.cycles[this.rotation][pos]][1] = firstRow;
                                 this.tiles[this.cycles[this.rotation][pos]][2] = firstCol;
                                 this.tiles[this.cycles[this.rotation][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
                                 this.tiles[this.cycles[this.rotation][pos]][5] = -17;
                                 continue;
                              default:
                                 continue;
                           }
                     }
                  }
               }
            }

            if (this.finished) {
               if (!this.replay && GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
                  GameScreen.clearInput();
               }
            } else {
               if (GameScreen.checkKey(131072)) {
                  this.initTileLevel(this.replay);
                  return;
               }

               if (GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
               } else if (this.phase == 0 && !this.finished) {
                  // Code 16384 or 16 lowers rotation and 32768 or 64 raises it, both clamped at 0
                  // and 2 rather than wrapping.
                  if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                     if (this.phase == 0) {
                        if (this.rotation <= 0) {
                           this.rotation = 0;
                        } else {
                           --this.rotation;
                        }
                     }
                  } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                     if (this.phase == 0) {
                        if (this.rotation >= 2) {
                           this.rotation = 2;
                        } else {
                           ++this.rotation;
                        }
                     }
                  } else if (GameScreen.checkFire()) {
                     // Fire starts a turn of the selected ring: turnCount restarts and
                     // tiles[...][3] becomes 1 only for that ring's six tiles.
                     this.phase = 1;
                     this.turnCount = 0;

                     for (int tile = 0; tile < this.tiles.length; ++tile) {
                        this.tiles[tile][3] = 0;
                     }

                     for (int pos = 0; pos < this.cycles[0].length; ++pos) {
                        this.tiles[this.cycles[this.rotation][pos]][3] = 1;
                     }
                  }
               }

               GameScreen.clearInput();
            }
            break;
         case 2:
            if (this.finished) {
               if (!this.replay && GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
                  GameScreen.clearInput();
               }
            } else {
               if (GameScreen.checkKey(131072)) {
                  this.initGrid(this.replay);
                  return;
               }

               if (GameScreen.checkKey(262144)) {
                  GameScreen.setState((byte)24);
               } else if (!this.finished) {
                  // The negated chain tests the left, right, up and down codes in that order, each
                  // moving the selection one cell inside the board while idle, and tests fire
                  // last.
                  if (!GameScreen.checkKey(16384) && !GameScreen.checkKey(16)) {
                     if (!GameScreen.checkKey(32768) && !GameScreen.checkKey(64)) {
                        if (!GameScreen.checkKey(4096) && !GameScreen.checkKey(4)) {
                           if (!GameScreen.checkKey(8192) && !GameScreen.checkKey(256)) {
                              if (GameScreen.checkFire()) {
                                 // Fire acts only on a knight target (value 3); the current cell
                                 // is marked visited (4) at once, and the rest of the move happens
                                 // in drawCursor over three painted frames.
                                 if (this.board[this.row][this.col] != 3) {
                                    return;
                                 }

                                 this.board[this.fromRow][this.fromCol] = 4;
                                 this.moveStep = 1;
                              }
                           } else if (this.row < this.board.length - 1 && this.moveStep == 0) {
                              ++this.row;
                           }
                        } else if (this.row > 0 && this.moveStep == 0) {
                           --this.row;
                        }
                     } else if (this.col < this.board[0].length - 1 && this.moveStep == 0) {
                        ++this.col;
                     }
                  } else if (this.col > 0 && this.moveStep == 0) {
                     --this.col;
                  }
               }

               GameScreen.clearInput();
            }
            break;
         case 3:
            // After finishing only the exit key is read; it resets progress so the next visit
            // starts again at stage 0.
            if (this.finished) {
               if (!this.replay && GameScreen.checkKey(262144)) {
                  this.progress = 0;
                  GameScreen.setState((byte)24);
                  GameScreen.clearInput();
               }

               return;
            }

            // Code 131072 starts a rewind when a path exists, and the steps run on later update
            // calls in phase 3; with an empty path it does nothing.
            if (GameScreen.checkKey(131072)) {
               if (this.historySize != 0) {
                  this.phase = 3;
                  return;
               }
               break;
            }

            // Leaving mid-puzzle also resets progress to stage 0.
            if (GameScreen.checkKey(262144)) {
               this.progress = 0;
               GameScreen.setState((byte)24);
            } else if (!this.finished) {
               switch (this.phase) {
                  case 0:
                     // Phase 0 picks the start cell: fire on an open cell starts a new path there
                     // with mark 1, and the direction keys move index only to an open neighbour
                     // inside the grid.
                     if (GameScreen.checkFire()) {
                        if (this.board[this.index][0] == 0) {
                           this.phase = 1;
                           this.historySize = 0;
                           this.startMove(1);
                        }
                     } else if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                        if (this.index - 5 >= 0 && this.board[this.index - 5][0] == 0) {
                           if (this.index < 5) {
                              this.index += 20;
                           } else {
                              this.index -= 5;
                           }
                        }
                     } else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                        if (this.index + 5 < 25 && this.board[this.index + 5][0] == 0) {
                           if (this.index > 19) {
                              this.index -= 20;
                           } else {
                              this.index += 5;
                           }
                        }
                     } else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                        if (this.index % 5 > 0 && this.board[this.index - 1][0] == 0) {
                           if (this.index % 5 == 0) {
                              this.index += 4;
                           } else {
                              --this.index;
                           }
                        }
                     } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                        if (this.index % 5 < 4 && this.board[this.index + 1][0] == 0) {
                           if (this.index % 5 == 4) {
                              this.index -= 4;
                           } else {
                              ++this.index;
                           }
                        }
                     }
                     break;
                  case 1:
                     // Phase 1 waits for a direction whose freeDirs flag is set, then starts
                     // sliding that way.
                     if (GameScreen.checkKey(4096) || GameScreen.checkKey(4)) {
                        if (this.freeDirs[0] > 0) {
                           this.dir = 0;
                           this.phase = 2;
                        }
                     } else if (GameScreen.checkKey(8192) || GameScreen.checkKey(256)) {
                        if (this.freeDirs[2] > 0) {
                           this.dir = 2;
                           this.phase = 2;
                        }
                     } else if (GameScreen.checkKey(16384) || GameScreen.checkKey(16)) {
                        if (this.freeDirs[3] > 0) {
                           this.dir = 3;
                           this.phase = 2;
                        }
                     } else if (GameScreen.checkKey(32768) || GameScreen.checkKey(64)) {
                        if (this.freeDirs[1] > 0) {
                           this.dir = 1;
                           this.phase = 2;
                        }
                     }
                     break;
                  case 2:
                     // Phase 2 moves one cell per update call while the next cell in dir is free,
                     // marking each with 2 and recording it. From index 0 on an empty stage,
                     // sliding right visits 1, 2, 3 and 4 on four calls and stops since 4 % 5 is
                     // 4. When blocked it returns to phase 1 if another direction is free; with
                     // none free it stays here until a rewind, or until paint finds every open
                     // cell covered.
                     if (this.freeDirs[this.dir] > 0) {
                        switch (this.dir) {
                           case 0:
                              this.index -= 5;
                              break;
                           case 1:
                              ++this.index;
                              break;
                           case 2:
                              this.index += 5;
                              break;
                           case 3:
                              --this.index;
                        }

                        this.startMove(2);
                     } else if (this.freeDirs[0] > 0 || this.freeDirs[1] > 0 || this.freeDirs[2] > 0 || this.freeDirs[3] > 0) {
                        this.phase = 1;
                     }
                     break;
                  case 3:
                     // step back along the recorded path
                     --this.historySize;
                     this.index = this.history[this.historySize];
                     if (this.historySize < this.history.length) {
                        this.board[this.history[this.historySize]][1] = 0;
                        this.history[this.historySize] = 0;
                     }

                     // With the path empty, phase 0 lets the player pick a start again from that
                     // cell.
                     if (this.historySize <= 0) {
                        this.historySize = 0;
                        this.phase = 0;
                     }
               }
            }

            GameScreen.clearInput();
      }

   }

   /**
    * Mode 0 layout: type 1 pieces in slots 0 to 2, an empty slot 3 and type 2 pieces in slots 4 to
    * 6, with the cursor on the gap.
    */
   private void initLevel0(boolean replay) {
      this.replay = replay;
      this.phase = 0;
      this.finished = false;
      this.timer = 12;
      this.pieces = new byte[7][1];
      this.pieces[0][0] = 1;
      this.pieces[1][0] = 1;
      this.pieces[2][0] = 1;
      this.pieces[3][0] = 0;
      this.pieces[4][0] = 2;
      this.pieces[5][0] = 2;
      this.pieces[6][0] = 2;
      this.cursor = 3;
      // One row of alternating background values 1 and 2 under the slots; drawBoard uses sprite 2
      // for value 1 and sprite 3 for anything else.
      this.board = new byte[1][7];
      this.board[0][0] = 1;
      this.board[0][1] = 2;
      this.board[0][2] = 1;
      this.board[0][3] = 2;
      this.board[0][4] = 1;
      this.board[0][5] = 2;
      this.board[0][6] = 1;
      this.lines = GameScreen2.wrapMessage(this.texts[0], 192, 320, 0, 12, 18);
   }

   /**
    * Returns how far the piece at cursor may move: 1 if the next slot in its direction is empty, 2
    * if that slot is taken and the one beyond is empty, else 0; an empty slot or a piece at its
    * far end gives 0. For 1,1,1,0,2,2,2, cursor 4 gives 1 and cursor 5 gives 2 since slot 4 is
    * taken and slot 3 empty.
    */
   private int moveDistance() {
      int distance = 0;
      if (this.pieces[this.cursor][0] == 2) {
         if (this.cursor == 0) {
            return 0;
         }

         if (this.pieces[this.cursor - 1][0] == 0) {
            distance = 1;
         } else if (this.cursor - 2 >= 0 && this.pieces[this.cursor - 2][0] == 0) {
            distance = 2;
         }
      }

      if (this.pieces[this.cursor][0] == 1) {
         if (this.cursor == this.pieces.length - 1) {
            return 0;
         }

         if (this.pieces[this.cursor + 1][0] == 0) {
            distance = 1;
         } else if (this.cursor + 2 < this.pieces.length && this.pieces[this.cursor + 2][0] == 0) {
            distance = 2;
         }
      }

      return distance;
   }

   /**
    * Counts type 2 pieces left of the middle slot and type 1 pieces right of it; all six there
    * means solved. The middle is (7 - 1) >> 1 = 3, since - binds tighter than >>, so 2,2,2,0,1,1,1
    * counts 3 + 3 = 6.
    */
   private boolean checkComplete() {
      int count = 0;

      for (int slot = 0; slot < this.pieces.length; ++slot) {
         if (slot < this.pieces.length - 1 >> 1 && this.pieces[slot][0] == 2) {
            ++count;
         }

         if (slot > this.pieces.length - 1 >> 1 && slot < this.pieces.length && this.pieces[slot][0] == 1) {
            ++count;
         }
      }

      // finished latches, so a later call returns true even without a full count.
      if (count == this.pieces.length - 1) {
         this.finished = true;
      }

      return this.finished;
   }

   /**
    * Mode 2 layout: a 4x3 board of alternating 0 and 1 cells, with the piece on (0,0).
    */
   private void initGrid(boolean replay) {
      this.replay = replay;
      this.phase = 1;
      this.finished = false;
      this.timer = 12;
      this.moveStep = 0;
      this.board = new byte[4][3];
      this.board[0][0] = 0;
      this.board[0][1] = 1;
      this.board[0][2] = 0;
      this.board[1][0] = 1;
      this.board[1][1] = 0;
      this.board[1][2] = 1;
      this.board[2][0] = 0;
      this.board[2][1] = 1;
      this.board[2][2] = 0;
      this.board[3][0] = 1;
      this.board[3][1] = 0;
      this.board[3][2] = 1;
      this.fromRow = 0;
      this.fromCol = 0;
      this.row = 0;
      this.col = 0;
      // The start cell is marked 2 and its knight targets become 3 before play begins.
      this.board[this.fromRow][this.fromCol] = 2;
      this.hasReachableMove();
      this.lines = GameScreen2.wrapMessage(this.texts[1], 192, 320, 0, 12, 18);
   }

   /**
    * Recomputes a mode 2 cell's original 0 or 1 from its position, used to restore cells that held
    * 2, 3 or 4. Rows with row % 4 of 0 or 2 give 1 only in column 1, rows with 1 or 3 give 1 in
    * columns 0 and 2, so (0,1) and (1,0) give 1 and (1,1) gives 0, as in initGrid.
    */
   private static byte cellType(int row, int col) {
      if (row % 4 != 0 && row % 4 != 2) {
         if (row % 4 != 1 && row % 4 != 3) {
            return 0;
         } else if (col % 3 != 0 && col % 3 != 2) {
            return 0;
         } else {
            return 1;
         }
      } else if (col % 3 != 0 && col % 3 != 2) {
         return 1;
      } else {
         return 0;
      }
   }

   // marks every knight-move target from the current cell
   private boolean hasReachableMove() {
      // Cells holding 2, 3 or 4 are skipped, so the current cell and visited cells never become
      // targets; the result is true when at least one of the eight offsets was marked.
      boolean upLeft = this.markCell(this.fromRow - 2, this.fromCol - 1);
      boolean leftUp = this.markCell(this.fromRow - 1, this.fromCol - 2);
      boolean downLeft = this.markCell(this.fromRow + 2, this.fromCol - 1);
      boolean leftDown = this.markCell(this.fromRow + 1, this.fromCol - 2);
      boolean upRight = this.markCell(this.fromRow - 2, this.fromCol + 1);
      boolean rightUp = this.markCell(this.fromRow - 1, this.fromCol + 2);
      boolean downRight = this.markCell(this.fromRow + 2, this.fromCol + 1);
      boolean rightDown = this.markCell(this.fromRow + 1, this.fromCol + 2);
      return upLeft || leftUp || downLeft || leftDown || upRight || rightUp || downRight || rightDown;
   }

   /**
    * Marks an in-range cell holding 0 or 1 as target 3 and returns true; cells outside the board
    * or holding 2, 3 or 4 are left unchanged and give false.
    */
   private boolean markCell(int row, int col) {
      if (row >= 0 && row <= this.board.length - 1 && col >= 0 && col <= this.board[0].length - 1) {
         if (this.board[row][col] > 1) {
            return false;
         } else if (this.board[row][col] != 0 && this.board[row][col] != 1) {
            return false;
         } else {
            this.board[row][col] = 3;
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Mode 1 setup: resets the turn state, builds the ring centres and the board, then deals
    * colours and positions until the layout is not already solved.
    */
   private void initTileLevel(boolean replay) {
      this.replay = replay;
      this.phase = 0;
      this.finished = false;
      this.timer = 12;
      this.rotation = 0;
      this.turnCount = 0;
      Flags.images[25].getWidth();
      // Fresh all-zero tiles, because layoutTiles only fills tiles whose colour is still 0.
      this.tiles = new byte[12][6];
      // ringCenters[k] is the (row, column) of ring k's centre: ring 0 at (1,2), ring 1 at (2,3), ring 2
      // at (1,4).
      this.ringCenters = new byte[3][2];
      this.ringCenters[1][0] = 2;
      this.ringCenters[1][1] = 3;
      this.ringCenters[0][0] = 1;
      this.ringCenters[0][1] = 2;
      this.ringCenters[2][0] = 1;
      this.ringCenters[2][1] = 4;
      // The six cells holding 1, (0,3), (1,2), (1,4), (2,1), (2,3) and (2,5), are exactly the
      // cells isSolved checks for colour 1 tiles.
      this.board = new byte[4][7];
      this.board[0][0] = 0;
      this.board[0][1] = 0;
      this.board[0][2] = 0;
      this.board[0][3] = 1;
      this.board[0][4] = 0;
      this.board[0][5] = 0;
      this.board[0][6] = 0;
      this.board[1][0] = 0;
      this.board[1][1] = 0;
      this.board[1][2] = 1;
      this.board[1][3] = 0;
      this.board[1][4] = 1;
      this.board[1][5] = 0;
      this.board[1][6] = 0;
      this.board[2][0] = 0;
      this.board[2][1] = 1;
      this.board[2][2] = 0;
      this.board[2][3] = 1;
      this.board[2][4] = 0;
      this.board[2][5] = 1;
      this.board[2][6] = 0;
      this.board[3][0] = 0;
      this.board[3][1] = 0;
      this.board[3][2] = 0;
      this.board[3][3] = 0;
      this.board[3][4] = 0;
      this.board[3][5] = 0;
      this.board[3][6] = 0;
      this.lines = GameScreen2.wrapMessage(this.texts[3], 192, 320, 0, 12, 18);
      // Uses cycles as it stands, so a level started after earlier turns places tiles by their
      // current slots.
      this.layoutTiles();

      while (this.isSolved()) {
         // A layout dealt solved is dealt again from blank tiles.
         this.finished = false;
         this.tiles = new byte[12][6];
         this.layoutTiles();
      }

   }

   /**
    * Gives every tile a colour and a resting position. It walks the three rings in order and
    * handles a tile only while its colour is 0, so each of the 12 tiles is set once, from its slot
    * in the first ring that lists it.
    */
   private void layoutTiles() {
      // Twelve tiles get six of each colour: an even random draw gives colour 1 while ones remain
      // and an odd one gives colour 2 while twos remain, each falling back to the other colour, so
      // neither count can pass six.
      int twosLeft = 6;
      int onesLeft = 6;

      for (int cycle = 0; cycle < this.cycles.length; ++cycle) {
         for (int pos = 0; pos < this.cycles[0].length; ++pos) {
            if (this.tiles[this.cycles[cycle][pos]][0] == 0) {
               if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
                  if (onesLeft <= 0) {
                     --twosLeft;
                     this.tiles[this.cycles[cycle][pos]][0] = 2;
                  } else {
                     --onesLeft;
                     this.tiles[this.cycles[cycle][pos]][0] = 1;
                  }
               } else if (twosLeft > 0) {
                  --twosLeft;
                  this.tiles[this.cycles[cycle][pos]][0] = 2;
               } else {
                  --onesLeft;
                  this.tiles[this.cycles[cycle][pos]][0] = 1;
               }

               // Slots go round the ring centre (r, c) as a hexagon: 0 at (r, c+2), 1 at (r+1,
               // c+1), 2 at (r+1, c-1), 3 at (r, c-2), 4 at (r-1, c-1), 5 at (r-1, c+1). Ring 0,
               // centred on (1,2), puts slot 0 at (1,4), the same cell as ring 1 slot 5, and both
               // list tile 5.
               switch (pos) {
                  case 0:
                     this.tiles[this.cycles[cycle][pos]][1] = this.ringCenters[cycle][0];
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] + 2);
                     break;
                  case 1:
                     this.tiles[this.cycles[cycle][pos]][1] = (byte)(this.ringCenters[cycle][0] + 1);
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] + 1);
                     break;
                  case 2:
                     this.tiles[this.cycles[cycle][pos]][1] = (byte)(this.ringCenters[cycle][0] + 1);
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] - 1);
                     break;
                  case 3:
                     this.tiles[this.cycles[cycle][pos]][1] = this.ringCenters[cycle][0];
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] - 2);
                     break;
                  case 4:
                     this.tiles[this.cycles[cycle][pos]][1] = (byte)(this.ringCenters[cycle][0] - 1);
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] - 1);
                     break;
                  case 5:
                     this.tiles[this.cycles[cycle][pos]][1] = (byte)(this.ringCenters[cycle][0] - 1);
                     this.tiles[this.cycles[cycle][pos]][2] = (byte)(this.ringCenters[cycle][1] + 1);
               }

               // Resting offsets, centred horizontally in the cell and 17 pixels up; the turn
               // animation returns each tile to these values.
               this.tiles[this.cycles[cycle][pos]][4] = (byte)(24 - Flags.images[25].getWidth() >> 1);
               this.tiles[this.cycles[cycle][pos]][5] = -17;
            }
         }
      }

   }

   /**
    * Solved when the six slots over the board's value 1 cells all hold colour 1 tiles: ring 0 slot
    * 5 is (0,3), ring 1 slots 4, 5 and 3 are (1,2), (1,4) and (2,1), ring 0 slot 1 is (2,3) and
    * ring 2 slot 1 is (2,5). With exactly six colour 1 tiles, every one must sit on such a cell.
    * finished latches.
    */
   private boolean isSolved() {
      if (this.tiles[this.cycles[0][5]][0] != 1) {
         return this.finished;
      } else if (this.tiles[this.cycles[1][4]][0] != 1) {
         return this.finished;
      } else if (this.tiles[this.cycles[1][5]][0] != 1) {
         return this.finished;
      } else if (this.tiles[this.cycles[1][3]][0] != 1) {
         return this.finished;
      } else if (this.tiles[this.cycles[0][1]][0] != 1) {
         return this.finished;
      } else if (this.tiles[this.cycles[2][1]][0] != 1) {
         return this.finished;
      } else {
         this.finished = true;
         return this.finished;
      }
   }

   /**
    * Mode 3 stage setup: clears the path and the board, then blocks the cells for the stage in
    * progress; stage 0 has none.
    */
   private void initStage(boolean replay) {
      this.replay = replay;
      this.phase = 0;
      this.historySize = 0;
      this.index = 0;
      this.fromRow = 0;
      this.fromCol = 0;
      this.finished = false;
      this.timer = 12;
      // Each cell holds [0] blocked flag and [1] path mark.
      this.board = new byte[25][2];
      this.history = new byte[25];
      // Blocked cells are given as row * 5 + column: stage 1 blocks 8, which is (1,3), and 24,
      // which is (4,4).
      switch (this.progress) {
         case 1:
            this.board[8][0] = 1;
            this.board[24][0] = 1;
            break;
         case 2:
            this.board[12][0] = 1;
            this.board[14][0] = 1;
            break;
         case 3:
            this.board[6][0] = 1;
            this.board[8][0] = 1;
            this.board[16][0] = 1;
            this.board[17][0] = 1;
            this.board[19][0] = 1;
            this.board[24][0] = 1;
            break;
         case 4:
            this.board[4][0] = 1;
            this.board[13][0] = 1;
            this.board[15][0] = 1;
            this.board[22][0] = 1;
            break;
         case 5:
            this.board[2][0] = 1;
            this.board[3][0] = 1;
            this.board[4][0] = 1;
            this.board[20][0] = 1;
            this.board[21][0] = 1;
      }

      this.lines = GameScreen2.wrapMessage(this.texts[2], 192, 320, 0, 12, 18);
   }

   /**
    * Adds index to the path with the given mark, 1 for the start and 2 for later cells, then
    * recomputes freeDirs: a neighbour is free when it is inside the grid, not blocked and
    * unmarked. Column tests use index % 5, so cell 4 has no right neighbour and cell 5 no left
    * one.
    */
   private void startMove(int mark) {
      if (this.historySize < this.history.length) {
         this.history[this.historySize] = this.index;
         ++this.historySize;
      }

      this.board[this.index][1] = (byte)mark;
      this.freeDirs[0] = 0;
      this.freeDirs[1] = 0;
      this.freeDirs[2] = 0;
      this.freeDirs[3] = 0;
      if (this.index - 5 >= 0 && this.board[this.index - 5][0] == 0 && this.board[this.index - 5][1] == 0) {
         this.freeDirs[0] = 1;
      }

      if (this.index % 5 < 4 && this.board[this.index + 1][0] == 0 && this.board[this.index + 1][1] == 0) {
         this.freeDirs[1] = 1;
      }

      if (this.index + 5 < 25 && this.board[this.index + 5][0] == 0 && this.board[this.index + 5][1] == 0) {
         this.freeDirs[2] = 1;
      }

      if (this.index % 5 > 0 && this.board[this.index - 1][0] == 0 && this.board[this.index - 1][1] == 0) {
         this.freeDirs[3] = 1;
      }

   }

   /**
    * While any open cell is unmarked it returns finished unchanged. Once all are covered it raises
    * progress and builds the next stage with initStage, until progress passes 5: finishing stage 5
    * sets progress to 6 and finished, shown as 6/6.
    */
   private boolean advanceStage() {
      for (int cell = 0; cell < this.board.length; ++cell) {
         if (this.board[cell][0] == 0 && this.board[cell][1] == 0) {
            return this.finished;
         }
      }

      if (!this.finished) {
         ++this.progress;
         if (this.progress > 5) {
            this.finished = true;
            return this.finished;
         }

         this.initStage(this.replay);
      }

      return this.finished;
   }

   /**
    * Draws the frame around a grid of 24-pixel cells, then each cell's background by mode.
    */
   private void drawBoard(Graphics g, int ox, int oy) {
      int columns;
      int rows;
      // Mode 3 stores cells as a flat list of 25, so its grid size is fixed at 5x5.
      if (this.mode == 3) {
         columns = 5;
         rows = 5;
      } else {
         columns = this.board[0].length;
         rows = this.board.length;
      }

      // Corner pieces at the four corners, the right-hand ones as transformed copies of the
      // left-hand sprites.
      g.drawImage(Flags.images[10], ox - 6, oy - 6, 20);
      GraphicsUtil.drawRegionClipped(g, Flags.images[10], 0, 0, Flags.images[10].getWidth(), Flags.images[10].getHeight(), ox + columns * 24 - 6, oy - 6, 2, 20);
      g.drawImage(Flags.images[11], ox - 6, oy + rows * 24, 20);
      GraphicsUtil.drawRegionClipped(g, Flags.images[11], 0, 0, Flags.images[11].getWidth(), Flags.images[11].getHeight(), ox + columns * 24 - 6, oy + rows * 24, 2, 20);

      // Edge pieces are laid twice per column along the top and bottom, and twice per row down
      // each side.
      for (int step = 0; step < columns << 1; ++step) {
         g.drawImage(Flags.images[12], ox + step * Flags.images[12].getWidth(), oy - 6, 20);
         g.drawImage(Flags.images[13], ox + step * Flags.images[13].getWidth(), oy + rows * 24, 20);
      }

      for (int step = 0; step < rows << 1; ++step) {
         GraphicsUtil.drawRegionClipped(g, Flags.images[12], 0, 0, Flags.images[12].getWidth(), Flags.images[12].getHeight(), ox - 6, oy + step * Flags.images[12].getHeight(), 6, 20);
         GraphicsUtil.drawRegionClipped(g, Flags.images[12], 0, 0, Flags.images[12].getWidth(), Flags.images[12].getHeight(), ox + columns * 24 - 6, oy + step * Flags.images[12].getHeight(), 5, 20);
      }

      switch (this.mode) {
         case 0:
            for (int r = 0; r < this.board.length; ++r) {
               for (int c = 0; c < this.board[0].length; ++c) {
                  if (this.board[r][c] == 1) {
                     g.drawImage(Flags.images[2], ox + c * 24, oy + r * 24, 20);
                  } else {
                     g.drawImage(Flags.images[3], ox + c * 24, oy + r * 24, 20);
                  }
               }
            }
            break;
         case 1:
            for (int r = 0; r < this.board.length; ++r) {
               for (int c = 0; c < this.board[0].length; ++c) {
                  switch (this.board[r][c]) {
                     case 0:
                        g.drawImage(Flags.images[2], ox + c * 24, oy + r * 24, 20);
                        break;
                     case 1:
                        g.drawImage(Flags.images[3], ox + c * 24, oy + r * 24, 20);
                  }
               }
            }
            break;
         case 2:
            for (int r = 0; r < this.board.length; ++r) {
               for (int c = 0; c < this.board[0].length; ++c) {
                  switch (this.board[r][c]) {
                     case 0:
                        g.drawImage(Flags.images[2], ox + c * 24, oy + r * 24, 20);
                        break;
                     case 1:
                        g.drawImage(Flags.images[3], ox + c * 24, oy + r * 24, 20);
                        break;
                     // The current and visited cells show the background they had before, from
                     // cellType; targets (3) use sprite 6.
                     case 2:
                     case 4:
                        switch (cellType(r, c)) {
                           case 0:
                              g.drawImage(Flags.images[2], ox + c * 24, oy + r * 24, 20);
                              break;
                           case 1:
                              g.drawImage(Flags.images[3], ox + c * 24, oy + r * 24, 20);
                              break;
                           default:
                              break;
                        }
                        break;
                     case 3:
                        g.drawImage(Flags.images[6], ox + c * 24, oy + r * 24, 20);
                        break;
                     default:
                        break;
                  }
               }
            }
            break;
         case 3:
            // Unmarked mode 3 cells show the blocked or open background, the start cell sprite 6
            // and later path cells sprite 4.
            for (int cell = 0; cell < this.board.length; ++cell) {
               switch (this.board[cell][1]) {
                  case 0:
                     if (this.board[cell][0] == 1) {
                        g.drawImage(Flags.images[3], ox + cell % 5 * 24, oy + cell / 5 * 24, 20);
                     } else {
                        g.drawImage(Flags.images[2], ox + cell % 5 * 24, oy + cell / 5 * 24, 20);
                     }
                     break;
                  case 1:
                     g.drawImage(Flags.images[6], ox + cell % 5 * 24, oy + cell / 5 * 24, 20);
                     break;
                  case 2:
                     g.drawImage(Flags.images[4], ox + cell % 5 * 24, oy + cell / 5 * 24, 20);
               }
            }
      }

   }

   /**
    * Draws the hand and, for modes 0 and 2, advances moveStep one step per call; since paint calls
    * it once per frame, a move takes three frames after fire and its data change is applied on the
    * third.
    */
   private void drawCursor(Graphics g, int ox, int oy) {
      switch (this.mode) {
         case 0:
            switch (this.moveStep) {
               case 0:
                  GraphicsUtil.drawRegionClipped(g, GameScreen.renderer.animImage, 0, 0, GameScreen.renderer.animImage.getWidth(), GameScreen.renderer.animImage.getHeight(), ox, oy, 5, 20);
                  break;
               case 1:
                  if (this.pieces[this.cursor][0] == 1) {
                     g.drawImage(Flags.images[31], ox + 5, oy - 7, 20);
                  } else if (this.pieces[this.cursor][0] == 2) {
                     g.drawImage(Flags.images[31], ox - 5, oy - 7, 20);
                  }

                  this.moveStep = 2;
                  break;
               case 2:
                  if (this.pieces[this.cursor][0] == 1) {
                     if (this.moveDistance() == 1) {
                        g.drawImage(Flags.images[31], ox + 5 + 24 - 5 - 5, oy - 7, 20);
                     } else if (this.moveDistance() == 2) {
                        g.drawImage(Flags.images[31], ox + 5 + 48 - 5 - 5, oy - 7, 20);
                     }
                  } else if (this.pieces[this.cursor][0] == 2) {
                     if (this.moveDistance() == 1) {
                        g.drawImage(Flags.images[31], ox - 5 - 24 + 5 + 5, oy - 7, 20);
                     } else if (this.moveDistance() == 2) {
                        g.drawImage(Flags.images[31], ox - 5 - 48 + 5 + 5, oy - 7, 20);
                     }
                  }

                  this.moveStep = 3;
                  break;
               case 3:
                  // Final step: the piece moves in pieces, its old slot empties and cursor follows
                  // it; the distance is read before pieces changes.
                  if (this.pieces[this.cursor][0] == 1) {
                     if (this.moveDistance() == 1) {
                        g.drawImage(Flags.images[31], ox + 5 + 24 - 5, oy - 7 + 25, 20);
                        this.pieces[this.cursor + 1][0] = 1;
                        this.pieces[this.cursor][0] = 0;
                        ++this.cursor;
                     } else if (this.moveDistance() == 2) {
                        g.drawImage(Flags.images[31], ox + 5 + 48 - 5, oy - 7 + 25, 20);
                        this.pieces[this.cursor + 2][0] = 1;
                        this.pieces[this.cursor][0] = 0;
                        this.cursor += 2;
                     }
                  } else if (this.pieces[this.cursor][0] == 2) {
                     if (this.moveDistance() == 1) {
                        g.drawImage(Flags.images[31], ox - 5 - 24 + 5, oy - 7 + 25, 20);
                        this.pieces[this.cursor - 1][0] = 2;
                        this.pieces[this.cursor][0] = 0;
                        --this.cursor;
                     } else if (this.moveDistance() == 2) {
                        g.drawImage(Flags.images[31], ox - 5 - 48 + 5, oy - 7 + 25, 20);
                        this.pieces[this.cursor - 2][0] = 2;
                        this.pieces[this.cursor][0] = 0;
                        this.cursor -= 2;
                     }
                  }

                  // Checked right after the move so finished is set in the same frame.
                  if (this.checkComplete()) {
                     this.drawMessage(g);
                  }

                  this.moveStep = 0;
                  break;
            }
            break;
         case 1:
         default:
            break;
         case 2:
            switch (this.moveStep) {
               case 0:
               default:
                  break;
               case 1:
                  g.drawImage(Flags.images[31], ox + this.fromCol * 24 + 3, oy + this.fromRow * 24 - 30 - 5, 20);
                  this.moveStep = 2;
                  break;
               case 2:
                  g.drawImage(Flags.images[31], ox + this.col * 24 + 3, oy + this.row * 24 - 30 - 5, 20);
                  this.moveStep = 3;
                  break;
               case 3:
                  g.drawImage(Flags.images[31], ox + this.col * 24 + 3, oy + this.row * 24 - 9, 20);

                  // Final step: old targets go back to their original value, the chosen cell
                  // becomes the current cell (2) and new targets are marked from it; the previous
                  // cell was already set to 4 by update.
                  for (int r = 0; r < this.board.length; ++r) {
                     for (int c = 0; c < this.board[0].length; ++c) {
                        if (this.board[r][c] == 3) {
                           this.board[r][c] = cellType(r, c);
                        }
                     }
                  }

                  this.fromRow = this.row;
                  this.fromCol = this.col;
                  this.row = this.fromRow;
                  this.col = this.fromCol;
                  this.board[this.fromRow][this.fromCol] = 2;
                  this.hasReachableMove();
                  this.moveStep = 0;
            }
            break;
         case 3:
            switch (this.phase) {
               case 0:
                  // Mode 3 draws the hand over the cursor cell only while a start is being chosen.
                  g.drawImage(Flags.images[31], ox + this.index % 5 * 24 + 3, oy + this.index / 5 * 24 - 14 - 5, 20);
                  break;
               default:
                  break;
            }
      }

   }

   /**
    * Panel of height 72 at y 205, with four ruled lines in 16-pixel steps at y 223, 239, 255 and
    * 271, and the hint lines drawn in white from y 208 in the same steps.
    */
   private void drawPanel(Graphics g) {
      int width = GameScreen.screenWidth - 24;
      // (screenWidth - width) >> 1 is 24 >> 1 = 12 for any screen width, so the panel sits 12
      // pixels in from each side.
      int left = GameScreen.screenWidth - width >> 1;
      GameScreen2.drawFilledFrame(g, GameScreen.renderer.panelBackground, GameScreen.renderer.backgroundB, left, 205, width, 72, 8285018);
      g.setColor(3550763);

      for (int line = 1; line < 5; ++line) {
         g.drawLine(left + 3, 207 + (line << 4), left + width - 4, 207 + (line << 4));
      }

      g.setColor(16777215);

      for (int line = 0; line < this.lines.length; ++line) {
         GraphicsUtil.drawText(g, this.lines[line], left + 10, 208 + (line << 4), 20);
      }

   }

   /**
    * Draws messageLines in a 180-pixel box centred horizontally with its middle at y 50. Height is
    * lines * 18 + 10 but at least 20: three lines give 64, so top is 50 - 32 = 18.
    */
   private void drawMessage(Graphics g) {
      String[] text = this.messageLines;
      int centerX = GameScreen.screenWidth >> 1;
      int height = 20;
      boolean centered = false;
      if (text.length * 18 + 10 > 20) {
         height = text.length * 18 + 10;
      }

      // A single line is centred with anchor 17, HCENTER | TOP in MIDP Graphics; more lines are
      // left-aligned with 20, TOP | LEFT.
      if (text.length == 1) {
         centered = true;
      }

      int left = centerX - 90;
      int top = 50 - height / 2;
      g.setClip(left + 1, top + 1, 178, height - 2);

      // translucent background, tiled in 10x10 blocks
      for (byte blockRow = 0; blockRow < height / 10 + 1; ++blockRow) {
         // The blocks run 19 across and height / 10 + 1 down, wider and taller than the box, and
         // the clip set above trims them to its inside; drawRGB with processAlpha true blends the
         // buffer over what is beneath.
         for (byte blockCol = 0; blockCol < 19; ++blockCol) {
            g.drawRGB(GameScreen.renderer.pixelBuffer, 0, 10, left + 10 * blockCol, top + blockRow * 10, 10, 10, true);
         }
      }

      GameScreen2.drawFrame(g, GameScreen.renderer.frameCorner, GameScreen.renderer.frameEdge, left, top, 180, height);
      g.setClip(left + 1, top + 1, 178, height - 2);
      g.setColor(16777215);
      if (text != null) {
         for (byte line = 0; line < text.length; ++line) {
            if (centered) {
               GraphicsUtil.drawText(g, text[line], left + 90, top + 5 + line * 18, 17);
            } else {
               GraphicsUtil.drawText(g, text[line], left + 5, top + 5 + line * 18, 20);
            }
         }
      }

      // The full-screen clip is restored so drawing after the message is not trimmed to the box.
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
   }
}
