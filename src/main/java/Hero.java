import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Action numbers passed to setState in the default stage, as this class uses them: 0 idle, 1
 * walking or following a path, 2 attacking (attack kind 0 strike, 1 skill, 2 item), 3 hurt with
 * knockback, 4 dying, 5 ready pose between combo steps or while an AI hero waits to strike, and 6
 * the final death animation, after which active becomes false. Scenes 103 and 109 use 1 for
 * moving, 2 for an item cast, 3 for hurt and 4 for the death countdown.
 */
public final class Hero extends Actor {
    /**
     * Set true by respawn, and by setupType and resetState for type 0; those two set it false for
     * types 1 to 3. Nothing in this class reads it.
     */
    public boolean inParty = false;
    /**
     * Set by respawn and cleared by setupType. applyAttackStyle resets the combo pose only while
     * it is true, so a hero that was set up but never respawned keeps its current animation when
     * its style changes.
     */
    public boolean reviving = false;
    /**
     * The hero type again, under GameScreen2's names: the HUD button strip and the portrait.
     */
    public int classIndex = 0;
    public int portraitIndex = 0;
    /**
     * 0 picks its own nearest enemy, 1 shares the leader's target, 2 only follows. tickLogic reads
     * it for heroes that are not selected, and paint uses it as the column of the marker icon
     * drawn above them.
     */
    public byte behavior = 0;
    /**
     * Upper bound for charge, read from DataTables.maxCharge at weaponRow. setCharge clamps to it,
     * and a skill can start only once charge has reached it.
     */
    private short maxCharge = 0;
    /**
     * Grows by one for each melee strike hit in performAttack, is capped at maxCharge, and drops
     * to 0 when a skill starts.
     */
    public short charge = 0;
    /**
     * 0 to 3: which of the hero's four weapon slots is in use (BagInventory.getWeaponSlot, giving
     * weaponRow); indexes attackPatterns and the per-style animation and projectile choices.
     */
    public byte attackStyle = 0;
    /**
     * Row into the DataTables arrays (speed, effect, hit, crit, reach, the six damage parts,
     * damagePercent and maxCharge). refreshWeaponRow reads it from BagInventory for the current
     * attackStyle and id.
     */
    private short weaponRow = 0;
    /**
     * The three equipment indices index every ArmorData table used here: HP, attack, guard, spirit
     * and crit chance bonuses and the six defense values. loadClothing, loadHat and loadAccessory
     * refresh them from BagInventory for this hero's id.
     */
    private short clothingIndex;
    private short hatIndex;
    private short accessoryIndex;
    /**
     * EXP needed for the next level, written by updateExpNext from the current level. getExpNext
     * only reports it.
     */
    private int expNext = 0;
    public int expPoints = 0;
    /**
     * Four counters that this class only zeroes: on respawn, and on each tick the selected hero
     * walks in the default stage.
     */
    public int[] cooldowns = new int[4];
    /**
     * Side of the target (0 to 3, the same numbering as facing) that approachEnemy aims for. It
     * moves to the next side, wrapping from 3 to 0, whenever a planned path is empty or ends
     * outside the camera view, so the next plan tries another side.
     */
    private byte targetDir = 0;
    /**
     * Ticks left before an AI hero rechecks its target. tickLogic sets it to 5 whenever a target
     * is dropped or found, so after such a change the checks pause for five ticks and run again on
     * the sixth.
     */
    private byte retargetTimer = 0;
    /**
     * Trail of {x, y, moveDir} entries that the selected hero records in scene 103 while it moves
     * and the partner is alive. The other hero takes entries from the front of
     * GameScreen.world.playerUnit's list.
     */
    private Vector trailPoints = new Vector();
    /**
     * Projectiles owned by this hero, such as type 2's style 3 skill effect or the heal effect
     * that performAttack adds to each healed unit's list. tickLogic updates them and drops
     * inactive ones in the default stage, paint draws them, and respawn or an inactive tick
     * empties the list.
     */
    public Vector effects = new Vector();
    /**
     * Animation row indices for each style's normal strike by facing. The initial values equal
     * type 0's, and loadTypeTable overwrites them per type.
     */
    private byte strike0Down = 6;
    private byte strike0Side = 7;
    private byte strike0Up = 8;
    private byte strike1Down = 9;
    private byte strike1Side = 10;
    private byte strike1Up = 11;
    private byte strike2Down = 12;
    private byte strike2Side = 13;
    private byte strike2Up = 14;
    private byte strike3Down = 15;
    private byte strike3Side = 16;
    private byte strike3Up = 17;
    /**
     * Skill (attack kind 1) rows by style and facing, replaced per type by loadTypeTable.
     */
    private byte skill0Down = 21;
    private byte skill0Side = 22;
    private byte skill0Up = 23;
    private byte skill1Down = 24;
    private byte skill1Side = 25;
    private byte skill1Up = 26;
    private byte skill2Down = 27;
    private byte skill2Side = 28;
    private byte skill2Up = 29;
    private byte skill3Down = 30;
    private byte skill3Side = 31;
    private byte skill3Up = 32;
    /**
     * Item-cast (attack kind 2) rows by facing. placeAsLeader and placeAsFollower also set these
     * for their scenes.
     */
    private byte itemDown = 33;
    private byte itemSide = 34;
    private byte itemUp = 35;
    /**
     * Ready-pose rows per style and facing, chosen by endAttackAnimation when a combo pauses or
     * ends.
     */
    private byte ready0Down = 47;
    private byte ready0Side = 48;
    private byte ready0Up = 49;
    private byte ready1Down = 50;
    private byte ready1Side = 51;
    private byte ready1Up = 52;
    private byte ready2Down = 53;
    private byte ready2Side = 54;
    private byte ready2Up = 55;
    private byte ready3Down = 56;
    private byte ready3Side = 57;
    private byte ready3Up = 58;
    /**
     * Finisher rows for pattern value 2 at styles 0 to 2, zero until loadTypeTable fills in the
     * types that use them. There are no style 3 finisher fields; playAttackAnimation plays the
     * strike at style 3 whatever the pattern holds.
     */
    private byte finisher0Down = 0;
    private byte finisher0Side = 0;
    private byte finisher0Up = 0;
    private byte finisher1Down = 0;
    private byte finisher1Side = 0;
    private byte finisher1Up = 0;
    private byte finisher2Down = 0;
    private byte finisher2Side = 0;
    private byte finisher2Up = 0;
    /**
     * Clock time in milliseconds when the selected hero entered the ready pose after a combo step.
     * Action 5 compares it with the current time. A value of 0 makes the difference larger than
     * one second, so a hero left in action 5 with 0 ends its combo on the next tick.
     */
    private long lastHitTime = 0L;
    /**
     * Index into attackPatterns[type][style], reset to 0 whenever a combo ends.
     */
    private byte attackStep = 0;
    // combo patterns per hero type and style: 1 = strike, 2 = finisher, 3 = extra strike
    private static byte[][][] attackPatterns = {{{1, 1, 2}, {1, 1, 2}, {1}, {1}}, {{1, 2, 1}, {1, 2, 1}, {1}, {1}},
            {{1}, {1}, {1}, {1}}, {{1, 2, 2}, {1, 2, 3}, {1, 1, 2}, {1}}};
    /**
     * Shared by both marker animations in paint. The selected hero counts it up from 0 to 89 and
     * wraps. Any other hero counts it down and shows its marker at three heights as it passes from
     * positive to 0 and then to -1. Once it is -2 or lower nothing is drawn for that hero until it
     * is set positive again.
     */
    int blinkTimer = 0;
    /**
     * Cleared when an item cast starts in scenes 103 and 109 and when updateHurt recovers; this
     * class does not set them.
     */
    public boolean waitingTarget = false;
    public boolean targetLocked = false;
    private int pendingA = 0;
    private int pendingB = 0;

    /**
     * Sets up a hero of the given type (0 to 3). id equals the type, only type 0 is inParty, and
     * the hero starts AI-driven in behavior 2, following the leader. An unknown type keeps its
     * previous size and sprite.
     */
    public final void setupType(short typeValue) {
        // id, slot, classIndex and portraitIndex all take the type value, so every later switch on
        // id, every BagInventory lookup and the HUD indices refer to the same type.
        this.id = typeValue;
        slot = typeValue;
        classIndex = typeValue;
        portraitIndex = typeValue;
        selected = false;
        reviving = false;
        // Fresh turn counters and an empty path make followLeader or approachEnemy plan anew,
        // since they replan once pathIndex reaches path.length, which is 0 here.
        turnCount = new int[4];
        pathIndex = 0;
        path = new int[0][];
        // Each type gets a starting level, a body size and its own sprite; the feet box (halfW 12,
        // halfH 6) is the same for all four. HP and stats are not computed here and are left to
        // resetState or refreshStats.
        switch (this.id) {
            case 0:
                // Type 0 starts at level 1 and is the only type put in the party here; types 1 to
                // 3 start at levels 3, 13 and 15 outside it.
                setLevel(1);
                inParty = true;
                name = "\u675c\u7ef4";
                width = 28;
                height = 56;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP1;
                setAttackStyle(0);
                break;
            case 1:
                setLevel(3);
                inParty = false;
                name = "\u82e5\u7433";
                width = 24;
                height = 54;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP2;
                setAttackStyle(0);
                break;
            case 2:
                setLevel(13);
                inParty = false;
                name = "\u7d22\u5c14\u65af\u514b\u4e9a";
                width = 26;
                height = 56;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP3;
                setAttackStyle(0);
                break;
            case 3:
                setLevel(15);
                inParty = false;
                name = "\u8fbe\u8fbe\u5c3c\u5c14";
                width = 32;
                height = 60;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP4;
                setAttackStyle(0);
                break;
            default:
                break;
        }
        // Runs after the switch so the animation rows match id. behavior 2 makes every newly set
        // up hero a follower until setBehavior changes it.
        loadTypeTable(this.id);
        behavior = 2;
    }

    /**
     * Brings the hero back to life at a spawn position. Timers, path, target, trail, effects,
     * cooldowns and combo are all cleared, and inParty and reviving are set.
     */
    public final void respawn(short x, short y, byte startDir, byte spawnMode) {
        // Status timers are cleared so the hero does not come back slowed, stunned or frozen;
        // tickLogic, stepAlongPath and paintSprite read these timers.
        slowTimer = 0;
        stunTimer = 0;
        freezeTimer = 0;
        inParty = true;
        reviving = true;
        frame = 0;
        frameTick = 0;
        animDone = false;
        clearPath();
        resetMoves();
        resetTarget();
        trailPoints.removeAllElements();
        effects.removeAllElements();
        pathIndex = 0;
        path = new int[0][];
        target = null;
        // Cooldowns and combo counters are cleared. speedX and speedY then go back to baseSpeed,
        // which undoes the halving tickLogic applies while slowTimer runs.
        for (int i = cooldowns.length - 1; i >= 0; i--) {
            cooldowns[i] = 0;
        }
        comboHits = 0;
        comboTimer = 0;
        speedX = baseSpeed[0];
        speedY = baseSpeed[1];
        // While scrolling it always uses setPosition(10, 5). Otherwise spawnMode 0 or 1 uses setPosition with
        // x and y, 2 sets x and y directly, and 3 uses the world's spawn point. Any other mode
        // leaves the position unchanged.
        if (GameScreen.world.scrolling) {
            setPosition(10, 5);
        } else if (spawnMode < 2) {
            setPosition(x, y);
        } else if (spawnMode == 2) {
            posX = x;
            posY = y;
            updateTile();
        } else if (spawnMode == 3) {
            posX = GameScreen.world.savedX;
            posY = GameScreen.world.savedY;
            updateTile();
        }
        // Size and sprite are restored here, and loadTypeTable below rewrites the move, hurt,
        // death and item indices. placeAsLeader and placeAsFollower overwrite those for scenes 103 and 109.
        switch (id) {
            case 0:
                width = 28;
                height = 56;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP1;
                break;
            case 1:
                width = 24;
                height = 54;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP2;
                break;
            case 2:
                width = 26;
                height = 56;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP3;
                break;
            case 3:
                width = 32;
                height = 60;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteP4;
                break;
            default:
                break;
        }
        loadTypeTable(id);
        // Starts idle facing startDir, with the animation restarted for that pose.
        setState((byte) 0);
        setDirection(startDir);
        resetAnimation();
    }

    /**
     * Restores the type's sprite and animation table, which undoes the scene values set by
     * placeAsLeader or placeAsFollower.
     */
    public final void refreshSprite() {
        switch (id) {
            case 0:
                sprite = GameScreen.spriteP1;
                break;
            case 1:
                sprite = GameScreen.spriteP2;
                break;
            case 2:
                sprite = GameScreen.spriteP3;
                break;
            case 3:
                sprite = GameScreen.spriteP4;
                break;
            default:
                break;
        }
        // loadTypeTable also rewrites the walk rows that placeAsLeader and placeAsFollower
        // changed. Width and height are not restored here; respawn does that.
        loadTypeTable(id);
    }

    /**
     * Full reset: style 0, equipment, stats, full HP, no EXP or charge, active, and behavior 2.
     * refreshWeaponRow has to run before loadMaxCharge, and recalcStats before setHp(getMaxHp()).
     */
    public final void resetState() {
        // Same per-type level and party flag as setupType, but size, sprite and name are left as
        // they are.
        switch (id) {
            case 0:
                setLevel(1);
                inParty = true;
                setAttackStyle(0);
                break;
            case 1:
                setLevel(3);
                inParty = false;
                setAttackStyle(0);
                break;
            case 2:
                setLevel(13);
                inParty = false;
                setAttackStyle(0);
                break;
            case 3:
                setLevel(15);
                inParty = false;
                setAttackStyle(0);
                break;
            default:
                break;
        }
        refreshWeaponRow();
        loadClothing();
        loadHat();
        loadAccessory();
        recalcStats();
        setHp(getMaxHp());
        updateExpNext();
        loadMaxCharge();
        expPoints = 0;
        setCharge(0);
        // A reset hero is active and a follower, whatever it was before.
        active = true;
        behavior = 2;
    }

    /**
     * Re-reads skill, equipment and stats without touching HP, EXP or charge. recalcStats still
     * lowers HP to a smaller maximum. Unlike applyAttackStyle, charge is not rescaled.
     */
    public final void refreshStats() {
        refreshWeaponRow();
        loadClothing();
        loadHat();
        loadAccessory();
        recalcStats();
        updateExpNext();
        loadMaxCharge();
    }

    /**
     * For scene 103 or 109, gives the hero the scene sprite and size, points its walk, item, hurt
     * and dying rows at that sprite, and starts it in action 1; idle, strike and skill rows are
     * not changed. On other stages it only faces direction 0 and restarts the animation.
     * refreshSprite restores the type's sprite and rows, and respawn also restores the size.
     */
    public final void placeAsLeader() {
        switch (GameScreen.stageId) {
            case 103:
                width = 28;
                height = 40;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteFd;
                walkDown = 0;
                walkSide = 0;
                walkUp = 0;
                itemDown = 1;
                itemSide = 1;
                itemUp = 1;
                hurtDown = 4;
                hurtSide = 4;
                hurtUp = 4;
                dyingRow = 0;
                setState((byte) 1);
                break;
            case 109:
                width = 28;
                height = 30;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteFt;
                walkDown = 2;
                walkSide = 2;
                walkUp = 2;
                itemDown = 3;
                itemSide = 3;
                itemUp = 3;
                hurtDown = 4;
                hurtSide = 4;
                hurtUp = 4;
                dyingRow = 2;
                setState((byte) 1);
                break;
            default:
                break;
        }
        setDirection((byte) 0);
        resetAnimation();
    }

    /**
     * Follower counterpart of placeAsLeader. Only scene 103 has a follower layout, with its own
     * rows on the same scene sprite; other stages just face direction 0 and restart the animation.
     */
    public final void placeAsFollower() {
        switch (GameScreen.stageId) {
            case 103:
                width = 32;
                height = 40;
                halfW = 12;
                halfH = 6;
                sprite = GameScreen.spriteFd;
                walkDown = 2;
                walkSide = 2;
                walkUp = 2;
                itemDown = 3;
                itemSide = 3;
                itemUp = 3;
                hurtDown = 5;
                hurtSide = 5;
                hurtUp = 5;
                dyingRow = 2;
                setState((byte) 1);
                break;
            default:
                break;
        }
        setDirection((byte) 0);
        resetAnimation();
    }

    /**
     * Recomputes max HP, attack, guard and spirit from the level plus the three equipment bonuses.
     * Example for type 0 at level 10: base HP (100 * 110 + 5500) / 100 = 165, attack 11, guard
     * (1100 + 100) / 100 = 12, spirit (900 + 100) / 100 = 10, each before equipment is added. Type
     * 3 at level 15 gets base HP (225 * 130 + 6600) / 100 = 358 and attack (18750 + 3000) / 1000 =
     * 21.
     */
    public final void recalcStats() {
        // Equipment indices are reloaded first so the bonus sums below use the current bag.
        loadClothing();
        loadHat();
        loadAccessory();
        int baseHp = 0;
        switch (id) {
            case 0:
                baseHp = (getLevel() * getLevel() * 110 + 5500) / 100;
                break;
            case 1:
                baseHp = (getLevel() * getLevel() * 90 + 4400) / 100;
                break;
            case 2:
                baseHp = (getLevel() * getLevel() * 70 + 3300) / 100;
                break;
            case 3:
                baseHp = (getLevel() * getLevel() * 130 + 6600) / 100;
                break;
            default:
                break;
        }
        // Integer division truncates every formula. An unknown id leaves base HP at 0, so only
        // equipment HP counts.
        setMaxHp(baseHp + (ArmorData.hpBonus[clothingIndex] + ArmorData.hpBonus[hatIndex]
                + ArmorData.hpBonus[accessoryIndex]));
        // HP above the new maximum is cut down to it. Lower HP is kept, so raising the maximum
        // does not heal.
        if (getHp() > getMaxHp()) {
            setHp(getMaxHp());
        }
        switch (id) {
            case 0:
                attack = getLevel() + 1;
                break;
            case 1:
                attack = (getLevel() * 80 + 200) / 100;
                break;
            case 2:
                attack = getLevel() + 2;
                break;
            case 3:
                attack = (getLevel() * 1250 + 3000) / 1000;
                break;
            default:
                break;
        }
        attack = attack + (ArmorData.attackBonus[clothingIndex] + ArmorData.attackBonus[hatIndex]
                + ArmorData.attackBonus[accessoryIndex]);
        switch (id) {
            case 0:
                guard = (getLevel() * 110 + 100) / 100;
                break;
            case 1:
                // Type 1 has no constant term: level 1 gives 850 / 1000 = 0 base guard, and level
                // 2 gives 1.
                guard = getLevel() * 850 / 1000;
                break;
            case 2:
                guard = (getLevel() * 50 + 100) / 100;
                break;
            case 3:
                guard = (getLevel() * 150 + 200) / 100;
                break;
            default:
                break;
        }
        guard = guard + (ArmorData.guardBonus[clothingIndex] + ArmorData.guardBonus[hatIndex]
                + ArmorData.guardBonus[accessoryIndex]);
        switch (id) {
            case 0:
                spirit = (getLevel() * 90 + 100) / 100;
                break;
            case 1:
                spirit = (getLevel() * 550 + 1000) / 1000;
                break;
            case 2:
                spirit = (getLevel() * 150 + 200) / 100;
                break;
            case 3:
                spirit = (getLevel() * 30 + 100) / 100;
                break;
            default:
                break;
        }
        spirit = spirit + (ArmorData.spiritBonus[clothingIndex] + ArmorData.spiritBonus[hatIndex]
                + ArmorData.spiritBonus[accessoryIndex]);
    }

    /**
     * Applies a new attackStyle. It re-reads weaponRow and maxCharge and keeps charge at the same
     * fraction: charge 5 of 10 becomes 5 * 20 / 10 = 10 when the new maximum is 20. It also sets
     * the attack cooldown from the weapon speed. For a respawned, living, active hero the combo is
     * reset too: an idle or ready hero takes the new style's ready pose, and a hero mid-strike or
     * mid-skill is moved to action 5 in that pose. Item casts and other actions are left alone.
     */
    public final void applyAttackStyle() {
        refreshWeaponRow();
        short oldMax = this.maxCharge;
        loadMaxCharge();
        // keep the charge ratio when the skill's maximum changes
        setCharge(charge * this.maxCharge / oldMax);
        setAttackCooldown((byte) DataTables.speed[weaponRow]);
        // Only the numbers above change for a hero that is not revived, has 0 HP or is inactive.
        if (reviving && getHp() != 0 && active) {
            switch (getState()) {
                case 0:
                case 5:
                    endAttackAnimation();
                    lastHitTime = 0L;
                    attackStep = 0;
                    return;
                case 2:
                    switch (getAttackKind()) {
                        case 0:
                        case 1:
                            setState((byte) 5);
                            endAttackAnimation();
                            lastHitTime = 0L;
                            attackStep = 0;
                            return;
                        default:
                            return;
                    }
                default:
                    break;
            }
            return;
        }
    }

    /**
     * Idle and move indices 0 to 5 are shared by every type; all others depend on the type.
     * Finisher slots left at 0 belong to styles whose pattern has no finisher entry, so they are
     * never chosen. An unknown type sets only the shared six and keeps every other previous value.
     */
    private void loadTypeTable(short heroType) {
        idleDown = 0;
        idleSide = 1;
        idleUp = 2;
        walkDown = 3;
        walkSide = 4;
        walkUp = 5;
        // Each type case below assigns every remaining row field; strike rows 6 to 17 are shared
        // by types 0 to 2.
        switch (heroType) {
            case 0:
                strike0Down = 6;
                strike0Side = 7;
                strike0Up = 8;
                strike1Down = 9;
                strike1Side = 10;
                strike1Up = 11;
                strike2Down = 12;
                strike2Side = 13;
                strike2Up = 14;
                strike3Down = 15;
                strike3Side = 16;
                strike3Up = 17;
                // Type 0's styles 0 and 1 end in a finisher (pattern {1, 1, 2}), so only finisher0
                // and finisher1 are filled.
                finisher0Down = 41;
                finisher0Side = 42;
                finisher0Up = 43;
                finisher1Down = 44;
                finisher1Side = 45;
                finisher1Up = 46;
                finisher2Down = 0;
                finisher2Side = 0;
                finisher2Up = 0;
                skill0Down = 21;
                skill0Side = 22;
                skill0Up = 23;
                skill1Down = 24;
                skill1Side = 25;
                skill1Up = 26;
                skill2Down = 27;
                skill2Side = 28;
                skill2Up = 29;
                skill3Down = 30;
                skill3Side = 31;
                skill3Up = 32;
                itemDown = 33;
                itemSide = 39;
                itemUp = 40;
                hurtDown = 18;
                hurtSide = 19;
                hurtUp = 20;
                dyingRow = 34;
                deadDown = 35;
                deadSide = 35;
                deadUp = 35;
                ready0Down = 47;
                ready0Side = 48;
                ready0Up = 49;
                ready1Down = 50;
                ready1Side = 51;
                ready1Up = 52;
                ready2Down = 53;
                ready2Side = 54;
                ready2Up = 55;
                ready3Down = 56;
                ready3Side = 57;
                ready3Up = 58;
                return;
            case 1:
                strike0Down = 6;
                strike0Side = 7;
                strike0Up = 8;
                strike1Down = 9;
                strike1Side = 10;
                strike1Up = 11;
                strike2Down = 12;
                strike2Side = 13;
                strike2Up = 14;
                strike3Down = 15;
                strike3Side = 16;
                strike3Up = 17;
                // Type 1's patterns {1, 2, 1} put a finisher in the middle at styles 0 and 1; its
                // item, ready and finisher rows sit higher than type 0's.
                finisher0Down = 47;
                finisher0Side = 48;
                finisher0Up = 49;
                finisher1Down = 50;
                finisher1Side = 51;
                finisher1Up = 52;
                finisher2Down = 0;
                finisher2Side = 0;
                finisher2Up = 0;
                skill0Down = 21;
                skill0Side = 22;
                skill0Up = 23;
                skill1Down = 24;
                skill1Side = 25;
                skill1Up = 26;
                skill2Down = 27;
                skill2Side = 28;
                skill2Up = 29;
                skill3Down = 30;
                skill3Side = 31;
                skill3Up = 32;
                itemDown = 33;
                itemSide = 45;
                itemUp = 46;
                hurtDown = 18;
                hurtSide = 19;
                hurtUp = 20;
                dyingRow = 34;
                deadDown = 35;
                deadSide = 35;
                deadUp = 35;
                ready0Down = 53;
                ready0Side = 54;
                ready0Up = 55;
                ready1Down = 56;
                ready1Side = 57;
                ready1Up = 58;
                ready2Down = 59;
                ready2Side = 60;
                ready2Up = 61;
                ready3Down = 62;
                ready3Side = 63;
                ready3Up = 64;
                return;
            case 2:
                strike0Down = 6;
                strike0Side = 7;
                strike0Up = 8;
                strike1Down = 9;
                strike1Side = 10;
                strike1Up = 11;
                strike2Down = 12;
                strike2Side = 13;
                strike2Up = 14;
                strike3Down = 15;
                strike3Side = 16;
                strike3Up = 17;
                // Every type 2 pattern is {1}, so no finisher row is read for this type.
                finisher0Down = 0;
                finisher0Side = 0;
                finisher0Up = 0;
                finisher1Down = 0;
                finisher1Side = 0;
                finisher1Up = 0;
                finisher2Down = 0;
                finisher2Side = 0;
                finisher2Up = 0;
                skill0Down = 21;
                skill0Side = 22;
                skill0Up = 23;
                skill1Down = 24;
                skill1Side = 25;
                skill1Up = 26;
                skill2Down = 27;
                skill2Side = 28;
                skill2Up = 29;
                skill3Down = 30;
                skill3Side = 31;
                skill3Up = 32;
                itemDown = 33;
                itemSide = 34;
                itemUp = 35;
                hurtDown = 18;
                hurtSide = 19;
                hurtUp = 20;
                dyingRow = 36;
                deadDown = 37;
                deadSide = 37;
                deadUp = 37;
                ready0Down = 43;
                ready0Side = 44;
                ready0Up = 45;
                ready1Down = 46;
                ready1Side = 47;
                ready1Up = 48;
                ready2Down = 49;
                ready2Side = 50;
                ready2Up = 51;
                ready3Down = 52;
                ready3Side = 53;
                ready3Up = 54;
                return;
            case 3:
                strike0Down = 6;
                strike0Side = 7;
                strike0Up = 8;
                strike1Down = 9;
                strike1Side = 10;
                strike1Up = 11;
                // Type 3 uses 12 to 14 for its style 1 finisher, which moves its style 2 and 3
                // strikes to 18 to 23.
                strike2Down = 18;
                strike2Side = 19;
                strike2Up = 20;
                strike3Down = 21;
                strike3Side = 22;
                strike3Up = 23;
                // Type 3 is the only type using finisher2, for style 2's pattern {1, 1, 2}; style
                // 0's {1, 2, 2} plays finisher0 twice in a row.
                finisher0Down = 44;
                finisher0Side = 45;
                finisher0Up = 46;
                finisher1Down = 12;
                finisher1Side = 13;
                finisher1Up = 14;
                finisher2Down = 47;
                finisher2Side = 48;
                finisher2Up = 49;
                skill0Down = 30;
                skill0Side = 31;
                skill0Up = 32;
                skill1Down = 33;
                skill1Side = 34;
                skill1Up = 35;
                skill2Down = 36;
                skill2Side = 37;
                skill2Up = 38;
                skill3Down = 39;
                skill3Side = 40;
                skill3Up = 41;
                itemDown = 27;
                itemSide = 28;
                itemUp = 29;
                hurtDown = 24;
                hurtSide = 25;
                hurtUp = 26;
                dyingRow = 42;
                deadDown = 43;
                deadSide = 43;
                deadUp = 43;
                ready0Down = 50;
                ready0Side = 51;
                ready0Up = 52;
                ready1Down = 53;
                ready1Side = 54;
                ready1Up = 55;
                ready2Down = 56;
                ready2Side = 57;
                ready2Up = 58;
                ready3Down = 59;
                ready3Side = 60;
                ready3Up = 61;
                break;
            default:
                break;
        }
    }

    public final void updateExpNext() {
        switch (id) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Same curve for all four types, evaluated left to right in int arithmetic: level
                // 1 gives 15 * 200 * 17 * 1 / 320 = 159, and level 10 gives 105 * 200 * 17 * 10 /
                // 500 = 7140. An unknown id keeps the previous value.
                expNext = (getLevel() * 10 + 5) * 200 * 17 * getLevel() / (300 + 20 * getLevel());
                break;
            default:
                break;
        }
    }

    public final int getExpNext() {
        return expNext;
    }

    /**
     * Stores the value as given; nothing here compares it with expNext or raises the level.
     */
    public final void setExp(int expPoints) {
        this.expPoints = expPoints;
    }

    public final int getExp() {
        return expPoints;
    }

    /**
     * weaponRow selects the DataTables row for the current style and type. It must be refreshed
     * before loadMaxCharge or any DataTables lookup.
     */
    private void refreshWeaponRow() {
        weaponRow = BagInventory.getWeaponSlot(attackStyle, id);
    }

    public final short getWeaponRow() {
        return weaponRow;
    }

    /**
     * Values above 3 wrap to 0, matching the four style entries per type in attackPatterns.
     */
    public final void setAttackStyle(int value) {
        // The value is cast to a byte first. Every value from 4 to 127 becomes 0, so 5 gives 0,
        // not 1.
        attackStyle = (byte) value;
        if (attackStyle > 3) {
            attackStyle = 0;
        }
    }

    public final int getAttackStyle() {
        return attackStyle;
    }

    public final void setCharge(int value) {
        // Only the upper bound is enforced, after the short cast. With maxCharge 10, charge 9 plus
        // 1 gives 10, and a further plus 1 stays at 10.
        charge = (short) value;
        if (charge > maxCharge) {
            charge = maxCharge;
        }
    }

    public final int getCharge() {
        return charge;
    }

    private void loadMaxCharge() {
        maxCharge = DataTables.maxCharge[weaponRow];
    }

    public final short getMaxCharge() {
        return maxCharge;
    }

    public final void setBehavior(byte behavior) {
        this.behavior = behavior;
    }

    public final byte getBehavior() {
        return behavior;
    }

    /**
     * Draws, in order: the swap markers while GameScreen.world.swapReady is set, the body with its
     * shadow, this hero's effects, then the status, damage number, health bar and overlay from
     * Actor. Inactive heroes draw nothing, and in scene 109 only the selected hero is drawn.
     * Because paintSprite advances frames, a hero that is not painted does not animate either.
     */
    public final void paint(Graphics graphics) {
        if (!active) {
            return;
        }
        if (GameScreen.stageId == 109 && !selected) {
            return;
        }
        // Markers for a pending swap: heroes that are not selected show their behavior marker, and
        // the selected one shows the control icon.
        if (GameScreen.world.swapReady) {
            if (!selected) {
                // The marker rises as blinkTimer runs out: 25 pixels above the head while
                // positive, 29 on the tick it is 0 and 37 on the tick it is -1, counting down each
                // tick. Example: blinkTimer 2 draws at 25, 25, 29, 37, then nothing.
                if (blinkTimer > 0) {
                    blinkTimer--;
                    // The marker strip holds 15-pixel frames, one per behavior value, and behavior * 15
                    // picks the column. getWidth() / 3 >> 1 is half of one third of the strip,
                    // which centres one frame on the hero.
                    GraphicsUtil.drawClipped(behavior * 15, 0, 15, 15, getScreenX() - (GameScreen.hud.markerIcon.getWidth() / 3 >> 1),
                            getScreenY() - height - 25, graphics, GameScreen.hud.markerIcon, 20, 0);
                } else if (blinkTimer == 0) {
                    blinkTimer--;
                    GraphicsUtil.drawClipped(behavior * 15, 0, 15, 15, getScreenX() - (GameScreen.hud.markerIcon.getWidth() / 3 >> 1),
                            getScreenY() - height - 29, graphics, GameScreen.hud.markerIcon, 20, 0);
                } else if (blinkTimer == -1) {
                    blinkTimer--;
                    GraphicsUtil.drawClipped(behavior * 15, 0, 15, 15, getScreenX() - (GameScreen.hud.markerIcon.getWidth() / 3 >> 1),
                            getScreenY() - height - 37, graphics, GameScreen.hud.markerIcon, 20, 0);
                }
            }
            // The selected hero's icon cycles through three 40 by 22 frames chosen by blinkTimer %
            // 3, so the frame changes every tick, and the count wraps at 90. It is offset left by
            // half of one frame (a third of the icon's width) and up by half the icon's height.
            if (selected) {
                blinkTimer++;
                if (blinkTimer >= 90) {
                    blinkTimer = 0;
                }
                GraphicsUtil.drawClipped(blinkTimer % 3 * 40, 0, 40, 22, getScreenX() - (GameScreen.hud.controlIcon.getWidth() / 3 >> 1),
                        getScreenY() - (GameScreen.hud.controlIcon.getHeight() >> 1), graphics, GameScreen.hud.controlIcon, 20, 0);
            }
        }
        // While scrolling the position is drawn as screen coordinates, with no view offset
        // and no shadow.
        if (GameScreen.world.scrolling) {
            paintSprite(graphics, posX, posY);
        } else {
            // World coordinates become screen coordinates by subtracting the camera view origin.
            int screenX = posX - Camera.viewX;
            int screenY = posY - Camera.viewY;
            drawShadow(graphics, screenX, screenY);
            paintSprite(graphics, screenX, screenY);
        }
        // Effects are drawn from the last one added back to the first.
        for (int i = effects.size() - 1; i >= 0; i--) {
            ((Projectile) effects.elementAt(i)).draw(graphics);
        }
        drawStatus(graphics);
        drawDamageNumber(graphics);
        drawHealthBar(graphics, this);
        drawOverlay(graphics);
    }

    /**
     * Draws the current frame of animRow, mirrored when flipX is set, then advances timing unless
     * the game is paused. animDelay counts down first, and the frame only moves on a tick where it
     * is 0, including the tick it reaches 0. frameTick has to exceed the frame's duration, so a
     * duration of 2 keeps a frame on screen for 3 ticks. When the last frame passes, frame returns
     * to 0.
     */
    public final void paintSprite(Graphics graphics, int x, int y) {
        Cartoon.drawSprite(graphics, this.sprite.images, this.sprite, this.sprite.frameSprites[animRow][frame], x, y, flipX, false);
        if (!GameScreen.paused) {
            // Frame timing is advanced here during painting, and never while GameScreen.paused is set.
            if (animDelay > 0) {
                animDelay--;
            }
            if (animDelay == 0) {
                boolean finished;
                // Freeze stops the animation entirely. Slow skips the ticks where
                // GameScreen.frameCounter is even, so frames take twice as long.
                if (freezeTimer > 0) {
                    finished = false;
                } else if (slowTimer > 0 && GameScreen.frameCounter % 2 == 0) {
                    finished = false;
                } else {
                    frameTick++;
                    boolean wrapped = false;
                    if (frameTick > sprite.frameDurations[animRow][frame]) {
                        frame++;
                        frameTick = 0;
                        if (frame >= sprite.frameSprites[animRow].length) {
                            frame = 0;
                            wrapped = true;
                        }
                    }
                    finished = wrapped;
                }
                // animDone is true only on the tick the animation wraps back to frame 0. It is
                // forced false while frozen or on a skipped slow tick. Any isAnimationDone check must
                // therefore run every tick to see it.
                animDone = finished;
            }
        }
    }

    /**
     * Per-tick logic, run by update. Inactive heroes only drop their effects. Scenes 103 and 109
     * run a simple walker that moves 8 pixels a tick inside the screen and can cast one fixed
     * item. Every other stage runs the action state machine, chosen by whether the hero is
     * selected and otherwise by behavior, followed by cooldown, status timer and effect updates.
     */
    public final void tickLogic() {
        if (!active) {
            if (effects.size() > 0) {
                effects.removeAllElements();
            }
            return;
        }
        switch (GameScreen.stageId) {
            case 103:
                // Actions run only while animDelay is 0; the cooldowns and status timers below
                // still tick during it.
                if (animDelay == 0) {
                    switch (getState()) {
                        case 1:
                            // The selected hero in scene 103 moves by 8 pixels at a time and
                            // records a trail; the other hero replays that trail.
                            if (selected) {
                                int prevX = posX;
                                int prevY = posY;
                                // Fire with the cast cooldown ready casts item 33 whatever is
                                // equipped. Otherwise the first held key pair wins, in the order
                                // that decreases y, increases y, decreases x, increases x, so only
                                // one axis moves per tick.
                                if (GameScreen.checkFire() && isCastReady()) {
                                    waitingTarget = false;
                                    targetLocked = false;
                                    itemId = 33;
                                    effectId = DataTableLoader.effect[itemId];
                                    setCastCooldown((byte) DataTableLoader.castSpeed[itemId]);
                                    setState((byte) 2);
                                    setAttackKind((byte) 2);
                                    playAttackAnimation();
                                } else if (!GameScreen.checkHeld(4096) && !GameScreen.checkHeld(4)) {
                                    if (!GameScreen.checkHeld(8192) && !GameScreen.checkHeld(256)) {
                                        if (!GameScreen.checkHeld(16384) && !GameScreen.checkHeld(16)) {
                                            if (GameScreen.checkHeld(32768) || GameScreen.checkHeld(64)) {
                                                posX += 8;
                                                if (posX + halfW > GameScreen.screenWidth) {
                                                    posX = GameScreen.screenWidth - halfW - 1;
                                                }
                                            }
                                        } else {
                                            posX -= 8;
                                            if (posX - halfW < 0) {
                                                posX = halfW + 1;
                                            }
                                        }
                                    } else {
                                        posY += 8;
                                        if (posY + halfH > GameScreen.screenHeight) {
                                            posY = GameScreen.screenHeight - halfH - 1;
                                        }
                                    }
                                } else {
                                    posY -= 8;
                                    // The top is clamped to y 120 rather than 0. With halfH 6, a
                                    // move from posY 125 to 117 puts the top at 111, so posY
                                    // becomes 127.
                                    if (posY - halfH < 120) {
                                        posY = halfH + 121;
                                    }
                                }
                                // A point is stored only when the hero actually moved and the
                                // partner unit exists, is alive and is active, so a lone leader
                                // builds no trail.
                                if (prevX == posX && prevY == posY || GameScreen.world.partnerUnit == null
                                        || GameScreen.world.partnerUnit.getHp() <= 0 || !GameScreen.world.partnerUnit.active) {
                                    break;
                                }
                                trailPoints.addElement(new int[]{posX, posY, moveDir});
                                break;
                            }
                            // followers replay the leader's recorded trail
                            if (GameScreen.world.playerUnit.trailPoints.size() > 6) {
                                // The follower takes the oldest point only while more than 6 are
                                // queued, so it stays about six recorded moves (around 48 pixels
                                // at 8 per move) behind. Only its position is replayed; its facing
                                // is not changed.
                                int[] point = (int[]) GameScreen.world.playerUnit.trailPoints.elementAt(0);
                                GameScreen.world.playerUnit.trailPoints.removeElementAt(0);
                                posX = point[0];
                                posY = point[1];
                            }
                            break;
                        // Item casts and hurt go through updateItemCast and updateHurt, which end
                        // in action 1 or 4, the states this scene uses.
                        case 2:
                            updateItemCast();
                            break;
                        case 3:
                            updateHurt();
                            break;
                        case 4:
                            deathTicks++;
                            if (deathTicks > 10) {
                                // showLossScreen is called again on every later tick of this
                                // action while animDelay is 0.
                                showLossScreen();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Cooldowns do not count while an item cast is in progress.
                if (getState() != 2) {
                    tickAttackCooldown();
                    tickCastCooldown();
                }
                // Slow halves the base speed with a shift, so 5 becomes 2. The 8-pixel moves in
                // this scene do not use speedX or speedY.
                if (slowTimer > 0) {
                    slowTimer--;
                    speedX = (byte) (baseSpeed[0] >> 1);
                    speedY = (byte) (baseSpeed[1] >> 1);
                } else {
                    speedX = baseSpeed[0];
                    speedY = baseSpeed[1];
                }
                // GameScreen.clearInput runs on the tick the stun or the freeze reaches 0.
                if (stunTimer > 0) {
                    stunTimer--;
                    if (stunTimer == 0) {
                        GameScreen.clearInput();
                    }
                }
                if (freezeTimer > 0) {
                    freezeTimer--;
                    if (freezeTimer == 0) {
                        GameScreen.clearInput();
                    }
                }
                return;
            // Scene 109 is the same walker without a trail, using item 32 and a top bound of y 90.
            // Everything, timers included, runs only for the selected hero, so the other heroes
            // are left unchanged by this method.
            case 109:
                if (selected) {
                    if (animDelay == 0) {
                        switch (getState()) {
                            case 1:
                                if (GameScreen.checkFire() && isCastReady()) {
                                    waitingTarget = false;
                                    targetLocked = false;
                                    itemId = 32;
                                    effectId = DataTableLoader.effect[itemId];
                                    setCastCooldown((byte) DataTableLoader.castSpeed[itemId]);
                                    setState((byte) 2);
                                    setAttackKind((byte) 2);
                                    playAttackAnimation();
                                    break;
                                }
                                if (!GameScreen.checkHeld(4096) && !GameScreen.checkHeld(4)) {
                                    if (!GameScreen.checkHeld(8192) && !GameScreen.checkHeld(256)) {
                                        if (!GameScreen.checkHeld(16384) && !GameScreen.checkHeld(16)) {
                                            if (!GameScreen.checkHeld(32768) && !GameScreen.checkHeld(64)) {
                                                break;
                                            }
                                            posX += 8;
                                            if (posX + halfW > GameScreen.screenWidth) {
                                                posX = GameScreen.screenWidth - halfW - 1;
                                            }
                                            break;
                                        }
                                        posX -= 8;
                                        if (posX - halfW < 0) {
                                            posX = halfW + 1;
                                        }
                                        break;
                                    }
                                    posY += 8;
                                    if (posY + halfH > GameScreen.screenHeight) {
                                        posY = GameScreen.screenHeight - halfH - 1;
                                    }
                                    break;
                                }
                                posY -= 8;
                                if (posY - halfH < 90) {
                                    posY = halfH + 91;
                                }
                                break;
                            case 2:
                                updateItemCast();
                                break;
                            case 3:
                                updateHurt();
                                break;
                            case 4:
                                deathTicks++;
                                if (deathTicks > 10) {
                                    showLossScreen();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (getState() != 2) {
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
                        if (stunTimer == 0) {
                            GameScreen.clearInput();
                        }
                    }
                    if (freezeTimer > 0) {
                        freezeTimer--;
                        if (freezeTimer == 0) {
                            GameScreen.clearInput();
                        }
                    }
                }
                return;
            // All other stages run the full action machine.
            default:
                if (animDelay == 0) {
                    // The selected hero acts on keys; the else branch runs AI behavior.
                    if (selected) {
                        switch (getState()) {
                            // An idle selected hero reads fire, skill, gem and direction keys.
                            case 0:
                                handleInputAction();
                                break;
                            case 1:
                                // While walking, the four cooldown counters are zeroed on every
                                // tick.
                                for (int i = cooldowns.length - 1; i >= 0; i--) {
                                    cooldowns[i] = 0;
                                }
                                // A stunned hero stays in action 1 without moving. Otherwise the
                                // first held key pair sets the facing, with priority 0, 2, 3, 1. A
                                // change of facing restarts the animation and the hero still steps
                                // on the same tick, and no held key returns it to idle.
                                if (stunTimer <= 0) {
                                    if (!GameScreen.checkHeld(4096) && !GameScreen.checkHeld(4)) {
                                        if (!GameScreen.checkHeld(8192) && !GameScreen.checkHeld(256)) {
                                            if (!GameScreen.checkHeld(16384) && !GameScreen.checkHeld(16)) {
                                                if (!GameScreen.checkHeld(32768) && !GameScreen.checkHeld(64)) {
                                                    setState((byte) 0);
                                                    resetAnimation();
                                                    break;
                                                }
                                                if (getDir() != 1) {
                                                    setDirection((byte) 1);
                                                    resetAnimation();
                                                    moveForward();
                                                    break;
                                                }
                                                moveForward();
                                                break;
                                            }
                                            if (getDir() != 3) {
                                                setDirection((byte) 3);
                                                resetAnimation();
                                                moveForward();
                                                break;
                                            }
                                            moveForward();
                                            break;
                                        }
                                        if (getDir() != 2) {
                                            setDirection((byte) 2);
                                            resetAnimation();
                                            moveForward();
                                            break;
                                        }
                                        moveForward();
                                        break;
                                    }
                                    if (getDir() != 0) {
                                        setDirection((byte) 0);
                                        resetAnimation();
                                        moveForward();
                                        break;
                                    }
                                    moveForward();
                                }
                                break;
                            case 2:
                                performAttack();
                                break;
                            // Hurt: knockback push, then recovery or dying when the hurt animation
                            // ends.
                            case 3:
                                updateKnockback();
                                break;
                            case 4:
                                if (isAnimationDone()) {
                                    // This check sees unitCount before onDefeated lowers it in
                                    // action 6.
                                    if (GameScreen.world.unitCount == 2) {
                                        GameScreen.paused = true;
                                        GameScreen.hud.pausePage = 6;
                                    }
                                    setState((byte) 6);
                                    resetAnimation();
                                }
                                break;
                            case 5:
                                // a follow-up input within one second continues the combo
                                if (Math.abs(System.currentTimeMillis() - lastHitTime) < 1000L) {
                                    // actionHeld resumes without resetting attackStep, so the combo
                                    // continues at the step after the last one played.
                                    if (GameScreen.world.actionHeld) {
                                        effectId = DataTables.effect[weaponRow];
                                        setAttackCooldown((byte) DataTables.speed[weaponRow]);
                                        setState((byte) 2);
                                        setAttackKind((byte) 0);
                                        playAttackAnimation();
                                        break;
                                    }
                                    // handleInputAction sets attackStep to 0 when fire starts a
                                    // strike, so a press here starts the pattern over; only the
                                    // actionHeld branch above keeps the step. A held direction
                                    // also turns the hero here, or walks it if it already faces
                                    // that way.
                                    handleInputAction();
                                    break;
                                }
                                // After a second without a follow-up the combo is dropped and the
                                // hero idles in its ready pose.
                                setState((byte) 0);
                                endAttackAnimation();
                                lastHitTime = 0L;
                                attackStep = 0;
                                break;
                            case 6:
                                if (isAnimationDone()) {
                                    active = false;
                                    // swapUnits runs before onDefeated, so the swap happens before
                                    // unitCount drops and before showLossScreen can be triggered.
                                    GameScreen.world.swapUnits();
                                    onDefeated();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Heroes not under control act by behavior. Behavior 0 picks enemies on its own,
                        // behavior 1 takes the leader's target, and behavior 2 only follows the leader
                        // and never attacks.
                        switch (behavior) {
                            case 0:
                                switch (getState()) {
                                    // Behavior 0, idle: off screen it gives up any target and
                                    // walks, which runs followLeader next tick. On screen it takes
                                    // the nearest visible enemy if there is one. With none, it
                                    // stays idle within 50 pixels of the leader on both axes and
                                    // starts following otherwise.
                                    case 0:
                                        if (!isOnScreen()) {
                                            target = null;
                                            pathIndex = 0;
                                            pathValid = 0;
                                            setState((byte) 1);
                                            break;
                                        }
                                        findNearestEnemy();
                                        if (target != null) {
                                            pathIndex = 0;
                                            pathValid = 0;
                                            setState((byte) 1);
                                            break;
                                        }
                                        if (Math.abs(posX - GameScreen.world.playerUnit.posX) < 50
                                                && Math.abs(posY - GameScreen.world.playerUnit.posY) < 50) {
                                            break;
                                        }
                                        pathIndex = 0;
                                        pathValid = 0;
                                        setState((byte) 1);
                                        break;
                                    case 1:
                                        // No target: after the retarget wait, an on-screen hero
                                        // searches again. A found target only resets the path, and
                                        // approachEnemy takes over from the next tick; until then
                                        // the hero follows the leader.
                                        if (target == null) {
                                            if (retargetTimer > 0) {
                                                retargetTimer--;
                                            } else if (isOnScreen()) {
                                                findNearestEnemy();
                                                if (target != null) {
                                                    pathIndex = 0;
                                                    pathValid = 0;
                                                    retargetTimer = 5;
                                                    break;
                                                }
                                            }
                                            followLeader();
                                            break;
                                        }
                                        // With a target, the checks for leaving the screen, a dead
                                        // target or a target outside the camera view are skipped
                                        // while the wait runs, and approachEnemy is called either
                                        // way.
                                        if (retargetTimer > 0) {
                                            retargetTimer--;
                                        } else {
                                            if (!isOnScreen()) {
                                                target = null;
                                                pathIndex = 0;
                                                pathValid = 0;
                                                retargetTimer = 5;
                                                break;
                                            }
                                            if (target.getHp() == 0 || !target.active) {
                                                target = null;
                                                pathIndex = 0;
                                                pathValid = 0;
                                                retargetTimer = 5;
                                                setState((byte) 0);
                                                resetAnimation();
                                                break;
                                            }
                                            // Enemies are foot-anchored: their box starts at posX
                                            // - width / 2 and runs from posY - height down to
                                            // posY.
                                            if (!GraphicsUtil.rectsOverlap(target.posX - (target.width >> 1), target.posY - target.height,
                                                    target.width, target.height, Camera.viewX, Camera.viewY,
                                                    Camera.viewWidth, Camera.viewHeight)) {
                                                target = null;
                                                pathIndex = 0;
                                                pathValid = 0;
                                                retargetTimer = 5;
                                                setState((byte) 0);
                                                resetAnimation();
                                                break;
                                            }
                                        }
                                        approachEnemy();
                                        break;
                                    case 2:
                                        performAttack();
                                        break;
                                    case 3:
                                        updateKnockback();
                                        break;
                                    // A dying AI hero pauses on page 6 only while the leader is
                                    // alive; the selected hero's check uses a unit count of 2
                                    // instead.
                                    case 4:
                                        if (isAnimationDone()) {
                                            if (GameScreen.world.playerUnit.getHp() > 0) {
                                                GameScreen.paused = true;
                                                GameScreen.hud.pausePage = 6;
                                            }
                                            setState((byte) 6);
                                            resetAnimation();
                                        }
                                        break;
                                    case 5:
                                        chaseTarget();
                                        break;
                                    // Unlike the selected hero's death, an AI hero's death does
                                    // not call swapUnits.
                                    case 6:
                                        if (isAnimationDone()) {
                                            active = false;
                                            onDefeated();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                // share the leader's target
                                if (active && getHp() > 0) {
                                    // A living hero copies the leader's target when that target is
                                    // alive and active, and clears the leader's target when it is
                                    // not.
                                    if (GameScreen.world.playerUnit.target != null) {
                                        if (GameScreen.world.playerUnit.target.getHp() != 0 && GameScreen.world.playerUnit.target.active) {
                                            // Targets count as the same when id and slot match;
                                            // only a different target resets the path.
                                            if (target == null || target.id != GameScreen.world.playerUnit.target.id
                                                    || target.slot != GameScreen.world.playerUnit.target.slot) {
                                                pathIndex = 0;
                                                pathValid = 0;
                                                target = GameScreen.world.playerUnit.target;
                                            }
                                        } else {
                                            GameScreen.world.playerUnit.target = null;
                                        }
                                    }
                                    // With no leader target, a dead or inactive own target is
                                    // dropped, while a living one is kept and still pursued.
                                    if (GameScreen.world.playerUnit.target == null && target != null
                                            && (target.getHp() == 0 || !target.active)) {
                                        target = null;
                                        pathIndex = 0;
                                        pathValid = 0;
                                    }
                                } else {
                                    // A dead or inactive hero of this behavior also clears the
                                    // leader's target.
                                    GameScreen.world.playerUnit.target = null;
                                    target = null;
                                }
                                // Same action machine as behavior 0, except that an idle hero does
                                // not search for enemies and leaving the screen also clears the
                                // leader's target.
                                switch (getState()) {
                                    case 0:
                                        if (target != null) {
                                            pathIndex = 0;
                                            pathValid = 0;
                                            setState((byte) 1);
                                            break;
                                        }
                                        if (Math.abs(posX - GameScreen.world.playerUnit.posX) < 50
                                                && Math.abs(posY - GameScreen.world.playerUnit.posY) < 50) {
                                            break;
                                        }
                                        pathIndex = 0;
                                        pathValid = 0;
                                        setState((byte) 1);
                                        break;
                                    case 1:
                                        if (target != null) {
                                            if (retargetTimer > 0) {
                                                retargetTimer--;
                                            } else {
                                                if (!isOnScreen()) {
                                                    GameScreen.world.playerUnit.target = null;
                                                    target = null;
                                                    pathIndex = 0;
                                                    pathValid = 0;
                                                    retargetTimer = 5;
                                                    break;
                                                }
                                                if (!GraphicsUtil.rectsOverlap(target.posX - (target.width >> 1), target.posY - target.height,
                                                        target.width, target.height, Camera.viewX, Camera.viewY,
                                                        Camera.viewWidth, Camera.viewHeight)) {
                                                    target = null;
                                                    pathIndex = 0;
                                                    pathValid = 0;
                                                    retargetTimer = 5;
                                                    setState((byte) 0);
                                                    resetAnimation();
                                                    break;
                                                }
                                            }
                                            approachEnemy();
                                            break;
                                        }
                                        followLeader();
                                        break;
                                    case 2:
                                        performAttack();
                                        break;
                                    case 3:
                                        updateKnockback();
                                        break;
                                    case 4:
                                        if (isAnimationDone()) {
                                            if (GameScreen.world.playerUnit.getHp() > 0) {
                                                GameScreen.paused = true;
                                                GameScreen.hud.pausePage = 6;
                                            }
                                            setState((byte) 6);
                                            resetAnimation();
                                        }
                                        break;
                                    case 5:
                                        chaseTarget();
                                        break;
                                    case 6:
                                        if (isAnimationDone()) {
                                            active = false;
                                            onDefeated();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Behavior 2 handles no attack or combo actions. Only walking, hurt and
                            // the two death actions are processed.
                            case 2:
                                switch (getState()) {
                                    case 0:
                                        if (Math.abs(posX - GameScreen.world.playerUnit.posX) < 50
                                                && Math.abs(posY - GameScreen.world.playerUnit.posY) < 50) {
                                            break;
                                        }
                                        pathIndex = 0;
                                        pathValid = 0;
                                        setState((byte) 1);
                                        break;
                                    case 1:
                                        followLeader();
                                        break;
                                    case 3:
                                        updateKnockback();
                                        break;
                                    // Dying goes straight to action 6. Unlike behaviors 0 and 1,
                                    // the pause for page 6 is decided at the end of action 6, just
                                    // before onDefeated.
                                    case 4:
                                        if (isAnimationDone()) {
                                            setState((byte) 6);
                                            resetAnimation();
                                        }
                                        break;
                                    case 6:
                                        if (isAnimationDone()) {
                                            if (GameScreen.world.playerUnit.getHp() > 0) {
                                                GameScreen.paused = true;
                                                GameScreen.hud.pausePage = 6;
                                            }
                                            active = false;
                                            onDefeated();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Cooldowns pause during action 2. The selected hero's attack cooldown also pauses
                // in action 5, while its cast cooldown keeps counting.
                if (selected) {
                    if (getState() != 2) {
                        if (getState() != 5) {
                            tickAttackCooldown();
                        }
                        tickCastCooldown();
                    }
                } else if (getState() != 2) {
                    tickAttackCooldown();
                    tickCastCooldown();
                }
                // While slowed, speedX and speedY are half of baseSpeed, and moveForward and
                // stepAlongPath use the halved values.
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
                    if (stunTimer == 0) {
                        GameScreen.clearInput();
                    }
                }
                if (freezeTimer > 0) {
                    freezeTimer--;
                    if (freezeTimer == 0) {
                        GameScreen.clearInput();
                    }
                }
                // The list is walked backwards so removeElementAt(i) does not shift an element
                // that has not been visited yet.
                for (int i = effects.size() - 1; i >= 0; i--) {
                    Projectile effect = (Projectile) effects.elementAt(i);
                    effect.update();
                    if (!effect.active) {
                        effects.removeElementAt(i);
                    }
                }
                return;
        }
    }

    /**
     * Runs each tick of action 2 in the default stage. It marks heavy hits, applies the strike,
     * skill or item effect for the current frame, and when the animation wraps decides what
     * follows: the next combo step, the ready pose, idle or walking. While slowed it acts at most
     * once per animation frame.
     */
    private void performAttack() {
        if (slowTimer > 0) {
            // lastHitFrame holds the frame already handled, so when slow keeps a frame for two
            // ticks the second tick returns at once.
            if (lastHitFrame == frame) {
                return;
            }
            lastHitFrame = frame;
        }
        setHeavyHit(false);
        switch (getAttackKind()) {
            case 0:
                // A kind 0 heavy hit happens only on the last step of the style's pattern and only
                // at styles 0 and 1. For a one-entry pattern that last step is every strike.
                if (attackStyle < 2 && attackStep == attackPatterns[id][attackStyle].length - 1) {
                    setHeavyHit(true);
                }
                break;
            // Kind 1 skills are heavy for type 0 at styles 0 and 1, type 1 at style 3, type 2 at
            // styles 0 and 3, and type 3 at style 3.
            case 1:
                switch (id) {
                    case 0:
                        if (attackStyle < 2) {
                            setHeavyHit(true);
                        }
                        break;
                    case 1:
                        if (attackStyle == 3) {
                            setHeavyHit(true);
                        }
                        break;
                    case 2:
                        if (attackStyle == 0 || attackStyle == 3) {
                            setHeavyHit(true);
                        }
                        break;
                    case 3:
                        if (attackStyle == 3) {
                            setHeavyHit(true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        switch (getAttackKind()) {
            case 0:
                // Projectile styles fire from the marker points in the current sprite frame. Point
                // type 2 fires direction 0, type 3 fires 2, type 4 fires 3, and type 5 fires 1.
                // Only the first match fires. The test repeats on every call while the frame shows
                // the marker.
                if (usesProjectiles()) {
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 2) > 0) {
                        fireProjectile(0);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 3) > 0) {
                        fireProjectile(2);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 4) > 0) {
                        fireProjectile(3);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 5) > 0) {
                        fireProjectile(1);
                    }
                    break;
                }
                // Melee strike: each living, active enemy inside the camera view whose box of type
                // 1 touches this hero's box of type 0 is tested on each call. A hit raises charge
                // by one, calls setHitPause(3) on both sides, lowers the enemy's HP and puts it in
                // its hurt action.
                for (int i = GameScreen.world.enemies.length - 1; i >= 0; i--) {
                    if (GameScreen.world.enemies[i].getHp() != 0 && GameScreen.world.enemies[i].active
                            && GraphicsUtil.rectsOverlap(GameScreen.world.enemies[i].posX - (GameScreen.world.enemies[i].width >> 1),
                                    GameScreen.world.enemies[i].posY - GameScreen.world.enemies[i].height,
                                    GameScreen.world.enemies[i].width, GameScreen.world.enemies[i].height, Camera.viewX,
                                    Camera.viewY, Camera.viewWidth, Camera.viewHeight)
                            && GraphicsUtil.spritesCollide(this, 0, GameScreen.world.enemies[i], 1)) {
                        int damage;
                        if ((damage = attackTarget(GameScreen.world.enemies[i])) != 0) {
                            setCharge(charge + 1);
                            setHitPause((byte) 3);
                            GameScreen.world.enemies[i].setHitPause((byte) 3);
                            GameScreen.world.enemies[i].addHp(-damage);
                            GameScreen.world.enemies[i].setState((byte) 3);
                            GameScreen.world.enemies[i].resetAnimation();
                            GameScreen.world.enemies[i].clearEffects();
                            GameScreen.world.enemies[i].setHitByPlayer(isSelected());
                            GameScreen.world.enemies[i].applyEffect(effectId, 0);
                            // A selected hero's hit becomes its target, which behavior 1 heroes
                            // then copy.
                            if (selected) {
                                target = GameScreen.world.enemies[i];
                            }
                        }
                    }
                }
                break;
            case 1:
                // Type 0 at style 1 shakes the world on frame 10 of its skill.
                if (id == 0 && attackStyle == 1 && frame == 10) {
                    GameScreen.world.setShakeTimer();
                }
                if (usesProjectiles()) {
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 2) > 0) {
                        fireProjectile(0);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 3) > 0) {
                        fireProjectile(2);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 4) > 0) {
                        fireProjectile(3);
                        break;
                    }
                    if (Cartoon.getBoxCount(getSprite(), animRow, frame, 5) > 0) {
                        fireProjectile(1);
                    }
                    break;
                }
                // Skill damage is worked out here rather than through attackTarget, so it can be
                // scaled by damagePercent. A skill hit adds no charge and uses a hit pause of 2.
                for (int i = GameScreen.world.enemies.length - 1; i >= 0; i--) {
                    if (GameScreen.world.enemies[i].getHp() != 0 && GameScreen.world.enemies[i].active
                            && GraphicsUtil.rectsOverlap(GameScreen.world.enemies[i].posX - (GameScreen.world.enemies[i].width >> 1),
                                    GameScreen.world.enemies[i].posY - GameScreen.world.enemies[i].height,
                                    GameScreen.world.enemies[i].width, GameScreen.world.enemies[i].height, Camera.viewX,
                                    Camera.viewY, Camera.viewWidth, Camera.viewHeight)
                            && GraphicsUtil.spritesCollide(this, 0, GameScreen.world.enemies[i], 1)) {
                        Enemy enemy = GameScreen.world.enemies[i];
                        int roll = GraphicsUtil.nextNonNegativeRandom() % 100;
                        int damage;
                        // The roll is 0 to 99 and misses when above hit: a hit value of 70 misses
                        // on 71 to 99, 29 rolls in 100.
                        if (roll > DataTables.hit[weaponRow]) {
                            enemy.showDamage(0, (byte) 20, (byte) 2, (byte) 1, enemy.getScreenX(),
                                    enemy.getScreenY() - enemy.height - 10, (byte) 1);
                            damage = 0;
                        } else {
                            // The six damage parts take the weapon's value for each element
                            // against the enemy's matching defense and guard, as attackTarget
                            // does.
                            int total = Actor.computeDamage(DataTables.cut[weaponRow], getPower(), enemy.getCutDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTables.blunt[weaponRow], getPower(), enemy.getBluntDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTables.fire[weaponRow], getPower(), enemy.getFireDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTables.ice[weaponRow], getPower(), enemy.getIceDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTables.wind[weaponRow], getPower(), enemy.getWindDefense(), enemy.getGuard())
                                    + Actor.computeDamage(DataTables.earth[weaponRow], getPower(), enemy.getEarthDefense(), enemy.getGuard());
                            // Example: a total of 40 with damagePercent 150 deals 60, and a
                            // critical raises it to 60 * 3 / 2 = 90.
                            int dealt = total * DataTables.damagePercent[weaponRow] / 100;
                            int critical = 0;
                            int critRoll = GraphicsUtil.nextNonNegativeRandom() % 100;
                            // Crit chance is the weapon's crit plus the three equipment bonuses: 5
                            // plus 3 succeeds on rolls 0 to 7.
                            if (critRoll < DataTables.crit[weaponRow] + ArmorData.critChanceBonus[clothingIndex]
                                    + ArmorData.critChanceBonus[hatIndex] + ArmorData.critChanceBonus[accessoryIndex]) {
                                dealt = dealt * 3 / 2;
                                critical = 1;
                            }
                            enemy.showDamage(-dealt, (byte) 7, (byte) critical, (byte) 1, enemy.getScreenX(),
                                    enemy.getScreenY() - enemy.height - 10, (byte) 2);
                            damage = dealt;
                        }
                        // A 0 result, from a miss or from all parts being 0, leaves the enemy
                        // untouched.
                        if (damage != 0) {
                            setHitPause((byte) 2);
                            GameScreen.world.enemies[i].setHitPause((byte) 2);
                            GameScreen.world.enemies[i].addHp(-damage);
                            GameScreen.world.enemies[i].setState((byte) 3);
                            GameScreen.world.enemies[i].resetAnimation();
                            GameScreen.world.enemies[i].clearEffects();
                            GameScreen.world.enemies[i].setHitByPlayer(isSelected());
                            GameScreen.world.enemies[i].applyEffect(effectId, 0);
                            if (selected) {
                                target = GameScreen.world.enemies[i];
                            }
                        }
                    }
                }
                break;
            case 2:
                // Items take effect on the tick the cast animation wraps. A positive heal value
                // heals every living, active unit in activeUnits, not only this hero, and attaches
                // an effect to each. Any other item goes through fireAttack.
                if (isAnimationDone()) {
                    if (DataTableLoader.heal[itemId] > 0) {
                        for (int i = GameScreen.world.activeUnits.length - 1; i >= 0; i--) {
                            if (GameScreen.world.activeUnits[i].getHp() != 0 && GameScreen.world.activeUnits[i].active) {
                                GameScreen.world.activeUnits[i].showDamage(DataTableLoader.heal[itemId], (byte) 20, (byte) 3, (byte) 1,
                                        GameScreen.world.activeUnits[i].getScreenX(), GameScreen.world.activeUnits[i].getScreenY(), (byte) 1);
                                GameScreen.world.activeUnits[i].addHp(DataTableLoader.heal[itemId]);
                                GameScreen.world.activeUnits[i].itemId = this.itemId;
                                Projectile effect = new Projectile();
                                // Each healed unit also gets an effect launched on itself and
                                // stored in its own effects list, and its itemId is set to this
                                // hero's item.
                                effect.launch(GameScreen.world.activeUnits[i], GameScreen.world.activeUnits[i].posX,
                                        GameScreen.world.activeUnits[i].posY, (short) 999, 103, false, 0, (byte) 2, 0, 0, 0,
                                        GameScreen.world.activeUnits[i].target);
                                GameScreen.world.activeUnits[i].effects.addElement(effect);
                            }
                        }
                        break;
                    }
                    // fireAttack, from Actor, handles every item without a positive heal value.
                    fireAttack();
                }
                break;
            default:
                break;
        }
        if (isAnimationDone()) {
            switch (getAttackKind()) {
                case 0:
                    // The step advances when a strike's animation wraps. Example: type 0 style 0
                    // has {1, 1, 2}; after the third step attackStep is 3, which sends the
                    // selected hero to idle. Before that, held direction keys decide what follows
                    // the step.
                    attackStep++;
                    if (selected) {
                        if (attackStep >= attackPatterns[id][attackStyle].length) {
                            setState((byte) 0);
                            endAttackAnimation();
                            lastHitTime = 0L;
                            attackStep = 0;
                            return;
                        }
                        if (!GameScreen.checkHeld(4096) && !GameScreen.checkHeld(4)) {
                            if (!GameScreen.checkHeld(8192) && !GameScreen.checkHeld(256)) {
                                if (!GameScreen.checkHeld(16384) && !GameScreen.checkHeld(16)) {
                                    if (!GameScreen.checkHeld(32768) && !GameScreen.checkHeld(64)) {
                                        // With no direction held, actionHeld plays the next step at
                                        // once. Otherwise the hero waits in action 5 with
                                        // lastHitTime set, which opens the one-second window for
                                        // the next press.
                                        if (GameScreen.world.actionHeld) {
                                            playAttackAnimation();
                                            return;
                                        }
                                        setState((byte) 5);
                                        endAttackAnimation();
                                        lastHitTime = System.currentTimeMillis();
                                        return;
                                    }
                                    // Holding any direction cancels actionHeld. A new direction only
                                    // turns the hero into idle; the current direction starts
                                    // walking immediately.
                                    GameScreen.world.actionHeld = false;
                                    if (getDir() != 1) {
                                        setState((byte) 0);
                                        setDirection((byte) 1);
                                        resetAnimation();
                                        return;
                                    }
                                    setState((byte) 1);
                                    resetAnimation();
                                    moveForward();
                                    return;
                                }
                                GameScreen.world.actionHeld = false;
                                if (getDir() != 3) {
                                    setState((byte) 0);
                                    setDirection((byte) 3);
                                    resetAnimation();
                                    return;
                                }
                                setState((byte) 1);
                                resetAnimation();
                                moveForward();
                                return;
                            }
                            GameScreen.world.actionHeld = false;
                            if (getDir() != 2) {
                                setState((byte) 0);
                                setDirection((byte) 2);
                                resetAnimation();
                                return;
                            }
                            setState((byte) 1);
                            resetAnimation();
                            moveForward();
                            return;
                        }
                        GameScreen.world.actionHeld = false;
                        if (getDir() != 0) {
                            setState((byte) 0);
                            setDirection((byte) 0);
                            resetAnimation();
                            return;
                        }
                        setState((byte) 1);
                        resetAnimation();
                        moveForward();
                        return;
                    }
                    // An AI hero plays the next step straight away and, once the pattern ends,
                    // rests in action 5 with lastHitTime 0, which hands it back to chaseTarget.
                    if (attackStep >= attackPatterns[id][attackStyle].length) {
                        setState((byte) 5);
                        endAttackAnimation();
                        lastHitTime = 0L;
                        attackStep = 0;
                        return;
                    }
                    playAttackAnimation();
                    return;
                // After a skill the selected hero goes idle and an AI hero returns to action 5;
                // both take the ready pose.
                case 1:
                    if (selected) {
                        setState((byte) 0);
                    } else {
                        setState((byte) 5);
                    }
                    endAttackAnimation();
                    lastHitTime = 0L;
                    attackStep = 0;
                    return;
                // An item cast ends the same way, but restarts the current animation instead of
                // setting the ready pose.
                case 2:
                    if (selected) {
                        setState((byte) 0);
                    } else {
                        setState((byte) 5);
                    }
                    resetAnimation();
                    lastHitTime = 0L;
                    attackStep = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Styles that attack with projectiles from sprite marker points instead of a melee box: type 0
     * at style 3, and types 1 and 2 at styles 2 and 3; type 3 has none. It also makes
     * approachEnemy and inAttackPosition stand 50 pixels off the target instead of 10.
     */
    private boolean usesProjectiles() {
        switch (id) {
            case 0:
                if (attackStyle == 3) {
                    return true;
                }
                break;
            case 1:
                if (attackStyle == 2) {
                    return true;
                }
                if (attackStyle == 3) {
                    return true;
                }
                break;
            case 2:
                if (attackStyle == 2) {
                    return true;
                }
                if (attackStyle == 3) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * point selects the direction. 0 fires up at 90 degrees, 2 fires down at 270, and 3 fires
     * sideways at 180 when facing 3 and at 0 otherwise. Point 1 is used only by type 1 at style 3.
     * Start positions are offsets from posX/posY chosen by type, style and frame. Frames not
     * listed below keep a zero offset.
     */
    private void fireProjectile(int point) {
        int offsetX = 0;
        int offsetY = 0;
        switch (id) {
            case 0:
                // Type 0 uses the same start points for strikes and skills; only the values passed
                // after the angle differ. Facing 3 mirrors the side shot, starting at posX - 60
                // heading 180 instead of posX + 60 heading 0.
                switch (getAttackKind()) {
                    case 0:
                        switch (point) {
                            case 0:
                                Actor.launchProjectile(this, posX + 6, posY - 90, (short) 90, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                break;
                            case 2:
                                Actor.launchProjectile(this, posX - 7, posY + 15, (short) 270, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                break;
                            case 3:
                                if (moveDir == 3) {
                                    Actor.launchProjectile(this, posX - 60, posY - 35, (short) 180, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                    break;
                                }
                                Actor.launchProjectile(this, posX + 60, posY - 35, (short) 0, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (point) {
                            case 0:
                                Actor.launchProjectile(this, posX + 6, posY - 90, (short) 90, 0, true, 37, (byte) 1, 16, 0, 0, target);
                                break;
                            case 2:
                                Actor.launchProjectile(this, posX - 7, posY + 15, (short) 270, 0, true, 37, (byte) 1, 16, 0, 0, target);
                                break;
                            case 3:
                                if (moveDir == 3) {
                                    Actor.launchProjectile(this, posX - 60, posY - 35, (short) 180, 0, true, 38, (byte) 1, 16, 0, 0, target);
                                    break;
                                }
                                Actor.launchProjectile(this, posX + 60, posY - 35, (short) 0, 0, true, 38, (byte) 1, 16, 0, 0, target);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                // Type 1 at style 2 fires single shots; strikes use fixed offsets, while skills
                // shift the start by frame.
                if (attackStyle == 2) {
                    switch (getAttackKind()) {
                        case 0:
                            switch (point) {
                                case 0:
                                    Actor.launchProjectile(this, posX + 3, posY - 70, (short) 90, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 2:
                                    Actor.launchProjectile(this, posX - 3, posY + 5, (short) 270, 0, true, 36, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 3:
                                    if (moveDir == 3) {
                                        Actor.launchProjectile(this, posX - 40, posY - 33, (short) 180, 0, true, 37, (byte) 0, 16, 1, 0, target);
                                        break;
                                    }
                                    Actor.launchProjectile(this, posX + 40, posY - 33, (short) 0, 0, true, 37, (byte) 0, 16, 1, 0, target);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            switch (point) {
                                case 0:
                                    // Example: frame 7 at point 0 starts the shot at posX - 2,
                                    // posY - 70, and frames not listed start at posX.
                                    switch (frame) {
                                        case 4:
                                        case 13:
                                            offsetX = 3;
                                            break;
                                        case 7:
                                            offsetX = -2;
                                            break;
                                        case 10:
                                            offsetX = 8;
                                            break;
                                        default:
                                            break;
                                    }
                                    Actor.launchProjectile(this, posX + offsetX, posY - 70, (short) 90, 0, true, 38, (byte) 1, 16, 1, 0, target);
                                    break;
                                case 2:
                                    switch (frame) {
                                        case 4:
                                        case 13:
                                            offsetX = -3;
                                            break;
                                        case 7:
                                            offsetX = -8;
                                            break;
                                        case 10:
                                            offsetX = 2;
                                            break;
                                        default:
                                            break;
                                    }
                                    Actor.launchProjectile(this, posX + offsetX, posY + 5, (short) 270, 0, true, 38, (byte) 1, 16, 1, 0, target);
                                    break;
                                case 3:
                                    // The side shot keeps x fixed 40 pixels out and moves y by
                                    // frame: frames 4 and 13 use -33, frame 7 uses -28 and frame
                                    // 10 uses -38.
                                    switch (frame) {
                                        case 4:
                                        case 13:
                                            offsetY = -33;
                                            break;
                                        case 7:
                                            offsetY = -28;
                                            break;
                                        case 10:
                                            offsetY = -38;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (moveDir == 3) {
                                        Actor.launchProjectile(this, posX - 40, posY + offsetY, (short) 180, 0, true, 39, (byte) 1, 16, 1, 0, target);
                                        break;
                                    }
                                    Actor.launchProjectile(this, posX + 40, posY + offsetY, (short) 0, 0, true, 39, (byte) 1, 16, 1, 0, target);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Type 1 at style 3 is the other projectile style of this type.
                switch (getAttackKind()) {
                    case 0:
                        switch (point) {
                            case 0:
                                Actor.launchProjectile(this, posX + 4, posY - 80, (short) 90, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                break;
                            case 2:
                                Actor.launchProjectile(this, posX - 4, posY + 20, (short) 270, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                break;
                            case 3:
                                if (moveDir == 3) {
                                    Actor.launchProjectile(this, posX - 55, posY - 34, (short) 180, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                    break;
                                }
                                Actor.launchProjectile(this, posX + 55, posY - 34, (short) 0, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        // three-way spread around the marker point
                        switch (point) {
                            // Type 1's style 3 skill start points depend on the frame, and at
                            // frame 13 also on the facing.
                            case 0:
                                switch (frame) {
                                    case 1:
                                        offsetX = 4;
                                        offsetY = -80;
                                        break;
                                    case 5:
                                        offsetX = -9;
                                        offsetY = -88;
                                        break;
                                    case 13:
                                        if (moveDir == 3) {
                                            offsetX = -1;
                                            offsetY = -55;
                                            break;
                                        }
                                        offsetX = 1;
                                        offsetY = -56;
                                        break;
                                    default:
                                        break;
                                }
                                // Each upward fan sends shots at 45, 90 and 135 degrees from one
                                // start point, the middle shot using 41 and the two outer ones 43.
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 45, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 90, 0, true, 41, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 135, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                break;
                            // Points 1 and 3 are mirror images. Point 1 adds its positive x offset
                            // and fans around 0 degrees, and point 3 adds its negative offset and
                            // fans around 180. Facing 1 flips both, subtracting the offset and
                            // turning the fan around. Example: frame 5 at point 1 facing 3 starts
                            // at posX + 62, posY - 41.
                            case 1:
                                switch (frame) {
                                    case 5:
                                        offsetX = 62;
                                        offsetY = -41;
                                        break;
                                    case 9:
                                        offsetX = 58;
                                        offsetY = -33;
                                        break;
                                    case 13:
                                        offsetX = 56;
                                        offsetY = -10;
                                        break;
                                    default:
                                        break;
                                }
                                if (moveDir == 1) {
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 135, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 180, 0, true, 42, (byte) 1, 16, 1, 0, target);
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 225, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                    break;
                                }
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 45, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 0, 0, true, 42, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 315, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                break;
                            case 2:
                                switch (frame) {
                                    case 1:
                                        offsetX = -4;
                                        offsetY = 15;
                                        break;
                                    case 5:
                                        offsetX = 4;
                                        offsetY = 10;
                                        break;
                                    case 9:
                                        if (moveDir == 3) {
                                            offsetX = 4;
                                            offsetY = 22;
                                            break;
                                        }
                                        offsetX = -4;
                                        offsetY = 25;
                                        break;
                                    default:
                                        break;
                                }
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 225, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 270, 0, true, 41, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 315, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                break;
                            case 3:
                                switch (frame) {
                                    case 1:
                                        offsetX = -56;
                                        offsetY = -35;
                                        break;
                                    case 9:
                                        offsetX = -54;
                                        offsetY = -35;
                                        break;
                                    case 13:
                                        offsetX = -56;
                                        offsetY = -9;
                                        break;
                                    default:
                                        break;
                                }
                                if (moveDir == 1) {
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 45, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 0, 0, true, 42, (byte) 1, 16, 1, 0, target);
                                    Actor.launchProjectile(this, posX - offsetX, posY + offsetY, (short) 315, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                    break;
                                }
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 135, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 180, 0, true, 42, (byte) 1, 16, 1, 0, target);
                                Actor.launchProjectile(this, posX + offsetX, posY + offsetY, (short) 225, 0, true, 43, (byte) 1, 16, 1, 0, target);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            // Type 2 at style 2 fires straight shots from points close to its body.
            case 2:
                if (attackStyle == 2) {
                    switch (getAttackKind()) {
                        case 0:
                            switch (point) {
                                case 0:
                                    Actor.launchProjectile(this, posX, posY - 40, (short) 90, 0, true, 38, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 2:
                                    Actor.launchProjectile(this, posX, posY - 10, (short) 270, 0, true, 38, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 3:
                                    if (moveDir == 3) {
                                        Actor.launchProjectile(this, posX - 15, posY - 30, (short) 180, 0, true, 38, (byte) 0, 16, 1, 0, target);
                                        break;
                                    }
                                    Actor.launchProjectile(this, posX + 15, posY - 30, (short) 0, 0, true, 38, (byte) 0, 16, 1, 0, target);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            switch (point) {
                                case 0:
                                    Actor.launchProjectile(this, posX, posY - 55, (short) 90, 0, true, 41, (byte) 1, 16, 0, 0, target);
                                    break;
                                case 2:
                                    Actor.launchProjectile(this, posX, posY - 5, (short) 270, 0, true, 41, (byte) 1, 16, 0, 0, target);
                                    break;
                                case 3:
                                    if (moveDir == 3) {
                                        Actor.launchProjectile(this, posX - 25, posY - 30, (short) 180, 0, true, 41, (byte) 1, 16, 0, 0, target);
                                        break;
                                    }
                                    Actor.launchProjectile(this, posX + 25, posY - 30, (short) 0, 0, true, 41, (byte) 1, 16, 0, 0, target);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // At style 3, strikes fire shots and skills add an effect attached to the hero.
                if (attackStyle == 3) {
                    switch (getAttackKind()) {
                        case 0:
                            switch (point) {
                                case 0:
                                    Actor.launchProjectile(this, posX, posY - 40, (short) 90, 0, true, 39, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 2:
                                    Actor.launchProjectile(this, posX, posY - 5, (short) 270, 0, true, 39, (byte) 0, 16, 1, 0, target);
                                    break;
                                case 3:
                                    if (moveDir == 3) {
                                        Actor.launchProjectile(this, posX - 25, posY - 25, (short) 180, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                        break;
                                    }
                                    Actor.launchProjectile(this, posX + 25, posY - 25, (short) 0, 0, true, 40, (byte) 0, 16, 1, 0, target);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case 1: {
                            // Type 2's style 3 skill spawns an effect attached to this hero
                            // instead of a projectile. A new one is added on every call while a
                            // marker point is present.
                            Projectile effect = new Projectile();
                            effect.launch(this, posX, posY, (short) 999, 103, true, 42, (byte) 1, 0, 4, 0, target);
                            effects.addElement(effect);
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts an item cast in action 2 with attack kind 2 and the item's cast cooldown. An itemId
     * of -1 makes the call do nothing, leaving the hero in its current action.
     */
    private void castItem() {
        if (this.itemId == -1) {
            return;
        }
        effectId = DataTableLoader.effect[itemId];
        setCastCooldown((byte) DataTableLoader.castSpeed[itemId]);
        setState((byte) 2);
        setAttackKind((byte) 2);
        playAttackAnimation();
    }

    /**
     * Reads the selected hero's keys while idle or in the combo window. Fire starts a strike from
     * step 0 once the attack is ready, key 128 starts a skill only at full charge and empties the
     * charge, and keys 1024, 1 and 2048 use equipped gems 0, 1 and 2 when the cast is ready. These
     * form an else-if chain, so a fire press whose attack is not ready blocks the skill and gem
     * checks for that tick.
     */
    private void handleInputAction() {
        // A stunned hero can still attack, use its skill or use gems, but direction keys are not
        // read.
        if (stunTimer > 0) {
            // while stunned only attacks and items are accepted
            if (GameScreen.checkFire()) {
                // attackPressed is set on any fire press, even when the attack is not ready.
                GameScreen.world.attackPressed = true;
                if (isAttackReady()) {
                    attackStep = 0;
                    effectId = DataTables.effect[weaponRow];
                    setAttackCooldown((byte) DataTables.speed[weaponRow]);
                    setState((byte) 2);
                    setAttackKind((byte) 0);
                    playAttackAnimation();
                    return;
                }
            } else if (GameScreen.checkKey(128)) {
                // A skill sets no attack cooldown here, unlike a strike.
                if (charge >= maxCharge) {
                    setCharge(0);
                    effectId = DataTables.effect[weaponRow];
                    setState((byte) 2);
                    setAttackKind((byte) 1);
                    playAttackAnimation();
                    return;
                }
            } else {
                if (GameScreen.checkKey(1024) && isCastReady()) {
                    itemId = GameScreen.world.inventory.useEquippedGem(0);
                    castItem();
                    return;
                }
                if (GameScreen.checkKey(1) && isCastReady()) {
                    itemId = GameScreen.world.inventory.useEquippedGem(1);
                    castItem();
                    return;
                }
                if (GameScreen.checkKey(2048) && isCastReady()) {
                    itemId = GameScreen.world.inventory.useEquippedGem(2);
                    castItem();
                }
            }
            return;
        }
        // Not stunned: direction keys are read first, and any held direction keeps the action keys
        // from being read. A new facing only turns the hero, and holding the same direction on the
        // next tick starts walking.
        if (!GameScreen.checkHeld(4096) && !GameScreen.checkHeld(4)) {
            if (!GameScreen.checkHeld(8192) && !GameScreen.checkHeld(256)) {
                if (!GameScreen.checkHeld(16384) && !GameScreen.checkHeld(16)) {
                    if (!GameScreen.checkHeld(32768) && !GameScreen.checkHeld(64)) {
                        if (GameScreen.checkFire()) {
                            GameScreen.world.attackPressed = true;
                            if (isAttackReady()) {
                                attackStep = 0;
                                effectId = DataTables.effect[weaponRow];
                                setAttackCooldown((byte) DataTables.speed[weaponRow]);
                                setState((byte) 2);
                                setAttackKind((byte) 0);
                                playAttackAnimation();
                                return;
                            }
                        } else if (GameScreen.checkKey(128)) {
                            if (charge >= maxCharge) {
                                setCharge(0);
                                effectId = DataTables.effect[weaponRow];
                                setState((byte) 2);
                                setAttackKind((byte) 1);
                                playAttackAnimation();
                                return;
                            }
                        } else {
                            if (GameScreen.checkKey(1024) && isCastReady()) {
                                itemId = GameScreen.world.inventory.useEquippedGem(0);
                                castItem();
                                return;
                            }
                            if (GameScreen.checkKey(1) && isCastReady()) {
                                itemId = GameScreen.world.inventory.useEquippedGem(1);
                                castItem();
                                return;
                            }
                            if (GameScreen.checkKey(2048) && isCastReady()) {
                                itemId = GameScreen.world.inventory.useEquippedGem(2);
                                castItem();
                            }
                        }
                        return;
                    }
                    if (getDir() != 1) {
                        setDirection((byte) 1);
                        resetAnimation();
                        return;
                    }
                    setState((byte) 1);
                    resetAnimation();
                    moveForward();
                    return;
                }
                if (getDir() != 3) {
                    setDirection((byte) 3);
                    resetAnimation();
                    return;
                }
                setState((byte) 1);
                resetAnimation();
                moveForward();
                return;
            }
            if (getDir() != 2) {
                setDirection((byte) 2);
                resetAnimation();
                return;
            }
            setState((byte) 1);
            resetAnimation();
            moveForward();
            return;
        }
        if (getDir() != 0) {
            setDirection((byte) 0);
            resetAnimation();
            return;
        }
        setState((byte) 1);
        resetAnimation();
        moveForward();
    }

    /**
     * Turns moveDir into a signed step: direction 0 moves -speedY, 1 +speedX, 2 +speedY and 3
     * -speedX. updateTile runs after the move.
     */
    private void moveForward() {
        switch (moveDir) {
            case 0:
                moveStep(-speedY, moveDir, false);
                break;
            case 1:
                moveStep(speedX, moveDir, false);
                break;
            case 2:
                moveStep(speedY, moveDir, false);
                break;
            case 3:
                moveStep(-speedX, moveDir, false);
                break;
            default:
                break;
        }
        updateTile();
    }

    /**
     * Moves by the given distance in a direction, stopping at blocking tiles.
     * When blocked flush against a tile, tries to slide around its nearer corner
     * unless this call is already such a slide.
     */
    private void moveStep(int distance, byte direction, boolean sliding) {
        // free stays true until a block overlaps the moved feet box. edgeX or edgeY (-1 until set)
        // keeps the nearest blocking edge, and the span fields keep that edge's extent for corner
        // sliding.
        boolean free = true;
        int spanStartX = 0;
        int spanStartY = 0;
        int spanEndX = 0;
        int spanEndY = 0;
        int edgeX = -1;
        int edgeY = -1;
        // Every case tests a feet box centred on posX/posY, 2*halfW by 2*halfH, which is
        // 24 by 12 for all four hero types. distance is signed: moveForward and updateKnockback
        // pass it negative for directions 0 and 3 and positive for 1 and 2.
        switch (direction) {
            case 0: {
                // Moving up past y 0 clamps the box top to y 1.
                if (posY - halfH + distance <= 0) {
                    posY = halfH + 1;
                    return;
                }
                // Only tiles from the new top row down to the current top row are scanned, across
                // the columns under the box.
                int firstCol = Camera.getInstance().toColumn(posX - halfW);
                int lastCol = Camera.getInstance().toColumn(posX + halfW);
                int firstRow = Camera.getInstance().toRow(posY - halfH + distance);
                int lastRow = Camera.getInstance().toRow(posY - halfH);
                for (int row = firstRow; row <= lastRow; row++) {
                    for (int col = firstCol; col <= lastCol; col++) {
                        if (Camera.getInstance().blocks[row][col] != null) {
                            // Each tile lists blocks as groups of five ints, of which the first
                            // four are read as x, y, width and height.
                            for (int k = 0; k < Camera.getInstance().blocks[row][col].length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(Camera.getInstance().blocks[row][col][k], Camera.getInstance().blocks[row][col][k + 1],
                                        Camera.getInstance().blocks[row][col][k + 2], Camera.getInstance().blocks[row][col][k + 3], posX - halfW,
                                        posY - halfH + distance, halfW << 1, halfH << 1)) {
                                    free = false;
                                    // Moving up, the lowest bottom edge wins, since it is met
                                    // first. A later block with the same bottom edge extends
                                    // spanEndX but keeps the first block's spanStartX.
                                    if (edgeY == -1) {
                                        edgeY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                        spanStartX = Camera.getInstance().blocks[row][col][k];
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    } else if (edgeY < Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3]) {
                                        edgeY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                        spanStartX = Camera.getInstance().blocks[row][col][k];
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    } else if (edgeY == Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3]) {
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    posY += distance;
                    return;
                }
                // The first blocked call only snaps the box flush against the wall, with its top
                // edge at edgeY + 1, and then returns. Corner sliding happens on a later call,
                // once the box is already flush. Example: edgeY 200 with halfH 6 gives posY
                // 207.
                if (posY - halfH != edgeY + 1) {
                    posY = edgeY + 1 + halfH;
                    return;
                }
                // The slide calls moveStep again with sliding true; if that call is blocked too,
                // it only snaps and returns.
                if (sliding) {
                    return;
                }
                // Corner slide: within halfW/2 of the wall's start the box slides toward
                // smaller x (direction 3), and within halfW/2 of its end toward larger x. When
                // both are true it slides toward the nearer end. Example: a span from 100 to 132
                // with halfW 12 slides for posX up to 106 or from 126, and does nothing in
                // between. The recursive call passes sliding = true, so it never slides a second
                // time.
                int slide = 0;
                if (posX <= spanStartX + (halfW >> 1) && posX >= spanEndX - (halfW >> 1)) {
                    if (spanStartX + (halfW >> 1) - posX >= posX - (spanEndX - (halfW >> 1))) {
                        slide = 1;
                    } else {
                        slide = 2;
                    }
                } else if (posX <= spanStartX + (halfW >> 1)) {
                    slide = 1;
                } else if (posX >= spanEndX - (halfW >> 1)) {
                    slide = 2;
                }
                switch (slide) {
                    case 1:
                        moveStep(-speedX, (byte) 3, true);
                        break;
                    case 2:
                        moveStep(speedX, (byte) 1, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 1: {
                // At the right edge of the map the box is clamped one pixel inside.
                if (posX + halfW + distance >= Camera.getInstance().getMapWidth()) {
                    posX = Camera.getInstance().getMapWidth() - halfW - 1;
                    return;
                }
                int firstCol = Camera.getInstance().toColumn(posX + halfW);
                int lastCol = Camera.getInstance().toColumn(posX + halfW + distance);
                int firstRow = Camera.getInstance().toRow(posY - halfH);
                int lastRow = Camera.getInstance().toRow(posY + halfH);
                for (int row = firstRow; row <= lastRow; row++) {
                    for (int col = firstCol; col <= lastCol; col++) {
                        if (Camera.getInstance().blocks[row][col] != null) {
                            for (int k = 0; k < Camera.getInstance().blocks[row][col].length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(Camera.getInstance().blocks[row][col][k], Camera.getInstance().blocks[row][col][k + 1],
                                        Camera.getInstance().blocks[row][col][k + 2], Camera.getInstance().blocks[row][col][k + 3],
                                        posX - halfW + distance, posY - halfH, halfW << 1, halfH << 1)) {
                                    free = false;
                                    // Moving right, the smallest left edge wins.
                                    if (edgeX == -1) {
                                        edgeX = Camera.getInstance().blocks[row][col][k];
                                        spanStartY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    } else if (edgeX > Camera.getInstance().blocks[row][col][k]) {
                                        edgeX = Camera.getInstance().blocks[row][col][k];
                                        spanStartY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    } else if (edgeX == Camera.getInstance().blocks[row][col][k]) {
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    posX += distance;
                    return;
                }
                // Snap example: a wall at x 300 with halfW 12 puts posX at 287, so the right side
                // is at 299.
                if (posX + halfW != edgeX - 1) {
                    posX = edgeX - 1 - halfW;
                    return;
                }
                if (sliding) {
                    return;
                }
                int slide = 0;
                // Same corner test on the vertical span, with halfH/2 margins. Slide 3 steps
                // toward smaller y and slide 4 toward larger y.
                if (posY <= spanStartY + (halfH >> 1) && posY >= spanEndY - (halfH >> 1)) {
                    if (spanStartY + (halfH >> 1) - posY >= posY - (spanEndY - (halfH >> 1))) {
                        slide = 3;
                    } else {
                        slide = 4;
                    }
                } else if (posY <= spanStartY + (halfH >> 1)) {
                    slide = 3;
                } else if (posY >= spanEndY - (halfH >> 1)) {
                    slide = 4;
                }
                switch (slide) {
                    case 3:
                        moveStep(-speedY, (byte) 0, true);
                        return;
                    case 4:
                        moveStep(speedY, (byte) 2, true);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                // At the bottom edge of the map the box is clamped one pixel inside.
                if (posY + halfH + distance >= Camera.getInstance().getMapHeight()) {
                    posY = Camera.getInstance().getMapHeight() - halfH - 1;
                    return;
                }
                int firstCol = Camera.getInstance().toColumn(posX - halfW);
                int lastCol = Camera.getInstance().toColumn(posX + halfW);
                int firstRow = Camera.getInstance().toRow(posY + halfH);
                int lastRow = Camera.getInstance().toRow(posY + halfH + distance);
                for (int row = firstRow; row <= lastRow; row++) {
                    for (int col = firstCol; col <= lastCol; col++) {
                        if (Camera.getInstance().blocks[row][col] != null) {
                            for (int k = 0; k < Camera.getInstance().blocks[row][col].length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(Camera.getInstance().blocks[row][col][k], Camera.getInstance().blocks[row][col][k + 1],
                                        Camera.getInstance().blocks[row][col][k + 2], Camera.getInstance().blocks[row][col][k + 3], posX - halfW,
                                        posY - halfH + distance, halfW << 1, halfH << 1)) {
                                    free = false;
                                    // Moving down, the smallest top edge wins.
                                    if (edgeY == -1) {
                                        edgeY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanStartX = Camera.getInstance().blocks[row][col][k];
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    } else if (edgeY > Camera.getInstance().blocks[row][col][k + 1]) {
                                        edgeY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanStartX = Camera.getInstance().blocks[row][col][k];
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    } else if (edgeY == Camera.getInstance().blocks[row][col][k + 1]) {
                                        spanEndX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    posY += distance;
                    return;
                }
                // Snap example: a top edge at y 400 with halfH 6 gives posY 393.
                if (posY + halfH != edgeY - 1) {
                    posY = edgeY - 1 - halfH;
                    return;
                }
                if (sliding) {
                    return;
                }
                int slide = 0;
                if (posX <= spanStartX + (halfW >> 1) && posX >= spanEndX - (halfW >> 1)) {
                    if (spanStartX + (halfW >> 1) - posX >= posX - (spanEndX - (halfW >> 1))) {
                        slide = 1;
                    } else {
                        slide = 2;
                    }
                } else if (posX <= spanStartX + (halfW >> 1)) {
                    slide = 1;
                } else if (posX >= spanEndX - (halfW >> 1)) {
                    slide = 2;
                }
                switch (slide) {
                    case 1:
                        moveStep(-speedX, (byte) 3, true);
                        break;
                    case 2:
                        moveStep(speedX, (byte) 1, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 3: {
                if (posX - halfW + distance <= 0) {
                    posX = halfW + 1;
                    return;
                }
                int firstCol = Camera.getInstance().toColumn(posX - halfW + distance);
                int lastCol = Camera.getInstance().toColumn(posX - halfW);
                int firstRow = Camera.getInstance().toRow(posY - halfH);
                int lastRow = Camera.getInstance().toRow(posY + halfH);
                for (int row = firstRow; row <= lastRow; row++) {
                    for (int col = firstCol; col <= lastCol; col++) {
                        if (Camera.getInstance().blocks[row][col] != null) {
                            for (int k = 0; k < Camera.getInstance().blocks[row][col].length; k += 5) {
                                if (GraphicsUtil.rectsOverlap(Camera.getInstance().blocks[row][col][k], Camera.getInstance().blocks[row][col][k + 1],
                                        Camera.getInstance().blocks[row][col][k + 2], Camera.getInstance().blocks[row][col][k + 3],
                                        posX - halfW + distance, posY - halfH, halfW << 1, halfH << 1)) {
                                    free = false;
                                    // Moving left, the largest right edge wins.
                                    if (edgeX == -1) {
                                        edgeX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                        spanStartY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    } else if (edgeX < Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2]) {
                                        edgeX = Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2];
                                        spanStartY = Camera.getInstance().blocks[row][col][k + 1];
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    } else if (edgeX == Camera.getInstance().blocks[row][col][k] + Camera.getInstance().blocks[row][col][k + 2]) {
                                        spanEndY = Camera.getInstance().blocks[row][col][k + 1] + Camera.getInstance().blocks[row][col][k + 3];
                                    }
                                }
                            }
                        }
                    }
                }
                if (free) {
                    posX += distance;
                    return;
                }
                // Snap example: a right edge at x 64 with halfW 12 gives posX 77.
                if (posX - halfW != edgeX + 1) {
                    posX = edgeX + 1 + halfW;
                    return;
                }
                if (sliding) {
                    return;
                }
                int slide = 0;
                if (posY <= spanStartY + (halfH >> 1) && posY >= spanEndY - (halfH >> 1)) {
                    if (spanStartY + (halfH >> 1) - posY >= posY - (spanEndY - (halfH >> 1))) {
                        slide = 3;
                    } else {
                        slide = 4;
                    }
                } else if (posY <= spanStartY + (halfH >> 1)) {
                    slide = 3;
                } else if (posY >= spanEndY - (halfH >> 1)) {
                    slide = 4;
                }
                switch (slide) {
                    case 3:
                        moveStep(-speedY, (byte) 0, true);
                        break;
                    case 4:
                        moveStep(speedY, (byte) 2, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Plans and walks a path toward GameScreen.world.playerUnit, the leader, not toward target.
     */
    private void followLeader() {
        // Within 50 pixels of the leader on both axes the hero stops and idles. The idle cases in
        // tickLogic use the same 50-pixel box.
        if (Math.abs(posX - GameScreen.world.playerUnit.posX) < 50 && Math.abs(posY - GameScreen.world.playerUnit.posY) < 50) {
            setState((byte) 0);
            resetAnimation();
            return;
        }
        // A new path is planned when none is valid or the last node has been reached. Node 0 is
        // skipped when there are two or more nodes.
        if (pathValid == 0 || pathIndex >= path.length) {
            pathValid = 1;
            pathIndex = 0;
            // Start and goal are both shifted by the hero's own half sizes, so pathFinder gets
            // matching top-left corners for a box of halfW * 2 by halfH * 2.
            path = GameScreen.world.pathFinder.findPath(posX - halfW, posY - halfH,
                    GameScreen.world.playerUnit.posX - halfW, GameScreen.world.playerUnit.posY - halfH,
                    halfW << 1, halfH << 1);
            if (path.length > 1) {
                pathIndex = 1;
            }
        }
        // No path: the hero idles with pathValid 0, so the next call plans again.
        if (path.length == 0) {
            pathIndex = 0;
            pathValid = 0;
            setState((byte) 0);
            resetAnimation();
            return;
        }
        stepAlongPath();
    }

    /**
     * Brings an AI hero to an attack spot next to target, which its callers only call it with when
     * target is set. If the hero already stands on a spot, it clears path state and enters action
     * 5, where chaseTarget attacks. Otherwise it plans a path toward the spot on side targetDir
     * and walks it, moving on to another side when the path fails or ends outside the camera view.
     */
    private void approachEnemy() {
        // Targets with id 205 or 213 are tested once, since their check ignores the side. All
        // others try sides 3, 2, 1 and 0 and remember the first match in targetDir.
        if (target.id != 205 && target.id != 213) {
            boolean inPosition = false;
            for (int side = 3; side >= 0; side--) {
                if (inAttackPosition(side)) {
                    targetDir = (byte) side;
                    inPosition = true;
                    break;
                }
            }
            if (inPosition) {
                pathFailCount = 0;
                pathValid = 0;
                pathIndex = 0;
                setState((byte) 5);
                resetAnimation();
                return;
            }
        } else if (inAttackPosition(0)) {
            pathFailCount = 0;
            pathValid = 0;
            pathIndex = 0;
            setState((byte) 5);
            resetAnimation();
            return;
        }
        if (pathValid == 0 || pathIndex >= path.length) {
            pathValid = 1;
            int[] goal = new int[2];
            // For ids 205 and 213 the goal is a fixed point just below the target, 26 or 25 pixels
            // lower, and targetDir becomes 2.
            if (target.id == 205) {
                targetDir = 2;
                goal[0] = target.posX - halfW;
                goal[1] = target.posY - halfH + 26;
            } else if (target.id == 213) {
                targetDir = 2;
                goal[0] = target.posX - halfW;
                goal[1] = target.posY - halfH + 25;
            } else {
                // Melee spots sit 10 pixels beyond the two feet boxes: a target at x 200 with
                // halfW 12 and own halfW 12 on side 3 gives goal x 200 - 12 - 12 - 10 = 166.
                // Projectile spots sit 50 pixels beyond the two bodies.
                goal[0] = target.posX;
                goal[1] = target.posY;
                if (usesProjectiles()) {
                    switch (targetDir) {
                        case 0:
                            goal[1] = target.posY - target.height - halfH - 50;
                            break;
                        case 1:
                            goal[0] = target.posX + (target.width >> 1) + (width >> 1) + 50;
                            break;
                        case 2:
                            goal[1] = target.posY + target.halfH + height + 50;
                            break;
                        case 3:
                            goal[0] = target.posX - (target.width >> 1) - (width >> 1) - 50;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (targetDir) {
                        case 0:
                            goal[1] = target.posY - target.halfH - halfH - 10;
                            break;
                        case 1:
                            goal[0] = target.posX + target.halfW + halfW + 10;
                            break;
                        case 2:
                            goal[1] = target.posY + target.halfH + halfH + 10;
                            break;
                        case 3:
                            goal[0] = target.posX - target.halfW - halfW - 10;
                            break;
                        default:
                            break;
                    }
                }
            }
            path = GameScreen.world.pathFinder.findPath(posX - halfW, posY - halfH, goal[0] - halfW,
                    goal[1] - halfH, halfW << 1, halfH << 1);
            pathIndex = 0;
            if (path.length > 1) {
                pathIndex = 1;
            }
            // A path whose last node lies outside the camera view drops the target and moves
            // targetDir to the next side.
            if (path.length > 1) {
                int last = path.length - 1;
                boolean offScreen = false;
                if (path[last][0] < Camera.viewX || path[last][0] > Camera.viewX + Camera.viewWidth) {
                    offScreen = true;
                }
                if (path[last][1] - (height >> 1) < Camera.viewY
                        || path[last][1] - (height >> 1) > Camera.viewY + Camera.viewHeight) {
                    offScreen = true;
                }
                if (offScreen) {
                    pathFailCount = 0;
                    pathIndex = 0;
                    pathValid = 0;
                    targetDir++;
                    if (targetDir > 3) {
                        targetDir = 0;
                    }
                    target = null;
                    setState((byte) 0);
                    resetAnimation();
                    return;
                }
            }
        }
        // An empty path counts a failure and moves to the next side for the next plan; after 17
        // failures in a row the hero gives up the target and idles.
        if (path.length == 0) {
            pathIndex = 0;
            pathFailCount++;
            targetDir++;
            if (targetDir > 3) {
                targetDir = 0;
            }
            if (pathFailCount > 16) {
                pathFailCount = 0;
                pathIndex = 0;
                pathValid = 0;
                target = null;
                setState((byte) 0);
                resetAnimation();
            }
            return;
        }
        stepAlongPath();
    }

    /**
     * Walks toward path[pathIndex] by at most speedX pixels per call in any direction, facing the
     * way it moves. Within 1 pixel on both axes it snaps onto the node and moves to the next one.
     * Example: a node 3 pixels away with speedX 4 is reached in one step. A stunned hero does not
     * move.
     */
    private void stepAlongPath() {
        if (stunTimer > 0) {
            return;
        }
        if (path.length != 0 && pathIndex < path.length) {
            int nodeX = path[pathIndex][0];
            int nodeY = path[pathIndex][1];
            int step;
            // FixedMath.isqrt gives the distance to the node, and speedX caps the step whatever
            // the direction.
            if ((step = (int) FixedMath.isqrt((nodeX - posX) * (nodeX - posX) + (nodeY - posY) * (nodeY - posY))) > speedX) {
                step = speedX;
            }
            int angle = FixedMath.atan2(nodeY - posY, nodeX - posX);
            // degrees to 4096-based fixed-point radians
            int dx = step * FixedMath.cos(angle * 25736 / 360) / 4096;
            int dy = -(step * FixedMath.sin(angle * 25736 / 360) / 4096);
            faceDirection(dx, dy);
            resetAnimation();
            posX += dx;
            posY += dy;
            // Snapping removes the leftover error so the next node is measured from the exact node
            // position.
            if (Math.abs(posX - nodeX) <= 1 && Math.abs(posY - nodeY) <= 1) {
                posX = nodeX;
                posY = nodeY;
                pathIndex++;
            }
            updateTile();
            return;
        }
    }

    /**
     * Keeps the current target while it is alive, active and inside the camera view. Otherwise it
     * picks the living, active, visible enemy nearest to the centre of the view, not to the hero,
     * by squared distance. Ties go to the higher index, because the scan runs downward and only a
     * strictly smaller distance replaces the choice.
     */
    private void findNearestEnemy() {
        // An enemyCount of 0 clears the target without scanning.
        if (GameScreen.world.enemyCount == 0) {
            target = null;
            return;
        }
        if (target != null) {
            if (target.getHp() != 0 && target.active) {
                if (GraphicsUtil.rectsOverlap(target.posX - (target.width >> 1), target.posY - target.height, target.width,
                        target.height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)) {
                    return;
                }
                target = null;
            } else {
                target = null;
            }
        }
        // bestDistance -1 marks that no candidate has been found yet.
        int bestDistance = -1;
        int centerX = Camera.viewX + (Camera.viewWidth >> 1);
        int centerY = Camera.viewY + (Camera.viewHeight >> 1);
        for (int i = GameScreen.world.enemies.length - 1; i >= 0; i--) {
            if (GameScreen.world.enemies[i].getHp() != 0 && GameScreen.world.enemies[i].active
                    && GraphicsUtil.rectsOverlap(GameScreen.world.enemies[i].posX - (GameScreen.world.enemies[i].width >> 1),
                            GameScreen.world.enemies[i].posY - GameScreen.world.enemies[i].height, GameScreen.world.enemies[i].width,
                            GameScreen.world.enemies[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth,
                            Camera.viewHeight)) {
                int distance = (GameScreen.world.enemies[i].posX - centerX) * (GameScreen.world.enemies[i].posX - centerX)
                        + (GameScreen.world.enemies[i].posY - centerY) * (GameScreen.world.enemies[i].posY - centerY);
                if (bestDistance == -1) {
                    bestDistance = distance;
                    target = GameScreen.world.enemies[i];
                } else if (bestDistance > distance) {
                    bestDistance = distance;
                    target = GameScreen.world.enemies[i];
                }
            }
        }
    }

    /**
     * Action 5 for AI heroes. It faces the target along the larger screen offset, keeping the
     * facing when the offsets are equal, then attacks once the attack is ready: a skill at full
     * charge, otherwise a strike starting from a random step of the pattern. If it cannot attack
     * yet and is no longer on the spot for targetDir, it returns to action 1 to approach again. A
     * lost or dead target ends in idle.
     */
    private void chaseTarget() {
        if (!isOnScreen()) {
            target = null;
            pathIndex = 0;
            pathValid = 0;
            setState((byte) 1);
            return;
        }
        if (target != null && target.getHp() != 0 && target.active) {
            int targetX = target.getScreenX();
            int targetY = target.getScreenY();
            byte oldDir = getDir();
            // Example: a target 30 pixels right and 10 up gives facing 1.
            if (Math.abs(targetX - getScreenX()) > Math.abs(targetY - getScreenY())) {
                if (targetX > getScreenX()) {
                    setDirection((byte) 1);
                } else if (targetX < getScreenX()) {
                    setDirection((byte) 3);
                }
            } else if (Math.abs(targetX - getScreenX()) < Math.abs(targetY - getScreenY())) {
                if (targetY > getScreenY()) {
                    setDirection((byte) 2);
                } else if (targetY < getScreenY()) {
                    setDirection((byte) 0);
                }
            }
            // The animation restarts only when the facing actually changed.
            if (oldDir != getDir()) {
                resetAnimation();
            }
            if (isAttackReady()) {
                pathIndex = 0;
                pathValid = 0;
                effectId = DataTables.effect[weaponRow];
                setState((byte) 2);
                // A skill empties the charge and sets no attack cooldown.
                if (charge >= maxCharge) {
                    setCharge(0);
                    setAttackKind((byte) 1);
                } else {
                    setAttackKind((byte) 0);
                    setAttackCooldown((byte) DataTables.speed[weaponRow]);
                    attackStep = 0;
                    // A random start: a pattern of length 3 gives attackStep roll % 3, so any
                    // step, a finisher included, can open.
                    if (attackPatterns[id][attackStyle].length > 1) {
                        int roll = GraphicsUtil.nextNonNegativeRandom();
                        attackStep = (byte) (roll % attackPatterns[id][attackStyle].length);
                    }
                }
                playAttackAnimation();
                return;
            }
            // Off the spot, the hero goes back to action 1 without restarting the animation;
            // pathValid 0 makes approachEnemy plan a fresh path.
            if (!inAttackPosition(targetDir)) {
                pathIndex = 0;
                pathValid = 0;
                setState((byte) 1);
            }
            return;
        }
        target = null;
        pathIndex = 0;
        pathValid = 0;
        setState((byte) 0);
        resetAnimation();
    }

    /**
     * Tells whether the hero stands on the spot for the given side of target. The tolerance is 12
     * pixels along the side and 5 pixels toward or away from it. Example for melee side 1: target
     * at x 100 with halfW 12 and own halfW 12 puts the spot at 134, so posX 129 to 139
     * counts as in position if |posY - target.posY| is at most 12.
     */
    private boolean inAttackPosition(int side) {
        if (target.id != 205 && target.id != 213) {
            int[] spot;
            (spot = new int[2])[0] = target.posX;
            spot[1] = target.posY;
            // Projectile spots are 50 pixels beyond the sprites' extents. For side 0: target posY
            // 300, height 56 and own halfH 6 give 188, so posY 183 to 193 counts.
            if (usesProjectiles()) {
                switch (side) {
                    case 0:
                        spot[1] = target.posY - target.height - halfH - 50;
                        if (Math.abs(posX - spot[0]) <= 12 && posY >= spot[1] - 5 && posY <= spot[1] + 5) {
                            return true;
                        }
                        break;
                    case 1:
                        spot[0] = target.posX + (target.width >> 1) + (width >> 1) + 50;
                        if (Math.abs(posY - spot[1]) <= 12 && posX >= spot[0] - 5 && posX <= spot[0] + 5) {
                            return true;
                        }
                        break;
                    case 2:
                        spot[1] = target.posY + target.halfH + height + 50;
                        if (Math.abs(posX - spot[0]) <= 12 && posY >= spot[1] - 5 && posY <= spot[1] + 5) {
                            return true;
                        }
                        break;
                    case 3:
                        spot[0] = target.posX - (target.width >> 1) - (width >> 1) - 50;
                        if (Math.abs(posY - spot[1]) <= 12 && posX >= spot[0] - 5 && posX <= spot[0] + 5) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Melee spot example for side 0: target posY 300 with target halfH 6 and own halfH
                // 6 gives 278, accepting posY 273 to 283 when |posX - target.posX| is at most 12.
                switch (side) {
                    case 0:
                        spot[1] = target.posY - target.halfH - halfH - 10;
                        if (Math.abs(posX - spot[0]) <= 12 && posY >= spot[1] - 5 && posY <= spot[1] + 5) {
                            return true;
                        }
                        break;
                    case 1:
                        spot[0] = target.posX + target.halfW + halfW + 10;
                        if (Math.abs(posY - spot[1]) <= 12 && posX >= spot[0] - 5 && posX <= spot[0] + 5) {
                            return true;
                        }
                        break;
                    case 2:
                        spot[1] = target.posY + target.halfH + halfH + 10;
                        if (Math.abs(posX - spot[0]) <= 12 && posY >= spot[1] - 5 && posY <= spot[1] + 5) {
                            return true;
                        }
                        break;
                    case 3:
                        spot[0] = target.posX - target.halfW - halfW - 10;
                        if (Math.abs(posY - spot[1]) <= 12 && posX >= spot[0] - 5 && posX <= spot[0] + 5) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (usesProjectiles()) {
            // For ids 205 and 213, a projectile style only needs to line up within 12 pixels on
            // either axis. A melee style needs the weapon's reach on both axes, strictly: reach 40
            // accepts an offset of 39 but not 40.
            if (Math.abs(posX - target.posX) <= 12 || Math.abs(posY - target.posY) <= 12) {
                return true;
            }
        } else {
            short reach = DataTables.reach[weaponRow];
            if (Math.abs(posX - target.posX) < reach && Math.abs(posY - target.posY) < reach) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the animation for the current attack kind, style and facing. Kind 0 reads
     * attackPatterns[type][style][attackStep], so attackStep must be below that pattern's length.
     * Facings 1 and 3 share the side animation.
     */
    private void playAttackAnimation() {
        switch (getAttackKind()) {
            case 0:
                switch (attackStyle) {
                    case 0:
                        switch (getDir()) {
                            case 0:
                                // Pattern value 1 selects the style's strike and value 2 its
                                // finisher.
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike0Up);
                                        break;
                                    case 2:
                                        setAnim(finisher0Up);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                            case 3:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike0Side);
                                        break;
                                    case 2:
                                        setAnim(finisher0Side);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike0Down);
                                        break;
                                    case 2:
                                        setAnim(finisher0Down);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    case 1:
                        switch (getDir()) {
                            case 0:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike1Up);
                                        break;
                                    case 2:
                                        setAnim(finisher1Up);
                                        break;
                                    case 3:
                                        // Pattern value 3 occurs only for type 3 at style 1. It
                                        // uses the fixed indices 17, 16 and 15 rather than a table
                                        // field.
                                        setAnim(17);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                            case 3:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike1Side);
                                        break;
                                    case 2:
                                        setAnim(finisher1Side);
                                        break;
                                    case 3:
                                        setAnim(16);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike1Down);
                                        break;
                                    case 2:
                                        setAnim(finisher1Down);
                                        break;
                                    case 3:
                                        setAnim(15);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    case 2:
                        switch (getDir()) {
                            case 0:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike2Up);
                                        break;
                                    case 2:
                                        setAnim(finisher2Up);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                            case 3:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike2Side);
                                        break;
                                    case 2:
                                        setAnim(finisher2Side);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (attackPatterns[id][attackStyle][attackStep]) {
                                    case 1:
                                        setAnim(strike2Down);
                                        break;
                                    case 2:
                                        setAnim(finisher2Down);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    case 3:
                        switch (getDir()) {
                            case 0:
                                // Style 3 ignores the pattern and always plays the strike.
                                setAnim(strike3Up);
                                break;
                            case 1:
                            case 3:
                                setAnim(strike3Side);
                                break;
                            case 2:
                                setAnim(strike3Down);
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            // Skills pick the style's skill row for the facing; attackStep is not read.
            case 1:
                switch (attackStyle) {
                    case 0:
                        switch (getDir()) {
                            case 0:
                                setAnim(skill0Up);
                                break;
                            case 1:
                            case 3:
                                setAnim(skill0Side);
                                break;
                            case 2:
                                setAnim(skill0Down);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 1:
                        switch (getDir()) {
                            case 0:
                                setAnim(skill1Up);
                                break;
                            case 1:
                            case 3:
                                setAnim(skill1Side);
                                break;
                            case 2:
                                setAnim(skill1Down);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 2:
                        switch (getDir()) {
                            case 0:
                                setAnim(skill2Up);
                                break;
                            case 1:
                            case 3:
                                setAnim(skill2Side);
                                break;
                            case 2:
                                setAnim(skill2Down);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 3:
                        switch (getDir()) {
                            case 0:
                                setAnim(skill3Up);
                                break;
                            case 1:
                            case 3:
                                setAnim(skill3Side);
                                break;
                            case 2:
                                setAnim(skill3Down);
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            // Item casts use one set of rows for every style.
            case 2:
                switch (getDir()) {
                    case 0:
                        setAnim(itemUp);
                        return;
                    case 1:
                    case 3:
                        setAnim(itemSide);
                        break;
                    case 2:
                        setAnim(itemDown);
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the hero in the ready pose of its style for the current facing. It is used when a combo
     * ends or pauses.
     */
    private void endAttackAnimation() {
        switch (attackStyle) {
            case 0:
                switch (getDir()) {
                    case 0:
                        setAnim(ready0Up);
                        break;
                    case 1:
                    case 3:
                        setAnim(ready0Side);
                        break;
                    case 2:
                        setAnim(ready0Down);
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (getDir()) {
                    case 0:
                        setAnim(ready1Up);
                        break;
                    case 1:
                    case 3:
                        setAnim(ready1Side);
                        break;
                    case 2:
                        setAnim(ready1Down);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                switch (getDir()) {
                    case 0:
                        setAnim(ready2Up);
                        break;
                    case 1:
                    case 3:
                        setAnim(ready2Side);
                        break;
                    case 2:
                        setAnim(ready2Down);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                switch (getDir()) {
                    case 0:
                        setAnim(ready3Up);
                        return;
                    case 1:
                    case 3:
                        setAnim(ready3Side);
                        break;
                    case 2:
                        setAnim(ready3Down);
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each defense total is the sum over the three equipped pieces from ArmorData, with no base
     * value from the level.
     */
    public final int getTotalCutDefense() {
        return ArmorData.cutDefense[clothingIndex] + ArmorData.cutDefense[hatIndex]
                + ArmorData.cutDefense[accessoryIndex];
    }

    public final int getTotalBluntDefense() {
        return ArmorData.bluntDefense[clothingIndex] + ArmorData.bluntDefense[hatIndex]
                + ArmorData.bluntDefense[accessoryIndex];
    }

    public final int getTotalFireDefense() {
        return ArmorData.fireDefense[clothingIndex] + ArmorData.fireDefense[hatIndex]
                + ArmorData.fireDefense[accessoryIndex];
    }

    public final int getTotalIceDefense() {
        return ArmorData.iceDefense[clothingIndex] + ArmorData.iceDefense[hatIndex]
                + ArmorData.iceDefense[accessoryIndex];
    }

    public final int getTotalWindDefense() {
        return ArmorData.windDefense[clothingIndex] + ArmorData.windDefense[hatIndex]
                + ArmorData.windDefense[accessoryIndex];
    }

    public final int getTotalEarthDefense() {
        return ArmorData.earthDefense[clothingIndex] + ArmorData.earthDefense[hatIndex]
                + ArmorData.earthDefense[accessoryIndex];
    }

    // Per-tick logic of the hero (Actor.update), run by tickLogic.
    public final void update() {
        tickLogic();
    }

    public final short getClothingIndex() {
        return clothingIndex;
    }

    public final short getHatIndex() {
        return hatIndex;
    }

    public final short getAccessoryIndex() {
        return accessoryIndex;
    }

    /**
     * Equipment indices come from BagInventory by this hero's id.
     */
    private void loadClothing() {
        clothingIndex = BagInventory.getClothingSlot(id);
    }

    private void loadHat() {
        hatIndex = BagInventory.getHatSlot(id);
    }

    private void loadAccessory() {
        accessoryIndex = BagInventory.getAccessorySlot(id);
    }

    /**
     * Rolls one strike against enemy and shows the number. A roll above hit is a miss, shown as 0,
     * and returns 0. Otherwise the six element parts from Actor.computeDamage are summed, and a
     * critical multiplies by 3 / 2, so 21 becomes 31. The value is not applied here; performAttack
     * subtracts it.
     */
    public final int attackTarget(Enemy enemy) {
        int roll = GraphicsUtil.nextNonNegativeRandom() % 100;
        if (roll > DataTables.hit[weaponRow]) {
            enemy.showDamage(0, (byte) 20, (byte) 2, (byte) 1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte) 1);
            return 0;
        }
        int damage = Actor.computeDamage(DataTables.cut[weaponRow], getPower(), enemy.getCutDefense(), enemy.getGuard());
        damage = damage + Actor.computeDamage(DataTables.blunt[weaponRow], getPower(), enemy.getBluntDefense(), enemy.getGuard());
        damage = damage + Actor.computeDamage(DataTables.fire[weaponRow], getPower(), enemy.getFireDefense(), enemy.getGuard());
        damage = damage + Actor.computeDamage(DataTables.ice[weaponRow], getPower(), enemy.getIceDefense(), enemy.getGuard());
        damage = damage + Actor.computeDamage(DataTables.wind[weaponRow], getPower(), enemy.getWindDefense(), enemy.getGuard());
        damage = damage + Actor.computeDamage(DataTables.earth[weaponRow], getPower(), enemy.getEarthDefense(), enemy.getGuard());
        int critical = 0;
        int critRoll = GraphicsUtil.nextNonNegativeRandom() % 100;
        if (critRoll < DataTables.crit[weaponRow] + ArmorData.critChanceBonus[clothingIndex]
                + ArmorData.critChanceBonus[hatIndex] + ArmorData.critChanceBonus[accessoryIndex]) {
            damage = damage * 3 / 2;
            critical = 1;
        }
        enemy.showDamage(-damage, (byte) 7, (byte) critical, (byte) 1, enemy.getScreenX(), enemy.getScreenY() - enemy.height - 10, (byte) 2);
        return damage;
    }

    /**
     * Hurt action in the default stage. While knockback is positive the hero is pushed opposite
     * its facing by knockback pixels and knockback drops by one, so 3 moves 3 + 2 + 1 = 6 pixels
     * over three ticks. The push passes sliding as true, so it does not slide around corners. When
     * the hurt animation wraps, 0 HP clears the status timers and starts dying; otherwise the hero
     * idles in its ready pose.
     */
    private void updateKnockback() {
        if (knockback > 0) {
            switch (moveDir) {
                case 0:
                    moveStep(knockback, (byte) 2, true);
                    break;
                case 1:
                    moveStep(-knockback, (byte) 3, true);
                    break;
                case 2:
                    moveStep(-knockback, (byte) 0, true);
                    break;
                case 3:
                    moveStep(knockback, (byte) 1, true);
                    break;
                default:
                    break;
            }
            updateTile();
            knockback--;
        }
        if (isAnimationDone()) {
            if (getHp() == 0) {
                slowTimer = 0;
                stunTimer = 0;
                freezeTimer = 0;
                setState((byte) 4);
                resetAnimation();
                return;
            }
            setState((byte) 0);
            endAttackAnimation();
        }
    }

    /**
     * Inclusive bounds on posX and on the middle of the body (posY - height / 2) against the
     * camera view.
     */
    private boolean isOnScreen() {
        if (posX >= Camera.viewX && posX <= Camera.viewX + Camera.viewWidth) {
            if (posY - (height >> 1) >= Camera.viewY && posY - (height >> 1) <= Camera.viewY + Camera.viewHeight) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Item cast in scenes 103 and 109, with the same once-per-frame rule under slow. It calls
     * fireAttack when the animation wraps and returns to action 1, the moving state in those
     * scenes.
     */
    private void updateItemCast() {
        if (slowTimer > 0) {
            if (lastHitFrame == frame) {
                return;
            }
            lastHitFrame = frame;
        }
        setHeavyHit(false);
        if (isAnimationDone()) {
            fireAttack();
            setState((byte) 1);
            resetAnimation();
            lastHitTime = 0L;
            attackStep = 0;
        }
    }

    /**
     * Hurt handling for scenes 103 and 109. At 0 HP it adds effect 6 for 100 and starts the death
     * action, whose deathTicks must exceed 10, that is 11 ticks, before showLossScreen.
     */
    private void updateHurt() {
        // When the hurt animation wraps, 0 HP starts the countdown and any other HP goes back to
        // moving.
        if (isAnimationDone()) {
            if (getHp() == 0) {
                applyEffect((short) 6, 100);
                setState((byte) 4);
                deathTicks = 0;
            } else {
                setState((byte) 1);
                waitingTarget = false;
                targetLocked = false;
            }
            resetAnimation();
        }
    }

    /**
     * The last hero down, with unitCount at 0 or below, triggers showLossScreen.
     */
    private void onDefeated() {
        GameScreen.world.unitCount--;
        if (GameScreen.world.unitCount <= 0) {
            showLossScreen();
        }
    }

    /**
     * Switches GameScreen to state 23 from load step 0 and unlocks the map. It is static because
     * it touches only GameScreen state.
     */
    private static void showLossScreen() {
        GameScreen.setState((byte) 23);
        GameScreen.loadStep = 0;
        GameScreen.world.mapLocked = false;
    }
}
