import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 {

    private Image cursorImage = null;
    Image borderImage3 = null;
    Image backgroundImage2 = null;
    Image borderImage2 = null;
    Image backgroundImage = null;
    private Image arrowImage = null;
    private Image backgroundImage3 = null;
    private Image footerImage = null;
    private Image[] iconImages = null;
    private Image[] effectImages = null;
    private Image cursorImage2 = null;
    private Image chestImage = null;
    private Image fountainImage = null;
    private Image flagImage = null;
    static Image barLeftImage = null;
    static Image barFillImage = null;
    static Image sharedImage = null;
    private Image borderImage = null;
    private Image iconImage = null;
    int[] pixelBuffer;
    private Image dividerImage2 = null;
    private Image hazardImage = null;
    private Image caveImage = null;
    private static GameScreen game;
    private int timer = 0;
    private String[][] items = null;
    private String[] menuTitles = new String[]{"游戏简介", "游戏规则", "操作说明"};
    private int[] columnX = new int[5];
    private byte phase;
    private int[] offsets;
    private int scrollOffset2;
    private int animStep;
    private String dialogText;
    private short itemIndex;
    private boolean active;
    private static Actor[] popups = new Actor[10];
    private static boolean loaded = false;
    private boolean bounceDown;
    private short bounceOffset;
    static boolean messageShowing = false;
    private static String[] logLines = new String[50];
    private static int rowHeight = 22;
    private static int logBoxWidth;

    private byte alertState;
    private byte alertLevel;
    public byte exitFlag;

    private String[] menuItems;
    private byte bossState;
    private byte curtainOffset;
    private byte eventIndex;
    private short hpBonus;
    private short mpBonus;
    private short atkBonus;
    private short defBonus;
    private short spdBonus;
    private short luckBonus;
    private short lifeBonus;
    private short magicBonus;
    private short altPixelWidth;
    private short altPixelHeight;
    private int[] cellWidths;
    private int[] pathCosts;
    private static short NODE_LINK_BASE = 100;
    private boolean flashToggle;
    
    
    private static int frameCounter = 0;
    public static short noSelection = -1;
    public static boolean confirmed2 = false;

    public final void reset()
    {
        this.active = true;
        this.itemIndex = 0;
    }

    public final void drawFooter(Graphics graphics)
    {
        graphics.drawImage(this.footerImage, 0, GameScreen.screenHeight, 36);
        drawAnchored(graphics, 0, 0, true, this.fountainImage);
        // The footer is drawn again flush with the bottom-right corner.
        GraphicsUtil.drawRegionClipped(graphics, this.footerImage, 0, 0, this.footerImage.getWidth(), this.footerImage.getHeight(), GameScreen.screenWidth - this.footerImage.getWidth(), GameScreen.screenHeight - this.footerImage.getHeight(), 2, 0);
        drawAnchored(graphics, 0, 0, false, this.flagImage);
    }

    private void drawHealthBar(Graphics graphics, Unit unit, int x, int y, int width)
    {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(barLeftImage, x, y, 0);
        GraphicsUtil.drawRegionClipped(graphics, barLeftImage, 0, 0, barLeftImage.getWidth(), barLeftImage.getHeight(), x + width - barLeftImage.getWidth(), y, 2, 0);
        // The fill spans the width minus both end caps. The right cap reuses the left-cap image at
        // the far end.
        drawTiledStrip(graphics, x + barLeftImage.getWidth(), y, width - (barLeftImage.getWidth() << 1), barFillImage, (byte) 0);

        // A pending HP change starts a damage (red) or heal (green) animation
        if(unit.hpChange < 0) {
            if(unit.healing) {
                unit.healing = false;
            }
            // The pending change is consumed here, so the animation starts once per change. A new
            // damage cancels any running heal, and the reverse holds below.
            unit.animAmount = -unit.hpChange;
            unit.hpChange = 0;
            unit.damaging = true;
            // The red segment starts one pixel past the end of the remaining green fill. For
            // example, width 111 with hp 50 of 100 gives 100 * 50 / 100 = 50, so the fill ends at
            // x + 55 and red starts at x + 56.
            unit.damageStartX = x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp() + 1;
            // The red segment shrinks by a sixth of the damage per frame, at least 1 px of hp, so
            // it takes about six frames.
            unit.animSpeed = unit.animAmount / 6;
            if(unit.animSpeed <= 0) {
                unit.animSpeed = 1;
            }
        } else if(unit.hpChange > 0) {
            if(unit.damaging) {
                unit.damaging = false;
            }
            // The animation starts from the hp before the heal and grows by a third of the heal
            // per frame. It is capped at the current hp.
            unit.animAmount = unit.getHp() - unit.hpChange;
            unit.healing = true;
            unit.animSpeed = unit.hpChange / 3;
            if(unit.animSpeed <= 0) {
                unit.animSpeed = 1;
            }
            unit.hpChange = 0;
        }

        if(unit.damaging) {
            unit.animAmount -= unit.animSpeed;
            if(unit.getHp() > 0) {
                graphics.setColor(72, 106, 0);
                // The fill covers width - 11 px starting at x + 5. The three rows are dark, light,
                // dark.
                graphics.drawLine(x + 5, y + 3, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 3);
                graphics.setColor(204, 225, 152);
                graphics.drawLine(x + 5, y + 4, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 4);
                graphics.setColor(72, 106, 0);
                graphics.drawLine(x + 5, y + 5, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 5);
            }
            graphics.setColor(164, 0, 0);
            graphics.drawLine(unit.damageStartX, y + 3, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 3);
            graphics.setColor(230, 0, 17);
            graphics.drawLine(unit.damageStartX, y + 4, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 4);
            graphics.setColor(164, 0, 0);
            graphics.drawLine(unit.damageStartX, y + 5, unit.damageStartX + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 5);
            if(unit.animAmount <= 0) {
                unit.damaging = false;
                unit.animAmount = 0;
            }
        } else if(unit.healing) {
            unit.animAmount += unit.animSpeed;
            if(unit.animAmount > unit.getHp()) {
                unit.animAmount = unit.getHp();
            }
            graphics.setColor(72, 106, 0);
            // The heal fill ends one pixel short of the steady fill, at x + 4 instead of x + 5.
            graphics.drawLine(x + 5, y + 3, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 3);
            graphics.setColor(204, 225, 152);
            graphics.drawLine(x + 5, y + 4, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 4);
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 5, x + 4 + (width - 11) * unit.animAmount / unit.getMaxHp(), y + 5);
            if(unit.animAmount >= unit.getHp()) {
                unit.animAmount = 0;
                unit.healing = false;
            }
        } else if(unit.getHp() > 0) {
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 3, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 3);
            graphics.setColor(204, 225, 152);
            graphics.drawLine(x + 5, y + 4, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 4);
            graphics.setColor(72, 106, 0);
            graphics.drawLine(x + 5, y + 5, x + 5 + (width - 11) * unit.getHp() / unit.getMaxHp(), y + 5);
        }

        // The border image stacks four portraits vertically, and portraitIndex picks one quarter.
        // It must be 0..3.
        GraphicsUtil.drawRegionClipped(graphics, this.borderImage, 0, unit.portraitIndex * this.borderImage.getHeight() / 4, this.borderImage.getWidth(), this.borderImage.getHeight() / 4, x + 5,
                y - this.borderImage.getHeight() / 4 - 2, 0, 0);
        graphics.drawImage(this.iconImage, x + 5 + this.borderImage.getWidth() + 5, y - 2, 36);
        drawNumber(graphics, this.chestImage, unit.getLevel(), x + 5 + this.borderImage.getWidth() + 5 + 24, y - 2 - this.chestImage.getHeight(), true);
    }

    // Puts the new popup in front of the queue
    public static void pushPopup(Actor actor) {
        if(popups[0] != null) {
            int last = 0;
            // Finds the highest occupied slot.
            for(int index = popups.length - 1; index >= 0; --index) {
                if(popups[index] != null) {
                    last = index;
                    break;
                }
            }
            for(int index = last + 1; index > 0; --index) {
                if(popups[index] != null) {
                    popups[index] = popups[index - 1];
                }
            }
        }
        if(!loaded) {
            loaded = true;
        }
        popups[0] = actor;
    }

    private static int interpolate(int target, int start, short step, short total) {
        // The step is clamped so the result never passes the target. For example, target 100,
        // start 0, step 3 and total 6 give 50.
        if(step > total) {
            step = total;
        }
        return start + (target - start) * step / total;
    }

    public final void resetState2()
    {
        confirmed2 = false;
        noSelection = -1;
        bounceOffset = 0;
        bounceDown = true;
        messageShowing = false;
        bounceOffset = 0;
        messageShowing = true;
        bounceOffset = 0;
        
        // Empties the whole message queue.
        for(byte line = 0; line < logLines.length; ++line) {
           logLines[line] = null;
        }
    }

    private void drawMessageBox(Graphics graphics, int x, int y)
    {
        if(logLines[0] != null) {
           // The width is 12 px per character plus 6, so 10 characters give 126. The background is
           // tiled in 10 x 10 blocks, 3 rows by 13 columns for rowHeight 22, and pixelBuffer must
           // hold at least 100 ints.
           logBoxWidth = logLines[0].length() * 12 + 6;
           graphics.setClip(x + 1, y + 1, logBoxWidth - 2, rowHeight - 2);

           for(byte row = 0; row < rowHeight / 10 + 1; ++row) {
              for(byte column = 0; column < logBoxWidth / 10 + 1; ++column) {
                 graphics.drawRGB(pixelBuffer, 0, 10, x + 10 * column, y + row * 10, 10, 10, true);
              }
           }

           drawFrame(graphics, backgroundImage2, borderImage3, x, y, logBoxWidth, rowHeight);
           // The clip is set again so the text stays inside the frame's interior.
           graphics.setClip(x + 1, y + 1, logBoxWidth - 2, rowHeight - 2);
           GraphicsUtil.drawText(graphics, logLines[0], x + logBoxWidth / 2, y + rowHeight / 2, 3);
           if(0 < logLines.length && logLines[0] != null) {
              ++this.alertState;
           }
           
           // Once shown long enough, drop the first line and move the rest up
           if(this.alertState >= this.alertLevel) {
              this.alertState = 0;
              logLines[0] = null;

              // The shift stops at the first null, so queued lines must stay contiguous from slot
              // 0. addMessage keeps that by always filling the first free slot.
              for(byte line = 1; line < logLines.length && logLines[line] != null; ++line) {
                 logLines[line - 1] = logLines[line];
                 logLines[line] = null;
              }
           }
        }
    }

    public static void addMessage(String message) {
       String[] lines = wrapText(message, 200, 0, 12);

       for(byte line = 0; line < lines.length; ++line) {
          // If all 50 slots are taken, the line is dropped without notice.
          for(byte slot = 0; slot < logLines.length; ++slot) {
             if(logLines[slot] == null) {
                logLines[slot] = lines[line];
                break;
             }
          }
       }

    }

    public static void addRewardMessage(short rewardId) {
       StringBuffer buffer = new StringBuffer();

       // Only the row whose index equals rewardId is used. An out-of-range id adds no gold or
       // items and queues an empty message.
       for(short entry = 0; entry < game.itemBag.dropTable.length; ++entry) {
          if(rewardId == entry) {
             buffer.append("获得 ");
             buffer.append("金钱 ");
             short current = entry;
             int gold;
             BagInventory.addGold(gold = GraphicsUtil.randomInRange(game.itemBag.dropTable[current][1], game.itemBag.dropTable[current][2]));
             buffer.append(gold);
             buffer.append("\n");

             // Pairs of item id and drop chance in percent
             for(byte column = 3; column < game.itemBag.dropTable[entry].length - 1; column += 2) {
                // The test is >=, so a chance of 30 drops on rolls 0..30, which is 31 of 100. A
                // chance of 0 still drops 1 time in 100.
                if(game.itemBag.dropTable[entry][column + 1] >= GraphicsUtil.nextNonNegativeRandom() % 100) {
                   game.itemBag.addItem(game.itemBag.dropTable[entry][column]);
                   buffer.append("获得 ");
                   buffer.append(BagInventory.getItemName(game.itemBag.dropTable[entry][column]));
                   buffer.append("\n");
                }
             }
          }
       }

       addMessage(buffer.toString());
    }

    public final void drawLossScreen(Graphics graphics)
    {
        int width;
        int height;
        int x;
        int y;
        // Frames 0..8 close black bars from the top and bottom, 20 px per frame each.
        if(GameScreen.transitionFrame <= 8) {
            game.drawGame(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.transitionFrame * 20);
            graphics.fillRect(0, GameScreen.screenHeight - GameScreen.transitionFrame * 20, GameScreen.screenWidth, GameScreen.transitionFrame * 20);
            ++GameScreen.transitionFrame;
        } else if(GameScreen.transitionFrame <= 14) {
            width = this.caveImage.getWidth();
            height = this.caveImage.getHeight();
            x = (GameScreen.screenWidth - width >> 1);
            y = (GameScreen.screenHeight - height >> 1) - 40;
            // Frames 9..14 open the image from its middle. The clip is (frame - 9) * 18 px tall,
            // so frame 14 shows 90 px.
            graphics.setClip(x, y + (height >> 1) - (GameScreen.transitionFrame - 9) * 9, width, (GameScreen.transitionFrame - 9) * 18);
            graphics.drawImage(this.caveImage, x, y, 0);
            ++GameScreen.transitionFrame;
        } else if(GameScreen.transitionFrame > 14) {
            width = this.caveImage.getWidth();
            height = this.caveImage.getHeight();
            x = (GameScreen.screenWidth - width >> 1);
            y = (GameScreen.screenHeight - height >> 1) - 40;
            graphics.drawImage(this.caveImage, x, y, 0);
            graphics.setColor(16777215);
            graphics.drawString((new StringBuffer()).append("损失了").append(String.valueOf(BagInventory.getGold() >> 1)).append("金钱").toString(), GameScreen.screenWidth >> 1, y + this.caveImage.getHeight() + 18, 17);

            drawAnchored(graphics, 0, 0, true, this.backgroundImage3);
            GraphicsUtil.drawRegionClipped(graphics,
                    this.backgroundImage3, 0, 0, this.backgroundImage3.getWidth(), this.backgroundImage3.getHeight(),
                    this.backgroundImage3.getWidth(), GameScreen.screenHeight,
                    2, 36);
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            drawAnchored(graphics, ((this.backgroundImage3.getWidth() << 1) - this.hazardImage.getWidth()) / 2, this.backgroundImage3.getHeight() / 2 - this.hazardImage.getHeight() / 2, true, this.hazardImage);
            this.paintTitle(graphics);
            if(GameScreen.checkKey(131072)) {
                // Revive the party and keep half of the gold
                game.playerUnit.respawn(game.playerUnit.getMaxHp());
                game.playerUnit.revived = true;
                if(game.partnerUnit != null) {
                    game.partnerUnit.respawn(game.partnerUnit.getMaxHp());
                    game.partnerUnit.revived = true;
                }

                // Half is taken before spending everything, so the order matters. Odd amounts
                // round down, so 15 gold leaves 7.
                int halfGold = BagInventory.getGold() >> 1;
                BagInventory.spendGold(BagInventory.getGold());
                BagInventory.addGold(halfGold);
                game.flags[0] = game.respawnMap;
                game.sceneMode = 3;
                GameScreen.setState((byte) 10);
                GameScreen.transitionFrame = 0;
            } else if(GameScreen.checkKey(262144)) {
                this.exitFlag = 0;
                GameScreen.setState((byte) 7);
                GameScreen.transitionFrame = 0;
                this.startIntro((byte) 5);
            }
        }

    }

    // Sets the alpha of every non-transparent pixel
    private void fillPixelAlpha(int alpha, boolean firstBuffer) {
        if(firstBuffer) {
           for(int index = this.cellWidths.length - 1; index >= 0; --index) {
              if(this.cellWidths[index] >>> 24 != 0) {
                 this.cellWidths[index] = this.cellWidths[index] & 16777215;
                 this.cellWidths[index] = this.cellWidths[index] | alpha << 24;
              }
           }
        } else {
           for(int index = this.pathCosts.length - 1; index >= 0; --index) {
              if(this.pathCosts[index] >>> 24 != 0) {
                 this.pathCosts[index] = this.pathCosts[index] & 16777215;
                 this.pathCosts[index] = this.pathCosts[index] | alpha << 24;
              }
           }
        }

    }

    /**
     * On the title screen these fields serve as animation state, not stats. hpBonus is an alpha or
     * frame counter, mpBonus and atkBonus are scroll offsets, and eventIndex is the logo y.
     */
    public final void startIntro(byte state) {
       this.bossState = state;
       this.curtainOffset = 60;
       this.eventIndex = 50;
       this.hpBonus = 1;
       this.mpBonus = -30;
       this.atkBonus = -174;
       this.defBonus = 0;
       this.spdBonus = 0;
       
      // Only state 1 sets the logo buffer sizes and hides both logos. Other states, such as 5 from
      // the loss screen, keep whatever was set before.
      if(this.bossState != 1) {}
      else
      {
         this.luckBonus = 193;
         this.lifeBonus = 50;
         this.altPixelWidth = 60;
         this.altPixelHeight = 60;
         this.fillPixelAlpha(1, false);
         this.fillPixelAlpha(1, true);
      }
    }

    public final void drawTitleScreen(Graphics graphics) {
       graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       graphics.setColor(0);
       graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       // The top strip scrolls 2 px per frame within -30..-2, then wraps.
       this.mpBonus += 2;
       if(this.mpBonus >= 0) {
          this.mpBonus = -30;
       }

       int i;

       for(i = 0; i < 10; ++i) {
          graphics.drawImage(GameScreen.instance.topTileImage, this.mpBonus + i * 29, 0, 20);
          GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.topTileImage, this.mpBonus + i * 29, GameScreen.instance.topTileImage.getHeight(), 20, 1);
       }

       // The range -174..-522 is 348 px, the same as the copy offsets below. Copies at +348 and
       // +696 keep the scroll seamless when it wraps.
       this.atkBonus -= 3;
       if(this.atkBonus <= -522) {
          this.atkBonus = -174;
       }

       for(i = 0; i < 27; ++i) {
          // Even and odd columns are staggered vertically by 92 px.
          if(i % 2 == 0) {
             graphics.drawImage(GameScreen.instance.tileImage, i * 29, this.atkBonus + 92, 20);
             GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, i * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight() + 92, 20, 1);
          } else {
             graphics.drawImage(GameScreen.instance.tileImage, i * 29, this.atkBonus, 20);
             GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, i * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight(), 20, 1);
          }

          if(i > 8) {
             if(i % 2 == 0) {
                graphics.drawImage(GameScreen.instance.tileImage, (i - 9) * 29, this.atkBonus + 348, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, (i - 9) * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight() + 348, 20, 1);
             } else {
                graphics.drawImage(GameScreen.instance.tileImage, (i - 9) * 29, this.atkBonus + 92 + 348, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, (i - 9) * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight() + 92 + 348, 20, 1);
             }
          }

          if(i > 17) {
             if(i % 2 == 0) {
                graphics.drawImage(GameScreen.instance.tileImage, (i - 18) * 29, this.atkBonus + 92 + 696, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, (i - 18) * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight() + 92 + 696, 20, 1);
             } else {
                graphics.drawImage(GameScreen.instance.tileImage, (i - 18) * 29, this.atkBonus + 696, 20);
                GraphicsUtil.drawRegionFlipped(graphics, GameScreen.instance.tileImage, (i - 18) * 29, this.atkBonus + GameScreen.instance.tileImage.getHeight() + 696, 20, 1);
             }
          }
       }

       if(!GameScreen.instance.sliding) {
          switch(this.bossState) {
            case 0:
            default:
               break;
            case 1:
               if(this.hpBonus >= 255) {
                  this.fillPixelAlpha(255, false);
                  this.bossState = 2;
                  this.hpBonus = 1;
               } else {
                  this.fillPixelAlpha(this.hpBonus, false);
                  this.hpBonus += 51;
               }
               break;
            case 2:
               if(this.hpBonus >= 255) {
                  this.fillPixelAlpha(255, true);
                  this.hpBonus = 1;
                  this.bossState = 3;
               } else {
                  this.fillPixelAlpha(this.hpBonus, true);
                  this.hpBonus += 51;
               }
               break;
            // From here hpBonus fades in steps of 51 (1, 52, 103, 154, 205), and 256 then snaps to
            // full alpha. So each buffer takes six frames, pathCosts before cellWidths.
            case 3:
               this.magicBonus += 20;
               if(this.magicBonus >= 120) {
                  this.magicBonus = 120;
                  this.bossState = 4;
               }
               break;
            case 4:
               // Blinking prompt
               ++this.hpBonus;
               if(this.hpBonus > 8) {
                  if(this.hpBonus > 10) {
                     this.hpBonus = 0;
                  }
               } else {
                  graphics.setColor(16777215);
                  GraphicsUtil.drawText(graphics, "按任意键开始游戏", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 18 - 35, 17);
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 5:
               // The logo rises 5 px per frame from 50 to 30.
               this.eventIndex -= 5;
               if(this.eventIndex <= 30) {
                  this.eventIndex = 30;
                  this.bossState = 6;
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 6:
               ++this.hpBonus;
               // The menu frame grows over three frames to heights 44, 80 and 150 before the menu
               // state starts.
               switch(this.hpBonus) {
               case 1:
               default:
                  break;
               case 2:
                  drawFrame(graphics, this.backgroundImage, this.borderImage2, this.curtainOffset, 198, 120, 44);
                  break;
               case 3:
                  drawFrame(graphics, this.backgroundImage, this.borderImage2, this.curtainOffset, 180, 120, 80);
                  break;
               case 4:
                  drawFrame(graphics, this.backgroundImage, this.borderImage2, this.curtainOffset, 145, 120, 150);
                  this.hpBonus = 0;
                  this.bossState = 7;
               }

               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            case 7: {
               ++this.hpBonus;
               if(this.hpBonus > 5) {
                  this.hpBonus = 5;
               }

               // Centres the selected entry at 12 px per character. A 4-character entry is 48 px
               // wide.
               this.defBonus = (short)(GameScreen.screenWidth - this.menuItems[this.exitFlag].length() * 12 >> 1);
               this.spdBonus = 55;
                  
               graphics.setColor(269);
               graphics.fillRect(this.curtainOffset + 2, 147, 116, 146);

               for(i = 0; i < this.menuItems.length; ++i) {
                  // == compares references, so this matches only an entry holding that same string
                  // literal.
                  if(this.menuItems[i] == "更多游戏") {
                     graphics.setColor(16711680);
                  } else {
                     graphics.setColor(4164161);
                  }
                  
                  // Greyed out when there is no save
                  if(!GameScreen.checkAnySave()) { 
                      if(i == 1) {
                         graphics.setColor(128, 128, 128);
                      }
                  }     
    
                  GraphicsUtil.drawText(graphics, this.menuItems[i], GameScreen.screenWidth / 2, this.spdBonus + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + i * 18 + 5, 17);
               }

               if(this.menuItems[this.exitFlag] == "更多游戏") {
                  graphics.setColor(16711680);
               } else {
                  graphics.setColor(14349310);
               }

               GraphicsUtil.drawText(graphics, this.menuItems[this.exitFlag], GameScreen.screenWidth / 2, this.spdBonus + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.exitFlag * 18 + 5, 17);
               // One arrow sits 2 px left of the text. The other is centred 9 px past the text
               // end.
               GraphicsUtil.drawRegionFlipped(graphics, game.selectArrowImage, this.defBonus - game.selectArrowImage.getWidth() - 2, this.spdBonus + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.exitFlag * 18 + 5, 20, 2);
               graphics.drawImage(game.selectArrowImage, this.defBonus + 12 * this.menuItems[this.exitFlag].length() + 9, this.spdBonus + (GameScreen.screenHeight - 18 * this.menuItems.length) / 2 + this.exitFlag * 18 + 5, 17);
               drawFrame(graphics, this.backgroundImage, this.borderImage2, this.curtainOffset, 140, 120, 160);
               graphics.drawImage(game.bottomImage, GameScreen.screenWidth - game.bottomImage.getWidth() >> 1, GameScreen.screenHeight - 20, 20);
               break;
            }     
          }
       }
       
       // The cursor appears once the fade-ins and slide have finished, and it follows the logo y.
       if(this.bossState >= 4) {
          graphics.drawImage(this.cursorImage, 145, 90 + this.eventIndex, 20);
       }

       // drawRGB reads luckBonus * lifeBonus ints (193 * 50 after startIntro(1)), and the second
       // call reads 60 * 60. The buffers must be at least that long. Both images are centred
       // horizontally, and the second sits 7 px below the first.
       graphics.drawRGB(this.cellWidths, 0, this.luckBonus, GameScreen.screenWidth - this.luckBonus >> 1, this.eventIndex, this.luckBonus, this.lifeBonus, true);
       graphics.drawRGB(this.pathCosts, 0, this.altPixelWidth, GameScreen.screenWidth - this.altPixelWidth >> 1, this.eventIndex + this.lifeBonus + 7, this.altPixelWidth, this.altPixelHeight, true);
       graphics.drawImage(game.sideImage, this.magicBonus, this.eventIndex + this.lifeBonus, 24);
       GraphicsUtil.drawRegionFlipped(graphics, game.sideImage, GameScreen.screenWidth - this.magicBonus, this.eventIndex + this.lifeBonus, 20, 2);
       drawFrame(graphics, this.backgroundImage, this.borderImage2, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
       // A set dialogText overlays a dialog box on top of the whole title sequence.
       if(this.dialogText != null) {
          drawDialogBox(graphics, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 200, 25);
          graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
          this.paintTitleSelected(graphics);
          this.paintTitle(graphics);
       }

    }
}
