/**
 * Runs the boss enemies for ids 200 to 217 as a per-tick state machine keyed on id and getState().
 * initFromData reads a short[] record plus the RecordTable row at id minus 200 to set size,
 * sprite, animation rows, visibility and position. update is then called every tick and drives
 * helpers such as findTarget, followPath, engageTarget, handleAttackFrame and handleHurt, which
 * move the boss between states through setState and resetAnimation. Bosses in one fight coordinate
 * by reaching into GameScreen.instance.enemies to show, hide or re-state each other, and ids 207
 * and 213 also share the static phase and phaseTimer fields that stage the minion waves. After the
 * state logic, visible bosses update their cooldowns, speed and status timers.
 */
public final class BossEnemy extends Enemy {
	/**
	 * warpRandom takes its random start index modulo 4 before any length check, so this table
	 * needs at least four rows. Each row is passed to setPosition in the same argument order as
	 * the data[4], data[5] pair.
	 */
	private static byte[][] warpTiles = {
		{ 4, 10 },
		{ 7, 3 },
		{ 9, 11 },
		{ 3, 5 }
	};
	/**
	 * Horizontal sweep direction for hover. initFromData clears it for ids 204 and 206, so both
	 * start by moving left.
	 */
	private boolean movingRight = false;

	/**
	 * Whether hover walks bobIndex upward through bobSteps (true) or back down (false).
	 */
	private boolean bobUp = false;

	/**
	 * Position in bobSteps. Whenever it steps past either end, hover clamps it back into 0 to
	 * length minus 1.
	 */
	private byte bobIndex = 0;

	/**
	 * Offsets that hover adds to posY, one per tick. The ten entries sum to zero, so a full pass
	 * either way returns posY to where it began. Walking up from index 0, posY falls by 15 and
	 * then climbs back. Walking down from index 9, it climbs by 15 and then falls back. At each
	 * turn the end entry is applied twice.
	 */
	private static byte[] bobSteps = {
		-3,
		-3,
		-3,
		-3,
		-3,
		3,
		3,
		3,
		3,
		3
	};

	/**
	 * For ids 204 and 206, initFromData sets 1200 ticks of life drain, which drainLife counts
	 * down. When health runs out it is zeroed, and in state 4 it then counts upward to time the
	 * departure.
	 */
	private short cooldown = 0;

	/**
	 * Health that drainLife removes at each drain step, set to max hp divided by 119 for ids 204
	 * and 206. With max hp 2380 the step is 20. The 1200-tick cooldown passes 120 multiples of ten
	 * on its way to 0, so the drain removes 2400 in total, more than the whole bar.
	 */
	private int damageStep = 0;
	/**
	 * phase and phaseTimer are static, so every BossEnemy shares one fight stage. The stage block
	 * in update runs before the active check for each id 207 or 213 instance, hidden or not, so
	 * each such instance advances phaseTimer on its update calls. Case 213 in initFromData resets
	 * both fields.
	 */
	private static byte phase = 0; private static short phaseTimer = 0;
	/**
	 * Countdown to the idle state 8 animation for ids 208 to 213. initFromData seeds it randomly,
	 * and update reseeds it each time it expires.
	 */
	private short attackTimer = 0;

	/**
	 * Animation rows as initFromData sets them per id, in Actor's slot order (down, side and up
	 * rows). They start at Actor's defaults and are copied into Actor's slots after the
	 * per-id switch.
	 */
	private byte animIdleDown = this.idleDown;
	private byte animIdleSide = this.idleSide;
	private byte animIdleUp = this.idleUp;
	private byte animWalkDown = this.walkDown;
	private byte animWalkSide = this.walkSide;
	private byte animWalkUp = this.walkUp;
	private byte animHurtDown = this.hurtDown;
	private byte animHurtSide = this.hurtSide;
	private byte animHurtUp = this.hurtUp;
	private byte animDying = this.dyingRow;

	/**
	 * data layout as read here: [0] id, [1] group, [2] initial state, [3] direction, [4] and [5]
	 * position, [6] hp. typeIndex is id minus 200, so id 213 uses row 13 of the boss tables (RecordTable).
	 * bossStage is set even when data is null.
	 */
	public final void initFromData(short[] data) {
		GameScreen.instance.bossStage = 5;
		// With no record, nothing else is set here, and the instance keeps whatever field values
		// it had.
		if (data == null) {
			System.out.println("Error  ---> 无法初始化BOSS数据");
			return;
		}

		// Status timers are cleared first, so an instance that is set up again carries no slow,
		// stun or freeze over from before.
		this.slowTimer = 0;
		this.stunTimer = 0;
		this.freezeTimer = 0;

		this.id = data[0];
		this.slot = data[1];
		this.typeIndex = (short)(this.id - 200);
		this.name = RecordTable.names[this.typeIndex];

		this.tier = (byte)RecordTable.tiers[this.typeIndex];
		// An empty path with pathIndex 0 counts as used up, so the first followPath call plans a
		// fresh route. The same pair of assignments is used throughout the class to force a
		// replan.
		this.pathIndex = 0;
		this.path = new int[0][];
		this.turnCount = new int[4];

		this.hp = data[6];
		// setMaxHp runs before the switch because cases 204 and 206 read getMaxHp() to size
		// damageStep.
		setMaxHp(RecordTable.maxHps[this.typeIndex]);
		initHp(RecordTable.maxHps[this.typeIndex]);

		// Each case sets the body size, sprite, animation rows, whether the boss starts visible,
		// and its placement. Ids 202 and 203 have no case here and fall to default, keeping
		// Actor's rows and getting no position from data.
		switch (this.id) {
			case 200 :
			case 201 :
				this.width = 30;
				this.height = 60;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBe;
				this.animHurtDown = 15;
				this.animHurtSide = 16;
				this.animHurtUp = 17;
				this.animDying = 21;
				this.animSideLight = 7;
				this.animDownLight = 6;
				this.animUpLight = 8;
				this.animDownHeavy = 9;
				this.animSideHeavy = 10;
				this.animUpHeavy = 11;
				this.deadDown = 18;
				this.deadSide = 19;
				this.deadUp = 20;
				this.animCastUp = 12;
				this.animCastSide = 13;
				this.animCastDown = 14;
				// Id 201 starts hidden. It is brought in only by id 200's state 6 sequence in
				// update, which activates every enemy.
				if (this.id == 201) {
					this.active = false;
				} else {
					this.active = true;
				}
				setPosition(data[4], data[5]);
				break;
			case 204 :
				// 20 * 60 is 1200, the same drain length that id 206 uses.
				this.cooldown = 20 * 60;
				this.damageStep = getMaxHp() / 119;
				this.width = 100;
				this.height = 10;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteQp;
				this.animIdleDown = 0;
				this.animIdleSide = 0;
				this.animIdleUp = 0;
				this.animWalkDown = 0;
				this.animWalkSide = 0;
				this.animWalkUp = 0;
				this.animDownLight = 2;
				this.animSideLight = 2;
				this.animUpLight = 2;
				this.animDownHeavy = 2;
				this.animSideHeavy = 2;
				this.animUpHeavy = 2;
				this.animHurtDown = 3;
				this.animHurtSide = 3;
				this.animHurtUp = 3;
				this.animDying = 0;
				this.movingRight = false;
				this.bobUp = false;
				this.bobIndex = 0;
				this.idleTicks = 0;
				// Random delay of 5 to 12 ticks (5 plus a value from 0 to 7). State 0 in update
				// compares idleTicks against it. idleTicks resets only after passing 20, so in
				// each idle cycle starting from 0 the delay is reached first.
				this.attackDelay = (byte)(5 + GraphicsUtil.nextNonNegativeRandom() % 8);
				this.active = true;
				setPosition(data[4], data[5]);
				// The 10-pixel drop is added after setPosition has placed the boss. updateTile is
				// then called, as followPath does after changing posX and posY directly.
				this.posY += 10;
				updateTile();
				break;
			case 205 :
				this.width = 125;
				this.height = 65;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteQp;
				this.animIdleDown = 0;
				this.animIdleSide = 0;
				this.animIdleUp = 0;
				this.animHurtDown = 2;
				this.animHurtSide = 2;
				this.animHurtUp = 2;
				this.animDying = 3;
				this.animDownLight = 1;
				this.animSideLight = 1;
				this.animUpLight = 1;
				this.animDownHeavy = 1;
				this.animSideHeavy = 1;
				this.animUpHeavy = 1;
				this.active = false;
				setPosition(data[4], data[5]);
				// Same pattern as id 204: a 12-pixel shift to the right after setPosition,
				// followed by updateTile.
				this.posX += 12;
				updateTile();
				break;
			case 206 :
				this.cooldown = 1200;
				this.damageStep = getMaxHp() / 119;
				this.width = 28;
				this.height = -20;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteQp;
				this.animIdleDown = 0;
				this.animIdleSide = 0;
				this.animIdleUp = 0;
				this.animWalkDown = 0;
				this.animWalkSide = 0;
				this.animWalkUp = 0;
				this.animDownLight = 1;
				this.animSideLight = 1;
				this.animUpLight = 1;
				this.animDownHeavy = 1;
				this.animSideHeavy = 1;
				this.animUpHeavy = 1;
				this.animHurtDown = 5;
				this.animHurtSide = 5;
				this.animHurtUp = 5;
				this.animDying = 0;
				this.movingRight = false;
				this.bobUp = false;
				this.bobIndex = 0;
				this.idleTicks = 0;
				this.active = true;
				setPosition(data[4], data[5]);
				break;
			case 207 :
				this.width = 40;
				this.height = 75;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBy;
				this.animIdleDown = 1;
				this.animIdleSide = 1;
				this.animIdleUp = 1;
				this.animDownLight = 0;
				this.animSideLight = 0;
				this.animUpLight = 0;
				this.animDownHeavy = 0;
				this.animSideHeavy = 0;
				this.animUpHeavy = 0;
				this.animHurtDown = 29;
				this.animHurtSide = 29;
				this.animHurtUp = 29;
				this.deadDown = 2;
				this.deadSide = 2;
				this.deadUp = 2;
				this.animDying = 2;
				// Id 207 starts hidden. update decrements actionTimer only while the boss is
				// hidden, so it first appears after 60 ticks.
				this.actionTimer = 60;
				this.active = false;
				setPosition(data[4], data[5]);
				break;
			case 208 :
				this.width = 30;
				this.height = 25;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBy;
				this.animIdleDown = 9;
				this.animIdleSide = 9;
				this.animIdleUp = 9;
				this.animDownLight = 11;
				this.animSideLight = 11;
				this.animUpLight = 11;
				this.animDownHeavy = 11;
				this.animSideHeavy = 11;
				this.animUpHeavy = 11;
				this.animCastUp = 8;
				this.animCastSide = 8;
				this.animCastDown = 8;
				this.deadDown = 12;
				this.deadSide = 12;
				this.deadUp = 12;
				this.animSpawn = 10;
				// The random timers (0 to 59 for the idle flourish, 0 to 199 for the ordered
				// attack) keep minions from acting in step. Minions start hidden until phase 0 of
				// the stage block activates them.
				this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 60);
				this.actionTimer = GraphicsUtil.nextNonNegativeRandom() % 200;
				this.attackOrdered = false;
				this.active = false;
				// Coordinates are assigned straight from data here instead of going through
				// setPosition.
				this.posX = data[4];
				this.posY = data[5];
				break;
			case 209 :
			case 210 :
				this.width = 30;
				this.height = 25;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBy;
				this.animIdleDown = 14;
				this.animIdleSide = 14;
				this.animIdleUp = 14;
				this.animDownLight = 16;
				this.animSideLight = 16;
				this.animUpLight = 16;
				this.animDownHeavy = 16;
				this.animSideHeavy = 16;
				this.animUpHeavy = 16;
				this.animCastUp = 13;
				this.animCastSide = 13;
				this.animCastDown = 13;
				this.deadDown = 17;
				this.deadSide = 17;
				this.deadUp = 17;
				this.animSpawn = 15;
				this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 60);
				this.actionTimer = GraphicsUtil.nextNonNegativeRandom() % 200;
				this.attackOrdered = false;
				this.active = false;
				this.posX = data[4];
				this.posY = data[5];
				break;
			case 211 :
			case 212 :
				this.width = 30;
				this.height = 25;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBy;
				this.animIdleDown = 4;
				this.animIdleSide = 4;
				this.animIdleUp = 4;
				this.animDownLight = 6;
				this.animSideLight = 6;
				this.animUpLight = 6;
				this.animDownHeavy = 6;
				this.animSideHeavy = 6;
				this.animUpHeavy = 6;
				this.animCastUp = 3;
				this.animCastSide = 3;
				this.animCastDown = 3;
				this.deadDown = 7;
				this.deadSide = 7;
				this.deadUp = 7;
				this.animSpawn = 5;
				this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 60);
				this.actionTimer = GraphicsUtil.nextNonNegativeRandom() % 200;
				this.attackOrdered = false;
				this.active = false;
				this.posX = data[4];
				this.posY = data[5];
				break;
			case 213 :
				this.width = 180;
				this.height = 90;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBy;
				this.animIdleDown = 24;
				this.animIdleSide = 24;
				this.animIdleUp = 24;
				this.animHurtDown = 27;
				this.animHurtSide = 27;
				this.animHurtUp = 27;
				this.animDownLight = 26;
				this.animSideLight = 26;
				this.animUpLight = 26;
				this.animDownHeavy = 26;
				this.animSideHeavy = 26;
				this.animUpHeavy = 26;
				this.animCastUp = 23;
				this.animCastSide = 23;
				this.animCastDown = 23;
				this.deadDown = 28;
				this.deadSide = 28;
				this.deadUp = 28;
				this.animSpawn = 25;
				this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 60);
				// Resets the shared stage, so a new fight with id 213 starts again from phase 0.
				phase = 0;
				phaseTimer = 0;
				this.active = false;
				// this boss stores its coordinates in the opposite order
				this.posX = data[5];
				this.posY = data[4];
				break;
			case 214 :
				this.width = 30;
				this.height = 60;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBk;
				this.animIdleDown = 0;
				this.animIdleSide = 1;
				this.animIdleUp = 2;
				this.animWalkDown = 3;
				this.animWalkSide = 4;
				this.animWalkUp = 5;
				this.animHurtDown = 18;
				this.animHurtSide = 19;
				this.animHurtUp = 20;
				this.animDying = 34;
				this.deadDown = 35;
				this.deadSide = 35;
				this.deadUp = 35;
				this.animDownLight = 9;
				this.animSideLight = 10;
				this.animUpLight = 11;
				this.animDownHeavy = 12;
				this.animSideHeavy = 13;
				this.animUpHeavy = 14;
				this.active = true;
				setPosition(data[4], data[5]);
				break;
			case 215 :
				this.width = 30;
				this.height = 60;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBs;
				this.animIdleDown = 0;
				this.animIdleSide = 1;
				this.animIdleUp = 2;
				this.animWalkDown = 3;
				this.animWalkSide = 4;
				this.animWalkUp = 5;
				this.animHurtDown = 18;
				this.animHurtSide = 19;
				this.animHurtUp = 20;
				this.animDying = 36;
				this.deadDown = 37;
				this.deadSide = 37;
				this.deadUp = 37;
				this.animDownLight = 9;
				this.animSideLight = 10;
				this.animUpLight = 11;
				this.animDownHeavy = 12;
				this.animSideHeavy = 13;
				this.animUpHeavy = 14;
				this.active = true;
				setPosition(data[4], data[5]);
				break;
			case 216 :
			case 217 :
				this.width = 30;
				this.height = 60;
				this.halfW = 12;
				this.halfH = 6;
				this.sprite = GameScreen.spriteBh;
				this.animIdleDown = 3;
				this.animIdleSide = 4;
				this.animIdleUp = 5;
				this.animWalkDown = 6;
				this.animWalkSide = 7;
				this.animWalkUp = 8;
				this.animHitUp = 15;
				this.animHitSide = 16;
				this.animHitDown = 17;
				this.animHurtDown = 18;
				this.animHurtSide = 19;
				this.animHurtUp = 20;
				this.animDying = 21;
				this.animDownLight = 9;
				this.animSideLight = 10;
				this.animUpLight = 11;
				this.animDownHeavy = 12;
				this.animSideHeavy = 13;
				this.animUpHeavy = 14;
				this.active = true;
				setPosition(data[4], data[5]);
				break;
			default :
				break;
		}
		this.idleDown = this.animIdleDown;
		this.idleSide = this.animIdleSide;
		this.idleUp = this.animIdleUp;
		this.walkDown = this.animWalkDown;
		this.walkSide = this.animWalkSide;
		this.walkUp = this.animWalkUp;
		this.hurtDown = this.animHurtDown;
		this.hurtSide = this.animHurtSide;
		this.hurtUp = this.animHurtUp;
		this.dyingRow = this.animDying;
		// These calls come after the copy into Actor's slots, so they work from the per-id rows
		// and sizes set in the switch.
		startIdleRow();
		refreshStats();
		refreshSize();
		// Both axes get the table speed. update rebuilds speedX and speedY from baseSpeed every
		// tick, so a value written only to speedX would not last.
		this.baseSpeed[0] = (byte)RecordTable.speeds[this.typeIndex];
		this.baseSpeed[1] = this.baseSpeed[0];
		this.speedX = this.baseSpeed[0];
		this.speedY = this.baseSpeed[1];
		// The initial state and direction come from the record last, once the rows exist.
		// resetAnimation then starts the row they select.
		setState((byte)data[2]);
		setDirection((byte)data[3]);
		resetAnimation();
	}

	public final void update() {
		// Multi-stage fight: minion waves alternate with the main boss as its health drops.
		if (this.id == 213 || this.id == 207) {
			// The label lets a transition inside the nested loops leave the whole stage switch at
			// once with break phases.
			phases: switch (phase) {
				case 0 :
					// Phase 0: after 40 ticks, every hidden minion (ids 208 to 212) is shown in
					// state 7, whose animation leads back to state 0. The index 0 check sits
					// inside the loop, so the move to phase 1, with three attack orders, happens
					// on the same tick after the whole array has been scanned.
					if (++phaseTimer > 40) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id >= 208 && GameScreen.instance.enemies[i].id <= 212 && !GameScreen.instance.enemies[i].active) {
								GameScreen.instance.enemies[i].active = true;
								GameScreen.instance.enemies[i].setState((byte)7);
								GameScreen.instance.enemies[i].resetAnimation();
							}
							if (i == 0) {
								orderAttackers(3);
								phase = 1;
								phaseTimer = 0;
							}
						}
					}
					break;
				case 1 :
					// Phases 1, 3 and 5 wait 500 ticks, then send every minion not yet in state 6
					// into it with its order cleared. Once an id 208 minion has finished its state
					// 6 animation, id 213 is shown in state 7 and the next even phase begins.
					if (++phaseTimer > 500) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 208 && GameScreen.instance.enemies[i].getState() == 6 && GameScreen.instance.enemies[i].isAnimationDone()) {
								for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
									if (GameScreen.instance.enemies[j].id == 213) {
										phaseTimer = 0;
										phase = 2;
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										break phases;
									}
								}
							}
							if (GameScreen.instance.enemies[i].id >= 208 && GameScreen.instance.enemies[i].id <= 212 && GameScreen.instance.enemies[i].getState() != 6) {
								GameScreen.instance.enemies[i].attackOrdered = false;
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							}
						}
					}
					break;
				case 2 :
					// Phases 2 and 4 act only in id 213 and trigger on its own health. With max hp
					// 1000 the limit here is 1000 * 70 / 100 = 700, so hp 699 starts the change.
					// Id 213 is sent into state 6 first, and hidden minions are shown again only
					// after that animation ends.
					if (this.id == 213 && getHp() < getMaxHp() * 70 / 100) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 213 && GameScreen.instance.enemies[i].getState() == 6 && GameScreen.instance.enemies[i].isAnimationDone()) {
								for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
									if (GameScreen.instance.enemies[j].id >= 208 && GameScreen.instance.enemies[j].id <= 212 && !GameScreen.instance.enemies[j].active) {
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										// The move to the next phase happens only when index 0 of
										// enemies itself holds a hidden minion, so the array order
										// decides whether phase 3 is reached.
										if (j == 0) {
											orderAttackers(6);
											phaseTimer = 0;
											phase = 3;
											break phases;
										}
									}
								}
							}
							if (GameScreen.instance.enemies[i].id == 213 && GameScreen.instance.enemies[i].getState() != 6) {
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							}
						}
					}
					break;
				case 3 :
					if (++phaseTimer > 500) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 208 && GameScreen.instance.enemies[i].getState() == 6 && GameScreen.instance.enemies[i].isAnimationDone()) {
								for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
									if (GameScreen.instance.enemies[j].id == 213) {
										phaseTimer = 0;
										phase = 4;
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										break phases;
									}
								}
							}
							if (GameScreen.instance.enemies[i].id >= 208 && GameScreen.instance.enemies[i].id <= 212 && GameScreen.instance.enemies[i].getState() != 6) {
								GameScreen.instance.enemies[i].attackOrdered = false;
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							}
						}
					}
					break;
				case 4 :
					// Same as phase 2 with a 40 percent limit: with max hp 1000 it triggers below
					// 400, and orderAttackers is asked for nine minions.
					if (this.id == 213 && getHp() < getMaxHp() * 40 / 100) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 213 && GameScreen.instance.enemies[i].getState() == 6 && GameScreen.instance.enemies[i].isAnimationDone()) {
								for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
									if (GameScreen.instance.enemies[j].id >= 208 && GameScreen.instance.enemies[j].id <= 212 && !GameScreen.instance.enemies[j].active) {
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										if (j == 0) {
											orderAttackers(9);
											phaseTimer = 0;
											phase = 5;
											break phases;
										}
									}
								}
							}
							if (GameScreen.instance.enemies[i].id == 213 && GameScreen.instance.enemies[i].getState() != 6) {
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							}
						}
					}
					break;
				case 5 :
					if (++phaseTimer > 500) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 208 && GameScreen.instance.enemies[i].getState() == 6 && GameScreen.instance.enemies[i].isAnimationDone()) {
								for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
									if (GameScreen.instance.enemies[j].id == 213) {
										phaseTimer = 0;
										phase = 6;
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										break phases;
									}
								}
							}
							if (GameScreen.instance.enemies[i].id >= 208 && GameScreen.instance.enemies[i].id <= 212 && GameScreen.instance.enemies[i].getState() != 6) {
								GameScreen.instance.enemies[i].attackOrdered = false;
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							}
						}
					}
					break;
				case 6 :
					// Phase 6: when id 213's health is gone, it is sent into state 6 and every
					// other enemy is hidden.
					if (this.id == 213 && getHp() <= 0) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							if (GameScreen.instance.enemies[i].id == 213) {
								GameScreen.instance.enemies[i].setState((byte)6);
								GameScreen.instance.enemies[i].resetAnimation();
							} else {
								GameScreen.instance.enemies[i].active = false;
							}
						}
					}
					break;
				default :
					break;
			}
		}
		// The spawner reappears next to its target once its timer runs out.
		if (this.id == 207 && !this.active && --this.actionTimer <= 0) {
			// Because of the short-circuit order, actionTimer is decremented only while the boss
			// is hidden. Setting it to 10 here makes the next absence last 10 ticks; the defeat
			// branch in state 4 sets 60 instead.
			this.active = true;
			this.actionTimer = 10;
			if (this.attackType == -1) {
				this.attackType = rollAttackTier();
			}
			if (this.target == null) {
				pickFallbackTarget();
			} else {
				retarget();
			}
			if (this.target != null && this.target.getHp() != 0 && this.target.active) {
				// Pixel coordinates are divided by 24 and passed row first. A target at posX 100,
				// posY 50 gives setPosition(2, 4).
				int row = this.target.posY / 24;
				setPosition(row, this.target.posX / 24);
				prepareAttack();
				setState((byte)2);
				playAttackAnimation();
			} else {
				// With no live target the spawner still stays visible, in state 0, with its attack
				// tier and path cleared.
				this.attackType = -1;
				this.target = null;
				setState((byte)0);
				resetAnimation();
				this.pathIndex = 0;
				this.path = new int[0][];
			}
		}
		// Hidden bosses skip the state machine and also the cooldown, speed and status-timer
		// updates below.
		if (!this.active) {
			return;
		}
		// The per-id state machine runs only while animDelay is zero. The timer updates after it
		// run either way.
		if (this.animDelay == 0) {
			switch (this.id) {
				case 200 :
				case 201 :
					switch (getState()) {
						case 0 :
							findTarget();
							break;
						case 1 :
							updateMovement();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// When id 200 finishes its dying animation, every enemy is hidden and
							// the fight ends. Id 201 does nothing here in state 4.
							if (this.id == 200 && isAnimationDone()) {
								for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
									GameScreen.instance.enemies[i].active = false;
								}
							}
							break;
						case 5 :
							engageTarget();
							break;
						case 6 :
							// Id 200 enters state 6 through handleHurt's fourth-hit rule. After
							// hiding everyone, an even random draw spreads all enemies over
							// warpTiles and brings them all back in state 7, refilling id 201 from
							// id 200's table row. An odd draw brings back only id 200, which fires
							// its skill and warps alone.
							if (this.id == 200 && isAnimationDone()) {
								for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
									GameScreen.instance.enemies[i].active = false;
								}
								if (GraphicsUtil.nextNonNegativeRandom() % 2 == 0) {
									warpRandom(0);
									for (int j = GameScreen.instance.enemies.length - 1; j >= 0; j--) {
										if (GameScreen.instance.enemies[j].id == 201) {
											GameScreen.instance.enemies[j].setMaxHp(RecordTable.maxHps[this.typeIndex]);
											GameScreen.instance.enemies[j].initHp(RecordTable.maxHps[this.typeIndex]);
										}
										GameScreen.instance.enemies[j].active = true;
										GameScreen.instance.enemies[j].setState((byte)7);
										GameScreen.instance.enemies[j].resetAnimation();
										GameScreen.instance.enemies[j].refreshStats();
										GameScreen.instance.enemies[j].refreshSize();
									}
									// This break leaves the state switch, so the single-boss
									// branch below is skipped.
									break;
								}
								this.active = true;
								// The table value minus 1000 is the index used for
								// DataTableLoader.effect.
								this.itemId = (short)(RecordTable.skillCodes[this.typeIndex] - 1000);
								this.effectId = DataTableLoader.effect[this.itemId];
								fireAttack();
								warpRandom(1);
								setState((byte)7);
								refreshStats();
								refreshSize();
								resetAnimation();
								break;
							}
							// Id 201 simply hides after its state 6 animation.
							if (this.id == 201 && isAnimationDone()) {
								this.active = false;
							}
							break;
						case 7 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						default :
							break;
					}
					break;
				case 202 :
				case 203 :
					switch (getState()) {
						case 0 :
							findTarget();
							break;
						case 1 :
							updateMovement();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// Id 202 dying hides itself and shows id 203. Because this.typeIndex
							// is id 202's, 203's health is filled from id 202's table row.
							if (this.id == 202 && isAnimationDone()) {
								this.active = false;
								for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
									if (GameScreen.instance.enemies[i].id == 203) {
										GameScreen.instance.enemies[i].active = true;
										GameScreen.instance.enemies[i].setMaxHp(RecordTable.maxHps[this.typeIndex]);
										GameScreen.instance.enemies[i].initHp(RecordTable.maxHps[this.typeIndex]);
									}
								}
								break;
							}
							if (this.id == 203 && isAnimationDone()) {
								this.active = false;
							}
							break;
						case 5 :
							engageTarget();
							break;
						case 7 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						default :
							break;
					}
					break;
				case 204 :
					// drainLife runs before the state switch on every tick the state machine runs,
					// and it skips states 3 and 4 itself.
					drainLife();
					switch (getState()) {
						case 0 :
							hover();
							this.idleTicks++;
							// At the random delay the boss switches to state 1 without
							// resetAnimation. State 1 waits for its animation, returns to 0 and
							// draws a new delay. Past 20 idle ticks the boss moves to state 5 to
							// attack.
							if (this.idleTicks == this.attackDelay) {
								setState((byte)1);
								setSubState(1);
								break;
							}
							if (this.idleTicks > 20) {
								this.idleTicks = 0;
								setState((byte)5);
								resetAnimation();
							}
							break;
						case 1 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
								this.attackDelay = (byte)(5 + GraphicsUtil.nextNonNegativeRandom() % 8);
							}
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// On defeat, cooldown was zeroed when health ran out. The boss
							// therefore holds still for 30 ticks, then climbs 2 pixels per tick,
							// and hides once posY is below -36.
							this.cooldown++;
							if (this.cooldown >= 30) {
								this.posY -= 2;
								if (this.posY < -36) {
									this.cooldown = 0;
									this.active = false;
								}
							}
							break;
						case 5 :
							hover();
							attackPlayer();
							break;
						default :
							break;
					}
					break;
				case 205 :
					switch (getState()) {
						case 0 :
							// Id 205 never follows a path: state 0 clears any route and goes
							// straight to attacking in place.
							this.pathIndex = 0;
							this.path = new int[0][];
							setState((byte)5);
							resetAnimation();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 5 :
							attackInPlace();
							break;
						default :
							break;
					}
					break;
				case 206 :
					drainLife();
					switch (getState()) {
						case 0 :
							hover();
							this.idleTicks++;
							if (this.idleTicks > 20) {
								this.idleTicks = 0;
								setState((byte)5);
								resetAnimation();
							}
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// flies off screen, then the game moves on to the next map
							this.cooldown++;
							if (this.cooldown >= 30) {
								this.posY -= 2;
								// The maskLevel < 0 test sets it to 17 only once during the climb.
								// The climb runs from cooldown 30 to 81, which is 52 ticks or 104
								// pixels, before enterStage runs. cooldown is zeroed before the
								// stage is loaded.
								if (this.posY < -42 && GameScreen.instance.maskLevel < 0) {
									GameScreen.instance.maskLevel = 17;
								}
								if (this.cooldown > 80) {
									this.cooldown = 0;
									GameScreen.instance.enterStage((short)20, (short)11, (short)4, (short)1, true);
									GameScreen.loadStep = 0;
									GameScreen.setState((byte)10);
									GameScreen.startLoading();
								}
							}
							break;
						case 5 :
							hover();
							attackPlayer();
							break;
						default :
							break;
					}
					break;
				case 207 :
					switch (getState()) {
						case 0 :
							// Id 207's cycle: after an attack, handleAttackFrame sets state 0.
							// This case waits for the animation and moves to state 6, state 6
							// hides the boss, and the hidden countdown above brings it back 10
							// ticks later next to its target.
							if (isAnimationDone()) {
								setState((byte)6);
								resetAnimation();
							}
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// Defeat does not remove id 207: it hides, restores full health and
							// returns after 60 ticks.
							if (isAnimationDone()) {
								this.active = false;
								this.actionTimer = 60;
								setMaxHp(RecordTable.maxHps[this.typeIndex]);
								initHp(RecordTable.maxHps[this.typeIndex]);
							}
							break;
						case 6 :
							if (isAnimationDone()) {
								this.active = false;
							}
							break;
						default :
							break;
					}
					break;
				case 208 :
				case 209 :
				case 210 :
				case 211 :
				case 212 :
					switch (getState()) {
						case 0 :
							// An ordered minion waits out its random actionTimer and then attacks
							// in state 5. Otherwise attackTimer runs down to the state 8 animation
							// and is redrawn as 0 to 179.
							if (this.attackOrdered && --this.actionTimer < 0) {
								setState((byte)5);
								resetAnimation();
								break;
							}
							if (--this.attackTimer < 0) {
								this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 180);
								setState((byte)8);
								resetAnimation();
							}
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 5 :
							if (this.attackType == -1) {
								this.attackType = rollAttackTier();
							}
							if (this.target == null) {
								pickFallbackTarget();
							} else {
								retarget();
							}
							if (this.target != null && this.target.getHp() != 0 && this.target.active) {
								prepareAttack();
								setState((byte)2);
								playAttackAnimation();
								// After attacking, the minion clears its own order and orders one
								// more minion, so attacks pass from one minion to the next. Since
								// its own flag is already cleared, it can draw itself again.
								this.attackOrdered = false;
								orderAttackers(1);
								break;
							}
							this.attackType = -1;
							this.target = null;
							setState((byte)0);
							resetAnimation();
							this.pathIndex = 0;
							this.path = new int[0][];
							break;
						case 6 :
							if (isAnimationDone()) {
								this.active = false;
							}
							break;
						case 7 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						case 8 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						default :
							break;
					}
					break;
				case 213 :
					switch (getState()) {
						case 0 :
						case 5 :
							// attackInPlace runs on the same tick and can replace the state 8 just
							// set with an attack in state 2.
							if (--this.attackTimer < 0) {
								this.attackTimer = (short)(GraphicsUtil.nextNonNegativeRandom() % 60);
								setState((byte)8);
								resetAnimation();
							}
							attackInPlace();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// Id 213's defeat hides every enemy, itself included, and sets each
							// one's health to 0 and state to 0.
							if (isAnimationDone()) {
								for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
									GameScreen.instance.enemies[i].active = false;
									GameScreen.instance.enemies[i].setHp(0);
									GameScreen.instance.enemies[i].setState((byte)0);
									GameScreen.instance.enemies[i].resetAnimation();
								}
							}
							break;
						case 6 :
							if (isAnimationDone()) {
								this.active = false;
							}
							break;
						case 7 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						case 8 :
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						default :
							break;
					}
					break;
				case 214 :
				case 215 :
					switch (getState()) {
						case 0 :
							findTarget();
							break;
						case 1 :
							updateMovement();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							// Ids 214 and 215 play their dying animation, then move to state 6,
							// and hide when that animation ends.
							if (isAnimationDone()) {
								setState((byte)6);
								resetAnimation();
							}
							break;
						case 5 :
							engageTarget();
							break;
						case 6 :
							if (isAnimationDone()) {
								this.active = false;
							}
							break;
						default :
							break;
					}
					break;
				case 216 :
				case 217 :
					switch (getState()) {
						case 0 :
							findTarget();
							break;
						case 1 :
							updateMovement();
							break;
						case 2 :
							handleAttackFrame();
							break;
						case 3 :
							handleHurt();
							break;
						case 4 :
							if (isAnimationDone()) {
								this.active = false;
							}
							break;
						case 5 :
							engageTarget();
							break;
						case 9 :
							// State 9 is the counter entered from handleHurt on the fourth hit. It
							// returns to state 0 when its animation ends.
							if (isAnimationDone()) {
								setState((byte)0);
								resetAnimation();
							}
							break;
						default :
							break;
					}
					break;
				default :
					break;
			}
		}
		// Attack and cast cooldowns pause while an attack is playing, so the wait starts only
		// after state 2 ends.
		if (getState() != 2) {
			tickAttackCooldown();
			tickCastCooldown();
		}
		// Speeds are rebuilt from baseSpeed every tick. While slowTimer runs they are halved, for
		// example 5 becomes 2.
		if (this.slowTimer > 0) {
			this.slowTimer--;
			this.speedX = (byte)(this.baseSpeed[0] >> 1);
			this.speedY = (byte)(this.baseSpeed[1] >> 1);
		} else {
			this.speedX = this.baseSpeed[0];
			this.speedY = this.baseSpeed[1];
		}
		// Stun and freeze only count down here. followPath reads stunTimer to hold the boss still.
		if (this.stunTimer > 0) {
			this.stunTimer--;
		}
		if (this.freezeTimer > 0) {
			this.freezeTimer--;
		}
	}

	// Picks random minions that have no attack order yet until count of them are ordered to attack.
	private static void orderAttackers(int count) {
		short ordered = 0;
		while (true) {
			// Candidates come from indices 0 to 16 only, so the minions must sit in those slots.
			// The loop returns only after count different unordered minions have been marked. Each
			// gets a random delay of 0 to 119 ticks, which its state 0 counts down.
			int index = GraphicsUtil.nextNonNegativeRandom() % 17;
			if (GameScreen.instance.enemies[index].id >= 208 && GameScreen.instance.enemies[index].id <= 212 && !GameScreen.instance.enemies[index].attackOrdered) {
				GameScreen.instance.enemies[index].attackOrdered = true;
				GameScreen.instance.enemies[index].actionTimer = GraphicsUtil.nextNonNegativeRandom() % 120;
				if (++ordered == count) {
					return;
				}
			}
		}
	}

	// Sweeps left and right across the map while bobbing up and down.
	private void hover() {
		// Moves 4 pixels per tick and reverses when the body edge, posX plus or minus halfW,
		// reaches either map edge.
		if (this.movingRight) {
			this.posX += 4;
			if (this.posX + this.halfW >= Camera.getInstance().getMapWidth()) {
				this.movingRight = false;
			}
		} else {
			this.posX -= 4;
			if (this.posX - this.halfW <= 0) {
				this.movingRight = true;
			}
		}
		this.posY += bobSteps[this.bobIndex];
		// The offset is added before the index moves. Reaching either end clamps the index and
		// reverses the direction.
		if (this.bobUp) {
			this.bobIndex++;
			if (this.bobIndex >= bobSteps.length) {
				this.bobIndex = (byte)(bobSteps.length - 1);
				this.bobUp = false;
				return;
			}
		} else {
			this.bobIndex--;
			if (this.bobIndex < 0) {
				this.bobIndex = 0;
				this.bobUp = true;
			}
		}
	}

	// Mode 0 spreads all enemies over the warp tiles, otherwise only this boss moves.
	private void warpRandom(int mode) {
		// In mode 0 each enemy takes the next warpTiles slot in turn, starting from a random
		// one, so neighbours land on different entries.
		int slot = GraphicsUtil.nextNonNegativeRandom() % 4;
		if (mode == 0) {
			for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
				GameScreen.instance.enemies[i].setPosition(warpTiles[slot][0], warpTiles[slot][1]);
				slot++;
				// The slot wraps after the last row. For example, a start slot of 2 with five
				// enemies gives slots 2, 3, 0, 1, 2.
				if (slot > warpTiles.length - 1) {
					slot = 0;
				}
			}
			return;
		}
		setPosition(warpTiles[slot][0], warpTiles[slot][1]);
	}

	public final void updateMovement() {
		// Only substate 2 follows a path. Any other substate leaves the boss where it is.
		switch (getSubState()) {
			case 2 :
				followPath();
				break;
			default :
				break;
		}
	}

	public final void findTarget() {
		// Column 0 of this type's row in GameScreen.flagTable gates the target search. While it is
		// 0, the boss stays in state 0 and checks again on every tick.
		if (GameScreen.flagTable[RecordTable.flagRows[this.typeIndex]][0] == 0) {
			return;
		}
		if (GameScreen.instance.unitCount < 2) {
			if (!GameScreen.instance.playerUnit.active || GameScreen.instance.playerUnit.getHp() <= 0) {
				return;
			}
			this.target = GameScreen.instance.playerUnit;
		} else {
			// choice adds 1 for a live player and 2 for a live partner. A result of 0 means nobody
			// to chase; 3 means both are alive and pickTarget decides.
			int choice = 0;
			if (GameScreen.instance.playerUnit.active && GameScreen.instance.playerUnit.getHp() > 0) {
				choice = 1;
			}
			if (GameScreen.instance.partnerUnit != null && GameScreen.instance.partnerUnit.active && GameScreen.instance.partnerUnit.getHp() > 0) {
				if (choice == 0) {
					choice = 2;
				} else {
					choice = 3;
				}
			}
			switch (choice) {
				case 0 :
					return;
				case 1 :
					this.target = GameScreen.instance.playerUnit;
					break;
				case 2 :
					this.target = GameScreen.instance.partnerUnit;
					break;
				case 3 :
					this.target = pickTarget();
					break;
				default :
					break;
			}
		}
		// On success the path is cleared so followPath plans from scratch, a fresh attack tier is
		// rolled, and the boss moves to state 1, substate 2. Otherwise target is left null.
		if (this.target != null && this.target.getHp() != 0 && this.target.active) {
			this.pathIndex = 0;
			this.path = new int[0][];
			this.attackType = rollAttackTier();
			setState((byte)1);
			setSubState(2);
			resetAnimation();
			return;
		}
		this.target = null;
	}

	public final void followPath() {
		retarget();
		// this.target is used without a null check, so this relies on state 1 being entered only
		// with a target set, as findTarget and engageTarget do.
		if (this.target.getHp() != 0 && this.target.active) {
			this.turned = false;
			// When tryAvoidCollision reports true, the route is dropped and the boss switches to
			// state 5 to engage from where it stands.
			if (tryAvoidCollision()) {
				this.pathIndex = 0;
				this.path = new int[0][];
				setState((byte)5);
				resetAnimation();
				return;
			}
			checkReachedBlock();
			// When the route is used up, a new goal side is chosen. chooseTargetSide is used when
			// waitCount is 0; otherwise the next of the four sides is taken, with 3 wrapping to 0.
			if (this.pathIndex >= this.path.length) {
				if (this.turned) {
					this.turned = false;
				} else if (this.waitCount == 0) {
					chooseTargetSide();
				} else {
					this.targetSide = (byte)((this.targetSide + 1) % 4);
				}
				isInAttackRange(this.target, false);
				// Positions are centres, so they are shifted to the top-left corner. The box is
				// twice the half extents, for example 24 by 12 for halfW 12 and halfH 6.
				this.path = GameScreen.instance.pathFinder.findPath(this.posX - this.halfW, this.posY - this.halfH, this.targetPos[0] - this.halfW, this.targetPos[1] - this.halfH, this.halfW << 1, this.halfH << 1);
				this.pathIndex = 0;
				// The first node is skipped when the route has more than one, and only such a
				// route resets waitCount.
				if (this.path.length > 1) {
					this.pathIndex = 1;
					this.waitCount = 0;
				}
			}
			// An empty result counts as a wait. Once waitCount passes 16, the boss gives up, drops
			// its target and returns to state 0.
			if (this.path.length == 0) {
				this.waitCount++;
				if (this.waitCount > 16) {
					this.pathIndex = 0;
					this.path = new int[0][];
					this.attackType = -1;
					this.target = null;
					setState((byte)0);
					resetAnimation();
					return;
				}
				return;
			}
			// While stunned, the boss does not advance along the path at all.
			if (this.stunTimer > 0) {
				return;
			}
			int nextX = this.path[this.pathIndex][0];
			int nextY = this.path[this.pathIndex][1];
			int distance;
			// The step length is the distance to the next node, capped at speedX. speedX caps the
			// step on both axes.
			if ((distance = (int)FixedMath.isqrt((nextX - this.posX) * (nextX - this.posX) + (nextY - this.posY) * (nextY - this.posY))) > this.speedX) {
				distance = this.speedX;
			}
			int angle = FixedMath.atan2(nextY - this.posY, nextX - this.posX);
			// 25736 / 360 turns degrees into 4096-scaled radians
			int stepX = distance * FixedMath.cos(angle * 25736 / 360) / 4096;
			// With the node 30 pixels to the right and speedX 4, distance is 4 and the angle is 0,
			// so stepX is 4 * 4096 / 4096 = 4 and stepY is 0.
			int stepY = -(distance * FixedMath.sin(angle * 25736 / 360) / 4096);
			byte oldDirection = this.moveDir;
			faceDirection(stepX, stepY);
			// The animation restarts only when faceDirection changes the facing, so walking in a
			// straight line does not restart the row on every tick.
			if (oldDirection != this.moveDir) {
				resetAnimation();
			}
			this.posX += stepX;
			this.posY += stepY;
			// Within one pixel on both axes the boss snaps onto the node and moves on to the next
			// one, so the node counts as reached despite rounding in the steps.
			if (Math.abs(this.posX - nextX) <= 1 && Math.abs(this.posY - nextY) <= 1) {
				this.posX = nextX;
				this.posY = nextY;
				this.pathIndex++;
			}
			updateTile();
			return;
		}
		// A dead or hidden target ends the chase: the route, attack tier and target are cleared,
		// and the boss returns to state 0.
		this.pathIndex = 0;
		this.path = new int[0][];
		this.attackType = -1;
		this.target = null;
		setState((byte)0);
		resetAnimation();
	}

	public final void retarget() {
		// pickTarget is consulted only in two-unit play and only when column 3 of this type's flag
		// row is 1. A different live candidate replaces the target and clears the route.
		// this.target.id is read, so callers must already have a target set.
		if (GameScreen.instance.unitCount == 2) {
			Actor candidate;
			if (GameScreen.flagTable[RecordTable.flagRows[this.typeIndex]][3] == 1 && (candidate = pickTarget()) != null) {
				if (this.target.id != candidate.id && candidate.active && candidate.getHp() > 0) {
					this.target = candidate;
					this.pathIndex = 0;
					this.path = new int[0][];
				}
			}
		}
	}

	public final void engageTarget() {
		if (this.attackType == -1) {
			this.attackType = rollAttackTier();
		}
		if (this.target == null) {
			pickFallbackTarget();
		} else {
			retarget();
		}
		if (this.target != null && this.target.getHp() != 0 && this.target.active) {
			faceTowardTarget();
			// When isInAttackRange returns false, the boss goes back to pathing in state 1.
			if (isInAttackRange(this.target, true)) {
				// Ids below 1000 are melee attacks. Anything else is cast and needs isCastReady.
				if (getAttackCode() < 1000) {
					// If the attack is not ready, the boss stays in state 5 and tries again on the
					// next tick.
					if (isAttackReady()) {
						prepareAttack();
						setState((byte)2);
						playAttackAnimation();
						return;
					}
				} else if (isCastReady()) {
					prepareAttack();
					setState((byte)2);
					playAttackAnimation();
				}
				return;
			}
			setState((byte)1);
			setSubState(2);
			resetAnimation();
			this.pathIndex = 0;
			this.path = new int[0][];
			return;
		}
		this.attackType = -1;
		this.target = null;
		setState((byte)0);
		resetAnimation();
		this.pathIndex = 0;
		this.path = new int[0][];
	}

	private void attackInPlace() {
		// Makes the same decision as engageTarget but without facing or a range check, so the boss
		// attacks from where it stands. Ids 205 and 213 use it.
		if (this.attackType == -1) {
			this.attackType = rollAttackTier();
		}
		if (this.target == null) {
			pickFallbackTarget();
		} else {
			retarget();
		}
		if (this.target != null && this.target.getHp() != 0 && this.target.active) {
			if (getAttackCode() < 1000) {
				if (isAttackReady()) {
					prepareAttack();
					setState((byte)2);
					playAttackAnimation();
					return;
				}
			} else if (isCastReady()) {
				prepareAttack();
				setState((byte)2);
				playAttackAnimation();
			}
			return;
		}
		this.attackType = -1;
		this.target = null;
		setState((byte)0);
		resetAnimation();
		this.pathIndex = 0;
		this.path = new int[0][];
	}

	private void attackPlayer() {
		if (this.attackType == -1) {
			this.attackType = rollAttackTier();
		}
		// Always aims at the player unit and checks only cast readiness. When the cast is not
		// ready, the boss returns to state 0 with idleTicks cleared, so ids 204 and 206 hover at
		// least 21 more ticks before trying again.
		this.target = GameScreen.instance.playerUnit;
		if (this.target.getHp() != 0 && this.target.active) {
			if (isCastReady()) {
				prepareAttack();
				setState((byte)2);
				playAttackAnimation();
				return;
			}
			this.idleTicks = 0;
			setState((byte)0);
			resetAnimation();
			return;
		}
		this.attackType = -1;
		this.target = null;
		this.idleTicks = 0;
		setState((byte)0);
		resetAnimation();
	}

	public final void handleHurt() {
		// The listed ids take no knockback while hurt.
		if (this.id != 205 && this.id != 206 && this.id != 204 && this.id != 207 && this.id != 213) {
			applyKnockback();
		}
		// Everything below runs once the hurt animation ends. At zero health, the slow, stun and
		// freeze timers are cleared as well.
		if (isAnimationDone()) {
			this.frame = 0;
			if (getHp() == 0) {
				this.slowTimer = 0;
				this.stunTimer = 0;
				this.freezeTimer = 0;
			}
			switch (this.id) {
				case 200 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					// hitCount counts finished hurt animations. The fourth one (count 4, above 3)
					// sends every enemy into state 6, which starts id 200's warp sequence in
					// update.
					if (++this.hitCount > 3) {
						for (int i = GameScreen.instance.enemies.length - 1; i >= 0; i--) {
							GameScreen.instance.enemies[i].setState((byte)6);
							GameScreen.instance.enemies[i].resetAnimation();
						}
						this.hitCount = 0;
						return;
					}
					break;
				case 201 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)6);
						resetAnimation();
						return;
					}
					break;
				case 202 :
				case 203 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					break;
				case 204 :
					// Only tiers below 10 are reset, so the tier 10 set on the fourth hit survives
					// later hurt animations until handleAttackFrame clears it after the attack.
					if (this.attackType < 10) {
						this.attackType = -1;
					}
					if (getHp() == 0) {
						this.cooldown = 0;
						setState((byte)4);
						resetAnimation();
						applyEffect((short)6, 100);
						return;
					}
					if (++this.hitCount > 3) {
						this.attackType = 10;
						setState((byte)0);
						resetAnimation();
						this.hitCount = 0;
						return;
					}
					break;
				case 205 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					// Id 205 goes back to state 0 after a hurt. On the fourth hurt it loads its
					// skill and attacks at once in state 2.
					if (++this.hitCount > 3) {
						this.itemId = (short)(RecordTable.skillCodes[this.typeIndex] - 1000);
						this.effectId = DataTableLoader.effect[this.itemId];
						this.hitCount = 0;
						setState((byte)2);
						resetAnimation();
						return;
					}
					setState((byte)0);
					resetAnimation();
					return;
				case 206 :
					if (this.attackType < 10) {
						this.attackType = -1;
					}
					if (getHp() == 0) {
						this.cooldown = 0;
						setState((byte)4);
						resetAnimation();
						applyEffect((short)6, 100);
						return;
					}
					if (++this.hitCount > 3) {
						this.attackType = 10;
						setState((byte)0);
						resetAnimation();
						this.hitCount = 0;
						return;
					}
					break;
				case 207 :
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					// Any hit that leaves id 207 alive sends it into state 6, so it vanishes and
					// reappears later.
					setState((byte)6);
					resetAnimation();
					return;
				case 213 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					setState((byte)0);
					resetAnimation();
					return;
				case 214 :
				case 215 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					break;
				case 216 :
				case 217 :
					this.attackType = -1;
					if (getHp() == 0) {
						setState((byte)4);
						resetAnimation();
						return;
					}
					// On the fourth hit, ids 216 and 217 fire their skill at once and play the
					// state 9 animation.
					if (++this.hitCount > 3) {
						this.hitCount = 0;
						this.itemId = (short)(RecordTable.skillCodes[this.typeIndex] - 1000);
						this.effectId = DataTableLoader.effect[this.itemId];
						fireAttack();
						setState((byte)9);
						resetAnimation();
						return;
					}
					break;
				default :
					break;
			}
			// Cases that break out of the switch end here in state 5, so the boss engages again
			// after a hurt.
			setState((byte)5);
			resetAnimation();
		}
	}

	// Loses a share of health every ten ticks while the cooldown runs.
	private void drainLife() {
		// Hurt and death states pause the drain.
		if (getState() != 3 && getState() != 4) {
			if (this.cooldown > 0) {
				this.cooldown--;
				// The check comes after the decrement, so the first drain happens at 1190 and the
				// last at 0.
				if (this.cooldown % 10 == 0) {
					addHp(-this.damageStep);
				}
			}
			// Health at zero or below, from the drain or from anything else, starts the death
			// sequence here outside the hurt state.
			if (getHp() <= 0) {
				this.cooldown = 0;
				applyEffect((short)6, 100);
				setState((byte)4);
				resetAnimation();
			}
		}
	}

	public final void handleAttackFrame() {
		// While slowTimer is set, each animation frame applies its hits only once.
		if (this.slowTimer > 0) {
			if (this.lastHitFrame == this.frame) {
				return;
			}
			this.lastHitFrame = this.frame;
		}
		switch (getAttackCode()) {
			case 0 :
				for (int i = GameScreen.instance.activeUnits.length - 1; i >= 0; i--) {
					// A unit can be hit only if it is alive and visible, and its body box (centred
					// on posX, reaching height up from posY) overlaps the camera view. Box 1 of
					// the unit must also meet box 0 of this boss's current frame.
					if (GameScreen.instance.activeUnits[i].getHp() != 0 && GameScreen.instance.activeUnits[i].active && GraphicsUtil.rectsOverlap(GameScreen.instance.activeUnits[i].posX - (GameScreen.instance.activeUnits[i].width >> 1),
							GameScreen.instance.activeUnits[i].posY - GameScreen.instance.activeUnits[i].height, GameScreen.instance.activeUnits[i].width, GameScreen.instance.activeUnits[i].height, Camera.viewX, Camera.viewY, Camera.viewWidth, Camera.viewHeight)
							&& GraphicsUtil.spritesCollide(GameScreen.instance.activeUnits[i], 1, this, 0)) {
						// The boss is recorded as the unit's attacker when that unit is selected
						// or has behavior 1.
						if (GameScreen.instance.activeUnits[i].selected) {
							GameScreen.instance.activeUnits[i].attacker = this;
						} else if (GameScreen.instance.activeUnits[i].getBehavior() == 1) {
							GameScreen.instance.activeUnits[i].attacker = this;
						}
						Hero victim = GameScreen.instance.activeUnits[i];
						int damage;
						// attackType 2 deals no damage: a zero is shown and damage stays 0, so the
						// block that applies hits is skipped.
						if (this.attackType == 2) {
							victim.showDamage(0, (byte)20, (byte)2, (byte)1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte)1);
							damage = 0;
						} else {
							int cut;
							int blunt;
							int fire;
							int ice;
							int wind;
							int earth;
							// Tiers below 3 read the light element tables and the others read the
							// heavy ones. Each element is computed against the matching defense
							// and the victim's guard.
							if (this.attackType < 3) {
								cut = Actor.computeDamage(RecordTable.lightElement0[this.typeIndex], getPower(), victim.getTotalCutDefense(), victim.getGuard());
								blunt = Actor.computeDamage(RecordTable.lightElement1[this.typeIndex], getPower(), victim.getTotalBluntDefense(), victim.getGuard());
								fire = Actor.computeDamage(RecordTable.lightElement2[this.typeIndex], getPower(), victim.getTotalFireDefense(), victim.getGuard());
								ice = Actor.computeDamage(RecordTable.lightElement3[this.typeIndex], getPower(), victim.getTotalIceDefense(), victim.getGuard());
								wind = Actor.computeDamage(RecordTable.lightElement4[this.typeIndex], getPower(), victim.getTotalWindDefense(), victim.getGuard());
								earth = Actor.computeDamage(RecordTable.lightElement5[this.typeIndex], getPower(), victim.getTotalEarthDefense(), victim.getGuard());
							} else {
								cut = Actor.computeDamage(RecordTable.heavyElement0[this.typeIndex], getPower(), victim.getTotalCutDefense(), victim.getGuard());
								blunt = Actor.computeDamage(RecordTable.heavyElement1[this.typeIndex], getPower(), victim.getTotalBluntDefense(), victim.getGuard());
								fire = Actor.computeDamage(RecordTable.heavyElement2[this.typeIndex], getPower(), victim.getTotalFireDefense(), victim.getGuard());
								ice = Actor.computeDamage(RecordTable.heavyElement3[this.typeIndex], getPower(), victim.getTotalIceDefense(), victim.getGuard());
								wind = Actor.computeDamage(RecordTable.heavyElement4[this.typeIndex], getPower(), victim.getTotalWindDefense(), victim.getGuard());
								earth = Actor.computeDamage(RecordTable.heavyElement5[this.typeIndex], getPower(), victim.getTotalEarthDefense(), victim.getGuard());
							}
							int total = cut + blunt + fire + ice + wind + earth;
							int critical = 0;
							// Tiers 1 and 4 are critical. For example, six element values summing
							// to 40 become 40 * 3 / 2 = 60.
							if (this.attackType == 1 || this.attackType == 4) {
								total = total * 3 / 2;
								critical = 1;
							}
							victim.showDamage(-total, (byte)7, (byte)critical, (byte)1, victim.getScreenX(), victim.getScreenY() - victim.height - 10, (byte)2);
							damage = total;
						}
						if (damage != 0) {
							setHitPause((byte)3);
							GameScreen.instance.activeUnits[i].addHp(-damage);
							GameScreen.instance.activeUnits[i].setHitPause((byte)3);
							GameScreen.instance.activeUnits[i].setState((byte)3);
							GameScreen.instance.activeUnits[i].resetAnimation();
							GameScreen.instance.activeUnits[i].clearEffects();
							GameScreen.instance.activeUnits[i].applyEffect(this.effectId, 0);
							int reflected;
							// If the unit's box 0 also meets this boss's box 1 and the unit's
							// attackTarget returns nonzero, the boss takes that damage and is put
							// into state 3.
							if (GraphicsUtil.spritesCollide(GameScreen.instance.activeUnits[i], 0, this, 1) && (reflected = GameScreen.instance.activeUnits[i].attackTarget(this)) != 0) {
								addHp(-reflected);
								setState((byte)3);
								resetAnimation();
								applyEffect(this.effectId, 0);
							}
						}
					}
				}
				break;
			case 1 :
				// Box types 2, 3, 4 and 5 on the current frame select effects 0, 2, 3 and 1. The
				// first type present wins.
				if (Cartoon.getBoxCount(getSprite(), this.animRow, this.frame, 2) > 0) {
					spawnAttackEffect(0);
					break;
				}
				if (Cartoon.getBoxCount(getSprite(), this.animRow, this.frame, 3) > 0) {
					spawnAttackEffect(2);
					break;
				}
				if (Cartoon.getBoxCount(getSprite(), this.animRow, this.frame, 4) > 0) {
					spawnAttackEffect(3);
					break;
				}
				if (Cartoon.getBoxCount(getSprite(), this.animRow, this.frame, 5) > 0) {
					spawnAttackEffect(1);
				}
				break;
			default :
				// Other attack codes fire once, when the attack animation ends.
				if (isAnimationDone()) {
					fireAttack();
				}
				break;
		}
		if (isAnimationDone()) {
			// Ids 207 to 213 return to state 0 after attacking. The others go to state 5 and
			// engage again at once.
			if (this.id >= 207 && this.id <= 213) {
				this.attackType = -1;
				this.frame = 0;
				setState((byte)0);
				resetAnimation();
				return;
			}
			this.attackType = -1;
			this.frame = 0;
			setState((byte)5);
			resetAnimation();
		}
	}
}
