import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that stands on a stage: heroes, enemies, bosses and the towers (the scene
 * figures GameScreen drives). posX/posY is the bottom centre of the body, whose box is
 * (posX - width / 2, posY - height, width, height); halfW/halfH size the feet box used for walls
 * and paths. Actions (getState) are 0 idle, 1 walk, 2 attack or cast, 3 hurt, 4 dying, 5 combo or
 * chase, 6 dead and 7 spawn. Directions (moveDir) are 0 up, 1 right, 2 down and 3 left.
 */
public class Actor {
    // identity
    public short id = 0;
    public short slot = 0;
    public short typeIndex = 0;
    public String name = "";
    public byte tier = 0;
    public short spawnRate = 0;

    // position and size
    public int posX = 0;
    public int posY = 0;
    public int width = 0;
    public int height = 0;
    public int halfW = 0;
    public int halfH = 0;
    public int tileRow = 0;
    public int tileCol = 0;
    public byte speedX = 0;
    public byte speedY = 0;
    /**
     * Un-slowed px per tick. Enemies and bosses take theirs from their tables; heroes and scene
     * figures walk at 5 (nothing else sets theirs; slowed, 5 becomes 2).
     */
    public byte[] baseSpeed = {5, 5};
    /**
     * Scratch rectangle (x, y, width, height) for Cartoon.getBoxBounds.
     */
    public int[] bounds = new int[4];

    // life and stats
    public boolean active = false;
    /**
     * The hero under the player's control.
     */
    public boolean selected = false;
    public int hp = 0;
    public int maxHp = 0;
    public byte level = 1;
    public int exp = 0;
    public int attack = 0;
    public int guard = 0;
    public int spirit = 0;

    // animation
    public Cartoon sprite;
    public short animRow = 0;
    public short frame = 0;
    public short frameTick = 0;
    /**
     * Hit pause: while above 0 the animation and the state logic wait.
     */
    public byte animDelay = 0;
    /**
     * True only on the tick the animation row wraps back to frame 0.
     */
    public boolean animDone = false;
    public boolean flipX = false;

    // Animation rows per action. Each group holds the first, the side and the third row in that
    // order; the first is shown for direction 2, the side one for 1 and 3 (mirrored for 3) and
    // the third for direction 0.
    public byte idleDown = 0;
    public byte idleSide = 1;
    public byte idleUp = 2;
    public byte walkDown = 3;
    public byte walkSide = 4;
    public byte walkUp = 5;
    public byte hurtDown = 0;
    public byte hurtSide = 1;
    public byte hurtUp = 2;
    public byte dyingRow = 0;
    public byte deadDown = 0;
    public byte deadSide = 0;
    public byte deadUp = 0;
    public byte animCastUp = 0;
    public byte animCastSide = 0;
    public byte animCastDown = 0;
    public byte animSpawn = 0;
    public byte animHitUp = 0;
    public byte animHitSide = 0;
    public byte animHitDown = 0;

    // action, direction and timers
    private byte action = 0;
    private byte subState = 0;
    private byte attackKind = 0;
    public byte moveDir = 2;
    /**
     * Slow: halves speed and animation rate.
     */
    public byte slowTimer = 0;
    public byte stunTimer = 0;
    /**
     * Freeze: the animation does not advance.
     */
    public byte freezeTimer = 0;
    public int knockback = 0;
    private boolean heavyHit = false;
    /**
     * Effect applied to whoever this actor hits.
     */
    public short effectId = 0;
    /**
     * Current row of DataTableLoader (item or spell).
     */
    public short itemId = 0;
    public int lastHitFrame = -1;
    private byte attackTimer = 0;
    private byte castTimer = 0;
    private boolean hitByPlayer = false;
    private short statusEffect = -1;
    private short statusValue = 0;
    private short statusTime = 0;

    // targeting and paths
    public Actor target;
    public Actor attacker;
    /**
     * Per side (0 up, 1 right, 2 down, 3 left), how many enemies stand at this actor.
     */
    public int[] turnCount = new int[4];
    public int[][] path = new int[0][];
    public int pathIndex = 0;
    public int waitCount = 0;
    public Object hitCache;

    // used by one subclass each
    public int pathValid = 0;
    public int pathFailCount = 0;
    public int deathTicks = 0;
    public int comboHits = 0;
    public int comboTimer = 0;
    public int stepTimer = 0;
    public int turnTimer = 0;
    public int returnTimer = 0;
    public int chaseFlag = 0;
    public int chaseState = 0;
    public int chaseStep = 0;
    public int chaseTimer = 0;
    public int idleTicks = 0;
    public int actionTimer = 0;
    public int hitCount = 0;
    public byte attackDelay = 0;
    public boolean attackOrdered = false;

    // animated HP bar of GameScreen2's popup; addHp adds the applied change to pendingDelta
    public int pendingDelta = 0;
    public int barAnim = 0;
    public int barStep = 0;
    public int damageBarX = 0;
    public boolean healing = false;
    public boolean damaging = false;

    // the same for the HUD bar of a hero (GameScreen2.drawHealthBar), fed by its own counter
    public int hpChange = 0;
    public int animAmount = 0;
    public int animSpeed = 0;
    public int damageStartX = 0;

    // floating number of showDamage, drawn by drawDamageNumber
    private int numberValue = 0;
    private byte numberTime = 0;
    private byte numberKind = 0;
    private int numberX = 0;
    private int numberY = 0;
    private byte numberRise = 1;

    /**
     * One element term of a hit: the table rate, raised by the attacker's power in percent,
     * lowered by the victim's resistance in percent, less its defence. A rate of 0, or a
     * resistance of 100 or more, gives 0; any other term deals at least 1.
     */
    public static int computeDamage(int rate, int power, int resist, int defense) {
        if (rate <= 0 || resist >= 100) {
            return 0;
        }
        int value = (rate + rate * power / 100) * (100 - resist) / 100 - defense;
        if (value < 1) {
            value = 1;
        }
        return value;
    }

    /**
     * Launches a projectile of owner and hands it to GameScreen, which updates and draws it and
     * drops it once it is no longer active.
     */
    public static void launchProjectile(Actor owner, int x, int y, short angle, int state, boolean playerAnim, int frameSet,
            byte behavior, int speed, int pierce, int range, Actor target) {
        Projectile p = new Projectile();
        p.launch(owner, x, y, angle, state, playerAnim, frameSet, behavior, speed, pierce, range, target);
        GameScreen.instance.effects.addElement(p);
    }

    // ---- action and direction

    /**
     * Sets the action; resetAnimation or setAnim then picks its row.
     */
    public void setState(byte state) {
        action = state;
    }

    public byte getState() {
        return action;
    }

    public void setDirection(byte dir) {
        moveDir = dir;
        flipX = dir == 3;
    }

    public byte getDir() {
        return moveDir;
    }

    /**
     * Sub-mode of the walk action (0 idle, 1 to a patrol point, 2 chase, 3 return, 4 flee).
     */
    public void setSubState(int mode) {
        subState = (byte) mode;
    }

    public byte getSubState() {
        return subState;
    }

    /**
     * 0 strike, 1 skill, 2 item.
     */
    public void setAttackKind(byte kind) {
        attackKind = kind;
    }

    public byte getAttackKind() {
        return attackKind;
    }

    /**
     * Sets moveDir from the dominant axis of (dx, dy); equal gaps keep it. It does not move.
     */
    public void faceDirection(int dx, int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            setDirection(dx > 0 ? (byte) 1 : (byte) 3);
        } else if (Math.abs(dy) > Math.abs(dx)) {
            setDirection(dy > 0 ? (byte) 2 : (byte) 0);
        }
    }

    // ---- animation

    /**
     * Picks the row of the current action and direction from the animation slots and starts it
     * at frame 0: idle rows for 0 and 5 (standing ready), walk rows for 1, hurt for 3, dying for
     * 4, dead for 6, spawn for 7. The attack (2) keeps the row its caller set with setAnim.
     */
    public void resetAnimation() {
        switch (action) {
            case 0:
            case 5:
                animRow = pickRow(idleDown, idleSide, idleUp);
                break;
            case 1:
                animRow = pickRow(walkDown, walkSide, walkUp);
                break;
            case 3:
                animRow = pickRow(hurtDown, hurtSide, hurtUp);
                break;
            case 4:
                animRow = dyingRow;
                break;
            case 6:
                animRow = pickRow(deadDown, deadSide, deadUp);
                break;
            case 7:
                animRow = animSpawn;
                break;
            default:
                break;
        }
        flipX = moveDir == 3;
        frame = 0;
        frameTick = 0;
        animDone = false;
    }

    private short pickRow(byte first, byte side, byte third) {
        switch (moveDir) {
            case 0:
                return third;
            case 1:
            case 3:
                return side;
            default:
                return first;
        }
    }

    /**
     * Plays the given row from frame 0.
     */
    public void setAnim(int row) {
        animRow = (short) row;
        flipX = moveDir == 3;
        frame = 0;
        frameTick = 0;
        animDone = false;
    }

    /**
     * Shows the given row, restarting it only when it is not already playing.
     */
    public void ensureAnim(int row) {
        if (animRow != row) {
            setAnim(row);
        }
    }

    public boolean isAnimationDone() {
        return animDone;
    }

    /**
     * Advances the frame by at most one step, as the paint of every actor does: nothing while
     * paused or in a hit pause, nothing while frozen, and only every other tick while slowed.
     */
    protected final void stepAnimation() {
        if (GameScreen.paused) {
            return;
        }
        if (animDelay > 0) {
            animDelay--;
        }
        if (animDelay != 0) {
            return;
        }
        if (freezeTimer > 0 || (slowTimer > 0 && GameScreen.frameCounter % 2 == 0)) {
            animDone = false;
            return;
        }
        boolean wrapped = false;
        frameTick++;
        if (frameTick > sprite.frameDurations[animRow][frame]) {
            frame++;
            frameTick = 0;
            if (frame >= sprite.frameSprites[animRow].length) {
                frame = 0;
                wrapped = true;
            }
        }
        animDone = wrapped;
    }

    /**
     * Hit pause: holds the animation and the state logic for n ticks.
     */
    public void setHitPause(byte n) {
        animDelay = n;
    }

    /**
     * Per-tick count of the attack cooldown, run outside the attack action.
     */
    public void tickAttackCooldown() {
        if (attackTimer > 0) {
            attackTimer--;
        }
    }

    /**
     * Per-tick count of the cast cooldown, run outside the attack action.
     */
    public void tickCastCooldown() {
        if (castTimer > 0) {
            castTimer--;
        }
    }

    /**
     * Ticks before the next plain attack, set when one starts.
     */
    public void setAttackCooldown(byte ticks) {
        attackTimer = ticks;
    }

    /**
     * Ticks before the next cast or item, set when one starts.
     */
    public void setCastCooldown(byte ticks) {
        castTimer = ticks;
    }

    public boolean isAttackReady() {
        return attackTimer <= 0;
    }

    public boolean isCastReady() {
        return castTimer <= 0;
    }

    /**
     * A heavy hit knocks the victim back further.
     */
    public void setHeavyHit(boolean heavy) {
        heavyHit = heavy;
    }

    public boolean isHeavyHit() {
        return heavyHit;
    }

    public Cartoon getSprite() {
        return sprite;
    }

    // ---- life

    public int getHp() {
        return hp;
    }

    public void setHp(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > getMaxHp()) {
            value = getMaxHp();
        }
        hp = value;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public void setMaxHp(int value) {
        maxHp = value;
    }

    /**
     * Adds delta to hp (negative is damage), kept within 0 and getMaxHp(). The change actually
     * made goes to pendingDelta and hpChange, the counters of the two HP bars.
     */
    public void addHp(int delta) {
        int before = hp;
        setHp(before + delta);
        pendingDelta += hp - before;
        hpChange += hp - before;
    }

    /**
     * Sets the level.
     */
    public void setLevel(int value) {
        level = (byte) value;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Strength of a strike.
     */
    public int getPower() {
        return attack;
    }

    /**
     * Strength of a spell.
     */
    public int getSpirit() {
        return spirit;
    }

    /**
     * Defence taken off every element term of a hit.
     */
    public int getGuard() {
        return guard;
    }

    /**
     * Shows a number over the actor: value (negative for damage, 0 for a miss), how many ticks it
     * stays, its kind (0 hit, 1 critical, 2 miss, 3 heal), its rise per tick, and the screen
     * position where it starts.
     */
    public void showDamage(int value, byte ticks, byte kind, byte rise, int x, int y, byte layer) {
        numberValue = value;
        numberTime = ticks;
        numberKind = kind;
        numberX = x + viewLeft();
        numberY = y + viewTop();
        numberRise = rise;
    }

    /**
     * Hit by the player's side (set on the victim of each hit).
     */
    public void setHitByPlayer(boolean fromPlayer) {
        hitByPlayer = fromPlayer;
    }

    /**
     * True for the hero under player control; its hits are the player's.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Being hit cancels the pending attack and cast cooldowns and the last hit's extra effect.
     */
    public void clearEffects() {
        attackTimer = 0;
        castTimer = 0;
        statusEffect = -1;
        statusTime = 0;
    }

    /**
     * Applies an effect of the hit: effect 1 slows, 2 stuns and 3 freezes for value ticks (a
     * value of 0 takes 30); any effect of 4 and up, as the death effect 6, is shown as an effect
     * animation on the actor for value ticks. Effect 0 is none.
     */
    public void applyEffect(short effect, int value) {
        int ticks = value > 0 ? value : 30;
        if (ticks > 127) {
            ticks = 127;
        }
        switch (effect) {
            case 0:
                break;
            case 1:
                slowTimer = (byte) ticks;
                break;
            case 2:
                stunTimer = (byte) ticks;
                break;
            case 3:
                freezeTimer = (byte) ticks;
                break;
            default:
                statusEffect = effect;
                statusTime = (short) ticks;
                break;
        }
    }

    /**
     * Extra effect of a spell: the effect, its strength and how long it lasts, applied as
     * applyEffect does.
     */
    public void setEffect(short effect, short strength, short time) {
        statusValue = strength;
        applyEffect(effect, time);
    }

    /**
     * Row of DataTableLoader for this actor's spell projectiles.
     */
    public short getItemId() {
        return itemId;
    }

    // ---- position

    /**
     * Puts the actor on the centre of tile (row, col).
     */
    public void setPosition(int row, int col) {
        posX = col * 24 + 12;
        posY = row * 24 + 12;
        updateTile();
    }

    /**
     * Recomputes the tile under the position after posX/posY change.
     */
    public void updateTile() {
        tileRow = posY / 24;
        tileCol = posX / 24;
    }

    /**
     * Screen position of the feet. On scrolling stages positions already are screen
     * coordinates, so the view offset is not taken off.
     */
    public int getScreenX() {
        return posX - viewLeft();
    }

    public int getScreenY() {
        return posY - viewTop();
    }

    private static int viewLeft() {
        return GameScreen.instance != null && GameScreen.instance.scrolling ? 0 : Camera.viewX;
    }

    private static int viewTop() {
        return GameScreen.instance != null && GameScreen.instance.scrolling ? 0 : Camera.viewY;
    }

    // ---- set-up from the tables (Hero overrides refreshStats)

    /**
     * The same column as the current HP: full, as on a (re)spawn.
     */
    public void initHp(int value) {
        hp = value;
    }

    /**
     * Stats back to the table's: HP within its maximum, no status timers, no cooldowns.
     */
    public void refreshStats() {
        if (hp > maxHp) {
            hp = maxHp;
        }
        slowTimer = 0;
        stunTimer = 0;
        freezeTimer = 0;
        knockback = 0;
        clearEffects();
    }

    /**
     * Keeps the feet box inside the drawn body.
     */
    public void refreshSize() {
        if (halfW <= 0 || halfW > width >> 1) {
            halfW = width >> 1;
        }
        if (halfH <= 0) {
            halfH = halfW >> 1;
        }
    }

    /**
     * Starts the sprite set at the first idle row.
     */
    public void startIdleRow() {
        animRow = idleDown;
        frame = 0;
        frameTick = 0;
    }

    /**
     * Releases a skill or item: launches the projectile of the current itemId row.
     */
    public void fireAttack() {
        short angle;
        switch (moveDir) {
            case 0:
                angle = 90;
                break;
            case 1:
                angle = 0;
                break;
            case 3:
                angle = 180;
                break;
            default:
                angle = 270;
                break;
        }
        launchProjectile(this, posX, posY - (height >> 1), angle, 0, false, 0, (byte) 2, 0, 0, 0, target);
    }

    public void clearPath() {
        path = new int[0][];
        pathIndex = 0;
    }

    /**
     * Drops the pending moves: path, knockback and cooldowns.
     */
    public void resetMoves() {
        clearPath();
        knockback = 0;
        attackTimer = 0;
        castTimer = 0;
    }

    public void resetTarget() {
        target = null;
        attacker = null;
    }

    /**
     * Stops whatever the actor was doing and stands idle.
     */
    public void stopAction() {
        clearPath();
        setState((byte) 0);
        resetAnimation();
    }

    /**
     * Back to idle after a skipped scene.
     */
    public void reset() {
        stopAction();
        animDelay = 0;
    }

    /**
     * Leaves the stage: inactive, with no target and no sprite.
     */
    public void dispose() {
        active = false;
        target = null;
        attacker = null;
        sprite = null;
    }

    /**
     * Per-tick upkeep of a plain actor: cooldowns and status timers.
     */
    public void update() {
        if (!active) {
            return;
        }
        if (action != 2) {
            tickAttackCooldown();
            tickCastCooldown();
        }
        if (slowTimer > 0) {
            slowTimer--;
            speedX = (byte) (baseSpeed[0] >> 1);
            speedY = (byte) (baseSpeed[1] >> 1);
        } else {
            speedX = baseSpeed[0];
            speedY = baseSpeed[1];
        }
        if (stunTimer > 0) {
            stunTimer--;
        }
        if (freezeTimer > 0) {
            freezeTimer--;
        }
    }

    // ---- drawing

    /**
     * Draws the sprite at its screen position and advances its animation.
     */
    public void paint(Graphics g) {
        if (!active || sprite == null) {
            return;
        }
        int x = getScreenX();
        int y = getScreenY();
        Cartoon.drawSprite(g, sprite.images, sprite, sprite.frameSprites[animRow][frame], x, y, flipX, false);
        stepAnimation();
        drawStatus(g);
        drawDamageNumber(g);
    }

    /**
     * Shadow under the feet, the size of the feet box.
     */
    public void drawShadow(Graphics g, int x, int y) {
        if (halfW <= 0 || halfH <= 0) {
            return;
        }
        g.setColor(0x202020);
        g.fillArc(x - halfW, y - halfH, halfW << 1, halfH << 1, 0, 360);
    }

    /**
     * Marks over the head while stunned (yellow), frozen (blue), slowed (green), or under an
     * effect of the table (white, counting down).
     */
    public void drawStatus(Graphics g) {
        int color;
        if (stunTimer > 0) {
            color = 0xffff00;
        } else if (freezeTimer > 0) {
            color = 0x00c0ff;
        } else if (slowTimer > 0) {
            color = 0x00ff00;
        } else if (statusTime > 0) {
            if (!GameScreen.paused) {
                statusTime--;
            }
            color = 0xffffff;
        } else {
            return;
        }
        g.setColor(color);
        g.fillRect(getScreenX() - 2, getScreenY() - height - 8, 4, 4);
    }

    /**
     * The number of the last showDamage, rising until its time runs out: red for damage, yellow
     * for a critical, green for healing, white for a miss.
     */
    public void drawDamageNumber(Graphics g) {
        if (numberTime <= 0) {
            return;
        }
        int x = numberX - viewLeft();
        int y = numberY - viewTop();
        switch (numberKind) {
            case 1:
                g.setColor(0xffff00);
                break;
            case 2:
                g.setColor(0xffffff);
                break;
            case 3:
                g.setColor(0x00ff00);
                break;
            default:
                g.setColor(0xff0000);
                break;
        }
        g.drawString(String.valueOf(Math.abs(numberValue)), x, y, Graphics.BOTTOM | Graphics.HCENTER);
        if (!GameScreen.paused) {
            numberTime--;
            numberY -= numberRise;
        }
    }

    /**
     * HP bar over the head of a hurt actor that is still alive.
     */
    public void drawHealthBar(Graphics g, Actor actor) {
        int max = actor.getMaxHp();
        if (max <= 0 || actor.getHp() <= 0 || actor.getHp() >= max) {
            return;
        }
        int w = actor.width > 0 ? actor.width : 20;
        int x = actor.getScreenX() - (w >> 1);
        int y = actor.getScreenY() - actor.height - 4;
        g.setColor(0x000000);
        g.fillRect(x, y, w, 3);
        g.setColor(0xff0000);
        g.fillRect(x, y, w * actor.getHp() / max, 3);
    }

    /**
     * Marks the player's current target with a small triangle over its head.
     */
    public void drawOverlay(Graphics g) {
        GameScreen world = GameScreen.instance;
        if (world == null || world.playerUnit == null || world.playerUnit.target != this || getHp() <= 0) {
            return;
        }
        int x = getScreenX();
        int y = getScreenY() - height - 12;
        g.setColor(0xff0000);
        g.fillTriangle(x - 4, y - 5, x + 4, y - 5, x, y);
    }

}
