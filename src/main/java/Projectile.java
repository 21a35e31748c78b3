/*
 * Moves, draws and resolves hits for one attack in flight. launch fills the per-shot fields from
 * the owner and, for behavior 2, from the DataTableLoader tables keyed by the owner's item id.
 * After that the caller runs update for motion, phase changes and damage, and draw for rendering.
 * The two share frameSet, frameIndex and frameEnded: draw advances the animation, and update reads
 * frameEnded to count finished loops. The flips that draw picks also shape the hit boxes that
 * update tests. launch resets position, phase and animation, so the same object can be launched
 * again.
 */
import javax.microedition.lcdui.Graphics;

/**
 * While active is false, update and draw both return at once.
 */
public final class Projectile {

    /**
     * Cleared when the shot leaves the view, passes its range, uses up its pierce count or
     * lifetime, or a trigger starts outside stages 125 and 112.
     */
    public boolean active = false;

    /**
     * Set false at launch for types 10, 12 and 15, and set back to true on each switch to state
     * 102.
     */
    public boolean visible = true;

    /**
     * Scratch box of x, y, width and height that Cartoon.getBoxBounds fills for overlapsField and
     * collides. It is allocated in launch, so those checks need launch to have run first.
     */
    int[] bounds;

    /**
     * Actor that fired the shot. Its id picks the damage path in hitTargets: below 10 a Hero,
     * below 200 an Enemy row in EnemyData, otherwise a row in RecordTable.
     */
    Actor owner = null;

    /**
     * Position in world pixels while the view is not scrolling, and in screen pixels while it is,
     * since draw subtracts the camera offset only in the first case.
     */
    private int posX;

    private int posY;

    /**
     * Pixels moved per update along angle, before the fixed-point truncation in update. Behavior 2
     * takes it from DataTableLoader.speed instead of the launch argument.
     */
    private byte speed = 0;

    /**
     * Heading in degrees, where 90 moves toward smaller y on screen. draw and lookupByAngle have
     * cases only for multiples of 30 and 45; any other heading gets frame set 0 from the lookup
     * and no flip.
     */
    private short angle = 0;

    /**
     * Copied from the owner at launch and passed to applyEffect on every damaging hit.
     */
    private short effectId = 0;

    /**
     * The owner's isSelected result at launch, forwarded to setHitByPlayer on each enemy the shot
     * damages.
     */
    private boolean fromPlayer = false;

    /**
     * Hero weapon row into DataTables for hit, crit, damagePercent and the six element columns; it
     * is read only for hero owners.
     */
    private short weaponRow = 0;

    /**
     * Equipment indices into ArmorData.critChanceBonus. Their three bonuses add to the crit chance
     * of every hit by a hero shot.
     */
    private short clothingIndex;

    private short hatIndex;

    private short accessoryIndex;

    /**
     * Snapshots of the hero's stats: power feeds behaviors 0 and 1, and spirit feeds behavior 2.
     */
    private int ownerPower = 0;

    private int ownerSpirit = 0;

    /**
     * Copied from the Enemy owner at launch; it also decides the crit in damageUnit.
     */
    private byte attackType = 0;

    /**
     * Index into the DataTableLoader tables, taken from the owner's item id. launch sets it only
     * for behavior 2, so other behaviors keep the index of an earlier launch.
     */
    private short type = 0;

    /**
     * Counts finished animation loops, not updates. States 102 and 105, and state 103 under
     * behavior 2, lower it once per update that sees frameEnded.
     */
    private short lifetime = 0;

    /**
     * Sprite sheet that is drawn and used for hit boxes: the owner's sprite when playerAnim is
     * true, otherwise the shared GameScreen.spriteEt.
     */
    Cartoon animation = null;

    /**
     * Row of animation.frameSprites and frameDurations. It is always changed through setFrameSet,
     * so the index, tick and end flag restart with it.
     */
    private short frameSet = 0;

    private short frameIndex = 0;

    private short frameTick = 0;

    /**
     * Recomputed at the start of each draw and reused by overlapsField and collides, so the hit
     * boxes mirror whatever the last draw showed.
     */
    private boolean flipH = false;

    private boolean flipV = false;

    /**
     * True only after the draw whose tick wrapped frameIndex back to 0. The next unpaused draw
     * clears it, so every update before that draw sees it set.
     */
    private boolean frameEnded = false;

    /**
     * Phase code: 0 is straight flight, 100 aimed flight with a burst timer, 101 bouncing, 102 and
     * 105 a burst in place, 103 attached to the owner, and 104 a beam to the target.
     */
    private byte state = 0;

    /**
     * Damage model: 0 and 1 use the hero weapon tables, and 2 uses the per-type DataTableLoader
     * tables with the owner's spirit.
     */
    private byte behavior = 0;

    /**
     * Damaging hits left before the shot ends. A value of 0 means no limit, because hitTargets
     * counts down only from above 0.
     */
    private short pierceLeft = 0;

    /**
     * Maximum distance from the start point in pixels, checked only in state 0. A value of 0 or
     * less turns the check off.
     */
    private short range = 0;

    /**
     * Launch point, used for the range check.
     */
    private int startX;
    private int startY;
    /**
     * Target position taken at launch, or 0, 0 when there is no target. State 100 aims at it, and
     * state 104 draws the beam to it and bursts there.
     */
    private int targetX;
    private int targetY;

    /**
     * Per-state countdown, set from DataTableLoader.timer at launch or to 5 for the beam.
     */
    private short timer;

    private boolean hasFollowUp = false;

    /**
     * Resets the shot and fills it from owner. x and y become both the position and the start
     * point, and the target is sampled once. For behavior 2 the item tables override speed and set
     * lifetime and timer, and then the phase picks a frame set.
     */
    public final void launch(Actor owner, int x, int y, short angle, int state,
        boolean playerAnim, int frameSet, byte behavior, int speed, int pierce,
        int range, Actor target) {
        // A fresh scratch array for each launch; overlapsField and collides write into it.
        this.bounds = new int[4];
        this.hasFollowUp = false;
        this.active = true;
        this.visible = true;
        this.owner = owner;
        this.posX = x;
        this.posY = y;
        this.angle = angle;
        this.behavior = behavior;
        this.state = (byte)state;
        this.speed = (byte)speed;
        this.pierceLeft = (short)pierce;
        this.range = (short)range;
        this.startX = x;
        this.startY = y;
        // Only the target's position is kept, so later movement of the target changes neither the
        // aim of state 100 nor the end of the beam.
        if (target != null) {
            this.targetX = target.posX;
            this.targetY = target.posY;
        } else {
            this.targetX = 0;
            this.targetY = 0;
        }
        this.effectId = this.owner.effectId;
        if (playerAnim) {
            this.animation = this.owner.sprite;
        } else {
            this.animation = GameScreen.spriteEt;
        }
        // Sets the passed frame set first. Behavior 2 replaces it below with a set chosen from the
        // tables.
        this.setFrameSet(frameSet);
        if (this.behavior == 2) {
            // For behavior 2, any state below 100 becomes straight flight 0, so states 1 to 99 are
            // not kept.
            if (this.state < 100) {
                this.state = 0;
            }
            // Lifetime, speed and timer all come from the row of the owner's current item, and the
            // speed argument is overwritten.
            this.type = this.owner.getItemId();
            this.lifetime = DataTableLoader.lifetime[this.type];
            this.speed = (byte)DataTableLoader.speed[this.type];
            this.timer = DataTableLoader.timer[this.type];
            short frame = 0;
            switch (this.state) {
                case 0:
                case 105:
                    // values of 1000 + angle redirect to the frame of that angle
                    switch ((frame = this.lookupByAngle(this.angle)) - 1000) {
                        case 90:
                            frame = this.lookupByAngle(90);
                            break;
                        case 180:
                            frame = this.lookupByAngle(180);
                    }
                    // Type 15 has its own set 17 for heading 270, and draw matches this by not
                    // flipping type 15 at 270.
                    if (this.type == 15 && this.angle == 270) {
                        frame = 17;
                    }
                    break;
                // Aimed flight uses the 90-degree set, and its heading becomes the angle from the
                // launch point to the sampled target, replacing the passed angle.
                case 100:
                    frame = this.lookupByAngle(90);
                    this.angle = (short)FixedMath.atan2(this.targetY - this.posY, this.targetX - this.posX);
                    break;
                // The bouncing shot gets a random heading: half the time 190 to 259 degrees,
                // otherwise 280 to 349, since the random value modulo 70 is 0 to 69. Both ranges
                // have a negative sine, so update first moves the shot toward larger y.
                case 101:
                    frame = this.lookupByAngle(90);
                    if (GraphicsUtil.nextNonNegativeRandom() % 100 < 50) {
                        this.angle = (short)(190 + GraphicsUtil.nextNonNegativeRandom() % 70);
                    } else {
                        this.angle = (short)(280 + GraphicsUtil.nextNonNegativeRandom() % 70);
                    }
                    break;
                // The burst, attached and beam phases all use the 90-degree set.
                case 102:
                case 103:
                case 104:
                    frame = this.lookupByAngle(90);
            }
            this.setFrameSet(frame);
            this.visible = true;
            // Types 10, 12 and 15 start hidden, and the switch to state 102 in update makes them
            // visible again.
            switch (this.type) {
                case 10:
                case 12:
                case 15:
                    this.visible = false;
            }
            switch (this.state) {
                case 102:
                case 105:
                    // hasFollowUp grants one extra phase. When the lifetime runs out in state 102 or
                    // 105, the projectile switches to burstFrameSet instead of ending. A table
                    // value of -1 means no such phase.
                    if (DataTableLoader.burstFrameSet[this.type] != -1) {
                        this.hasFollowUp = true;
                    }
                    break;
                // The beam lasts 5 updates before update moves the shot to the target and bursts,
                // replacing the table timer.
                case 104:
                    this.timer = 5;
            }
        }
        // Kinds below 10 must be Hero and all others Enemy, or the casts throw. A hero's equipment
        // indices, power and spirit are copied now, so changes during flight do not alter this
        // shot. Enemy power is read again at each hit.
        if (this.owner.id < 10) {
            this.weaponRow = ((Hero)this.owner).getWeaponRow();
            this.clothingIndex = ((Hero)this.owner).getClothingIndex();
            this.hatIndex = ((Hero)this.owner).getHatIndex();
            this.accessoryIndex = ((Hero)this.owner).getAccessoryIndex();
            this.ownerPower = this.owner.getPower();
            this.ownerSpirit = this.owner.getSpirit();
            this.fromPlayer = this.owner.isSelected();
        } else {
            this.attackType = ((Enemy)this.owner).attackType;
        }
    }

    /**
     * Starts a frame set at its first frame with a fresh tick. Clearing frameEnded keeps a loop
     * that just finished in the old set from counting against the new one.
     */
    private void setFrameSet(int frameSet) {
        this.frameSet = (short)frameSet;
        this.frameIndex = 0;
        this.frameTick = 0;
        this.frameEnded = false;
    }

    /**
     * Returns the type's frame set for a heading, pairing headings that share a sprite; for
     * example 30, 150, 210 and 330 all read frameSet30. Any other heading returns 0. A value of
     * 1000 plus 90 or 180 marks a redirect, which launch resolves and draw turns into a flip. It
     * reads this.type, so it needs a behavior-2 launch.
     */
    private short lookupByAngle(int angle) {
        short frame = 0;
        switch (angle) {
            case 0:
            case 180:
                frame = DataTableLoader.frameSet0[this.type];
                break;
            case 30:
            case 150:
            case 210:
            case 330:
                frame = DataTableLoader.frameSet30[this.type];
                break;
            case 45:
            case 135:
            case 225:
            case 315:
                frame = DataTableLoader.frameSet45[this.type];
                break;
            case 60:
            case 120:
            case 240:
            case 300:
                frame = DataTableLoader.frameSet60[this.type];
                break;
            case 90:
            case 270:
                frame = DataTableLoader.frameSet90[this.type];
        }
        return frame;
    }

    /**
     * Picks mirror flags for the current phase and draws, doing nothing while the shot is
     * inactive. The flips are reset first, so a previous heading's mirroring never carries into
     * this frame. Only drawAndAdvance advances the animation, so the beam of state 104 never moves
     * its frames.
     */
    public final void draw(Graphics g) {
        if (this.active) {
            // The clip is reset to the whole screen before drawing.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            this.flipH = false;
            this.flipV = false;
            switch (this.state) {
                case 0:
                case 105:
                    // Behaviors 0 and 1 use a fixed mirror table for each heading.
                    if (this.behavior < 2) {
                        switch (this.angle) {
                            case 0:
                                this.flipH = true;
                                break;
                            case 30:
                                this.flipH = true;
                                this.flipV = true;
                                break;
                            case 45:
                                this.flipH = true;
                                break;
                            case 60:
                                this.flipH = true;
                                break;
                            case 150:
                                this.flipV = true;
                                break;
                            case 225:
                                this.flipV = true;
                                break;
                            case 240:
                                this.flipV = true;
                                break;
                            case 270:
                                this.flipV = true;
                                break;
                            case 300:
                                this.flipH = true;
                                this.flipV = true;
                                break;
                            case 315:
                                this.flipH = true;
                                this.flipV = true;
                                break;
                            case 330:
                                this.flipH = true;
                        }
                    } else {
                        // Behavior 2 mirrors according to how the table resolved the heading's
                        // partner angle. A redirect to the 180 set flips horizontally, a redirect
                        // to the 90 set flips vertically, and a direct set draws unflipped. For
                        // example, heading 300 asks lookupByAngle(120); a result of 1090 means the
                        // 90 set is shown, flipped vertically.
                        switch (this.angle) {
                            // Heading 0 flips horizontally whatever the table holds.
                            case 0:
                                this.flipH = true;
                                break;
                            case 30:
                                switch (this.lookupByAngle(210) - 1000) {
                                    case 180:
                                        this.flipH = true;
                                }
                                break;
                            case 45:
                                switch (this.lookupByAngle(135) - 1000) {
                                    case 180:
                                        this.flipH = true;
                                }
                                break;
                            case 60:
                                switch (this.lookupByAngle(120) - 1000) {
                                    case 180:
                                        this.flipH = true;
                                }
                                break;
                            case 210:
                                switch (this.lookupByAngle(210) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                }
                                break;
                            case 225:
                                switch (this.lookupByAngle(135) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                }
                                break;
                            case 240:
                                switch (this.lookupByAngle(120) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                }
                                break;
                            // Heading 270 always flips vertically, except for type 15, which
                            // launch gave its own frame set 17.
                            case 270:
                                this.flipV = true;
                                if (this.type == 15) {
                                    this.flipV = false;
                                }
                                break;
                            case 300:
                                switch (this.lookupByAngle(120) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                        break;
                                    case 180:
                                        this.flipH = true;
                                }
                                break;
                            case 315:
                                switch (this.lookupByAngle(135) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                        break;
                                    case 180:
                                        this.flipH = true;
                                }
                                break;
                            case 330:
                                switch (this.lookupByAngle(210) - 1000) {
                                    case 90:
                                        this.flipV = true;
                                        break;
                                    case 180:
                                        this.flipH = true;
                                }
                        }
                    }

                    this.drawAndAdvance(g);
                    break;
                // Aimed flight is always drawn flipped vertically, whatever its heading.
                case 100:
                    this.flipV = true;
                    this.drawAndAdvance(g);
                    break;
                case 101:
                case 102:
                case 103:
                    this.drawAndAdvance(g);
                    break;
                // The beam is three one-pixel lines, one plain, one a pixel up and one a pixel
                // right. They run from the shot's position to the sampled target and are moved
                // into screen space the same way as sprites.
                case 104:
                    int sx = this.posX;
                    int sy = this.posY;
                    int ex = this.targetX;
                    int ey = this.targetY;
                    if (!GameScreen.instance.scrolling) {
                        sx = this.posX - Camera.viewX;
                        sy = this.posY - Camera.viewY;
                        ex = this.targetX - Camera.viewX;
                        ey = this.targetY - Camera.viewY;
                    }

                    g.setColor(14206202);
                    g.drawLine(sx, sy, ex, ey);
                    g.drawLine(sx, sy - 1, ex, ey - 1);
                    g.drawLine(sx + 1, sy, ex + 1, ey);
            }

        }
    }

    /**
     * Draws the current frame at the screen position, then advances the animation by one tick
     * unless the game is paused. While paused, the frame and frameEnded stay as they were.
     */
    private void drawAndAdvance(Graphics g) {
        int sx = this.posX;
        int sy = this.posY;
        // When scrolling, posX and posY are already screen coordinates.
        if (!GameScreen.instance.scrolling) {
            sx = this.posX - Camera.viewX;
            sy = this.posY - Camera.viewY;
        }

        Cartoon.drawSprite(g, this.animation.images, this.animation, this.currentFrame(), sx, sy, this.flipH, this.flipV);
        if (!GameScreen.paused) {
            ++this.frameTick;
            // A frame stays up for its frameDurations value plus one tick, so a value of 2 shows it for
            // three draws. Frames advance only here in draw, so a projectile that is not drawn
            // never sets frameEnded.
            if (this.frameTick > this.animation.frameDurations[this.frameSet][this.frameIndex]) {
                ++this.frameIndex;
                this.frameTick = 0;
                // Passing the last frame wraps to frame 0 and sets frameEnded for this one draw.
                if (this.frameIndex >= this.animation.frameSprites[this.frameSet].length) {
                    this.frameIndex = 0;
                    this.frameEnded = true;
                } else {
                    this.frameEnded = false;
                }
            } else {
                this.frameEnded = false;
            }

        }
    }

    /**
     * Looks up the sprite index of the current frame. An index outside the frame set prints the
     * stack trace and falls back to sprite 0, so drawing goes on.
     */
    private int currentFrame() {
        int frame = 0;

        try {
            frame = this.animation.frameSprites[this.frameSet][this.frameIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frame;
    }

    /**
     * Advances the current phase by one game tick. Flight phases 0, 100 and 101 test hits before
     * moving, so a shot hits at the position that was last drawn. While a trigger is active, the
     * shot ends at once, except on stages 125 and 112.
     */
    public final void update() {
        if (this.active) {
            if (GameScreen.instance.triggerActive && GameScreen.stageId != 125 && GameScreen.stageId != 112) {
                this.active = false;
            } else {
                switch (this.state) {
                    case 0:
                        // A shot whose boxes no longer touch the view ends; a frame with no boxes
                        // also counts as off the view.
                        if (!this.overlapsField()) {
                            this.active = false;
                            return;
                        }

                        // Squared distances avoid a square root. With range 50, a move of 30 and
                        // 40 gives 900 + 1600 = 2500, which is not above 2500, so the shot flies
                        // on; one more pixel ends it.
                        if (this.range > 0 && (this.posX - this.startX) * (this.posX - this.startX) + (this.posY - this.startY) * (this.posY - this.startY) > this.range * this.range) {
                            this.active = false;
                            return;
                        }

                        // hitTargets may end the shot through pierce, which is why active is
                        // checked before moving.
                        this.hitTargets();
                        if (this.active) {
                            // 25736 / 360 converts degrees to fixed-point radians (scale 4096)
                            this.posX += this.speed * FixedMath.cos(25736 * this.angle / 360) / 4096;
                            this.posY -= this.speed * FixedMath.sin(25736 * this.angle / 360) / 4096;
                        }
                        break;
                    case 100:
                        if (!this.overlapsField()) {
                            this.active = false;
                            return;
                        }

                        // The check skips the countdown when timer starts at 0 or below, which
                        // leaves only the view check and pierce to end the shot. With timer 3 the
                        // burst starts on the third update, and that update skips hitTargets and
                        // movement.
                        if (this.timer > 0 && --this.timer == 0) {
                            this.state = 102;
                            this.visible = true;
                            this.setFrameSet(DataTableLoader.burstFrameSet[this.type]);
                            return;
                        }

                        this.hitTargets();
                        if (this.active) {
                            this.posX += this.speed * FixedMath.cos(25736 * this.angle / 360) / 4096;
                            this.posY -= this.speed * FixedMath.sin(25736 * this.angle / 360) / 4096;
                        }
                        break;
                    // The bouncing phase has no view check, since each move is clamped back inside
                    // the view.
                    case 101:
                        this.hitTargets();
                        if (this.active) {
                            boolean bouncedX = false;
                            boolean bouncedY = false;
                            this.posX += this.speed * FixedMath.cos(25736 * this.angle / 360) / 4096;
                            this.posY -= this.speed * FixedMath.sin(25736 * this.angle / 360) / 4096;
                            // Clamps to the screen when scrolling, otherwise to the camera
                            // rectangle in world coordinates, and notes which axis was hit.
                            if (GameScreen.instance.scrolling) {
                                if (this.posX < 0) {
                                    bouncedX = true;
                                    this.posX = 0;
                                } else if (this.posX > GameScreen.screenWidth) {
                                    bouncedX = true;
                                    this.posX = GameScreen.screenWidth;
                                }

                                if (this.posY < 0) {
                                    bouncedY = true;
                                    this.posY = 0;
                                } else if (this.posY > GameScreen.screenHeight) {
                                    bouncedY = true;
                                    this.posY = GameScreen.screenHeight;
                                }
                            } else {
                                if (this.posX < Camera.viewX) {
                                    bouncedX = true;
                                    this.posX = Camera.viewX;
                                } else if (this.posX > Camera.viewX + Camera.viewWidth) {
                                    bouncedX = true;
                                    this.posX = Camera.viewX + Camera.viewWidth;
                                }

                                if (this.posY < Camera.viewY) {
                                    bouncedY = true;
                                    this.posY = Camera.viewY;
                                } else if (this.posY > Camera.viewY + Camera.viewHeight) {
                                    bouncedY = true;
                                    this.posY = Camera.viewY + Camera.viewHeight;
                                }
                            }

                            // reflect the direction off the edge that was hit
                            if (bouncedX && bouncedY) {
                                // Example: heading 30 reverses to 210 at a corner, becomes 150 at
                                // a side edge and becomes 330 at a top or bottom edge.
                                this.angle = (short)((this.angle + 180) % 360);
                            } else if (bouncedX) {
                                this.angle = (short)((180 - this.angle + 360) % 360);
                            } else if (bouncedY) {
                                this.angle = (short)((90 - this.angle + 270) % 360);
                            }

                            if (bouncedX || bouncedY) {
                                // The count drops once per tick with any edge contact, not once
                                // per edge, so a corner costs one bounce. When it reaches zero the
                                // projectile turns into state 102 with the set from burstFrameSet.
                                --this.timer;
                                if (this.timer <= 0) {
                                    this.state = 102;
                                    this.visible = true;
                                    this.setFrameSet(DataTableLoader.burstFrameSet[this.type]);
                                }
                            }
                        }
                        break;
                    // Burst phases stay in place and test hits on every update. lifetime drops
                    // only on updates that see frameEnded, so a lifetime of 3 ends after the third
                    // full loop of the animation.
                    case 102:
                    case 105:
                        if (this.frameEnded) {
                            --this.lifetime;
                            if (this.lifetime <= 0) {
                                if (!this.hasFollowUp) {
                                    this.active = false;
                                    return;
                                }

                                // Clearing hasFollowUp makes the second expiry final. The lifetime
                                // is not refilled, so the new phase ends at the end of its first
                                // loop.
                                this.hasFollowUp = false;
                                this.state = 102;
                                this.visible = true;
                                this.setFrameSet(DataTableLoader.burstFrameSet[this.type]);
                            }
                        }

                        this.hitTargets();
                        break;
                    case 103:
                        // The shot rides on the owner's position, except while a trigger is active
                        // on stage 112, where it stays put.
                        if (!GameScreen.instance.triggerActive || GameScreen.stageId != 112) {
                            this.posX = this.owner.posX;
                            this.posY = this.owner.posY;
                        }

                        // Behavior 1 only hits and never expires here, behavior 2 only counts
                        // loops and never hits, and behavior 0 does neither.
                        switch (this.behavior) {
                            case 1:
                                this.hitTargets();
                                break;
                            case 2:
                                if (this.frameEnded) {
                                    --this.lifetime;
                                    if (this.lifetime <= 0) {
                                        this.active = false;
                                    }
                                }
                        }
                        break;
                    case 104:
                        // No hits are tested during the beam; damage comes from the burst at the
                        // target once timer runs out, so timer 5 bursts on the fifth update.
                        --this.timer;
                        if (this.timer <= 0) {
                            this.state = 102;
                            this.visible = true;
                            this.setFrameSet(DataTableLoader.burstFrameSet[this.type]);
                            this.posX = this.targetX;
                            this.posY = this.targetY;
                        }
                }

            }
        }
    }

    /**
     * Tests the shot against the opposing side and damages each target it touches, in one pass
     * from the last array entry to the first. A target counts only if its hp is not 0, it is
     * active, it is inside the view when not scrolling, and its hit boxes overlap the shot's.
     * Nothing records earlier hits, so a target that still overlaps on the next update is hit
     * again. A miss or zero damage gives no hit reaction and uses up no pierce.
     */
    private void hitTargets() {
        if (this.owner.id < 10) {
            // projectile of a hero: hits enemies
            for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
                // Targets are anchored at the bottom centre: the view test box starts half a width
                // left of posX and a full height above posY.
                if (GameScreen.instance.enemies[i].getHp() != 0 && GameScreen.instance.enemies[i].active && (GameScreen.instance.scrolling || GraphicsUtil.rectsOverlap(GameScreen.instance.enemies[i].posX - (GameScreen.instance.enemies[i].width >> 1), GameScreen.instance.enemies[i].posY - GameScreen.instance.enemies[i].height, GameScreen.instance.enemies[i].width, GameScreen.instance.enemies[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)) && this.collides(GameScreen.instance.enemies[i], 1)) {
                    int dmg = 0;
                    switch (this.behavior) {
                        case 0: {
                            Enemy enemy = GameScreen.instance.enemies[i];
                            // A miss happens when the roll of 0 to 99 exceeds the weapon's hit
                            // value. With hit 90, rolls 91 to 99 miss, 9 in 100; a hit value of 99
                            // or more never misses.
                            if (GraphicsUtil.nextNonNegativeRandom() % 100 > DataTables.hit[this.weaponRow]) {
                                enemy.showDamage(0, (byte)20, (byte)2, (byte)1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte)1);
                                dmg = 0;
                            } else {
                                // Six element terms are summed, each from the weapon's column, the
                                // hero's power snapshot, the enemy's matching defense and its
                                // guard.
                                int total = Actor.computeDamage(DataTables.cut[this.weaponRow], this.ownerPower, enemy.getCutDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.blunt[this.weaponRow], this.ownerPower, enemy.getBluntDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.fire[this.weaponRow], this.ownerPower, enemy.getFireDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.ice[this.weaponRow], this.ownerPower, enemy.getIceDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.wind[this.weaponRow], this.ownerPower, enemy.getWindDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.earth[this.weaponRow], this.ownerPower, enemy.getEarthDefense(), enemy.getGuard());
                                int critical = 0;
                                // A crit happens when the roll is below the weapon crit plus the
                                // three equipment bonuses. A crit multiplies by 3/2 in integer
                                // math, so 25 becomes 37.
                                if (GraphicsUtil.nextNonNegativeRandom() % 100 < DataTables.crit[this.weaponRow] + ArmorData.critChanceBonus[this.clothingIndex] + ArmorData.critChanceBonus[this.hatIndex] + ArmorData.critChanceBonus[this.accessoryIndex]) {
                                    total = total * 3 / 2;
                                    critical = 1;
                                }
                                enemy.showDamage(-total, (byte)7, (byte)critical, (byte)1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte)2);
                                dmg = total;
                            }
                            break;
                        }
                        case 1: {
                            Enemy enemy = GameScreen.instance.enemies[i];
                            if (GraphicsUtil.nextNonNegativeRandom() % 100 > DataTables.hit[this.weaponRow]) {
                                enemy.showDamage(0, (byte)20, (byte)2, (byte)1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte)1);
                                dmg = 0;
                            } else {
                                int total = Actor.computeDamage(DataTables.cut[this.weaponRow], this.ownerPower, enemy.getCutDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.blunt[this.weaponRow], this.ownerPower, enemy.getBluntDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.fire[this.weaponRow], this.ownerPower, enemy.getFireDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.ice[this.weaponRow], this.ownerPower, enemy.getIceDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.wind[this.weaponRow], this.ownerPower, enemy.getWindDefense(), enemy.getGuard())
                                        + Actor.computeDamage(DataTables.earth[this.weaponRow], this.ownerPower, enemy.getEarthDefense(), enemy.getGuard());
                                // Behavior 1 scales by the weapon's damage percent before the
                                // crit: a total of 40 at 150 gives 60, and a crit makes it 90.
                                int scaled = total * DataTables.damagePercent[this.weaponRow] / 100;
                                int critical = 0;
                                if (GraphicsUtil.nextNonNegativeRandom() % 100 < DataTables.crit[this.weaponRow] + ArmorData.critChanceBonus[this.clothingIndex] + ArmorData.critChanceBonus[this.hatIndex] + ArmorData.critChanceBonus[this.accessoryIndex]) {
                                    scaled = scaled * 3 / 2;
                                    critical = 1;
                                }
                                enemy.showDamage(-scaled, (byte)7, (byte)critical, (byte)1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte)2);
                                dmg = scaled;
                            }
                            break;
                        }
                        case 2: {
                            Enemy enemy = GameScreen.instance.enemies[i];
                            int total = Actor.computeDamage(DataTableLoader.fire[this.type], this.ownerSpirit, enemy.getFireDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTableLoader.ice[this.type], this.ownerSpirit, enemy.getIceDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTableLoader.wind[this.type], this.ownerSpirit, enemy.getWindDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTableLoader.earth[this.type], this.ownerSpirit, enemy.getEarthDefense(), enemy.getGuard());
                            int critical = 0;
                            // Behavior 2 uses the type tables and the owner's spirit. Its crit
                            // chance has only the equipment terms.
                            if (GraphicsUtil.nextNonNegativeRandom() % 100 < ArmorData.critChanceBonus[this.clothingIndex] + ArmorData.critChanceBonus[this.hatIndex] + ArmorData.critChanceBonus[this.accessoryIndex]) {
                                total = total * 3 / 2;
                                critical = 1;
                            }
                            enemy.showDamage(-total, (byte)7, (byte)critical, (byte)1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte)2);
                            dmg = total;
                            break;
                        }
                    }

                    // The hit reaction and pierce run only for nonzero damage, so a miss leaves
                    // both the enemy and the shot unchanged.
                    if (dmg != 0) {
                        GameScreen.instance.enemies[i].setHitPause((byte)3);
                        GameScreen.instance.enemies[i].setState((byte)3);
                        GameScreen.instance.enemies[i].resetAnimation();
                        GameScreen.instance.enemies[i].clearEffects();
                        GameScreen.instance.enemies[i].setHitByPlayer(this.fromPlayer);
                        GameScreen.instance.enemies[i].applyEffect(this.effectId, 0);
                        switch (this.behavior) {
                            case 0:
                                // Behavior 0 also gives the hero owner 1 hp for each damaging hit.
                                GameScreen.instance.enemies[i].addHp(-dmg);
                                ((Hero)this.owner).setHp(((Hero)this.owner).getHp() + 1);
                                break;
                            case 1:
                                GameScreen.instance.enemies[i].addHp(-dmg);
                                break;
                            case 2:
                                GameScreen.instance.enemies[i].addHp(-dmg);
                                GameScreen.instance.enemies[i].setEffect(DataTableLoader.hitEffect[this.type], DataTableLoader.hitEffectStrength[this.type], DataTableLoader.hitEffectTime[this.type]);
                        }

                        // A selected owner retargets onto the enemy it just damaged.
                        if (this.owner.selected) {
                            ((Hero)this.owner).target = GameScreen.instance.enemies[i];
                        }

                        // With pierce 3, the third damaging hit ends the shot and stops the loop;
                        // a value of 0 never counts down.
                        if (this.pierceLeft > 0) {
                            --this.pierceLeft;
                            if (this.pierceLeft == 0) {
                                this.active = false;
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }

        // Enemy owners with ids below 200 read their rows from EnemyData at id minus 100, so id
        // 105 uses row 5.
        if (this.owner.id < 200) {
            for (int i = GameScreen.instance.activeUnits.length - 1; i >= 0; i--) {
                if (GameScreen.instance.activeUnits[i].getHp() != 0 && GameScreen.instance.activeUnits[i].active && (GameScreen.instance.scrolling || GraphicsUtil.rectsOverlap(GameScreen.instance.activeUnits[i].posX - (GameScreen.instance.activeUnits[i].width >> 1), GameScreen.instance.activeUnits[i].posY - GameScreen.instance.activeUnits[i].height, GameScreen.instance.activeUnits[i].width, GameScreen.instance.activeUnits[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)) && this.collides(GameScreen.instance.activeUnits[i], 1)) {
                    // The struck unit turns on the shooter if it is the selected one or in state
                    // 1. This happens before damage is known, so even a miss changes its target.
                    if (GameScreen.instance.activeUnits[i].selected) {
                        GameScreen.instance.activeUnits[i].target = (Enemy)this.owner;
                    } else if (GameScreen.instance.activeUnits[i].getState() == 1) {
                        GameScreen.instance.activeUnits[i].target = (Enemy)this.owner;
                    }

                    int dmg = 0;
                    switch (this.behavior) {
                        case 0: {
                            Hero unit = GameScreen.instance.activeUnits[i];
                            // attackType is the enemy's attack tier copied at launch. 2 always misses, 1
                            // and 4 are critical, and 3 and above use the second table set.
                            // Behavior 1 has no case for enemy owners, so it deals no damage.
                            if (this.attackType == 2) {
                                unit.showDamage(0, (byte)20, (byte)2, (byte)1, unit.getScreenX(), unit.getScreenY() - unit.height - 10, (byte)1);
                                dmg = 0;
                            } else {
                                short row = (short)(this.owner.id - 100);
                                int total;
                                if (this.attackType < 3) {
                                    total = Actor.computeDamage(EnemyData.lightElement0[row], this.owner.getPower(), unit.getTotalCutDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.lightElement1[row], this.owner.getPower(), unit.getTotalBluntDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.lightElement2[row], this.owner.getPower(), unit.getTotalFireDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.lightElement3[row], this.owner.getPower(), unit.getTotalIceDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.lightElement4[row], this.owner.getPower(), unit.getTotalWindDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.lightElement5[row], this.owner.getPower(), unit.getTotalEarthDefense(), unit.getGuard());
                                } else {
                                    total = Actor.computeDamage(EnemyData.heavyElement0[row], this.owner.getPower(), unit.getTotalCutDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.heavyElement1[row], this.owner.getPower(), unit.getTotalBluntDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.heavyElement2[row], this.owner.getPower(), unit.getTotalFireDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.heavyElement3[row], this.owner.getPower(), unit.getTotalIceDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.heavyElement4[row], this.owner.getPower(), unit.getTotalWindDefense(), unit.getGuard())
                                            + Actor.computeDamage(EnemyData.heavyElement5[row], this.owner.getPower(), unit.getTotalEarthDefense(), unit.getGuard());
                                }

                                int critical = 0;
                                if (this.attackType == 1 || this.attackType == 4) {
                                    total = total * 3 / 2;
                                    critical = 1;
                                }

                                unit.showDamage(-total, (byte)7, (byte)critical, (byte)1, unit.getScreenX(), unit.getScreenY() - unit.height - 10, (byte)2);
                                dmg = total;
                            }
                            break;
                        }
                        case 2:
                            dmg = this.damageUnit(GameScreen.instance.activeUnits[i]);
                    }

                    // Same reaction as for enemies, but without setHitByPlayer, the heal or the
                    // retargeting.
                    if (dmg != 0) {
                        GameScreen.instance.activeUnits[i].setHitPause((byte)3);
                        GameScreen.instance.activeUnits[i].setState((byte)3);
                        GameScreen.instance.activeUnits[i].resetAnimation();
                        GameScreen.instance.activeUnits[i].clearEffects();
                        GameScreen.instance.activeUnits[i].applyEffect(this.effectId, 0);
                        switch (this.behavior) {
                            case 0:
                                GameScreen.instance.activeUnits[i].addHp(-dmg);
                                break;
                            case 2:
                                GameScreen.instance.activeUnits[i].addHp(-dmg);
                                GameScreen.instance.activeUnits[i].setEffect(DataTableLoader.hitEffect[this.type], DataTableLoader.hitEffectStrength[this.type], DataTableLoader.hitEffectTime[this.type]);
                        }

                        if (this.pierceLeft > 0) {
                            --this.pierceLeft;
                            if (this.pierceLeft == 0) {
                                this.active = false;
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }

        // Remaining owners, with ids of 200 and up, repeat the enemy path with rows from
        // RecordTable at id minus 200.
        for (int i = GameScreen.instance.activeUnits.length - 1; i >= 0; i--) {
            if (GameScreen.instance.activeUnits[i].getHp() != 0 && GameScreen.instance.activeUnits[i].active && (GameScreen.instance.scrolling || GraphicsUtil.rectsOverlap(GameScreen.instance.activeUnits[i].posX - (GameScreen.instance.activeUnits[i].width >> 1), GameScreen.instance.activeUnits[i].posY - GameScreen.instance.activeUnits[i].height, GameScreen.instance.activeUnits[i].width, GameScreen.instance.activeUnits[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)) && this.collides(GameScreen.instance.activeUnits[i], 1)) {
                if (GameScreen.instance.activeUnits[i].selected) {
                    GameScreen.instance.activeUnits[i].target = (Enemy)this.owner;
                } else if (GameScreen.instance.activeUnits[i].getState() == 1) {
                    GameScreen.instance.activeUnits[i].target = (Enemy)this.owner;
                }

                int dmg = 0;
                switch (this.behavior) {
                    case 0: {
                        Hero unit = GameScreen.instance.activeUnits[i];
                        if (this.attackType == 2) {
                            unit.showDamage(0, (byte)20, (byte)2, (byte)1, unit.getScreenX(), unit.getScreenY() - unit.height - 10, (byte)1);
                            dmg = 0;
                        } else {
                            short row = (short)(this.owner.id - 200);
                            int total;
                            if (this.attackType < 3) {
                                total = Actor.computeDamage(RecordTable.lightElement0[row], this.owner.getPower(), unit.getTotalCutDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.lightElement1[row], this.owner.getPower(), unit.getTotalBluntDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.lightElement2[row], this.owner.getPower(), unit.getTotalFireDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.lightElement3[row], this.owner.getPower(), unit.getTotalIceDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.lightElement4[row], this.owner.getPower(), unit.getTotalWindDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.lightElement5[row], this.owner.getPower(), unit.getTotalEarthDefense(), unit.getGuard());
                            } else {
                                total = Actor.computeDamage(RecordTable.heavyElement0[row], this.owner.getPower(), unit.getTotalCutDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.heavyElement1[row], this.owner.getPower(), unit.getTotalBluntDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.heavyElement2[row], this.owner.getPower(), unit.getTotalFireDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.heavyElement3[row], this.owner.getPower(), unit.getTotalIceDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.heavyElement4[row], this.owner.getPower(), unit.getTotalWindDefense(), unit.getGuard())
                                        + Actor.computeDamage(RecordTable.heavyElement5[row], this.owner.getPower(), unit.getTotalEarthDefense(), unit.getGuard());
                            }

                            int critical = 0;
                            if (this.attackType == 1 || this.attackType == 4) {
                                total = total * 3 / 2;
                                critical = 1;
                            }

                            unit.showDamage(-total, (byte)7, (byte)critical, (byte)1, unit.getScreenX(), unit.getScreenY() - unit.height - 10, (byte)2);
                            dmg = total;
                        }
                        break;
                    }
                    case 2:
                        dmg = this.damageUnit(GameScreen.instance.activeUnits[i]);
                }

                if (dmg != 0) {
                    GameScreen.instance.activeUnits[i].setHitPause((byte)3);
                    GameScreen.instance.activeUnits[i].setState((byte)3);
                    GameScreen.instance.activeUnits[i].resetAnimation();
                    GameScreen.instance.activeUnits[i].clearEffects();
                    GameScreen.instance.activeUnits[i].applyEffect(this.effectId, 0);
                    switch (this.behavior) {
                        case 0:
                            GameScreen.instance.activeUnits[i].addHp(-dmg);
                            break;
                        case 2:
                            GameScreen.instance.activeUnits[i].addHp(-dmg);
                            GameScreen.instance.activeUnits[i].setEffect(DataTableLoader.hitEffect[this.type], DataTableLoader.hitEffectStrength[this.type], DataTableLoader.hitEffectTime[this.type]);
                    }

                    if (this.pierceLeft > 0) {
                        --this.pierceLeft;
                        if (this.pierceLeft == 0) {
                            this.active = false;
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Checks each layer-0 box of the current frame, placed at the shot's position with the last
     * drawn flips, against the view, and returns true as soon as one overlaps. The view is the
     * screen rectangle when scrolling and the camera rectangle otherwise, matching how posX and
     * posY are stored.
     */
    private boolean overlapsField() {
        int tile = Cartoon.getBoxCount(this.animation, this.frameSet, this.frameIndex, 0) - 1;

        while(tile >= 0) {
            Cartoon.getBoxBounds(this.animation, this.frameSet, this.frameIndex, 0, tile, this.posX, this.posY, this.flipH, this.flipV, this.bounds);
            if (!GameScreen.instance.scrolling) {
                if (GraphicsUtil.rectsOverlap(Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3])) {
                    return true;
                }
            } else if (GraphicsUtil.rectsOverlap(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3])) {
                return true;
            }

            --tile;
        }

        return false;
    }

    /**
     * Returns true when any layer-1 box of the actor's current frame, mirrored by its flipX only,
     * meets any layer-0 box of the shot's current frame. Both actor.bounds and this.bounds are
     * overwritten as scratch.
     */
    private boolean collides(Actor actor, int layer) {
        for (int actorTile = Cartoon.getBoxCount(actor.getSprite(), actor.animRow, actor.frame, 1) - 1; actorTile >= 0; actorTile--) {
            Cartoon.getBoxBounds(actor.getSprite(), actor.animRow, actor.frame, 1, actorTile, actor.posX, actor.posY, actor.flipX, false, actor.bounds);
            for (int tile = Cartoon.getBoxCount(this.animation, this.frameSet, this.frameIndex, 0) - 1; tile >= 0; tile--) {
                Cartoon.getBoxBounds(this.animation, this.frameSet, this.frameIndex, 0, tile, this.posX, this.posY, this.flipH, this.flipV, this.bounds);
                if (GraphicsUtil.rectsIntersect(actor.bounds, this.bounds)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Computes behavior-2 damage against a hero unit, shows it and returns it for hitTargets to
     * apply. There is no miss roll, so attackType 2 still deals damage here.
     */
    private int damageUnit(Hero victim) {
        int dmg = 0;
        // Owners of kind 204 and 206 take the flat branch, which never crits. For the rest, the
        // owner's spirit is read at hit time.
        if (this.owner.id != 204 && this.owner.id != 206) {
            // Four element terms use the type's DataTableLoader columns against the victim's total
            // defenses, and tiers 1 and 4 crit for 3/2.
            dmg = Actor.computeDamage(DataTableLoader.fire[this.type], this.owner.getSpirit(), victim.getTotalFireDefense(), victim.getGuard())
                    + Actor.computeDamage(DataTableLoader.ice[this.type], this.owner.getSpirit(), victim.getTotalIceDefense(), victim.getGuard())
                    + Actor.computeDamage(DataTableLoader.wind[this.type], this.owner.getSpirit(), victim.getTotalWindDefense(), victim.getGuard())
                    + Actor.computeDamage(DataTableLoader.earth[this.type], this.owner.getSpirit(), victim.getTotalEarthDefense(), victim.getGuard());
            boolean critical = false;
            if (this.attackType == 1 || this.attackType == 4) {
                dmg = dmg * 3 / 2;
                critical = true;
            }

            victim.showDamage(-dmg, (byte)7, (byte)(critical ? 1 : 0), (byte)1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte)2);
        } else {
            // these owners deal 5% of the victim's base hp
            dmg = victim.getMaxHp() * 5 / 100;
            victim.showDamage(-dmg, (byte)7, (byte)0, (byte)1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte)2);
        }

        return dmg;
    }
}
