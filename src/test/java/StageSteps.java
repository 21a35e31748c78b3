import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;

/**
 * Steps shared by StageJobsTest and StageRulesTest: the title, then a stage entered as the game
 * enters one (party picked, enterStage, loading from step 0 in state 10), and probes that read the
 * stage. Probes live in the game's class loader, so the stage to enter is handed over in system
 * properties.
 */
final class StageSteps {
	static final int KEY_1 = '1', KEY_3 = '3', KEY_5 = '5', KEY_7 = '7', KEY_9 = '9', STAR = '*', HASH = '#';

	private StageSteps() {
	}

	/** Sound off, then the title with every table loaded. */
	static void toTitle() throws Exception {
		Phone.toTitle();
	}

	/**
	 * Enters stage (row, col, facing) as a new game's hero 0 and waits for play. flags:
	 * "index=value,..." set before loading (the story so far). calm: the stage's enemies are
	 * already beaten. pair: with hero 1 as partner, brought in as the game brings it: the story
	 * joins it (stage 0 entered above its south exit, its monsters beaten), the exit opens the
	 * world map and party select picks both; node 1 enters stage 0 at (8, 3) facing down, so
	 * that is the stage pair takes.
	 */
	static void enter(int stage, int row, int col, int dir, boolean pair, String flags, boolean calm) throws Exception {
		if (pair) {
			if (stage != 0 || row != 8 || col != 3 || dir != 2)
				throw new IllegalArgumentException("party select enters stage 0 at (8, 3) facing down");
			enter(0, 13, 9, 2, false, flags, false);
			MapSteps.heroOneJoinsByTheStory();
			MapSteps.holdUntil(Phone.DOWN, MapSteps.OnWorldMap.class, 5000);
			MapSteps.partyOfTwoAtNodeOne();
			System.setProperty("stage.enter", "0,8,3,2");
		} else {
			System.setProperty("stage.enter", stage + "," + row + "," + col + "," + dir);
			System.setProperty("stage.flags", flags);
			Phone.run(Enter.class);
			Phone.await(InPlay.class, 10000);
		}
		if (calm)
			Phone.run(Calm.class);
	}

	/** Holds a key for millis, as a thumb on the keypad does. */
	static void hold(int keyCode, long millis) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(millis);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(200);
	}

	static int num(Class probe) throws Exception {
		return ((Number) Phone.run(probe)).intValue();
	}

	/**
	 * What a new game (GameScreen2's title entry 0) and party select (updateClassSelect) do before
	 * a stage loads, with hero 0 alone.
	 */
	public static class Enter implements Callable {
		public Object call() {
			String[] a = System.getProperty("stage.enter").split(",");
			GameScreen g = GameScreen.instance;
			g.inventory.restoreState((byte) 0);
			g.renderer.resetState();
			for (int i = g.flags.length - 1; i >= 0; i--)
				g.flags[i] = 0;
			g.flags[0] = 1;
			g.flags[1] = 1;
			String flags = System.getProperty("stage.flags");
			if (flags.length() > 0) {
				String[] fs = flags.split(",");
				for (int i = 0; i < fs.length; i++)
					g.flags[Integer.parseInt(fs[i].split("=")[0])] = Short.parseShort(fs[i].split("=")[1]);
			}
			g.loadMode = 1;
			g.playerUnit = g.hero0;
			g.partnerUnit = null;
			g.playerUnit.setBehavior((byte) 2);
			g.playerUnit.selected = true;
			GameScreen.paused = false;
			g.enterStage(Short.parseShort(a[0]), Short.parseShort(a[1]), Short.parseShort(a[2]), Short.parseShort(a[3]), false);
			GameScreen.clearInput();
			GameScreen.loadStep = 0;
			GameScreen.setState((byte) 10);
			return null;
		}
	}

	public static class InPlay implements Callable {
		public Object call() {
			String[] a = System.getProperty("stage.enter").split(",");
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.loadStep == 0
					&& GameScreen.stageId == Short.parseShort(a[0]));
		}
	}

	/** The stage's enemies beaten before the test starts (hp 0, gone). */
	public static class Calm implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			for (int i = g.enemies.length - 1; i >= 0; i--) {
				g.enemies[i].setHp(0);
				g.enemies[i].active = false;
			}
			return null;
		}
	}

	public static class HeroX implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.playerUnit.posX);
		}
	}

	public static class HeroY implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.playerUnit.posY);
		}
	}

	public static class HeroHp implements Callable {
		public Object call() {
			return new Integer(GameScreen.instance.playerUnit.getHp());
		}
	}

	public static class ViewX implements Callable {
		public Object call() {
			return new Integer(Camera.viewX);
		}
	}

	public static class ViewY implements Callable {
		public Object call() {
			return new Integer(Camera.viewY);
		}
	}

	public static class TriggerIdle implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 8 && !GameScreen.instance.triggerActive);
		}
	}

	public static class Talking implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.triggerActive && GameScreen2.scriptLine != null);
		}
	}

	public static class ScriptLine implements Callable {
		public Object call() {
			return String.valueOf(GameScreen2.scriptLine);
		}
	}

	/** flags[0..9] as "a,b,c,...". */
	public static class StoryFlags implements Callable {
		public Object call() {
			short[] f = GameScreen.instance.flags;
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < f.length; i++)
				s.append(i == 0 ? "" : ",").append(f[i]);
			return s.toString();
		}
	}
}
