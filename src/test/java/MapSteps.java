import java.util.concurrent.Callable;

/**
 * Steps shared by WorldMapTest, TownJobsTest and StageSteps: a new game by keys up to stage 0, hero 1
 * joining by the story and party select taking both, and probes that read the world-map, party
 * select and town screens. Private fields of GameScreen2 are read by reflection.
 */
final class MapSteps {
	static final int KEY_0 = '0', KEY_5 = '5';
	private static boolean inGame;

	private MapSteps() {
	}

	static Object peek(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int peekInt(String name) {
		return ((Number) peek(GameScreen.instance.renderer, name)).intValue();
	}

	public static class PastTitle implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 6 || GameScreen.getState() == 10);
		}
	}

	/** Stage 0 in play, its opening scene over (no trigger running). */
	public static class CalmInStageZero implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.stageId == 0 && !g.triggerActive
					&& g.playerUnit != null && g.playerUnit.posX != 0);
		}
	}

	/** The hero on tile column 9, above the south exit of stage 0 (tile row 15, columns 9-10). */
	public static class AboveSouthExit implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.playerUnit.tileCol == 9);
		}
	}

	public static class OnWorldMap implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 19 && !GameScreen.paused
					&& !((Boolean) peek(GameScreen.instance.renderer, "animating")).booleanValue());
		}
	}

	/**
	 * The world map on node 0 as the stage exit opens it (visited nodes marked, state 19,
	 * enterMapScreen), after WorldMapTest reached it by keys; the town as R leaves it (menu, top
	 * entry, 买 chosen, no message).
	 */
	public static class ToMapAtNodeZero implements Callable {
		public Object call() throws Exception {
			GameScreen2 r = GameScreen.instance.renderer;
			r.visited[0] = r.visited[1] = r.visited[14] = r.visited[39] = true;
			r.defaultNodeIndex = 0;
			r.state = 0;
			String[] cleared = { "cursorSlot", "menuChoice", "dialogText", "prompt" };
			for (int i = 0; i < cleared.length; i++) {
				java.lang.reflect.Field f = GameScreen2.class.getDeclaredField(cleared[i]);
				f.setAccessible(true);
				f.set(r, i < 2 ? (Object) Byte.valueOf((byte) 0) : null);
			}
			GameScreen.setState((byte) 19);
			r.enterMapScreen(true);
			return null;
		}
	}

	/** A new game by keys: sound off, title, story pages, prologue, then stage 0 once its scene is over. */
	static void newGameToStageZero() throws Exception {
		if (inGame)
			return;
		Phone.toTitle();
		pressUntil(Phone.FIRE, PastTitle.class, 1, 20000); // "press any key", then the first entry
		pressUntil(KEY_5, CalmInStageZero.class, 5, 60000); // story pages and dialogue
		inGame = true;
	}

	/** Holds key down, as a player does to walk, until probe holds. */
	static void holdUntil(int key, Class probe, long timeoutMillis) throws Exception {
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		try {
			Phone.await(probe, timeoutMillis);
		} finally {
			org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		}
	}

	/** Presses key until probe holds on `times` checks in a row. */
	static void pressUntil(int key, Class probe, int times, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		int held = 0;
		while (held < times) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(probe.getSimpleName() + " did not hold within " + timeoutMillis + " ms");
			if (Boolean.TRUE.equals(Phone.run(probe))) {
				held++;
				if (held < times)
					Thread.sleep(400);
			} else {
				held = 0;
				Phone.press(key);
				Thread.sleep(300);
			}
		}
	}

	/** From the world map on node 0, OK on the current node opens its town. */
	static void toTown() throws Exception {
		newGameToStageZero();
		Phone.run(ToMapAtNodeZero.class);
		Phone.await(OnWorldMap.class, 3000);
		Phone.press(Phone.FIRE);
		Phone.await(InTown.class, 3000);
	}

	public static class HoversNodeOne implements Callable {
		public Object call() {
			return Boolean.valueOf(peekInt("hoveredNodeIndex") == 1);
		}
	}

	/** Arrived at node 1 (stage 0 through party select): state 22, stage 0 at tile (8, 3) set. */
	public static class PartySelectAtNodeOne implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 22 && GameScreen.instance.renderer.currentNode == 1);
		}
	}

	/** How many heroes party select offers. */
	public static class PartySize implements Callable {
		public Object call() {
			return new Integer(((byte[]) peek(GameScreen.instance.renderer, "pickedHeroes")).length);
		}
	}

	public static class FocusOnEnterBattle implements Callable {
		public Object call() {
			return Boolean.valueOf(peekInt("partyFocus") == 1);
		}
	}

	public static class InBattleWithBoth implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.loadStep == 0 && GameScreen.stageId == 0
					&& g.playerUnit == g.hero0 && g.partnerUnit == g.hero1);
		}
	}

	/**
	 * Stage 0 in play with its monsters beaten (StageSteps.Calm, as job 18 beats one by keys): its
	 * last story trigger tells of it and hero 1 joins (ScriptRunner's JOIN); OK turns the lines.
	 */
	static void heroOneJoinsByTheStory() throws Exception {
		Phone.run(StageSteps.Calm.class);
		// the line shows a frame after the trigger starts (a stage left mid-talk leaves its last one)
		long end = System.currentTimeMillis() + 3000;
		while (!"平原上的魔物都被击退了！".equals(Phone.run(StageSteps.ScriptLine.class)) && System.currentTimeMillis() < end)
			Thread.sleep(40);
		org.junit.Assert.assertEquals("平原上的魔物都被击退了！", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		org.junit.Assert.assertEquals("若琳加入了队伍！", Phone.run(StageSteps.ScriptLine.class));
		Phone.press(Phone.FIRE);
		Phone.await(StageSteps.TriggerIdle.class, 2000);
	}

	/** From the world map: down onto node 1 and L, then party select offers two, picks both and enters. */
	static void partyOfTwoAtNodeOne() throws Exception {
		pressUntil(Phone.DOWN, HoversNodeOne.class, 1, 5000);
		Phone.press(Phone.L);
		Phone.await(PartySelectAtNodeOne.class, 5000);
		org.junit.Assert.assertEquals(new Integer(2), Phone.run(PartySize.class));
		Phone.press(Phone.L); // picks 杜维, the cursor steps to the next hero
		Phone.press(Phone.L); // picks 若琳: focus moves to "进入战斗"
		Phone.await(FocusOnEnterBattle.class, 1000);
		Phone.press(Phone.L);
		Phone.await(InBattleWithBoth.class, 15000);
	}

	public static class InTown implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 21 && GameScreen.instance.renderer.state == 0);
		}
	}
}
