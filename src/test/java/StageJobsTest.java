/*
 * Tests stage play by entering a stage through StageSteps.enter, driving it with key presses and
 * holds, and checking the outcome through small Callable probes passed to Phone.run. The probes
 * either read game state as strings, numbers or Booleans, or change it directly, such as filling
 * the skill charge, dealing a blow or moving the hero, to reach a case quickly. Tests run in name
 * order after one trip to the title. Each test enters its own stage, so none relies on what an
 * earlier test left. Phone.await and pressUntil poll a probe until it returns TRUE, because a key
 * takes effect only on a later frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 17-30, stage play: each test enters its stage as the game does (StageSteps.enter) and then
 * plays it with keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageJobsTest {
	@BeforeClass
	public static void title() throws Exception {
		// Runs once before every test in the class; each test then re-enters a stage from here.
		StageSteps.toTitle();
	}

	public static class FirstEnemy implements Callable {
		public Object call() {
			Enemy e = GameScreen.instance.enemies[0];
			// Reads enemies[0] as "id hp active"; job18 expects the slime as "100 60 true".
			return e.id + " " + e.getHp() + " " + e.active;
		}
	}

	public static class FirstEnemyGone implements Callable {
		public Object call() {
			return Boolean.valueOf(!GameScreen.instance.enemies[0].active);
		}
	}

	public static class HeroHurt implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// True once the controlled hero has lost any HP; the fight tests await it to know an
			// enemy has struck.
			return Boolean.valueOf(h.getHp() < h.getMaxHp());
		}
	}

	/** Gold, then the message queue of the HUD's top-left box. */
	public static class GoldAndMessages implements Callable {
		public Object call() throws Exception {
			// logLines is private and static, so it is read by reflection.
			java.lang.reflect.Field f = GameScreen2.class.getDeclaredField("logLines");
			f.setAccessible(true);
			String[] lines = (String[]) f.get(null);
			StringBuffer s = new StringBuffer().append(BagInventory.getGold());
			// Stops at the first null entry, so only the filled message lines are joined; the gold
			// comes first, and job18 splits on '|' so that log[0] is the gold.
			for (int i = 0; i < lines.length && lines[i] != null; i++)
				s.append('|').append(lines[i]);
			return s.toString();
		}
	}

	/** One frame of the stage with its HUD, drawn into a 240x320 image as the screen draws it. */
	public static class PaintFrame implements Callable {
		public Object call() {
			javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
			// Holds the GameScreen instance's monitor while drawing, so no other code that
			// synchronizes on it can run during the frame.
			synchronized (GameScreen.instance) {
				GameScreen.instance.drawGame(img.getGraphics());
			}
			// Nothing is returned; the probe only has to draw the frame to its end.
			return null;
		}
	}

	public static class Action implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// Gives "state kind attackKind charge charge"; job19 expects "0 kind 0 charge 0" when
			// the skill key is refused and "2 kind 1 charge 0" once a full charge is spent.
			return h.getState() + " kind " + h.getAttackKind() + " charge " + h.getCharge();
		}
	}

	public static class FullCharge implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// Sets the charge to its maximum, so the next KEY_7 press can start the skill.
			h.setCharge(h.getMaxCharge());
			return null;
		}
	}

	public static class Idle implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.playerUnit.getState() == 0);
		}
	}

	public static class Style implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.playerUnit.getAttackStyle());
		}
	}

	/** Belt slot 1's gem and how many the bag holds. */
	public static class BeltSlotOne implements Callable {
		public Object call() {
			BagInventory b = GameScreen.instance.inventory;
			// Reads the bag count of whatever gem sits in belt slot 1, so the string follows that
			// slot if its item changes.
			return b.equippedSlots[1] + " x" + b.getItemCount(b.equippedSlots[1]);
		}
	}

	/** An enemy's blow of 60 (Enemy.attackNearby: addHp, then the hurt action). */
	public static class Blow implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// The HP loss comes first and the hurt action (state 3) after it, then the animation
			// restarts from its first frame; job20 waits for Idle before reading the lowered HP.
			h.addHp(-60);
			h.setState((byte) 3);
			h.resetAnimation();
			return null;
		}
	}

	public static class PartnerOrder implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.partnerUnit.getBehavior());
		}
	}

	public static class Controlled implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			return g.playerUnit.id + " " + g.playerUnit.selected + " / " + g.partnerUnit.id + " " + g.partnerUnit.selected;
		}
	}

	/** A lethal blow on the partner, as an enemy deals it. */
	public static class PartnerFalls implements Callable {
		public Object call() {
			Hero q = GameScreen.instance.partnerUnit;
			// Subtracting the current HP brings it to exactly zero, whatever it was.
			q.addHp(-q.getHp());
			q.setState((byte) 3);
			q.resetAnimation();
			return null;
		}
	}

	public static class PartnerDownPage implements Callable {
		public Object call() {
			// Page 6 of the pause screen is the partner-down page, and it shows only while paused.
			return Boolean.valueOf(GameScreen.paused && GameScreen.instance.renderer.pausePage == 6);
		}
	}

	public static class Playing implements Callable {
		public Object call() {
			// State 8 is stage play; the paused check makes this false while any pause page is up.
			return Boolean.valueOf(GameScreen.getState() == 8 && !GameScreen.paused);
		}
	}

	public static class UnitCount implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.unitCount);
		}
	}

	/** A lethal blow on the hero alone on the field. */
	public static class HeroFalls implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			h.addHp(-h.getHp());
			h.setState((byte) 3);
			h.resetAnimation();
			return null;
		}
	}

	public static class DefeatScreen implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 23);
		}
	}

	public static class LeftDefeat implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() != 23);
		}
	}

	public static class Revived implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// A revival counts only when play resumed (state 8) with loading done (loadStep 0) and
			// the hero active at full HP.
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.loadStep == 0 && h.active && h.getHp() == h.getMaxHp());
		}
	}

	public static class Gold implements Callable {
		public Object call() {
			return new Integer(BagInventory.getGold());
		}
	}

	public static class AtTitleAgain implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 7);
		}
	}

	public static class Boss implements Callable {
		public Object call() {
			Enemy b = GameScreen.instance.enemies[0];
			// getName gives the class name with its package, if any; job25 expects "BossEnemy
			// 200".
			return b.getClass().getName() + " " + b.id;
		}
	}

	public static class BossHp implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.enemies[0].getHp());
		}
	}

	/** The boss worn down to its last 40 hp (as many blows would). */
	public static class BossWorn implements Callable {
		public Object call() {
			// Leaves the boss at 40 HP, so a few hits finish it.
			GameScreen.instance.enemies[0].setHp(40);
			return null;
		}
	}

	public static class HeroNextToBoss implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			Enemy b = GameScreen.instance.enemies[0];
			// Puts the hero 30 pixels left of the boss on its row; posX and posY are set directly,
			// so updateTile follows to match the tile to the new position.
			h.posX = b.posX - 30;
			h.posY = b.posY;
			h.updateTile();
			h.setDirection((byte) 1);
			return null;
		}
	}

	public static class Shooting implements Callable {
		public Object call() {
			// Any live effect counts as a shot, so job26 waits for the effect list to become
			// non-empty after FIRE.
			return Boolean.valueOf(GameScreen.instance.effects.size() > 0);
		}
	}

	public static class StageAndState implements Callable {
		public Object call() {
			return GameScreen.stageId + " " + GameScreen.getState();
		}
	}

	public static class Visited implements Callable {
		public Object call() {
			boolean[] v = GameScreen.instance.renderer.visited;
			StringBuffer s = new StringBuffer();
			// Lists the indices of visited entries, separated by spaces with the trailing space
			// trimmed; job27 expects "0 1 14 39".
			for (int i = 0; i < v.length; i++)
				if (v[i])
					s.append(i).append(' ');
			return s.toString().trim();
		}
	}

	/** Hero 0 at 53 EXP, as a loaded save brings it back; the frame's EXP bar, its lit pixels counted. */
	public static class ExpBar implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			// Sets the raw field; the returned text reads it back through getExp and getExpNext,
			// so it checks how the two agree.
			h.expPoints = 53;
			javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
			synchronized (GameScreen.instance) {
				GameScreen.instance.drawGame(img.getGraphics());
			}
			int[] row = new int[240];
			// Reads the single row y=317, all 240 pixels, and counts those whose RGB is pure
			// white, ignoring the alpha byte.
			img.getRGB(row, 0, 240, 0, 317, 240, 1);
			int lit = 0;
			for (int i = 0; i < row.length; i++)
				if ((row[i] & 0xffffff) == 0xffffff)
					lit++;
			return "level " + h.getLevel() + " exp " + h.getExp() + "/" + h.getExpNext() + " lit " + lit;
		}
	}

	/**
	 * Checks the probe before each press, so no key is sent if it already holds. It then presses
	 * key every 300 ms until the probe returns TRUE. Past the timeout it throws an AssertionError
	 * naming the probe.
	 */
	static void pressUntil(int key, Class probe, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!Boolean.TRUE.equals(Phone.run(probe))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(probe.getSimpleName() + " did not hold within " + timeoutMillis + " ms");
			Phone.press(key);
			Thread.sleep(300);
		}
	}

	@Test
	public void job17WalkMovesTheHeroTheCameraFollowsAndWallsBlock() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		assertEquals(84, StageSteps.num(StageSteps.HeroX.class));
		assertEquals(0, StageSteps.num(StageSteps.ViewX.class));
		StageSteps.hold(Phone.RIGHT, 1200);
		int x = StageSteps.num(StageSteps.HeroX.class);
		// From x 84, 1.2 s of RIGHT must cover at least 40 pixels.
		assertTrue("walked " + x, x >= 124);
		assertEquals(x - 120, StageSteps.num(StageSteps.ViewX.class)); // hero in the middle of the view
		StageSteps.hold(Phone.LEFT, 2500);
		assertEquals(37, StageSteps.num(StageSteps.HeroX.class)); // the border wall (x < 24 + 12)
		StageSteps.hold(Phone.LEFT, 500);
		assertEquals(37, StageSteps.num(StageSteps.HeroX.class));
	}

	@Test
	public void job18EnemiesHitBackDieAndDropMoney() throws Exception {
		// the slime of the plain stands at (10, 5); the hero two tiles to its left, facing it
		StageSteps.enter(0, 10, 3, 1, false, "2=1,8=1", false);
		assertEquals("100 60 true", Phone.run(FirstEnemy.class));
		Phone.await(HeroHurt.class, 8000);
		// Up to 12 FIRE presses 250 ms apart, stopping as soon as the slime is inactive; the await
		// after the loop gives the kill 3 more seconds.
		for (int i = 0; i < 12 && !Boolean.TRUE.equals(Phone.run(FirstEnemyGone.class)); i++) {
			Phone.press(Phone.FIRE);
			Thread.sleep(250);
		}
		Phone.await(FirstEnemyGone.class, 3000);
		String[] log = ((String) Phone.run(GoldAndMessages.class)).split("\\|");
		int gold = Integer.parseInt(log[0]);
		// The test takes 500 as the gold before the kill, and the first message names the drop:
		// for example, gold 512 must log "获得 金钱 12".
		assertTrue(gold > 500);
		assertEquals("获得 金钱 " + (gold - 500), log[1]);
		Phone.run(PaintFrame.class); // the message box slides in over the HUD
	}

	@Test
	public void job19SkillNeedsAFullChargeAndSpendsIt() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		Phone.press(StageSteps.KEY_7);
		assertEquals("0 kind 0 charge 0", Phone.run(Action.class));
		Phone.run(FullCharge.class);
		Phone.press(StageSteps.KEY_7);
		assertEquals("2 kind 1 charge 0", Phone.run(Action.class));
		Phone.await(Idle.class, 3000);
	}

	@Test
	public void job20BeltItemHeals() throws Exception {
		// a new game's bag puts its gem (1001) into belt slot 1, key '0'
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		// A new game starts with two gems; after key '0' one remains, the hero shows the item
		// action (state 2, kind 2), and HP ends 50 higher.
		assertEquals("1001 x2", Phone.run(BeltSlotOne.class));
		Phone.run(Blow.class);
		Phone.await(Idle.class, 3000);
		// HP is read only after the hurt action ends, so the later heal is measured from the
		// lowered value.
		int hurt = StageSteps.num(StageSteps.HeroHp.class);
		Phone.press('0');
		assertEquals("1001 x1", Phone.run(BeltSlotOne.class));
		assertTrue(((String) Phone.run(Action.class)).startsWith("2 kind 2"));
		Phone.await(Idle.class, 3000);
		assertEquals(hurt + 50, StageSteps.num(StageSteps.HeroHp.class));
	}

	@Test
	public void job21KeyOneStepsTheAttackStyle() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		// Four presses of KEY_1 step the style through 1, 2 and 3 and back to 0.
		int[] styles = { 1, 2, 3, 0 };
		for (int i = 0; i < styles.length; i++) {
			Phone.press(StageSteps.KEY_1);
			assertEquals(styles[i], StageSteps.num(Style.class));
		}
	}

	@Test
	public void job22KeyThreeCyclesThePartnersOrder() throws Exception {
		StageSteps.enter(0, 8, 3, 2, true, "2=1", true);
		// Each KEY_3 press must give the next order: 0, then 1, then 2.
		int[] orders = { 0, 1, 2 };
		for (int i = 0; i < orders.length; i++) {
			Phone.press(StageSteps.KEY_3);
			assertEquals(orders[i], StageSteps.num(PartnerOrder.class));
		}
	}

	@Test
	public void job23KeyNineSwapsTheControlledHero() throws Exception {
		StageSteps.enter(0, 8, 3, 2, true, "2=1", true);
		// Before the swap, unit 0 is controlled and partner 1 is not; KEY_9 must reverse both
		// flags.
		assertEquals("0 true / 1 false", Phone.run(Controlled.class));
		Phone.press(StageSteps.KEY_9);
		assertEquals("1 true / 0 false", Phone.run(Controlled.class));
	}

	@Test
	public void job24StoryDialogueChoiceAndSkip() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "8=1", true);
		Phone.await(StageSteps.Talking.class, 2000);
		assertEquals("这里就是王都外的平原。", Phone.run(StageSteps.ScriptLine.class));
		// '#' in a scene that can't be skipped turns the page as '5' does
		Phone.press(StageSteps.HASH);
		assertEquals("按5键攻击，按右软键打开菜单。", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		// down onto the tiles (12..13, 2..3): the question, L answers yes (result column 1)
		StageSteps.hold(Phone.DOWN, 1800);
		assertEquals("要收下这瓶药水吗？", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.L);
		assertEquals("旅途小心。", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		// The ten story flags after the accepted potion; job24 then expects only index 5 to
		// change, set by skipping the second scene.
		assertEquals("1,1,1,1,0,0,0,0,1,0", Phone.run(StageSteps.StoryFlags.class));
		// the skippable scene at (13..14, 17..18): '#' ends it and writes its flag
		StageSteps.hold(Phone.DOWN, 600);
		StageSteps.hold(Phone.RIGHT, 6000);
		// String.valueOf also covers a null answer; "false" means the scene is still running, so
		// '#' meets a skippable scene.
		assertEquals("false", String.valueOf(Phone.run(StageSteps.TriggerIdle.class)));
		Phone.press(StageSteps.HASH);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		assertEquals("1,1,1,1,0,1,0,0,1,0", Phone.run(StageSteps.StoryFlags.class));
	}

	@Test
	public void job25BossFightsBackAndFalls() throws Exception {
		StageSteps.enter(1, 5, 1, 1, false, "2=1,8=1", false);
		assertEquals("BossEnemy 200", Phone.run(Boss.class));
		Phone.run(HeroNextToBoss.class);
		// The boss must first reach the hero and strike; its HP is taken after that and must
		// exceed 40, the value BossWorn then sets.
		Phone.await(HeroHurt.class, 15000); // it walks round to a side of the hero and strikes
		int hp = StageSteps.num(BossHp.class);
		Phone.run(BossWorn.class);
		for (int i = 0; i < 12 && !Boolean.TRUE.equals(Phone.run(FirstEnemyGone.class)); i++) {
			// The hero is put next to the boss again before each FIRE, because the boss keeps
			// moving.
			Phone.run(HeroNextToBoss.class);
			Phone.press(Phone.FIRE);
			Thread.sleep(250);
		}
		Phone.await(FirstEnemyGone.class, 3000);
		assertTrue(hp > 40);
	}

	@Test
	public void job26ForcedScrollStages() throws Exception {
		StageSteps.enter(103, 50, 4, 0, false, "", false);
		Phone.await(StageSteps.Talking.class, 2000);
		Phone.press(Phone.FIRE); // the opening line
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		int y = StageSteps.num(StageSteps.ViewY.class);
		Thread.sleep(400);
		// Without any key pressed, the view's Y must change within 400 ms: the forced scroll.
		assertTrue(StageSteps.num(StageSteps.ViewY.class) != y);
		int x = StageSteps.num(StageSteps.HeroX.class);
		StageSteps.hold(Phone.LEFT, 300);
		// 300 ms of LEFT must move the hero at least 16 pixels.
		assertTrue(StageSteps.num(StageSteps.HeroX.class) <= x - 16);
		Phone.press(Phone.FIRE);
		Phone.await(Shooting.class, 2000);
		StageSteps.enter(109, 50, 4, 0, false, "", false);
		Phone.await(StageSteps.Talking.class, 2000);
		assertEquals("方向键移动，按5键发射。", Phone.run(StageSteps.ScriptLine.class));
	}

	@Test
	public void job27ExitsLeadToAnotherStageAndToTheWorldMap() throws Exception {
		StageSteps.enter(0, 8, 17, 1, false, "2=1,8=1", true);
		StageSteps.hold(Phone.RIGHT, 800);
		// After walking into the exit, the stage.enter property is set with the same values enter
		// takes for stage 1, and the test waits for play to resume there.
		System.setProperty("stage.enter", "1,5,1,1,false,false");
		Phone.await(StageSteps.InPlay.class, 10000);
		assertEquals("1 8", Phone.run(StageAndState.class));
		StageSteps.enter(0, 13, 9, 2, false, "2=1,8=1", true);
		StageSteps.hold(Phone.DOWN, 800);
		// Walking down from (13, 9) in stage 0 leads to state 19, which the test name calls the
		// world map.
		assertEquals("0 19", Phone.run(StageAndState.class));
		assertEquals("0 1 14 39", Phone.run(Visited.class));
	}

	@Test
	public void job28PartnerDownShowsItsPageAndRResumes() throws Exception {
		StageSteps.enter(0, 8, 3, 2, true, "2=1", true);
		Phone.run(PartnerFalls.class);
		Phone.await(PartnerDownPage.class, 3000);
		Phone.run(PaintFrame.class);
		Phone.press(Phone.R);
		Phone.await(Playing.class, 1000);
		// With the partner fallen and R pressed, only one unit is left on the field.
		assertEquals(1, StageSteps.num(UnitCount.class));
	}

	@Test
	public void job29DefeatCostsHalfTheMoneyLContinuesRGoesToTheTitle() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		Phone.run(HeroFalls.class);
		Phone.await(DefeatScreen.class, 5000);
		pressUntil(Phone.L, LeftDefeat.class, 15000); // the bars close, then the text reads keys
		Phone.await(Revived.class, 10000);
		// A defeat halves the money: 500 becomes 250 after L continues.
		assertEquals(250, StageSteps.num(Gold.class));
		Phone.run(HeroFalls.class);
		Phone.await(DefeatScreen.class, 5000);
		// A second defeat and R lead back to the title (state 7).
		pressUntil(Phone.R, AtTitleAgain.class, 5000);
	}

	@Test
	public void job30LevelAndExpShownOnTheHud() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "2=1,8=1", true);
		// level 1 needs 159 EXP: 53 light a third of the bar's 202 pixels (x 18 to 85 as the phone draws it)
		assertEquals("level 1 exp 53/159 lit 68", Phone.run(ExpBar.class));
	}
}
