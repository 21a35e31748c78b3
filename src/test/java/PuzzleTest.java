import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 8-12 and 7: the mini-game list, locked until the story unlocks it; the four puzzles solved by
 * keys (a wrong move refused, the completion text shown, R back); "更多游戏" closing the program.
 * The methods run in name order from the title menu; the one that closes the program comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PuzzleTest {
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int num(Object o, String name) throws Exception {
		return ((Number) get(o, name)).intValue();
	}

	/** state, mode, phase, finished, moveStep, cursor, row, col, fromRow, fromCol, index, progress, rotation */
	public static class Puzzle implements Callable {
		public Object call() throws Exception {
			Flags m = GameScreen.instance.menu;
			return new int[] { GameScreen.getState(), num(m, "mode"), num(m, "phase"), m.finished ? 1 : 0, num(m, "moveStep"),
					num(m, "cursor"), num(m, "row"), num(m, "col"), num(m, "fromRow"), num(m, "fromCol"), num(m, "index"),
					num(m, "progress"), num(m, "rotation") };
		}
	}

	static final int STATE = 0, MODE = 1, PHASE = 2, FINISHED = 3, STEP = 4, CURSOR = 5, ROW = 6, COL = 7, FROM_ROW = 8,
			FROM_COL = 9, INDEX = 10, PROGRESS = 11, ROTATION = 12;

	/** The puzzle's board (or the river slots), flattened. */
	public static class Board implements Callable {
		public Object call() throws Exception {
			Flags m = GameScreen.instance.menu;
			byte[][] b = (byte[][]) get(m, num(m, "mode") == 0 ? "pieces" : "board");
			StringBuffer s = new StringBuffer();
			for (int r = 0; r < b.length; r++)
				for (int c = 0; c < b[r].length; c++)
					s.append(b[r][c]);
			return s.toString();
		}
	}

	/** Spiral array: the colour on each cell of the 4x7 board (0 = no tile). */
	public static class Colours implements Callable {
		public Object call() throws Exception {
			byte[][] tiles = (byte[][]) get(GameScreen.instance.menu, "tiles");
			int[] cells = new int[28];
			for (int t = 0; t < tiles.length; t++)
				cells[tiles[t][1] * 7 + tiles[t][2]] = tiles[t][0];
			return cells;
		}
	}

	/** The completion text when the puzzle is solved and its box painted. */
	public static class Completion implements Callable {
		public Object call() throws Exception {
			Flags m = GameScreen.instance.menu;
			String[] lines = (String[]) get(m, "messageLines");
			return m.finished && GameScreen.getState() == 25 ? lines[0] : null;
		}
	}

	public static class Unlocked implements Callable {
		public Object call() {
			return Boolean.valueOf(Flags.puzzlesUnlocked);
		}
	}

	public static class ListRow implements Callable {
		public Object call() throws Exception {
			return get(GameScreen.renderer, "cursorIndex");
		}
	}

	static int[] puzzle() throws Exception {
		return (int[]) Phone.run(Puzzle.class);
	}

	static void await(int what, int value) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (puzzle()[what] != value) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("puzzle value " + what + " did not become " + value);
			Thread.sleep(40);
		}
	}

	static String text(Object o) {
		return o instanceof int[] ? java.util.Arrays.toString((int[]) o) : String.valueOf(o);
	}

	/** Waits until probe answers something other than before. */
	static void awaitChange(Class probe, String before) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (before.equals(text(Phone.run(probe)))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(probe.getSimpleName() + " stayed " + before);
			Thread.sleep(40);
		}
	}

	static void toList(int row) throws Exception {
		TitleJobsTest.atMenu();
		TitleJobsTest.pick(3);
		assertEquals(24, TitleJobsTest.state());
		for (int i = 0; i < 4 && ((Number) Phone.run(ListRow.class)).intValue() != row; i++)
			Phone.press(Phone.DOWN);
		assertEquals(row, ((Number) Phone.run(ListRow.class)).intValue());
	}

	/** From the title, a puzzle of the list the story unlocked. */
	static void open(int row, int mode) throws Exception {
		toList(row);
		assertEquals(Boolean.TRUE, Phone.run(Unlocked.class));
		Phone.press(Phone.FIRE);
		assertEquals(25, puzzle()[STATE]);
		assertEquals(mode, puzzle()[MODE]);
	}

	/** Completion shown, then R back to the list and R back to the title. */
	static void solvedAndBack() throws Exception {
		completionShown();
		Phone.press(Phone.R);
		assertEquals(24, puzzle()[STATE]);
		Phone.press(Phone.R);
		assertEquals(7, puzzle()[STATE]);
	}

	static int key(char c) {
		return c == 'u' ? Phone.UP : c == 'd' ? Phone.DOWN : c == 'l' ? Phone.LEFT : c == 'r' ? Phone.RIGHT : Phone.FIRE;
	}

	@Test
	public void a_listIsLockedWithoutTheUnlock() throws Exception {
		toList(0);
		assertEquals(Boolean.FALSE, Phone.run(Unlocked.class));
		Phone.press(Phone.FIRE);
		assertEquals(24, TitleJobsTest.state()); // "（未开启）": nothing opens
		Phone.press(Phone.DOWN);
		assertEquals(1, ((Number) Phone.run(ListRow.class)).intValue());
		Phone.press(Phone.R);
		assertEquals(7, TitleJobsTest.state());
	}

	/** Knight's tour: a wrong jump refused, then the tour over all twelve cells from (0,0). */
	static void knightsTour() throws Exception {
		assertEquals(2, puzzle()[MODE]);
		String before = (String) Phone.run(Board.class);
		// (1,1) is no knight's move from (0,0): refused
		while (puzzle()[ROW] != 1)
			Phone.press(puzzle()[ROW] < 1 ? Phone.DOWN : Phone.UP);
		while (puzzle()[COL] != 1)
			Phone.press(puzzle()[COL] < 1 ? Phone.RIGHT : Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(before, Phone.run(Board.class));
		int[][] tour = { { 2, 1 }, { 0, 2 }, { 1, 0 }, { 3, 1 }, { 1, 2 }, { 2, 0 }, { 0, 1 }, { 2, 2 }, { 3, 0 }, { 1, 1 }, { 3, 2 } };
		for (int i = 0; i < tour.length; i++) {
			while (puzzle()[ROW] != tour[i][0])
				Phone.press(puzzle()[ROW] < tour[i][0] ? Phone.DOWN : Phone.UP);
			while (puzzle()[COL] != tour[i][1])
				Phone.press(puzzle()[COL] < tour[i][1] ? Phone.RIGHT : Phone.LEFT);
			Phone.press(Phone.FIRE);
			await(FROM_ROW, tour[i][0]);
			await(STEP, 0);
		}
	}

	static void completionShown() throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (Phone.run(Completion.class) == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals("恭喜你，谜题完成了！", Phone.run(Completion.class));
	}

	/** Record 1 of "LG", which the next start reads back into Flags.puzzlesUnlocked. */
	public static class SavedUnlock implements Callable {
		public Object call() throws Exception {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("LG", true);
			Boolean saved = Boolean.valueOf(store.getNumRecords() > 0 && store.getRecord(1)[0] == 1);
			store.closeRecordStore();
			return saved;
		}
	}

	public static class Pending implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.menuPending);
		}
	}

	/**
	 * Stage 0's stone tablet (trigger at tile row 3, col 2): its line, then op 14 opens the puzzle
	 * list with the puzzles unlocked; the one picked runs in replay and, solved, gives the stage back.
	 */
	@Test
	public void b_storyTriggerUnlocksThePuzzlesAndReplaysOne() throws Exception {
		StageSteps.enter(0, 3, 2, 0, false, "2=1,3=1,8=1", true);
		awaitChange(StageSteps.ScriptLine.class, "null");
		assertEquals("石碑上刻着一道谜题。", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		await(STATE, 24);
		assertEquals(Boolean.TRUE, Phone.run(Unlocked.class));
		assertEquals(Boolean.TRUE, Phone.run(SavedUnlock.class));
		while (((Number) Phone.run(ListRow.class)).intValue() != 0)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(25, puzzle()[STATE]);
		knightsTour();
		completionShown();
		Phone.await(StageSteps.TriggerIdle.class, 3000); // back on the stage, the tablet's script done
		assertEquals(Boolean.FALSE, Phone.run(Pending.class));
		Phone.run(TitleJobsTest.BackToTitle.class);
	}

	@Test
	public void c_riverCrossingSoldiers() throws Exception {
		open(1, 0);
		// slot 0's soldier faces two of its own: refused
		while (puzzle()[CURSOR] > 0)
			Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals("1110222", Phone.run(Board.class));
		int[] moves = { 2, 4, 5, 3, 1, 0, 2, 4, 6, 5, 3, 1, 2, 4, 3 };
		for (int i = 0; i < moves.length; i++) {
			while (puzzle()[CURSOR] != moves[i])
				Phone.press(puzzle()[CURSOR] < moves[i] ? Phone.RIGHT : Phone.LEFT);
			String before = (String) Phone.run(Board.class);
			Phone.press(Phone.FIRE);
			awaitChange(Board.class, before);
			await(STEP, 0);
		}
		assertEquals("2220111", Phone.run(Board.class));
		solvedAndBack();
	}

	/** Spiral array: ring k's six cells in slot order; a turn moves each tile one slot on. */
	static final int[][] CENTRES = { { 1, 2 }, { 2, 3 }, { 1, 4 } };
	static final int[][] SLOTS = { { 0, 2 }, { 1, 1 }, { 1, -1 }, { 0, -2 }, { -1, -1 }, { -1, 1 } };
	static final int[] MARKED = { 3, 9, 11, 15, 17, 19 }; // the six cells of board value 1

	static int[] turn(int[] cells, int ring) {
		int[] next = (int[]) cells.clone();
		for (int p = 0; p < 6; p++) {
			int from = (CENTRES[ring][0] + SLOTS[p][0]) * 7 + CENTRES[ring][1] + SLOTS[p][1];
			int to = (CENTRES[ring][0] + SLOTS[(p + 1) % 6][0]) * 7 + CENTRES[ring][1] + SLOTS[(p + 1) % 6][1];
			next[to] = cells[from];
		}
		return next;
	}

	/** Fewest turns (ring numbers) that bring colour 1 onto every marked cell. */
	static String solve(int[] start) {
		java.util.LinkedList queue = new java.util.LinkedList();
		java.util.HashMap seen = new java.util.HashMap();
		queue.add(start);
		seen.put(java.util.Arrays.toString(start), "");
		while (!queue.isEmpty()) {
			int[] cells = (int[]) queue.removeFirst();
			String path = (String) seen.get(java.util.Arrays.toString(cells));
			boolean done = true;
			for (int i = 0; i < MARKED.length; i++)
				done &= cells[MARKED[i]] == 1;
			if (done)
				return path;
			for (int ring = 0; ring < 3; ring++) {
				int[] next = turn(cells, ring);
				if (!seen.containsKey(java.util.Arrays.toString(next))) {
					seen.put(java.util.Arrays.toString(next), path + ring);
					queue.add(next);
				}
			}
		}
		throw new AssertionError("no solution");
	}

	@Test
	public void d_spiralArray() throws Exception {
		open(2, 1);
		String turns = solve((int[]) Phone.run(Colours.class));
		for (int i = 0; i < turns.length(); i++) {
			int ring = turns.charAt(i) - '0';
			while (puzzle()[ROTATION] != ring)
				Phone.press(puzzle()[ROTATION] < ring ? Phone.RIGHT : Phone.LEFT);
			int[] before = (int[]) Phone.run(Colours.class);
			Phone.press(Phone.FIRE);
			awaitChange(Colours.class, java.util.Arrays.toString(before));
			await(PHASE, 0);
			assertEquals(java.util.Arrays.toString(turn(before, ring)), java.util.Arrays.toString((int[]) Phone.run(Colours.class)));
		}
		solvedAndBack();
	}

	@Test
	public void e_fierceChariot() throws Exception {
		open(3, 3);
		// per layout: keys to the start cell, FIRE, then the directions the chariot rushes in
		String[] layouts = { "F" + "rdlurdlur", "ddddrrrF" + "lurdlurdr", "rrrrdF" + "uldrulurd", "rF" + "ldruruldl",
				"drF" + "uldrurdrdluldl", "ddrF" + "dlurdrdlurd" };
		for (int layout = 0; layout < layouts.length; layout++) {
			assertEquals(layout, puzzle()[PROGRESS]);
			String keys = layouts[layout];
			int fire = keys.indexOf('F');
			for (int i = 0; i < fire; i++)
				Phone.press(key(keys.charAt(i)));
			Phone.press(Phone.FIRE);
			await(PHASE, 1);
			if (layout == 0) {
				Phone.press(Phone.UP); // the top edge: refused
				assertEquals(1, puzzle()[PHASE]);
				assertEquals(0, puzzle()[INDEX]);
			}
			for (int i = fire + 1; i < keys.length(); i++) {
				int at = puzzle()[INDEX];
				Phone.press(key(keys.charAt(i)));
				long end = System.currentTimeMillis() + 3000;
				int[] p = puzzle();
				while ((p[INDEX] == at || p[PHASE] == 2) && p[PROGRESS] == layout && p[FINISHED] == 0) {
					if (System.currentTimeMillis() > end)
						throw new AssertionError("layout " + layout + " move " + i + " stuck at " + p[INDEX]);
					Thread.sleep(40);
					p = puzzle();
				}
			}
			if (layout < layouts.length - 1)
				await(PROGRESS, layout + 1);
		}
		solvedAndBack();
	}

	@Test
	public void f_moreGamesClosesTheProgram() throws Exception {
		TitleJobsTest.atMenu();
		while (TitleJobsTest.cursor() != 2)
			Phone.press(Phone.DOWN);
		// The program ends before the key is let go, so it is only pressed.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
		Phone.await(TitleJobsTest.ProgramEnded.class, 3000);
	}
}
