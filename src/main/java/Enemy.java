/*
 * Defines one enemy unit. initFromData loads its type, sprite rows, speed and patrol points from a
 * short record and the EnemyData tables. paint draws the enemy and advances its animation, and
 * update runs a per-tick state machine: state 1 patrols, chases, returns home or flees by
 * sub-state, state 5 checks a target and starts an attack, state 2 resolves the attack, state 3
 * applies knockback and then chooses death, flight or renewed pursuit, and state 4 deactivates the
 * enemy once isAnimationDone() reports true. Chasing enemies head for a stand point on one of four
 * sides of the target, and they spread across those sides through per-side claim counts in the
 * target's turnCount array, which every enemy with that target reads and writes. Attack codes,
 * tier rolls, attack effects and defenses read EnemyData for ids below 200 and RecordTable from
 * 200 up.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor{
    /**
     * Three patrol points as {x, y}. Point 0 is the spawn position after setPosition, and points 1
     * and 2 come from record cells 4 to 7 as n * 24 + 12, so a cell value of 3 gives 84. Sub-state
     * 0 picks among them at random, and sub-states 1 and 3 walk to the chosen one. When two points
     * share coordinates, a roll that moves from one to the other counts as no move.
     */
    public int[][] patrolPoints = new int[3][2];
    /**
     * Index 0 to 2 into patrolPoints for the point the enemy waits at or heads for. Only the
     * random roll in sub-state 0 changes it, and initFromData leaves it as it was.
     */
    private byte patrolIndex = 0;
    /**
     * The same value indexes the target's turnCount, so enemies chasing one hero see each other's
     * side claims. When a side is taken or cannot be reached, it is advanced with (side + 1) % 4,
     * which visits all four sides within four steps.
     */
    public byte targetSide = 0;//目标的哪一侧: 0上 1右 2下 3左
    /**
     * Set when checkReachedBlock or tryAvoidCollision has just changed targetSide. The next path
     * search in moveAlongPath then keeps that new side instead of letting chooseTargetSide pick
     * again, and clears the flag; moveAlongPath also clears it at the start of every call.
     */
    public boolean turned = false;
    public byte idleFlag = 0;
    public boolean dormant = false;
    public short spareCounter = 0;
    /**
     * Sticky roll of 1 to 10 for pickRandomTarget, with 0 meaning not rolled yet. The field is
     * private and written only while it is 0, so the first roll holds for the life of the object;
     * initFromData does not reset it. Values 1 to 4 prefer the player, 5 to 10 the partner.
     */
    private byte targetChoice = 0;
    /**
     * Animation rows for light and heavy attacks by facing. These starting values hold only until
     * initFromData runs for a listed id, since every group there sets all six. playAttackAnimation
     * uses the light set when attackType is below 3 and the heavy set otherwise.
     */
    public byte animDownLight = 1;
    public byte animSideLight = 2;
    public byte animUpLight = 3;
    public byte animDownHeavy = 4;
    public byte animSideHeavy = 5;
    public byte animUpHeavy = 6;
    /**
     * Attack tier of the current engagement. -1 means none rolled, and rollAttackTier gives 0 to
     * 4. Below 3 selects light tables, rows and stand-off distances, 3 and up the heavy ones; in
     * attackNearby tiers 1 and 4 get the 3/2 damage boost and tier 2 deals none. It goes back to
     * -1 when an attack ends, a hit reaction ends or a chase is dropped, so the next engagement
     * rolls again.
     */
    public byte attackType = -1;
    /**
     * Stand point {x, y} beside the target. Each isInAttackRange call rebuilds it from the
     * target's position and targetSide, and moveAlongPath refreshes it just before using it as the
     * path goal.
     */
    public int[] targetPos = new int[2];

    /**
     * Loads an enemy from a record: cell 0 is the type id, 1 the slot, 2 and 3 the spawn position,
     * 5 and 4 the x and y cell of patrol point 1, 7 and 6 those of point 2, and 8 the spawn rate.
     * The table row is id - 100, so id 123 reads row 23 of each EnemyData table, and an id below
     * 100 gives a negative index and an ArrayIndexOutOfBoundsException. A null record only prints
     * a message and leaves every field, including active, as it was.
     */
    public void initFromData(short[] enemyData) {
        if (enemyData == null) {
            System.out.println("Error  ---> 无法初始化敌人数据");
            return;
        }

        // Status timers and turned are cleared so values still held by this object cannot slow,
        // stun or freeze the new enemy, or make it skip its first side choice in moveAlongPath.
        this.slowTimer = 0;
        this.stunTimer = 0;
        this.freezeTimer = 0;
        this.turned = false;
        this.id = enemyData[0];
        this.slot = enemyData[1];
        this.typeIndex = (short) (this.id - 100);
        // tier is the value handed to GameScreen2.addRewardMessage when state 4 finishes, and name
        // is read from the same type row.
        this.name = EnemyData.names[this.typeIndex];
        this.tier = (byte) EnemyData.tiers[this.typeIndex];
        // An empty path makes pathIndex >= path.length hold, which is the condition moveAlongPath
        // checks to start a new search.
        this.pathIndex = 0;
        this.path = new int[0][];
        // Per-side claim counts indexed by a targetSide value 0 to 3; chooseTargetSide and
        // tryAvoidCollision update them on whatever actor they target. A new array starts all four
        // sides at 0.
        this.turnCount = new int[4];
        this.spawnRate = enemyData[8];

        setMaxHp(EnemyData.maxHps[this.typeIndex]);
        initHp(EnemyData.maxHps[this.typeIndex]);

        // Chooses the sprite sheet, sizes and animation rows by type id. halfW and halfH are the
        // half-extents of the collision box centred on posX, posY that stepInDirection, the path
        // searches and the stand-point offsets use; width and height place projectile origins in
        // spawnAttackEffect. Most groups reuse the light attack rows for heavy attacks; the
        // spriteE3 and spriteE8 groups have heavy rows 13 to 15, and the spriteE7 group uses row
        // 14 for every heavy direction. An id in no case keeps the sprite and sizes this object
        // already had.
        switch (this.id) {
            case 100:
            case 101:
            case 102:
            case 104:
            case 155:
                this.width = 30;
                this.height = 30;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE0;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 103:
            case 156:
            case 160:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE2;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 105:
            case 107:
            case 108:
            case 109:
            case 139:
            case 141:
            case 157:
            case 164:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE3;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 13;
                this.animSideHeavy = 14;
                this.animUpHeavy = 15;
                break;
            case 106:
            case 118:
            case 138:
            case 145:
            case 152:
                this.width = 50;
                this.height = 70;
                this.halfW = 22;
                this.halfH = 10;
                this.sprite = GameScreen.spriteE4;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 110:
            case 111:
            case 112:
            case 113:
            case 148:
            case 154:
            case 173:
                this.width = 30;
                this.height = 30;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE1;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 114:
            case 115:
            case 116:
            case 117:
            case 146:
            case 149:
            case 166:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE5;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 119:
            case 120:
            case 121:
            case 143:
            case 172:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE6;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 151:
            case 158:
            case 167:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE7;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 14;
                this.animSideHeavy = 14;
                this.animUpHeavy = 14;
                break;
            case 127:
            case 133:
            case 135:
            case 150:
            case 159:
            case 171:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE8;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 13;
                this.animSideHeavy = 14;
                this.animUpHeavy = 15;
                break;
            case 128:
            case 129:
            case 130:
            case 132:
            case 169:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE11;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 131:
            case 137:
            case 161:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE9;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
            case 134:
            case 136:
            case 163:
            case 168:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE11;
                // These two groups share spriteE11 with further animation blocks, so slots 5 to 10
                // are set as well.
                this.idleDown = 13;
                this.idleSide = 14;
                this.idleUp = 15;
                this.walkDown = 16;
                this.walkSide = 17;
                this.walkUp = 18;
                this.hurtDown = 19;
                this.hurtSide = 20;
                this.hurtUp = 21;
                this.dyingRow = 22;
                this.animDownLight = 23;
                this.animSideLight = 24;
                this.animUpLight = 25;
                this.animDownHeavy = 23;
                this.animSideHeavy = 24;
                this.animUpHeavy = 25;
                break;
            case 140:
            case 142:
            case 144:
            case 170:
                this.width = 30;
                this.height = 60;
                this.halfW = 12;
                this.halfH = 6;
                this.sprite = GameScreen.spriteE11;
                // On the shared spriteE11 sheet this group's rows 26 to 38 follow the 13 to 25
                // block of ids 134, 136, 163 and 168, while ids 128 to 132 and 169 keep the idle
                // and walk rows and use hurt rows from 6.
                this.idleDown = 26;
                this.idleSide = 27;
                this.idleUp = 28;
                this.walkDown = 29;
                this.walkSide = 30;
                this.walkUp = 31;
                this.hurtDown = 32;
                this.hurtSide = 33;
                this.hurtUp = 34;
                this.dyingRow = 35;
                this.animDownLight = 36;
                this.animSideLight = 37;
                this.animUpLight = 38;
                this.animDownHeavy = 36;
                this.animSideHeavy = 37;
                this.animUpHeavy = 38;
                break;
            case 147:
            case 153:
            case 162:
            case 165:
                this.width = 50;
                this.height = 70;
                this.halfW = 22;
                this.halfH = 10;
                this.sprite = GameScreen.spriteE10;
                this.hurtDown = 6;
                this.hurtSide = 7;
                this.hurtUp = 8;
                this.dyingRow = 9;
                this.animDownLight = 10;
                this.animSideLight = 11;
                this.animUpLight = 12;
                this.animDownHeavy = 10;
                this.animSideHeavy = 11;
                this.animUpHeavy = 12;
                break;
        }

        // active is set only after sprite, stats and bounds are in place; paint and update skip
        // the enemy until then.
        startIdleRow();
        refreshStats();
        refreshSize();
        this.active = true;

        // Both axes get the same base speed, and update rebuilds speedX and speedY from baseSpeed
        // on every tick. The byte cast wraps a table value above 127 to a negative number.
        this.baseSpeed[0] = (byte) EnemyData.speeds[this.typeIndex];
        this.baseSpeed[1] = this.baseSpeed[0];
        this.speedX = this.baseSpeed[0];
        this.speedY = this.baseSpeed[1];

        // The spawn position is recorded as patrol point 0 after setPosition.
        setPosition(enemyData[2], enemyData[3]);
        this.patrolPoints[0][0] = this.posX;
        this.patrolPoints[0][1] = this.posY;
        // Patrol cells become pixel positions with n * 24 + 12, x from cell 5 and y from cell 4:
        // with cell 4 at 2 and cell 5 at 3, point 1 is x 84, y 60.
        this.patrolPoints[1][0] = (enemyData[5] * 24) + 12;
        this.patrolPoints[1][1] = (enemyData[4] * 24) + 12;
        this.patrolPoints[2][0] = (enemyData[7] * 24) + 12;
        this.patrolPoints[2][1] = (enemyData[6] * 24) + 12;

        // The enemy starts in state 1, sub-state 0, waiting at its spawn point and facing
        // direction 0, the value faceTowardTarget uses for a target above.
        setState((byte) 1);
        setSubState(0);
        setDirection((byte) 0);

        resetAnimation();
    }

    /**
     * Draws the enemy and its indicators for one frame. An inactive enemy draws only the overlay.
     * Status, damage number, health bar and overlay come after the sprite so they are drawn over
     * it. paint is also where frames advance and animDelay counts down, so update's state logic,
     * which waits for animDelay to reach 0, depends on paint being called.
     */
    public final void paint(Graphics g) {
        if (!this.active) {
            drawOverlay(g);
            return;
        }

        // While the world is scrolling, posX and posY go to the sprite unchanged and no shadow is
        // drawn; otherwise the camera origin is subtracted to get screen coordinates.
        if (GameScreen.world.scrolling) {
            this.drawAndAnimate(g, this.posX, this.posY);
        } else {
            int screenX = this.posX - Camera.viewX;
            int screenY = this.posY - Camera.viewY;
            this.drawShadow(g, screenX, screenY);
            this.drawAndAnimate(g, screenX, screenY);
        }

        drawStatus(g);
        drawDamageNumber(g);
        drawHealthBar(g, this);
        drawOverlay(g);
    }

    /**
     * Draws the current frame, then advances the animation by at most one frame per call. Nothing
     * advances while paused, while animDelay is still above 1, or while freezeTimer runs; in
     * that last case animDone is forced false.
     */
    private void drawAndAnimate(Graphics g, int x, int y) {
        // The frame is drawn before any timer check, so a paused, delayed or frozen enemy still
        // shows, holding its current frame.
        Cartoon.drawSprite(g, this.sprite.images, this.sprite, this.sprite.frameSprites[this.animRow][this.frame], x, y, this.flipX, false);

        if (GameScreen.paused) {
            return;
        }

        // animDelay is counted down only here. A delay of 2 is spent over two calls: the first
        // takes it to 1 and returns, the second takes it to 0 and goes on to the frame logic in
        // the same call.
        if (this.animDelay > 0) {
            --this.animDelay;
        }

        if (this.animDelay != 0) {
            return;
        }

        boolean animFinished = false;

        // Freeze is checked after the delay countdown, so animDelay still runs out while frozen;
        // frame and frameTick are held as they are.
        if (this.freezeTimer > 0) {
            this.animDone = false;
            return;
        }

        // While slowed, even values of frameCounter skip the tick, which halves the animation
        // rate.
        if (this.slowTimer > 0 && GameScreen.frameCounter % 2 == 0) {
            this.animDone = false;
        } else {
            this.frameTick++;

            // A frame lasts its frameDurations value plus one tick: a value of 2 shows it for 3 ticks.
            if (this.frameTick > this.sprite.frameDurations[this.animRow][this.frame]) {
                this.frame++;
                this.frameTick = 0;

                // A row of 4 frames wraps from frame 3 back to 0. animDone is true only for the
                // tick on which the wrap happened, because each later tick that gets past the
                // pause, delay and freeze checks overwrites it.
                if (this.frame >= this.sprite.frameSprites[this.animRow].length) {
                    this.frame = 0;
                    animFinished = true;
                }
            }

            this.animDone = animFinished;
        }
    }

    /**
     * Per-tick logic. State 1 runs the sub-state machine and 2 the attack. State 3 is set in
     * attackNearby when a counter lands. State 4 unloads the enemy once isAnimationDone() reports true,
     * and 5 is the pursue step. State logic waits for animDelay to reach 0; movement, stun and
     * cooldown counters run every tick.
     */
    public void update() {
        // Inactive enemies, including ones that finished state 4, are skipped entirely, so their
        // timers stop as well.
        if (!this.active) {
            return;
        }

        if (this.animDelay == 0) {
            switch (this.getState()) {
                case 1:
                    runStateMachine();
                    break;
                case 2:
                    attackNearby();
                    break;
                case 3:
                    updateHurt();
                    break;
                case 4:
                    // Deactivation makes paint draw only the overlay and makes update return at
                    // once from then on.
                    if (this.isAnimationDone()) {
                        this.active = false;
                        // The dead enemy leaves its drop: money and items from the drop table
                        // row of its tier.
                        GameScreen2.addRewardMessage(this.tier);
                    }
                    break;
                case 5:
                    pursueTarget();
            }
        }

        // In state 2 the enemy neither moves nor runs tickCastCooldown.
        if (this.getState() != 2) {
            this.tickAttackCooldown();
            this.tickCastCooldown();
        }

        // Speeds are rebuilt from baseSpeed every tick, so changes made to speedX/speedY
        // elsewhere last one tick. Slow halves them with a shift: base 5 gives 2.
        if (this.slowTimer > 0) {
            --this.slowTimer;
            this.speedX = (byte) (this.baseSpeed[0] >> 1);
            this.speedY = (byte) (this.baseSpeed[1] >> 1);
        } else {
            this.speedX = this.baseSpeed[0];
            this.speedY = this.baseSpeed[1];
        }

        // stunTimer counts down only here. The movement code in runStateMachine and moveAlongPath
        // skips its step while it is above 0, but the sub-state logic and its counters keep
        // running. freezeTimer is read by drawAndAnimate, which holds the frame while it is above
        // 0.
        if (this.stunTimer > 0) {
            --this.stunTimer;
        }

        if (this.freezeTimer > 0) {
            --this.freezeTimer;
        }
    }

    /**
     * Returns which live heroes are within range as bits: 1 for the player, 2 for the partner, 3
     * for both, 0 for none. A hero counts only when active with HP above 0. The test is strict on
     * squared distances: with range 100 a hero at dx 60, dy 80 gives 3600 + 6400 = 10000, not
     * below 10000, so it is out of range.
     */
    private int heroesInRange(int range) {
        int result = 0;

        if (GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
            int dx = this.posX - GameScreen.world.playerUnit.posX;
            int dy = this.posY - GameScreen.world.playerUnit.posY;

            if (dx * dx + dy * dy < range * range) {
                result = 1;
            }
        }

        if (GameScreen.world.partnerUnit.active && GameScreen.world.partnerUnit.getHp() > 0) {
            int dx = this.posX - GameScreen.world.partnerUnit.posX;
            int dy = this.posY - GameScreen.world.partnerUnit.posY;

            if (dx * dx + dy * dy < range * range) {
                if (result == 0) {
                    result = 2;
                } else {
                    result = 3;
                }
            }
        }

        return result;
    }

    /**
     * Same strict squared-distance test against this type's aggro range. Whether the target is
     * alive or active is not checked here; acquireTarget checks that before calling and
     * retargetIfBetter checks it after.
     */
    private boolean isInAggroRange(Hero target) {
        boolean isInRange = false;
        int dx = this.posX - target.posX;
        int dy = this.posY - target.posY;

        if (dx * dx + dy * dy < EnemyData.aggroRanges[this.typeIndex] * EnemyData.aggroRanges[this.typeIndex]) {
            isInRange = true;
        }

        return isInRange;
    }

    /**
     * Turns toward the target along the axis with the larger screen-space gap: a target 30 px to
     * the right and 10 px below gives direction 1. When both gaps are equal, including when the
     * positions coincide, direction and animation are left alone. Every branch that sets a
     * direction also calls resetAnimation, even when the direction is unchanged.
     */
    public final void faceTowardTarget() {
        int targetX = this.target.getScreenX();
        int targetY = this.target.getScreenY();

        if (Math.abs(targetX - this.getScreenX()) > Math.abs(targetY - this.getScreenY())) {
            if (targetX > this.getScreenX()) {
                this.setDirection((byte) 1);
                this.resetAnimation();
            } else if (targetX < this.getScreenX()) {
                this.setDirection((byte) 3);
                this.resetAnimation();
            }
        } else if (Math.abs(targetX - this.getScreenX()) < Math.abs(targetY - this.getScreenY())) {
            if (targetY > this.getScreenY()) {
                this.setDirection((byte) 2);
                this.resetAnimation();
            } else if (targetY < this.getScreenY()) {
                this.setDirection((byte) 0);
                this.resetAnimation();
            }
        }
    }

    /**
     * Runs each tick in state 2. Attack code 0 hits units in contact directly, 1 spawns
     * projectiles on marked frames, and any other code calls fireAttack on marked frames. When
     * isAnimationDone() reports true, the tier is cleared and the enemy goes to state 5.
     */
    public void attackNearby() {
        // While slowed, the hit logic runs once per animation frame instead of every tick;
        // lastHitFrame is updated only here.
        if (this.slowTimer > 0) {
            if (this.lastHitFrame == this.frame) {
                return;
            }
            this.lastHitFrame = this.frame;
        }

        // Contact hit. activeUnits is scanned from the end, and a unit counts when it has HP, is
        // active, its drawn rectangle (left edge posX - width / 2, top posY - height) overlaps the
        // camera view, and GraphicsUtil.spritesCollide reports a collision between it and this
        // enemy. A unit off screen is never hit, even when the boxes touch.
        switch (this.getAttackCode()) {
            case 0:
                for (int i = GameScreen.world.activeUnits.length - 1; i >= 0; --i) {
                    if (GameScreen.world.activeUnits[i].getHp() != 0 && GameScreen.world.activeUnits[i].active
                            && GraphicsUtil.rectsOverlap(GameScreen.world.activeUnits[i].posX - (GameScreen.world.activeUnits[i].width >> 1), GameScreen.world.activeUnits[i].posY - GameScreen.world.activeUnits[i].height, GameScreen.world.activeUnits[i].width, GameScreen.world.activeUnits[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)
                            && GraphicsUtil.spritesCollide(GameScreen.world.activeUnits[i], 1, this, 0)) {
                        // A selected unit, or one whose getBehavior() returns 1, records this
                        // enemy as its attacker; any other unit keeps the attacker it had.
                        if (GameScreen.world.activeUnits[i].selected) {
                            GameScreen.world.activeUnits[i].attacker = this;
                        } else if (GameScreen.world.activeUnits[i].getBehavior() == 1) {
                            GameScreen.world.activeUnits[i].attacker = this;
                        }

                        Hero victim = GameScreen.world.activeUnits[i];
                        int damage;

                        // Tier 2 deals no damage. The victim only gets a showDamage with amount 0,
                        // and none of the hit reaction below runs.
                        if (this.attackType == 2) {
                            victim.showDamage(0, (byte) 20, (byte) 2, (byte) 1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte) 1);
                            damage = 0;
                        } else {
                            int elementDamage0;
                            int elementDamage1;
                            int elementDamage2;
                            int elementDamage3;
                            int elementDamage4;
                            int elementDamage5;

                            // The damage is six computeDamage calls summed, one per element
                            // column, each against the victim's matching total defense and its
                            // guard. The light columns serve tiers 0 to 2, the heavy columns tiers
                            // 3 and 4.
                            if (this.attackType < 3) {
                                elementDamage0 = Actor.computeDamage(EnemyData.lightElement0[this.typeIndex], this.getPower(), victim.getTotalCutDefense(), victim.getGuard());
                                elementDamage1 = Actor.computeDamage(EnemyData.lightElement1[this.typeIndex], this.getPower(), victim.getTotalBluntDefense(), victim.getGuard());
                                elementDamage2 = Actor.computeDamage(EnemyData.lightElement2[this.typeIndex], this.getPower(), victim.getTotalFireDefense(), victim.getGuard());
                                elementDamage3 = Actor.computeDamage(EnemyData.lightElement3[this.typeIndex], this.getPower(), victim.getTotalIceDefense(), victim.getGuard());
                                elementDamage4 = Actor.computeDamage(EnemyData.lightElement4[this.typeIndex], this.getPower(), victim.getTotalWindDefense(), victim.getGuard());
                                elementDamage5 = Actor.computeDamage(EnemyData.lightElement5[this.typeIndex], this.getPower(), victim.getTotalEarthDefense(), victim.getGuard());
                            } else {
                                elementDamage0 = Actor.computeDamage(EnemyData.heavyElement0[this.typeIndex], this.getPower(), victim.getTotalCutDefense(), victim.getGuard());
                                elementDamage1 = Actor.computeDamage(EnemyData.heavyElement1[this.typeIndex], this.getPower(), victim.getTotalBluntDefense(), victim.getGuard());
                                elementDamage2 = Actor.computeDamage(EnemyData.heavyElement2[this.typeIndex], this.getPower(), victim.getTotalFireDefense(), victim.getGuard());
                                elementDamage3 = Actor.computeDamage(EnemyData.heavyElement3[this.typeIndex], this.getPower(), victim.getTotalIceDefense(), victim.getGuard());
                                elementDamage4 = Actor.computeDamage(EnemyData.heavyElement4[this.typeIndex], this.getPower(), victim.getTotalWindDefense(), victim.getGuard());
                                elementDamage5 = Actor.computeDamage(EnemyData.heavyElement5[this.typeIndex], this.getPower(), victim.getTotalEarthDefense(), victim.getGuard());
                            }

                            int total = elementDamage0 + elementDamage1 + elementDamage2 + elementDamage3 + elementDamage4 + elementDamage5;
                            int boosted = 0;

                            // Tiers 1 and 4 multiply by 3/2 with integer division, so 40 becomes
                            // 60 and 41 becomes 61; boosted goes to showDamage as a flag.
                            if (this.attackType == 1 || this.attackType == 4) {
                                total = total * 3 / 2;
                                boosted = 1;
                            }

                            victim.showDamage(-total, (byte) 7, (byte) boosted, (byte) 1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte) 2);
                            damage = total;
                        }

                        // Everything below needs a nonzero total, so a hit whose six parts all
                        // come out 0 leaves the victim untouched apart from the shown number.
                        // Otherwise both sides get setHitPause(3), and the victim loses HP, enters
                        // state 3, has its effects cleared and then receives this.effectId, which
                        // prepareAttack set when the attack started.
                        if (damage != 0) {
                            setHitPause((byte) 3);
                            GameScreen.world.activeUnits[i].addHp(-damage);
                            GameScreen.world.activeUnits[i].setHitPause((byte) 3);
                            GameScreen.world.activeUnits[i].setState((byte) 3);
                            GameScreen.world.activeUnits[i].resetAnimation();
                            GameScreen.world.activeUnits[i].clearEffects();
                            GameScreen.world.activeUnits[i].applyEffect(this.effectId, 0);

                            int counterDamage;
                            // Counter check with the two boxes' roles reversed. If attackTarget
                            // returns nonzero damage, the enemy loses that HP, enters state 3 and
                            // gets its own effectId. The loop still goes on to the remaining
                            // units, and the end-of-animation check after the switch still runs.
                            if (GraphicsUtil.spritesCollide(GameScreen.world.activeUnits[i], 0, this, 1) && (counterDamage = GameScreen.world.activeUnits[i].attackTarget(this)) != 0) {
                                addHp(-counterDamage);
                                setState((byte) 3);
                                resetAnimation();
                                applyEffect(this.effectId, 0);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Projectile attack. The first box kind present in the current frame, testing 2,
                // 3, 4 and then 5, selects spawnAttackEffect direction 0, 2, 3 or 1. Direction 1
                // spawns nothing there, so a frame marked only with kind 5 fires nothing, and
                // neither does a frame without any of these boxes.
                if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 2) > 0) {
                    spawnAttackEffect(0);
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 3) > 0) {
                    spawnAttackEffect(2);
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 4) > 0) {
                    spawnAttackEffect(3);
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 5) > 0) {
                    spawnAttackEffect(1);
                }
                break;
            default:
                // Any other code calls fireAttack once when the frame holds any of box kinds 2 to
                // 5; which kind matched makes no difference.
                if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 2) > 0) {
                    fireAttack();
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 3) > 0) {
                    fireAttack();
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 4) > 0) {
                    fireAttack();
                } else if (Cartoon.getBoxCount(this.getSprite(), this.animRow, this.frame, 5) > 0) {
                    fireAttack();
                }
        }

        // Once the attack row has run out, the tier is cleared so pursueTarget rolls a new one,
        // and state 5 then decides whether to strike again, chase or give up.
        if (this.isAnimationDone()) {
            this.attackType = -1;
            this.frame = 0;
            this.setState((byte) 5);
            this.resetAnimation();
        }
    }

    /**
     * Spawns the projectiles for one marked frame. Direction 0 fires at angle 90 from above the
     * feet, 2 at 270 from posY - 10, and 3 sideways from the box edge at half height, at 180 when
     * moveDir is 3 and at 0 otherwise; direction 1 and any other value spawn nothing. Ids 200 and
     * 201 fire a fan of three shots 30 degrees apart, so facing right they fire at 30, 0 and 330.
     * Ids 214 and 215 use fixed offsets and aim at this.attacker instead of this.target. Unlisted
     * ids spawn nothing.
     */
    public final void spawnAttackEffect(int direction) {
        switch (this.id) {
            case 105:
            case 107:
            case 108:
            case 109:
            case 139:
            case 141:
            case 157:
            case 164:
                switch (direction) {
                    case 0:
                        Actor.launchProjectile(this, this.posX, this.posY - (this.height - 10), (short) 90, 0, true, 16, (byte) 0, 16, 1, 0, this.target);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        Actor.launchProjectile(this, this.posX, this.posY - 10, (short) 270, 0, true, 16, (byte) 0, 16, 1, 0, this.target);
                        break;
                    case 3:
                        if (this.moveDir == 3) {
                            Actor.launchProjectile(this, this.posX + (-(this.width >> 1)), this.posY + (-(this.height >> 1)), (short) 180, 0, true, 16, (byte) 0, 16, 1, 0, this.target);
                        } else {
                            Actor.launchProjectile(this, this.posX + (this.width >> 1), this.posY + (-(this.height >> 1)), (short) 0, 0, true, 16, (byte) 0, 16, 1, 0, this.target);
                        }
                }
                break;
            case 200:
            case 201:
                switch (direction) {
                    case 0:
                        Actor.launchProjectile(this, this.posX, this.posY - (this.height - 10), (short) 60, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        Actor.launchProjectile(this, this.posX, this.posY - (this.height - 10), (short) 90, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        Actor.launchProjectile(this, this.posX, this.posY - (this.height - 10), (short) 120, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        Actor.launchProjectile(this, this.posX, this.posY - 10, (short) 240, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        Actor.launchProjectile(this, this.posX, this.posY - 10, (short) 270, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        Actor.launchProjectile(this, this.posX, this.posY - 10, (short) 300, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        break;
                    case 3:
                        if (this.moveDir == 3) {
                            Actor.launchProjectile(this, this.posX + (-(this.width >> 1)), this.posY + (-(this.height >> 1)), (short) 150, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                            Actor.launchProjectile(this, this.posX + (-(this.width >> 1)), this.posY + (-(this.height >> 1)), (short) 180, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                            Actor.launchProjectile(this, this.posX + (-(this.width >> 1)), this.posY + (-(this.height >> 1)), (short) 210, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        } else {
                            Actor.launchProjectile(this, this.posX + (this.width >> 1), this.posY + (-(this.height >> 1)), (short) 30, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                            Actor.launchProjectile(this, this.posX + (this.width >> 1), this.posY + (-(this.height >> 1)), (short) 0, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                            Actor.launchProjectile(this, this.posX + (this.width >> 1), this.posY + (-(this.height >> 1)), (short) 330, 0, true, 22, (byte) 0, 16, 1, 0, this.target);
                        }
                }
                break;
            case 214:
                switch (direction) {
                    case 0:
                        Actor.launchProjectile(this, this.posX + 3, this.posY - 70, (short) 90, 0, true, 36, (byte) 0, 16, 1, 0, this.attacker);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        Actor.launchProjectile(this, this.posX - 3, this.posY + 5, (short) 270, 0, true, 36, (byte) 0, 16, 1, 0, this.attacker);
                        break;
                    case 3:
                        if (this.moveDir == 3) {
                            Actor.launchProjectile(this, this.posX - 40, this.posY - 33, (short) 180, 0, true, 37, (byte) 0, 16, 1, 0, this.attacker);
                        } else {
                            Actor.launchProjectile(this, this.posX + 40, this.posY - 33, (short) 0, 0, true, 37, (byte) 0, 16, 1, 0, this.attacker);
                        }
                }
                break;
            case 215:
                switch (direction) {
                    case 0:
                        Actor.launchProjectile(this, this.posX, this.posY - 40, (short) 90, 0, true, 38, (byte) 0, 16, 1, 0, this.attacker);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        Actor.launchProjectile(this, this.posX, this.posY - 10, (short) 270, 0, true, 38, (byte) 0, 16, 1, 0, this.attacker);
                        break;
                    case 3:
                        if (this.moveDir == 3) {
                            Actor.launchProjectile(this, this.posX - 15, this.posY - 30, (short) 180, 0, true, 38, (byte) 0, 16, 1, 0, this.attacker);
                        } else {
                            Actor.launchProjectile(this, this.posX + 15, this.posY - 30, (short) 0, 0, true, 38, (byte) 0, 16, 1, 0, this.attacker);
                        }
                }
        }
    }

    /**
     * State 3 step. Applies one knockback step each call. Once isAnimationDone() reports true, a dead
     * enemy goes to state 4, a badly hurt one may flee, and any other resumes pursuit in state 5.
     */
    public void updateHurt() {
        // Knockback runs on every state-3 call before the animation check, so the push plays out
        // during the first calls of the hurt animation.
        applyKnockback();

        if (this.isAnimationDone()) {
            this.frame = 0;
            this.attackType = -1;

            // The status timers are cleared before state 4 because slow halves the frame rate in
            // drawAndAnimate and freeze holds the frame, either of which would stretch the dying
            // row.
            if (this.getHp() == 0) {
                this.slowTimer = 0;
                this.stunTimer = 0;
                this.freezeTimer = 0;
                this.setState((byte) 4);
                this.resetAnimation();
                return;
            }

            // The flee threshold uses integer math: with max HP 200 and 30 percent the limit is
            // 60, so 59 HP flees and 60 does not. A fleeHpPercents value of 0 turns flight off.
            if (EnemyData.fleeHpPercents[this.typeIndex] > 0 && this.getHp() < this.getMaxHp() * EnemyData.fleeHpPercents[this.typeIndex] / 100) {
                // Starting a flight: sub-state 4, facing the opposite way (1 becomes 3, 0 becomes
                // 2), with the target dropped and stepTimer at 0 so runStateMachine counts a full
                // fleeSteps run. The enemy leaves state 3 for state 1 here instead of going to
                // state 5.
                if (this.getSubState() != 3 && this.getSubState() != 4) {
                    this.setState((byte) 1);
                    this.setSubState(4);
                    this.setDirection((byte) ((this.getDir() + 2) % 4));
                    this.resetAnimation();
                    this.target = null;
                    this.stepTimer = 0;
                    return;
                }
                // An enemy already in sub-state 4 whose stepTimer is 0 goes back to state 1
                // keeping its direction. In sub-state 3, or in 4 with stepTimer above 0, it falls
                // through to state 5, where pursueTarget's branch for those sub-states handles it.
                if (this.getSubState() == 4 && this.stepTimer == 0) {
                    this.setState((byte) 1);
                    this.resetAnimation();
                    this.target = null;
                    return;
                }
            }
            this.setState((byte) 5);
            this.resetAnimation();
        }
    }

    /**
     * Sub-state logic for state 1. Sub-state 0 waits at the current patrol point, 1 walks straight
     * to it, 2 chases through moveAlongPath, 3 follows a path back to the patrol point, and 4 runs
     * away in straight lines. Sub-states 0 and 1 first call acquireTarget, which switches to
     * sub-state 2 when a hero is within aggro range; the check after it stops the rest of the case
     * in that call.
     */
    public void runStateMachine() {
        switch (this.getSubState()) {
            case 0:
                acquireTarget();

                if (this.getSubState() != 0) {
                    return;
                }

                // turnTimer counts calls spent waiting, and every third one rolls a new patrol
                // index. Rolling the same index, or a point with the same coordinates, keeps the
                // enemy waiting while the timer starts over, so an enemy whose three patrol points
                // coincide never leaves sub-state 0 by itself.
                this.turnTimer++;

                if (this.turnTimer >= 3) {
                    this.turnTimer = 0;
                    byte oldIndex = this.patrolIndex;
                    this.patrolIndex = (byte) (GraphicsUtil.nextNonNegativeRandom() % 3);

                    if (oldIndex != this.patrolIndex && (this.patrolPoints[oldIndex][0] != this.patrolPoints[this.patrolIndex][0] || this.patrolPoints[oldIndex][1] != this.patrolPoints[this.patrolIndex][1])) {
                        this.setSubState(1);
                        this.resetAnimation();
                    }
                }
                return;
            case 1:
                acquireTarget();

                if (this.getSubState() != 1) {
                    return;
                }

                // Walks straight toward the patrol point with no block checks, moving at most
                // speedX per call even on vertical legs: 10 px away at speed 4 it moves 4 px along
                // the angle from FixedMath.atan2, and 3 px away it moves 3.
                if (this.stunTimer <= 0) {
                    // Arrival needs exact equality, which the snap further down makes reachable.
                    if (this.posX == this.patrolPoints[this.patrolIndex][0] && this.posY == this.patrolPoints[this.patrolIndex][1]) {
                        this.setSubState(0);
                        this.turnTimer = 0;
                        this.resetAnimation();
                        break;
                    }

                    int dist = (int) FixedMath.isqrt((this.patrolPoints[this.patrolIndex][0] - this.posX) * (this.patrolPoints[this.patrolIndex][0] - this.posX) + (this.patrolPoints[this.patrolIndex][1] - this.posY) * (this.patrolPoints[this.patrolIndex][1] - this.posY));

                    if (dist > this.speedX) {
                        dist = this.speedX;
                    }

                    int angle = FixedMath.atan2(this.patrolPoints[this.patrolIndex][1] - this.posY, this.patrolPoints[this.patrolIndex][0] - this.posX);
                    int dx = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
                    int dy = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
                    byte oldDir = this.moveDir;
                    // faceDirection sees the step before it is applied, and the animation restarts
                    // only when moveDir actually changes, so walking in one direction keeps its
                    // frames running.
                    this.faceDirection(dx, dy);

                    if (oldDir != this.moveDir) {
                        this.resetAnimation();
                    }

                    this.posX += dx;
                    this.posY += dy;

                    // dx and dy are truncated by integer division, so the enemy can stop a pixel
                    // short of the point; snapping when both gaps are at most 1 lets the exact
                    // test above succeed on the next call.
                    if (Math.abs(this.posX - this.patrolPoints[this.patrolIndex][0]) <= 1 && Math.abs(this.posY - this.patrolPoints[this.patrolIndex][1]) <= 1) {
                        this.posX = this.patrolPoints[this.patrolIndex][0];
                        this.posY = this.patrolPoints[this.patrolIndex][1];
                    }

                    this.updateTile();
                }
                return;
            case 2:
                moveAlongPath();
                return;
            case 3:
                // The path home is searched once, on the first call after stepTimer was set to 0,
                // using the box's top-left corner for start and goal and its full size. stepTimer
                // goes to 1 so later calls reuse that path. When the path has more than one node,
                // following starts at node 1 instead of node 0.
                if (this.stepTimer == 0) {
                    this.stepTimer++;
                    this.path = GameScreen.world.pathFinder.findPath(this.posX - this.halfW, this.posY - this.halfH, this.patrolPoints[this.patrolIndex][0] - this.halfW, this.patrolPoints[this.patrolIndex][1] - this.halfH, this.halfW << 1, this.halfH << 1);
                    this.pathIndex = 0;

                    if (this.path.length > 1) {
                        this.pathIndex = 1;
                    }
                }

                // With no path, stepTimer keeps counting from 2 after the first call, so on the
                // 35th call it reaches 36 and the enemy is placed on the patrol point directly.
                if (this.path.length == 0) {
                    this.stepTimer++;

                    if (this.stepTimer >= 36) {
                        this.attackType = -1;
                        this.target = null;
                        this.posX = this.patrolPoints[this.patrolIndex][0];
                        this.posY = this.patrolPoints[this.patrolIndex][1];
                        this.updateTile();
                        this.pathIndex = 0;
                        this.stepTimer = 0;
                        this.returnTimer = 0;
                        this.turnTimer = 0;
                        this.resetAnimation();
                    }
                    break;
                }

                // Follows the path node by node with the same clamped step and snap as sub-state
                // 1. When the last node is reached, the enemy is put on the patrol point itself,
                // its chase fields are cleared and it waits in sub-state 0.
                if (this.stunTimer <= 0) {
                    int nodeX = this.path[this.pathIndex][0];
                    int nodeY = this.path[this.pathIndex][1];
                    int dist = (int) FixedMath.isqrt((nodeX - this.posX) * (nodeX - this.posX) + (nodeY - this.posY) * (nodeY - this.posY));

                    if (dist > this.speedX) {
                        dist = this.speedX;
                    }

                    int angle = FixedMath.atan2(nodeY - this.posY, nodeX - this.posX);
                    int dx = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
                    int dy = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
                    byte oldDir = this.moveDir;
                    this.faceDirection(dx, dy);

                    if (oldDir != this.moveDir) {
                        this.resetAnimation();
                    }

                    this.posX += dx;
                    this.posY += dy;

                    if (Math.abs(this.posX - nodeX) <= 1 && Math.abs(this.posY - nodeY) <= 1) {
                        this.posX = nodeX;
                        this.posY = nodeY;
                        this.pathIndex++;

                        if (this.pathIndex >= this.path.length) {
                            this.attackType = -1;
                            this.target = null;
                            this.posX = this.patrolPoints[this.patrolIndex][0];
                            this.posY = this.patrolPoints[this.patrolIndex][1];
                            this.pathIndex = 0;
                            this.stepTimer = 0;
                            this.turnTimer = 0;
                            this.setSubState(0);
                            this.resetAnimation();
                        }
                    }

                    this.updateTile();
                }
                return;
            case 4:
                // Flight lasts fleeSteps calls. stepTimer counts every call, stunned or not, and
                // at the limit the enemy switches to sub-state 3 to path back home; a limit of 0
                // ends flight on the first call.
                if (this.stepTimer >= EnemyData.fleeSteps[this.typeIndex]) {
                    this.stepTimer = 0;
                    this.pathIndex = 0;
                    this.setSubState(3);
                    this.resetAnimation();
                    return;
                }

                this.stepTimer++;

                if (this.stunTimer <= 0) {
                    int oldX = this.posX;
                    int oldY = this.posY;

                    // Moves one step with stepInDirection along getDir(), using a negative
                    // distance for up and left. If the position did not change the way is blocked,
                    // and a perpendicular direction is picked by whether the random number is
                    // even: blocked up or down gives left or right, blocked left or right gives up
                    // or down.
                    switch (this.getDir()) {
                        case 0:
                            this.stepInDirection(-this.speedY, this.moveDir);

                            if (oldY == this.posY) {
                                this.setDirection((byte) 3);

                                if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
                                    this.setDirection((byte) 1);
                                }

                                this.resetAnimation();
                            }
                            break;
                        case 1:
                            this.stepInDirection(this.speedX, this.moveDir);

                            if (oldX == this.posX) {
                                this.setDirection((byte) 0);

                                if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
                                    this.setDirection((byte) 2);
                                }

                                this.resetAnimation();
                            }
                            break;
                        case 2:
                            this.stepInDirection(this.speedY, this.moveDir);

                            if (oldY == this.posY) {
                                this.setDirection((byte) 3);

                                if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
                                    this.setDirection((byte) 1);
                                }

                                this.resetAnimation();
                            }
                            break;
                        case 3:
                            this.stepInDirection(-this.speedX, this.moveDir);

                            if (oldX == this.posX) {
                                this.setDirection((byte) 0);

                                if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
                                    this.setDirection((byte) 2);
                                }

                                this.resetAnimation();
                            }
                    }

                    this.updateTile();
                }
        }
    }

    /**
     * State 5 step: makes sure there is a tier and a live target, faces it, and either starts an
     * attack or moves on. Enemies in sub-states 0 to 2 go back to chasing in sub-state 2 when out
     * of range and walk home in sub-state 3 when no target is left. Enemies in sub-states 3 or 4
     * attack only when already in range; otherwise they drop the target and carry on returning or
     * fleeing.
     */
    public void pursueTarget() {
        // The tier is rolled first because isInAttackRange and getAttackCode both read it: for
        // several types, tiers 3 and up stand farther off and use the heavy attack code.
        if (this.attackType == -1) {
            this.attackType = rollAttackTier();
        }

        if (this.getSubState() != 3 && this.getSubState() != 4) {
            // A missing target is replaced by pickFallbackTarget, which does not require aggro
            // range. If that still gives no live target the enemy gives up, with stepTimer and
            // pathIndex at 0 so sub-state 3 searches a fresh route home.
            if (this.target == null) {
                pickFallbackTarget();
                if (this.target == null || this.target.getHp() == 0 || !this.target.active) {
                    this.attackType = -1;
                    this.target = null;
                    this.setState((byte) 1);
                    this.setSubState(3);
                    this.resetAnimation();
                    this.stepTimer = 0;
                    this.pathIndex = 0;
                    return;
                }
            } else {
                retargetIfBetter();
            }

            if (this.target.getHp() == 0 || !this.target.active) {
                this.attackType = -1;
                this.target = null;
                this.setState((byte) 1);
                this.setSubState(3);
                this.resetAnimation();
                this.stepTimer = 0;
                this.pathIndex = 0;
                return;
            }

            this.faceTowardTarget();

            // true asks for the attack window built from each type's before and after extents, not
            // the narrow arrival window used while walking. If the cooldown is not ready the enemy
            // stays in state 5 and re-faces the target on every call.
            if (this.isInAttackRange(this.target, true)) {
                // Codes below 1000 are plain attacks gated by isAttackReady(). Codes of 1000 and up
                // are skills gated by isCastReady(), with skill index code % 1000.
                if (this.getAttackCode() < 1000) {
                    if (this.isAttackReady()) {
                        this.prepareAttack();
                        this.setState((byte) 2);
                        this.playAttackAnimation();
                    }
                } else if (this.isCastReady()) {
                    this.prepareAttack();
                    this.setState((byte) 2);
                    this.playAttackAnimation();
                }
            } else {
                // Back to chasing: the empty path makes moveAlongPath search again on its next
                // call. stepTimer is not reset here, so time already spent still counts toward
                // chaseLimits.
                this.setState((byte) 1);
                this.setSubState(2);
                this.resetAnimation();
                this.pathIndex = 0;
                this.path = new int[0][];
            }
        } else {
            // Returning or fleeing enemy. Giving up keeps the current sub-state: in sub-state 4
            // the direction is reversed, and in sub-state 3 stepTimer and pathIndex go to 0 so the
            // route home is searched again.
            if (this.target == null) {
                pickFallbackTarget();
                if (this.target == null || this.target.getHp() == 0 || !this.target.active) {
                    this.attackType = -1;
                    this.target = null;
                    this.setState((byte) 1);
                    if (this.getSubState() == 4) {
                        this.setDirection((byte) ((this.getDir() + 2) % 4));
                    } else {
                        this.stepTimer = 0;
                        this.pathIndex = 0;
                    }
                    this.resetAnimation();
                    return;
                }
            } else {
                retargetIfBetter();
            }

            if (this.target.getHp() == 0 || !this.target.active) {
                this.attackType = -1;
                this.target = null;
                this.setState((byte) 1);
                if (this.getSubState() == 4) {
                    this.setDirection((byte) ((this.getDir() + 2) % 4));
                } else {
                    this.stepTimer = 0;
                    this.pathIndex = 0;
                }
                this.resetAnimation();
                return;
            }

            this.faceTowardTarget();

            if (this.isInAttackRange(this.target, true)) {
                if (this.getAttackCode() < 1000) {
                    if (this.isAttackReady()) {
                        this.prepareAttack();
                        this.setState((byte) 2);
                        this.playAttackAnimation();
                        this.setAttackCooldown((byte) EnemyData.attackCooldowns[this.typeIndex]);
                    }
                } else if (this.isCastReady()) {
                    this.prepareAttack();
                    this.setState((byte) 2);
                    this.playAttackAnimation();
                    this.setCastCooldown((byte) DataTableLoader.castSpeed[this.getAttackCode() % 1000]);
                }
            } else {
                this.attackType = -1;
                this.target = null;
                this.setState((byte) 1);
                // faceTowardTarget has just turned the enemy toward the target, so reversing here
                // points a fleeing enemy away from it again.
                if (this.getSubState() == 4) {
                    this.setDirection((byte) ((this.getDir() + 2) % 4));
                } else {
                    this.stepTimer = 0;
                    this.pathIndex = 0;
                }
                this.resetAnimation();
            }
        }
    }

    /**
     * Looks for a hero to engage while patrolling. A 0 in column 0 of this type's flagTable row
     * turns aggro off. With fewer than two units only the player is considered; otherwise
     * heroesInRange decides, and pickTarget chooses when both are in range. When nothing is in
     * range the method returns without touching target. On success it resets the chase counters
     * and stepTimer, rolls a tier and switches to sub-state 2, so the next call goes to
     * moveAlongPath with a fresh path search.
     */
    public void acquireTarget() {
        if (GameScreen.flagTable[EnemyData.flagRows[this.typeIndex]][0] == 0) {
            return;
        }

        if (GameScreen.world.unitCount < 2) {
            if (GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0 && this.isInAggroRange(GameScreen.world.playerUnit)) {
                this.target = GameScreen.world.playerUnit;
            } else {
                return;
            }
        } else {
            // The range passed is this type's aggro range, so both heroes get the same test as
            // isInAggroRange.
            switch (this.heroesInRange(EnemyData.aggroRanges[this.typeIndex])) {
                case 0:
                    return;
                case 1:
                    this.target = GameScreen.world.playerUnit;
                    break;
                case 2:
                    this.target = GameScreen.world.partnerUnit;
                    break;
                case 3:
                    this.target = this.pickTarget();
            }
        }

        // pickTarget can return null, so the choice is checked before the chase state is set up.
        if (this.target == null || this.target.getHp() == 0 || !this.target.active) {
            this.target = null;
            return;
        }

        this.chaseState = 1;
        this.chaseStep = 5;
        this.chaseFlag = 0;
        this.chaseTimer = 0;
        this.stepTimer = 0;
        this.attackType = rollAttackTier();
        this.setSubState(2);
        this.resetAnimation();
    }

    /**
     * Chooses a target without requiring aggro range: with fewer than two units the player is
     * returned even when dead, and with both heroes or neither in range pickTarget decides.
     * pursueTarget checks the result for null, zero HP and inactivity.
     */
    public final void pickFallbackTarget() {
        if (GameScreen.world.unitCount < 2) {
            this.target = GameScreen.world.playerUnit;
            return;
        }
        switch (this.heroesInRange(EnemyData.aggroRanges[this.typeIndex])) {
            case 0:
            case 3:
                this.target = pickTarget();
                return;
            case 1:
                this.target = GameScreen.world.playerUnit;
                return;
            case 2:
                this.target = GameScreen.world.partnerUnit;
                return;
            default:
                return;
        }
    }

    /**
     * Only with exactly two units and column 3 of the type's flagTable row at 1: a pickTarget
     * result with a different id that is within aggro range, active and alive replaces the current
     * target. Clearing the path makes moveAlongPath search toward the new target. When a candidate
     * is found, this.target must be non-null because its id is compared.
     */
    public void retargetIfBetter() {
        if (GameScreen.world.unitCount == 2) {
            Hero candidate;
            if (GameScreen.flagTable[EnemyData.flagRows[this.typeIndex]][3] == 1 && (candidate = pickTarget()) != null) {
                if (this.target.id != candidate.id && this.isInAggroRange(candidate) && candidate.active && candidate.getHp() > 0) {
                    this.target = candidate;
                    this.pathIndex = 0;
                    this.path = new int[0][];
                }
            }
        }
    }

    /**
     * With fewer than two units, returns the player when alive and otherwise null. With two or
     * more and column 3 of the flag row at 0, the sticky random choice decides. Otherwise choice
     * is 1 when only the player is alive, 2 when only the partner is, and 3 when both are; with
     * both alive the partner's getBehavior() picks: 0 the player, 1 the partner, 2 a random one.
     * No live hero, or any other behavior value, gives null.
     */
    public final Hero pickTarget() {
        if (GameScreen.world.unitCount < 2) {
            if (GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
                return GameScreen.world.playerUnit;
            }
        } else {
            if (GameScreen.flagTable[EnemyData.flagRows[this.typeIndex]][3] == 0) {
                return pickRandomTarget();
            }

            int choice = 0;

            if ((GameScreen.world.partnerUnit.getHp() == 0 || !GameScreen.world.partnerUnit.active) && GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
                choice = 1;
            } else if (GameScreen.world.partnerUnit.active && GameScreen.world.partnerUnit.getHp() > 0 && (GameScreen.world.playerUnit.getHp() == 0 || !GameScreen.world.playerUnit.active)) {
                choice = 2;
            } else if (GameScreen.world.partnerUnit.active && GameScreen.world.partnerUnit.getHp() > 0 && GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
                choice = 3;
            }

            switch (choice) {
                case 1:
                    return GameScreen.world.playerUnit;
                case 2:
                    return GameScreen.world.partnerUnit;
                case 3:
                    switch (GameScreen.world.partnerUnit.getBehavior()) {
                        case 0:
                            return GameScreen.world.playerUnit;
                        case 1:
                            return GameScreen.world.partnerUnit;
                        case 2:
                            return pickRandomTarget();
                    }
            }
        }
        return null;
    }

    /**
     * Uses the sticky targetChoice: values 1 to 4, four of the ten possible rolls, prefer the
     * player, and 5 to 10 prefer the partner. If the preferred hero is dead or inactive the other
     * one is used, and null comes back when neither is alive.
     */
    private Hero pickRandomTarget() {
        Hero chosen = null;

        if (this.targetChoice == 0) {
            // nextNonNegativeRandom() % 10 gives 0 to 9, so the stored value is 1 to 10 and never
            // 0 again.
            this.targetChoice = (byte) (GraphicsUtil.nextNonNegativeRandom() % 10 + 1);
        }

        if (this.targetChoice < 5) {
            if (GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
                chosen = GameScreen.world.playerUnit;
            } else if (GameScreen.world.partnerUnit.active && GameScreen.world.partnerUnit.getHp() > 0) {
                chosen = GameScreen.world.partnerUnit;
            }
        } else if (GameScreen.world.partnerUnit.active && GameScreen.world.partnerUnit.getHp() > 0) {
            chosen = GameScreen.world.partnerUnit;
        } else if (GameScreen.world.playerUnit.active && GameScreen.world.playerUnit.getHp() > 0) {
            chosen = GameScreen.world.playerUnit;
        }
        return chosen;
    }

    /**
     * A tier below 3, including the unset -1, reads the light table. Types from 200 use RecordTable,
     * where tiers 3 and 4 are heavy and 5 and up special. BossEnemy sets typeIndex to id - 200.
     */
    public final short getAttackCode() {
        short code = 0;

        if (this.id < 200) {
            if (this.attackType < 3) {
                code = EnemyData.lightAttackCodes[this.typeIndex];
            } else {
                code = EnemyData.heavyAttackCodes[this.typeIndex];
            }
        } else if (this.attackType < 3) {
            code = RecordTable.lightAttackCodes[this.typeIndex];
        } else if (this.attackType < 5) {
            code = RecordTable.heavyAttackCodes[this.typeIndex];
        } else {
            code = RecordTable.specialAttackCodes[this.typeIndex];
        }
        return code;
    }

    /**
     * Rolls 0 to 1000 against the type's cumulative thresholds; the first threshold not below the
     * roll wins. With thresholds 300, 500, 600, 900 and 1000, a roll of 300 gives tier 0 and 450
     * gives tier 1. A roll above all five leaves tier 0. A threshold lower than an earlier one can
     * never win, because every roll at or under it already matched the earlier tier.
     */
    public final byte rollAttackTier() {
        byte tier = 0;
        int roll = GraphicsUtil.nextNonNegativeRandom() % 1001;

        if (this.id < 200) {
            if (roll <= EnemyData.tier0Chances[this.typeIndex]) {
                tier = 0;
            } else if (roll <= EnemyData.tier1Chances[this.typeIndex]) {
                tier = 1;
            } else if (roll <= EnemyData.tier2Chances[this.typeIndex]) {
                tier = 2;
            } else if (roll <= EnemyData.tier3Chances[this.typeIndex]) {
                tier = 3;
            } else if (roll <= EnemyData.tier4Chances[this.typeIndex]) {
                tier = 4;
            }
        } else if (roll <= RecordTable.tier0Chances[this.typeIndex]) {
            tier = 0;
        } else if (roll <= RecordTable.tier1Chances[this.typeIndex]) {
            tier = 1;
        } else if (roll <= RecordTable.tier2Chances[this.typeIndex]) {
            tier = 2;
        } else if (roll <= RecordTable.tier3Chances[this.typeIndex]) {
            tier = 3;
        } else if (roll <= RecordTable.tier4Chances[this.typeIndex]) {
            tier = 4;
        }
        return tier;
    }

    /**
     * Starts the attack row for the current facing: 0 uses the up row, 1 and 3 share the side row,
     * and 2 uses the down row, with light rows below tier 3 and heavy rows from 3 up. A direction
     * outside 0 to 3 leaves the animation as it was.
     */
    public final void playAttackAnimation() {
        if (this.attackType < 3) {
            switch (this.getDir()) {
                case 0:
                    this.setAnim(this.animUpLight);
                    break;
                case 1:
                case 3:
                    this.setAnim(this.animSideLight);
                    break;
                case 2:
                    this.setAnim(this.animDownLight);
            }
        } else {
            switch (this.getDir()) {
                case 0:
                    this.setAnim(this.animUpHeavy);
                    break;
                case 1:
                case 3:
                    this.setAnim(this.animSideHeavy);
                    break;
                case 2:
                    this.setAnim(this.animDownHeavy);
            }
        }
    }

    /**
     * Sub-state 2 chase step toward the stand point beside the target; this.target must be
     * non-null. The chase ends and the enemy heads home in sub-state 3 when the target dies or
     * goes inactive, when stepTimer reaches chaseLimits, or after more than 16 calls in a row
     * without a path. Reaching a stand point, as reported by tryAvoidCollision, switches to state
     * 5 to attack.
     */
    public void moveAlongPath() {
        retargetIfBetter();

        if (this.target.getHp() != 0 && this.target.active) {
            // stepTimer counts every chase call, stunned or not, and is checked before it is
            // incremented, so a limit of 60 gives up on the 61st call.
            if (this.stepTimer >= EnemyData.chaseLimits[this.typeIndex]) {
                this.stepTimer = 0;
                this.pathIndex = 0;
                this.path = new int[0][];
                this.attackType = -1;
                this.setSubState(3);
                this.target = null;
                return;
            }

            this.turned = false;

            // tryAvoidCollision returns true when the enemy already stands in the arrival window
            // of a side, having moved its side claim if needed; the path is dropped and
            // pursueTarget takes over.
            if (this.tryAvoidCollision()) {
                this.pathIndex = 0;
                this.path = new int[0][];
                this.setState((byte) 5);
                this.resetAnimation();
                return;
            }

            checkReachedBlock();

            // A new path is searched on the first call and whenever the current one is used up; an
            // empty path always meets pathIndex >= path.length, so a failed search repeats on
            // every call. When turned is set, the side just changed is kept and the flag cleared;
            // with waitCount at 0 chooseTargetSide picks the side; after a failed search
            // targetSide moves on by one, so four failures try every side.
            if (this.stepTimer == 0 || this.pathIndex >= this.path.length) {
                if (this.turned) {
                    this.turned = false;
                } else if (this.waitCount == 0) {
                    chooseTargetSide();
                } else {
                    this.targetSide = (byte) ((this.targetSide + 1) % 4);
                }

                // Called for its side effect only: it rewrites targetPos for the current side,
                // which the search below uses as its goal, and the returned boolean is not used.
                isInAttackRange(this.target, false);

                // Start and goal are passed as the box's top-left corner with the full box size,
                // the same form as the search home in sub-state 3.
                this.path = GameScreen.world.pathFinder.findPath(this.posX - this.halfW, this.posY - this.halfH, this.targetPos[0] - this.halfW, this.targetPos[1] - this.halfH, this.halfW << 1, this.halfH << 1);
                this.pathIndex = 0;

                // waitCount is cleared only by a path of two or more nodes.
                if (this.path.length > 1) {
                    this.pathIndex = 1;
                    this.waitCount = 0;
                }
            }

            this.stepTimer++;

            // Each call with an empty path adds one to waitCount, and the 17th in a row ends the
            // chase.
            if (this.path.length == 0) {
                this.waitCount++;

                if (this.waitCount > 16) {
                    this.stepTimer = 0;
                    this.pathIndex = 0;
                    this.path = new int[0][];
                    this.attackType = -1;
                    this.setSubState(3);
                    this.target = null;
                }
                return;
            }

            // A stunned enemy keeps counting stepTimer but does not move.
            if (this.stunTimer > 0) {
                return;
            }

            int nodeX = this.path[this.pathIndex][0];
            int nodeY = this.path[this.pathIndex][1];
            int dist = (int) FixedMath.isqrt((nodeX - this.posX) * (nodeX - this.posX) + (nodeY - this.posY) * (nodeY - this.posY));

            if (dist > this.speedX) {
                dist = this.speedX;
            }

            // Same clamped step as the patrol walk, aimed at the current path node; the snap below
            // advances pathIndex, and using up the nodes triggers a new search on the next call.
            int angle = FixedMath.atan2(nodeY - this.posY, nodeX - this.posX);
            int dx = dist * FixedMath.cos(angle * 25736 / 360) / 4096;
            int dy = -(dist * FixedMath.sin(angle * 25736 / 360) / 4096);
            byte oldDir = this.moveDir;
            // faceDirection runs before the position update here; if it changes moveDir, the frame is
            // refreshed.
            this.faceDirection(dx, dy);

            if (oldDir != this.moveDir) {
                this.resetAnimation();
            }

            this.posX += dx;
            this.posY += dy;

            if (Math.abs(this.posX - nodeX) <= 1 && Math.abs(this.posY - nodeY) <= 1) {
                this.posX = nodeX;
                this.posY = nodeY;
                this.pathIndex++;
            }

            this.updateTile();
            return;
        }

        // The target died or went inactive, so the chase is dropped and the enemy heads home.
        this.stepTimer = 0;
        this.pathIndex = 0;
        this.path = new int[0][];
        this.attackType = -1;
        this.setSubState(3);
        this.target = null;
    }

    /**
     * Moves the collision box, centred on posX, posY with half-extents halfW and halfH, by a
     * signed distance along one axis: directions 0 and 3 expect a negative distance, 1 and 2 a
     * positive one. A move that would reach the map edge is clamped to keep the box one pixel
     * inside. Otherwise the tile cells between the current and new edge are scanned, and any block
     * there that overlaps the box at its destination stops the move, placing the box one pixel
     * clear of the nearest blocking edge. A direction outside 0 to 3 does nothing.
     */
    private void stepInDirection(int distance, byte direction) {
        boolean free = true;
        int nearestX = -1;
        int nearestY = -1;
        switch (direction) {
            case 0: {
                if (this.posY - this.halfH + distance <= 0) {
                    this.posY = this.halfH + 1;
                    return;
                }
                int colStart = Camera.getInstance().toColumn(this.posX - this.halfW);
                int colEnd = Camera.getInstance().toColumn(this.posX + this.halfW);
                int rowStart = Camera.getInstance().toRow(this.posY - this.halfH + distance);
                int rowEnd = Camera.getInstance().toRow(this.posY - this.halfH);
                for (int row = rowStart; row <= rowEnd; row++) {
                    for (int col = colStart; col <= colEnd; col++) {
                        int[] blocks = Camera.getInstance().blocks[row][col];
                        if (blocks != null) {
                            // Each block record is five ints, of which the first four are passed
                            // to rectsOverlap as x, y, width and height, so k steps by 5.
                            for (int k = 0; k < blocks.length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3], this.posX - this.halfW, this.posY - this.halfH + distance, this.halfW << 1, this.halfH << 1)) {
                                    free = false;
                                    // Moving up, the lowest block bottom wins: with halfH 6 and a
                                    // block at y 100 of height 20, posY becomes 120 + 1 + 6 = 127,
                                    // putting the box top at 121.
                                    if (nearestY == -1) {
                                        nearestY = blocks[k + 1] + blocks[k + 3];
                                    } else if (nearestY < blocks[k + 1] + blocks[k + 3]) {
                                        nearestY = blocks[k + 1] + blocks[k + 3];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    this.posY += distance;
                    return;
                }
                this.posY = nearestY + 1 + this.halfH;
                return;
            }
            case 1: {
                // With a map 480 wide and halfW 12, the enemy stops at posX 467, so its box ends
                // at 479.
                if (this.posX + this.halfW + distance >= Camera.getInstance().getMapWidth()) {
                    this.posX = Camera.getInstance().getMapWidth() - this.halfW - 1;
                    return;
                }
                int colStart = Camera.getInstance().toColumn(this.posX + this.halfW);
                int colEnd = Camera.getInstance().toColumn(this.posX + this.halfW + distance);
                int rowStart = Camera.getInstance().toRow(this.posY - this.halfH);
                int rowEnd = Camera.getInstance().toRow(this.posY + this.halfH);
                for (int row = rowStart; row <= rowEnd; row++) {
                    for (int col = colStart; col <= colEnd; col++) {
                        int[] blocks = Camera.getInstance().blocks[row][col];
                        if (blocks != null) {
                            for (int k = 0; k < blocks.length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3], this.posX - this.halfW + distance, this.posY - this.halfH, this.halfW << 1, this.halfH << 1)) {
                                    free = false;
                                    if (nearestX == -1) {
                                        nearestX = blocks[k];
                                    } else if (nearestX > blocks[k]) {
                                        nearestX = blocks[k];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    this.posX += distance;
                    return;
                }
                // Moving right, the leftmost block edge wins: a block at x 200 with halfW 12 gives
                // posX 187, so the box's right edge is 199.
                this.posX = nearestX - 1 - this.halfW;
                break;
            }
            case 2: {
                if (this.posY + this.halfH + distance >= Camera.getInstance().getMapHeight()) {
                    this.posY = Camera.getInstance().getMapHeight() - this.halfH - 1;
                    return;
                }
                int colStart = Camera.getInstance().toColumn(this.posX - this.halfW);
                int colEnd = Camera.getInstance().toColumn(this.posX + this.halfW);
                int rowStart = Camera.getInstance().toRow(this.posY + this.halfH);
                int rowEnd = Camera.getInstance().toRow(this.posY + this.halfH + distance);
                for (int row = rowStart; row <= rowEnd; row++) {
                    for (int col = colStart; col <= colEnd; col++) {
                        int[] blocks = Camera.getInstance().blocks[row][col];
                        if (blocks != null) {
                            for (int k = 0; k < blocks.length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3], this.posX - this.halfW, this.posY - this.halfH + distance, this.halfW << 1, this.halfH << 1)) {
                                    free = false;
                                    if (nearestY == -1) {
                                        nearestY = blocks[k + 1];
                                    } else if (nearestY > blocks[k + 1]) {
                                        nearestY = blocks[k + 1];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    this.posY += distance;
                    return;
                }
                // Moving down, the topmost block edge wins: a block at y 300 with halfH 6 gives
                // posY 293.
                this.posY = nearestY - 1 - this.halfH;
                return;
            }
            case 3: {
                if (this.posX - this.halfW + distance <= 0) {
                    this.posX = this.halfW + 1;
                    return;
                }
                int colStart = Camera.getInstance().toColumn(this.posX - this.halfW + distance);
                int colEnd = Camera.getInstance().toColumn(this.posX - this.halfW);
                int rowStart = Camera.getInstance().toRow(this.posY - this.halfH);
                int rowEnd = Camera.getInstance().toRow(this.posY + this.halfH);
                for (int row = rowStart; row <= rowEnd; row++) {
                    for (int col = colStart; col <= colEnd; col++) {
                        int[] blocks = Camera.getInstance().blocks[row][col];
                        if (blocks != null) {
                            for (int k = 0; k < blocks.length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(blocks[k], blocks[k + 1], blocks[k + 2], blocks[k + 3], this.posX - this.halfW + distance, this.posY - this.halfH, this.halfW << 1, this.halfH << 1)) {
                                    free = false;
                                    if (nearestX == -1) {
                                        nearestX = blocks[k] + blocks[k + 2];
                                    } else if (nearestX < blocks[k] + blocks[k + 2]) {
                                        nearestX = blocks[k] + blocks[k + 2];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    this.posX += distance;
                    return;
                }
                // Moving left, the rightmost block edge wins: a block at x 50 of width 30 with
                // halfW 12 gives posX 50 + 30 + 1 + 12 = 93, so the box's left edge is 81.
                this.posX = nearestX + 1 + this.halfW;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Picks the side of the target nearest the enemy along the axis with the larger gap, ties
     * going to the horizontal axis: an enemy above the target takes side 0, below side 2, to its
     * left side 3, to its right side 1. If that side's claim count is nonzero, the sides +1, +2
     * and +3 are tried in order and the first unclaimed one is taken; if all are claimed the first
     * choice stays. The chosen side's count then goes up by one, so every call adds a claim.
     */
    public final void chooseTargetSide() {
        int targetX = this.target.posX;
        int targetY = this.target.posY;

        if (Math.abs(targetX - this.posX) < Math.abs(targetY - this.posY)) {
            if (targetY > this.posY) {
                this.targetSide = 0;
            } else {
                this.targetSide = 2;
            }
        } else if (targetX > this.posX) {
            this.targetSide = 3;
        } else {
            this.targetSide = 1;
        }

        if (this.target.turnCount[this.targetSide] == 0) {
            this.target.turnCount[this.targetSide]++;
            return;
        }

        byte side = this.targetSide;
        for (int k = 0; k < 3; k++) {
            side = (byte) ((side + 1) % 4);

            if (this.target.turnCount[side] == 0) {
                this.targetSide = side;
                break;
            }
        }
        this.target.turnCount[this.targetSide]++;
    }

    /**
     * Checks whether the enemy already stands in the arrival window of any side, trying targetSide
     * first and then the next three, and settles side claims. At its own side it returns true. At
     * an unclaimed other side it moves its claim there and returns true. At a claimed side, when
     * its own side has more than one claim, it drops its old claim and either takes the current
     * side and returns true or claims a free side, clears the path, sets turned and returns false.
     * Otherwise targetSide is restored and false returned.
     */
    public final boolean tryAvoidCollision() {
        byte originalSide = this.targetSide;

        for (int attempt = 0; attempt < 4; attempt++) {
            if (this.isInAttackRange(this.target, false)) {
                if (originalSide == this.targetSide) {
                    return true;
                }

                if (this.target.turnCount[this.targetSide] == 0) {
                    this.target.turnCount[originalSide]--;

                    // Claim counts are floored at 0 when a claim is given up.
                    if (this.target.turnCount[originalSide] < 0) {
                        this.target.turnCount[originalSide] = 0;
                    }

                    this.target.turnCount[this.targetSide]++;
                    return true;
                }

                // With its own side crowded, the enemy looks for a free side other than the one it
                // stands at. If none is found, side holds the last side tried but keepSide stays
                // true, so that value is not used.
                if (this.target.turnCount[originalSide] > 1) {
                    boolean keepSide = true;
                    byte side = originalSide;

                    for (int k = 0; k < 3; k++) {
                        if ((side = (byte) ((side + 1) % 4)) != this.targetSide) {
                            if (this.target.turnCount[side] == 0) {
                                keepSide = false;
                                break;
                            }
                        }
                    }

                    this.target.turnCount[originalSide]--;

                    if (this.target.turnCount[originalSide] < 0) {
                        this.target.turnCount[originalSide] = 0;
                    }

                    if (keepSide) {
                        this.target.turnCount[this.targetSide]++;
                        return true;
                    }

                    this.target.turnCount[side]++;
                    this.targetSide = side;
                    this.pathIndex = 0;
                    this.path = new int[0][];
                    this.turned = true;
                    return false;
                }

                this.targetSide = originalSide;
                return false;
            }
            // targetPos is left at the last side tested; moveAlongPath recomputes it before it is
            // next used as a search goal.
            this.targetSide = (byte) ((this.targetSide + 1) % 4);
        }

        this.targetSide = originalSide;
        return false;
    }

    /**
     * Acts only while the target is in state 1 and its direction number equals targetSide. The
     * trigger on side 0 is the enemy being level with or above the target, on side 2 level with or
     * below, on side 1 level with or right of it, and on side 3 level with or left. The side then
     * moves on by one, the path is cleared and turned is set so moveAlongPath keeps the new side;
     * claim counts are not changed. For example, on side 1 with the enemy 10 px right of a target
     * facing 1, the side becomes 2.
     */
    public final void checkReachedBlock() {
        if (this.target.getState() == 1 && this.target.getDir() == this.targetSide) {
            switch (this.targetSide) {
                case 0:
                    if (this.target.posY >= this.posY) {
                        this.targetSide = (byte) ((this.targetSide + 1) % 4);
                        this.turned = true;
                        this.pathIndex = 0;
                        this.path = new int[0][];
                        return;
                    }
                    break;
                case 1:
                    if (this.target.posX <= this.posX) {
                        this.targetSide = (byte) ((this.targetSide + 1) % 4);
                        this.turned = true;
                        this.pathIndex = 0;
                        this.path = new int[0][];
                    }
                    break;
                case 2:
                    if (this.target.posY <= this.posY) {
                        this.targetSide = (byte) ((this.targetSide + 1) % 4);
                        this.turned = true;
                        this.pathIndex = 0;
                        this.path = new int[0][];
                        return;
                    }
                    break;
                case 3:
                    if (this.target.posX >= this.posX) {
                        this.targetSide = (byte) ((this.targetSide + 1) % 4);
                        this.turned = true;
                        this.pathIndex = 0;
                        this.path = new int[0][];
                        return;
                    }
                    break;
            }
        }
    }

    // 计算目标旁边的站位点(targetPos), 并判断自己是否已到达
    public final boolean isInAttackRange(Actor other, boolean forAttack) {
        // Starts at the target's position. Each case pushes targetPos out to the side given by
        // targetSide, by both half-extents plus a per-type gap. For type 100 on side 1 with
        // other.halfW 12: x = other.posX + 12 + 12 + 10 = other.posX + 34. Types with a tier split
        // stand farther off for tiers 3 and up. An unlisted type, or a targetSide outside 0..3,
        // returns false with targetPos left at the target's position.
        this.targetPos[0] = other.posX;
        this.targetPos[1] = other.posY;
        // The id groups here differ from initFromData's sprite groups: 163 stands 25 px off with
        // 142 and 169, while 128 to 132 stand 20 px off without 169.
        switch (this.id) {
            case 100:
            case 101:
            case 102:
            case 104:
            case 155:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 103:
            case 156:
            case 160:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 30;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 30;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 30;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 30;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 105:
            case 107:
            case 108:
            case 109:
            case 139:
            case 141:
            case 157:
            case 164:
                // Below tier 3 these types stand 15 px off with a narrow window; from tier 3 they
                // stand 60 px off. A type-105 heavy attack on side 0 against a target with halfH 6
                // aims at other.posY - (6 + 6 + 60), which is 72 above it.
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 15, 10, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 10, 10, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 10, 15, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 10, 10, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 106:
            case 118:
            case 138:
            case 145:
            case 152:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 6;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 4;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 110:
            case 111:
            case 112:
            case 113:
            case 148:
            case 154:
            case 173:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 114:
            case 115:
            case 116:
            case 117:
            case 146:
            case 149:
            case 166:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 10, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 10, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 10, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 5;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 10, this.speedX);
                    default:
                        break;
                }
                break;
            case 119:
            case 120:
            case 121:
            case 143:
            case 172:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 10, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 10, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 10, this.speedX);
                    default:
                        break;
                }
                break;
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 151:
            case 158:
            case 167:
                // These types stand closer for tiers 3 and up than below it: 20 or 30 px for the
                // light tiers, 6 or 12 px for the heavy ones.
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 20;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 30;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 30;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 30;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 6;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 12;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 6;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 12;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 127:
            case 133:
            case 135:
            case 150:
            case 159:
            case 171:
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 15;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 128:
            case 129:
            case 130:
            case 132:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 131:
            case 137:
            case 161:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 6;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 6;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 134:
            case 136:
            case 168:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 140:
            case 144:
            case 170:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 142:
            case 163:
            case 169:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 147:
            case 153:
            case 162:
            case 165:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        // This group stands 25 px off below the target but only 10 px off on the
                        // other three sides.
                        this.targetPos[1] += other.halfH + this.halfH + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 10;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 200:
            case 201:
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 60;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 202:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 40;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 35;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 40;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 203:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            case 214:
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 215:
                if (this.attackType < 3) {
                    switch (this.targetSide) {
                        case 0:
                            this.targetPos[1] -= other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedY);
                        case 1:
                            this.targetPos[0] += other.halfW + this.halfW + 35;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedX);
                        case 2:
                            this.targetPos[1] += other.halfH + this.halfH + 25;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedY);
                        case 3:
                            this.targetPos[0] -= other.halfW + this.halfW + 35;
                            return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 6, 6, this.speedX);
                        default:
                            break;
                    }
                    break;
                }
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 50;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 10, 12, 12, this.speedX);
                    default:
                        break;
                }
                break;
            case 216:
            case 217:
                switch (this.targetSide) {
                    case 0:
                        this.targetPos[1] -= other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 1:
                        this.targetPos[0] += other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    case 2:
                        this.targetPos[1] += other.halfH + this.halfH + 20;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedY);
                    case 3:
                        this.targetPos[0] -= other.halfW + this.halfW + 25;
                        return isInBox(this.targetSide, forAttack, this.targetPos[0], this.targetPos[1], 12, 6, 6, this.speedX);
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Tests whether posX, posY lies in the window around stand point x, y. For sides 0 and 2,
     * halfSpan bounds x and the window bounds y; for sides 1 and 3 the roles swap. With forAttack
     * the window runs from coordinate - before to coordinate + after, otherwise it is plus or
     * minus speed >> 1. On side 1 with x 134, y 200, halfSpan 12, before 6 and after 6, attacking
     * needs posY 188 to 212 and posX 128 to 140, while arriving at speed 5 needs posX 132 to 136.
     * Speed 1 gives 0, so arrival needs the exact coordinate.
     */
    private boolean isInBox(byte side, boolean forAttack, int x, int y, int halfSpan, int before, int after, int speed) {
        switch (side) {
            case 0:
            case 2:
                if (forAttack) {
                    if (this.posX >= x - halfSpan && this.posX <= x + halfSpan && this.posY >= y - before && this.posY <= y + after) {
                        return true;
                    }
                    break;
                }
                if (this.posX >= x - halfSpan && this.posX <= x + halfSpan && this.posY >= y - (speed >> 1) && this.posY <= y + (speed >> 1)) {
                    return true;
                }
                break;
            case 1:
            case 3:
                if (forAttack) {
                    if (this.posY >= y - halfSpan && this.posY <= y + halfSpan && this.posX >= x - before && this.posX <= x + after) {
                        return true;
                    }
                    break;
                }
                if (this.posY >= y - halfSpan && this.posY <= y + halfSpan && this.posX >= x - (speed >> 1) && this.posX <= x + (speed >> 1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Codes 0 and 1 take the attack effect from the light or heavy table and the type's attack
     * cooldown, using the boss tables from type 200 up. Any other code is a skill: 1003 uses skill
     * index 3 for both the effect and the skill id.
     */
    public final void prepareAttack() {
        short attackCode = getAttackCode();
        // Codes 2 to 999 also land in the default branch, where code % 1000 leaves them unchanged
        // and the effect and cast cooldown come from DataTableLoader at that index.
        switch (attackCode) {
            case 0:
            case 1:
                if (this.id < 200) {
                    if (this.attackType < 3) {
                        this.effectId = EnemyData.lightAttackEffects[this.typeIndex];
                    } else {
                        this.effectId = EnemyData.heavyAttackEffects[this.typeIndex];
                    }
                    setAttackCooldown((byte) EnemyData.attackCooldowns[this.typeIndex]);
                    return;
                }
                if (this.attackType < 3) {
                    this.effectId = RecordTable.lightAttackEffects[this.typeIndex];
                } else {
                    this.effectId = RecordTable.heavyAttackEffects[this.typeIndex];
                }
                setAttackCooldown((byte) RecordTable.attackCooldowns[this.typeIndex]);
                return;
            default:
                this.itemId = (short) (attackCode % 1000);
                this.effectId = DataTableLoader.effect[this.itemId];
                setCastCooldown((byte) DataTableLoader.castSpeed[this.itemId]);
                return;
        }
    }

    /**
     * Types below 200 read EnemyData at typeIndex id - 100, the rest RecordTable at id - 200. The
     * getters below follow the same split.
     */
    public final int getCutDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.cutDefense[typeIndex];
        } else {
            value = RecordTable.cutDefense[typeIndex];
        }
        return value;
    }

    public final int getBluntDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.bluntDefense[typeIndex];
        } else {
            value = RecordTable.bluntDefense[typeIndex];
        }
        return value;
    }

    public final int getFireDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.fireDefense[typeIndex];
        } else {
            value = RecordTable.fireDefense[typeIndex];
        }
        return value;
    }

    public final int getIceDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.iceDefense[typeIndex];
        } else {
            value = RecordTable.iceDefense[typeIndex];
        }
        return value;
    }

    public final int getWindDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.windDefense[typeIndex];
        } else {
            value = RecordTable.windDefense[typeIndex];
        }
        return value;
    }

    public final int getEarthDefense() {
        int value = 0;

        if (id < 200) {
            value = EnemyData.earthDefense[typeIndex];
        } else {
            value = RecordTable.earthDefense[typeIndex];
        }
        return value;
    }

    /**
     * Applies one knockback step per call while knockback is positive: 4, 8 or 12 px when
     * isHeavyHit() holds, otherwise 1, 2 or 3. The push goes opposite to moveDir, with
     * wall collision. A count above 3 moves 0 px on that call but still counts down.
     */
    protected final void applyKnockback() {
        if (this.knockback > 0) {
            int step = 0;

            if (this.isHeavyHit()) {
                switch (this.knockback) {
                    case 1:
                        step = 4;
                        break;
                    case 2:
                        step = 8;
                        break;
                    case 3:
                        step = 12;
                }
            } else {
                switch (this.knockback) {
                    case 1:
                        step = 1;
                        break;
                    case 2:
                        step = 2;
                        break;
                    case 3:
                        step = 3;
                }
            }

            // The push goes against moveDir with the signed distances stepInDirection expects:
            // facing up (0) moves down by +step, facing right (1) moves left by -step. With
            // knockback 3 on a heavy hit the enemy moves 12, 8 and then 4 px over three calls, 24
            // in all, and a light hit moves 3, 2 and 1. A moveDir outside 0 to 3 moves nothing but
            // the count still goes down.
            switch (this.moveDir) {
                case 0:
                    this.stepInDirection(step, (byte) 2);
                    break;
                case 1:
                    this.stepInDirection(-step, (byte) 3);
                    break;
                case 2:
                    this.stepInDirection(-step, (byte) 0);
                    break;
                case 3:
                    this.stepInDirection(step, (byte) 1);
            }
            this.updateTile();
            this.knockback--;
        }
    }
}
