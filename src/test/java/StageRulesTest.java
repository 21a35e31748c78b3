import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules stage play rests on beyond the job tests: walls and paths on a map loaded through
 * Camera, and a trigger that fires only once.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageRulesTest {
	@BeforeClass
	public static void title() throws Exception {
		StageSteps.toTitle();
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
	public void aTriggerDoesNotFireTwice() throws Exception {
		// onto the tiles (12..13, 2..3): the question fires; R answers it
		StageSteps.enter(0, 10, 3, 2, false, "2=1,8=1", true);
		StageSteps.hold(Phone.DOWN, 800);
		Phone.await(StageSteps.Talking.class, 2000);
		Phone.press(Phone.R);
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
		Object flags = Phone.run(StageSteps.StoryFlags.class);
		// off the tiles and back: nothing fires again
		StageSteps.hold(Phone.UP, 800);
		StageSteps.hold(Phone.DOWN, 800);
		assertTrue(StageSteps.num(HeroRow.class) >= 12);
		assertEquals(Boolean.TRUE, Phone.run(StageSteps.TriggerIdle.class));
		assertEquals(flags, Phone.run(StageSteps.StoryFlags.class));
	}
}
