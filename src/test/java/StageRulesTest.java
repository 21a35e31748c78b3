import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules stage play rests on: damage and death, walls and paths on a map loaded through Camera,
 * a trigger that fires once and writes its result flag, dialogue that waits for the key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageRulesTest {
	@BeforeClass
	public static void title() throws Exception {
		StageSteps.toTitle();
	}

	/** The slime of the plain one blow from death, the hero beside it facing it. */
	public static class SlimeAtDeathsDoor implements Callable {
		public Object call() {
			Enemy e = GameScreen.instance.enemies[0];
			Hero h = GameScreen.instance.playerUnit;
			e.setHp(1);
			h.posX = e.posX - 30;
			h.posY = e.posY;
			h.updateBounds();
			h.setDir((byte) 1);
			return null;
		}
	}

	public static class Slime implements Callable {
		public Object call() {
			Enemy e = GameScreen.instance.enemies[0];
			return e.getHp() + " " + e.active;
		}
	}

	public static class SlimeGone implements Callable {
		public Object call() {
			return Boolean.valueOf(!GameScreen.instance.enemies[0].active);
		}
	}

	/** A blow of twice the hero's HP, as an enemy deals it. */
	public static class Overkill implements Callable {
		public Object call() {
			Hero h = GameScreen.instance.playerUnit;
			h.takeDamage(-2 * h.getMaxHp());
			h.setState((byte) 3);
			h.updateFrame();
			return new Integer(h.getHp());
		}
	}

	public static class Defeated implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 23 && !GameScreen.instance.playerUnit.active);
		}
	}

	public static class HeroRow implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.playerUnit.tileRow);
		}
	}

	/**
	 * PathFinder from the left of stage 0's wall at column 14 (rows 3-8) to its right, on row 5,
	 * for a 24 x 12 foot box. Answers "points | first tile off the wall's rows | blocked points".
	 */
	public static class PathAroundTheWall implements Callable {
		public Object call() {
			int w = 24, h = 12;
			int[][] p = GameScreen.instance.pathFinder.findPath(12 * 24, 5 * 24, 16 * 24, 5 * 24, w, h);
			int blocked = 0;
			boolean around = false;
			for (int i = 0; i < p.length; i++) {
				int col = (p[i][0] - w / 2) / 24, row = (p[i][1] - h / 2) / 24;
				if (!Camera.getInstance().isTileWalkable(row, col))
					blocked++;
				if (col == 14 && (row < 3 || row > 8))
					around = true;
			}
			int[] last = p.length > 0 ? p[p.length - 1] : new int[2];
			return p.length + " " + (last[0] - w / 2) + "," + (last[1] - h / 2) + " around " + around + " blocked " + blocked;
		}
	}

	@Test
	public void blowsLowerHpToZeroAndTheDeadLeave() throws Exception {
		StageSteps.enter(0, 10, 3, 1, false, "2=1,8=1", false);
		Phone.run(SlimeAtDeathsDoor.class);
		for (int i = 0; i < 10 && !Boolean.TRUE.equals(Phone.run(SlimeGone.class)); i++) {
			Phone.press(Phone.FIRE);
			Thread.sleep(200);
		}
		Phone.await(SlimeGone.class, 3000);
		assertEquals("0 false", Phone.run(Slime.class));
		assertEquals(new Integer(0), Phone.run(Overkill.class));
		Phone.await(Defeated.class, 5000);
	}

	@Test
	public void wallsStopAWalkAndPathsGoAroundThem() throws Exception {
		// below the wall row 6 (columns 6-11): walking up stops under it, on row 7
		StageSteps.enter(0, 8, 8, 0, false, "2=1,8=1", true);
		StageSteps.hold(Phone.UP, 1500);
		int y = StageSteps.num(StageSteps.HeroY.class);
		assertEquals(7, StageSteps.num(HeroRow.class));
		StageSteps.hold(Phone.UP, 500);
		assertEquals(y, StageSteps.num(StageSteps.HeroY.class));
		assertEquals("10 384,120 around true blocked 0", Phone.run(PathAroundTheWall.class));
	}

	@Test
	public void dialogueWaitsForTheKey() throws Exception {
		StageSteps.enter(0, 8, 3, 2, false, "8=1", true);
		Phone.await(StageSteps.Talking.class, 2000);
		assertEquals("这里就是王都外的平原。", Phone.run(StageSteps.ScriptLine.class));
		Thread.sleep(1500);
		assertEquals("这里就是王都外的平原。", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		assertEquals("按5键攻击，按右软键打开菜单。", Phone.run(StageSteps.ScriptLine.class));
		Thread.sleep(1000);
		assertEquals("按5键攻击，按右软键打开菜单。", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
	}

	@Test
	public void triggerFiresOnceAndWritesItsResultFlag() throws Exception {
		// onto the tiles (12..13, 2..3): the question; R answers no, result column 2
		StageSteps.enter(0, 10, 3, 2, false, "2=1,8=1", true);
		StageSteps.hold(Phone.DOWN, 800);
		Phone.await(StageSteps.Talking.class, 2000);
		Phone.press(Phone.R);
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		assertEquals("1,1,1,2,0,0,0,0,1,0", Phone.run(StageSteps.StoryFlags.class));
		// off the tiles and back: nothing fires again
		StageSteps.hold(Phone.UP, 800);
		StageSteps.hold(Phone.DOWN, 800);
		assertTrue(StageSteps.num(HeroRow.class) >= 12);
		assertEquals(Boolean.TRUE, Phone.run(StageSteps.TriggerIdle.class));
		assertEquals("1,1,1,2,0,0,0,0,1,0", Phone.run(StageSteps.StoryFlags.class));
	}
}
