import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 37-42: the pause menu's page ring and its pages (status, equip, items, quest log, system).
 * Each method starts on stage 0 in play; the system page's "回主菜单" comes last (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuJobsTest {
	static final int KEY_1 = '1', KEY_3 = '3';

	static Object peek(String name) throws Exception {
		java.lang.reflect.Field f = GameScreen2.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(GameScreen.renderer);
	}

	/** Stage 0 entered as the prologue's last script row enters it (keys to there: TitleJobsTest). */
	public static class IntoStageZero implements Callable {
		public Object call() throws Exception {
			GameScreen g = GameScreen.instance;
			// as R on page 0 leaves the menu
			java.lang.reflect.Field f = GameScreen2.class.getDeclaredField("cursorColumn");
			f.setAccessible(true);
			f.setByte(GameScreen.renderer, (byte) 0);
			GameScreen.paused = false;
			GameScreen.renderer.pausePage = 0;
			g.flags[0] = 1;
			g.enterStage((short) 0, (short) 8, (short) 3, (short) 2, false);
			g.playerUnit = g.hero0;
			g.partnerUnit = null;
			GameScreen.loadStep = 0;
			GameScreen.setState((byte) 10);
			return null;
		}
	}

	public static class InPlay implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.loadStep == 0 && !GameScreen.paused);
		}
	}

	/** What the pause pages show and where their cursors are. */
	public static class Menu implements Callable {
		public Object call() throws Exception {
			Map m = new HashMap();
			m.put("state", new Integer(GameScreen.getState()));
			m.put("paused", Boolean.valueOf(GameScreen.paused));
			m.put("page", new Integer(GameScreen.renderer.pausePage));
			m.put("column", new Integer(((Number) peek("cursorColumn")).intValue()));
			m.put("moving", Boolean.valueOf(((Boolean) peek("slidingIn")).booleanValue() || ((Boolean) peek("slidingOut")).booleanValue()));
			m.put("hero", new Integer(((Number) peek("heroIndex")).intValue()));
			m.put("equipEntry", new Integer(((Number) peek("equipEntry")).intValue()));
			m.put("equipPhase", new Integer(((Number) peek("equipPhase")).intValue()));
			m.put("tab", new Integer(((Number) peek("activeTab")).intValue()));
			m.put("itemPhase", new Integer(((Number) peek("menuPhase")).intValue()));
			m.put("slot", new Integer(((Number) peek("detailIndex")).intValue()));
			m.put("quest", new Integer(((Number) peek("questCursor")).intValue()));
			m.put("questText", Boolean.valueOf(((Number) peek("questView")).intValue() == 1));
			m.put("entry", new Integer(GameScreen.renderer.menuIndex));
			m.put("sub", new Integer(GameScreen.renderer.subPage));
			m.put("dialog", peek("dialogText"));
			return m;
		}
	}

	static Map menu() throws Exception {
		return (Map) Phone.run(Menu.class);
	}

	/** Waits until the menu shows key = value and no column is sliding. */
	static void awaitMenu(String key, Object value) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		Map m = menu();
		while (!((value == null ? m.get(key) == null : value.equals(m.get(key))) && Boolean.FALSE.equals(m.get("moving")))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(key + " should be " + value + ": " + m);
			Thread.sleep(40);
			m = menu();
		}
	}

	/** Waits until probe answers value (a key takes effect on the game's next frame). */
	static void eventually(Class probe, Object value) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		Object v = Phone.run(probe);
		while (!value.equals(v)) {
			if (System.currentTimeMillis() > end)
				assertEquals(value, v);
			Thread.sleep(40);
			v = Phone.run(probe);
		}
	}

	static Integer n(int i) {
		return new Integer(i);
	}

	@BeforeClass
	public static void toTitle() throws Exception {
		Phone.toTitle();
	}

	static void play() throws Exception {
		Phone.run(IntoStageZero.class);
		Phone.await(InPlay.class, 10000);
	}

	/**
	 * R opens the five columns; '1'/'3' step round the five pages; R goes back, R again resumes.
	 * Hiding the app, or L, opens the system page.
	 */
	@Test
	public void job37RingOfPages() throws Exception {
		play();
		Phone.press(Phone.R);
		awaitMenu("paused", Boolean.TRUE);
		awaitMenu("page", n(0));
		Phone.press(Phone.DOWN);
		awaitMenu("column", n(1));
		Phone.press(Phone.UP);
		awaitMenu("column", n(0));
		Phone.press(Phone.FIRE);
		awaitMenu("page", n(1));
		int[] ring = { 2, 3, 4, 5, 1 };
		for (int i = 0; i < ring.length; i++) {
			Phone.press(KEY_3);
			awaitMenu("page", n(ring[i]));
		}
		Phone.press(KEY_1);
		awaitMenu("page", n(5));
		Phone.press(Phone.R);
		awaitMenu("page", n(0));
		awaitMenu("column", n(4));
		Phone.press(Phone.R);
		awaitMenu("paused", Boolean.FALSE);
		Phone.run(AppHidden.class);
		awaitMenu("page", n(5));
		awaitMenu("paused", Boolean.TRUE);
		Phone.press(Phone.FIRE);
		awaitMenu("paused", Boolean.FALSE);
		Phone.press(Phone.L);
		awaitMenu("page", n(5));
		awaitMenu("paused", Boolean.TRUE);
	}

	/** The phone hides the app (a call comes in). */
	public static class AppHidden implements Callable {
		public Object call() {
			GameScreen.instance.hideNotify();
			return null;
		}
	}

	/** The later pages' tests play with hero 0 alone. */
	public static class SecondHeroLeaves implements Callable {
		public Object call() {
			GameScreen.instance.hero1.inParty = false;
			return null;
		}
	}

	/** The status page draws renderer.actors[hero]; left/right step over the unlocked heroes. */
	public static class ShownHero implements Callable {
		public Object call() throws Exception {
			Hero h = ((Hero[]) peek("actors"))[((Number) peek("heroIndex")).intValue()];
			return new Integer(h == GameScreen.instance.hero1 ? 1 : h == GameScreen.instance.hero0 ? 0 : -1);
		}
	}

	/** Paints the current pause page off screen: "drawn", or what it threw. */
	public static class PagePaints implements Callable {
		public Object call() {
			try {
				GameScreen.renderer.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
				return "drawn";
			} catch (RuntimeException e) {
				return e.toString();
			}
		}
	}

	/** Paints the current pause page off screen; the pixels of its list and stats panels (x 100-239, y 80-299). */
	public static class PageLooks implements Callable {
		public Object call() {
			javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 320);
			GameScreen.renderer.paint(image.getGraphics());
			int[] rgb = new int[140 * 220];
			image.getRGB(rgb, 0, 140, 100, 80, 140, 220);
			return new Integer(java.util.Arrays.hashCode(rgb));
		}
	}

	@Test
	public void job38StatusPageOfEachUnlockedHero() throws Exception {
		try {
			play();
			StageSteps.enter(0, 8, 3, 2, true, "2=1", true); // hero 1 joined by the story, both picked
			Phone.press(Phone.R);
			awaitMenu("paused", Boolean.TRUE);
			Phone.press(Phone.FIRE);
			awaitMenu("page", n(1));
			eventually(ShownHero.class, n(0));
			assertEquals("drawn", Phone.run(PagePaints.class));
			Phone.press(Phone.RIGHT);
			eventually(ShownHero.class, n(1));
			assertEquals("drawn", Phone.run(PagePaints.class));
			Phone.press(Phone.RIGHT);
			eventually(ShownHero.class, n(0));
			Phone.press(Phone.LEFT);
			eventually(ShownHero.class, n(1));
			Phone.press(Phone.R);
			awaitMenu("page", n(0));
			awaitMenu("column", n(0));
		} finally {
			Phone.run(SecondHeroLeaves.class);
		}
	}

	/** 锁子甲 as bought at the craftsman's shop (job 35 buys it by keys). */
	public static class ChainMailBought implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.inventory.addItem(3003));
		}
	}

	/** Hero 0's worn clothing, the bag's count of 布衣 and 锁子甲, and hero 0's stats. */
	public static class FirstHero implements Callable {
		public Object call() throws Exception {
			java.lang.reflect.Field f = BagInventory.class.getDeclaredField("slots");
			f.setAccessible(true);
			BagInventory holder = ((BagInventory[]) f.get(null))[0];
			f = BagInventory.class.getDeclaredField("clothingCounts");
			f.setAccessible(true);
			Hero h = GameScreen.instance.hero0;
			BagInventory bag = GameScreen.instance.inventory;
			return ((short[][]) f.get(holder))[0][0] + " bag " + bag.getItemCount(3000) + "/" + bag.getItemCount(3003)
					+ " hp " + h.getMaxHp() + " atk " + h.attack + " guard " + h.guard + " spirit " + h.spirit;
		}
	}

	/** Entry 4 (clothing) lists 锁子甲; OK, OK wears it, 布衣 goes back to the bag, the stats follow. */
	@Test
	public void job39EquipChangesStats() throws Exception {
		play();
		Phone.run(ChainMailBought.class);
		String before = (String) Phone.run(FirstHero.class);
		assertTrue(before, before.startsWith("3000 bag 0/1 "));
		Phone.press(Phone.R);
		awaitMenu("paused", Boolean.TRUE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		awaitMenu("page", n(2));
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN);
		awaitMenu("equipEntry", n(4));
		Object entryStep = Phone.run(PageLooks.class);
		Phone.press(Phone.FIRE);
		awaitMenu("equipPhase", n(1));
		// the pick step draws its row cursor and the comparison over the entry step's page
		assertTrue(!entryStep.equals(Phone.run(PageLooks.class)));
		Phone.press(Phone.FIRE);
		awaitMenu("equipPhase", n(0));
		String after = (String) Phone.run(FirstHero.class);
		assertTrue(after, after.startsWith("3003 bag 1/0 "));
		assertTrue(before + " -> " + after, !before.substring(before.indexOf(" hp ")).equals(after.substring(after.indexOf(" hp "))));
		Phone.press(Phone.R);
		awaitMenu("page", n(0));
		awaitMenu("column", n(1));
	}

	/** The listing the items page shows ([id, count, belt slot] rows) and the three belt slots. */
	public static class ItemsShown implements Callable {
		public Object call() {
			BagInventory bag = GameScreen.instance.inventory;
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < bag.filteredItems.length; i++)
				b.append(bag.filteredItems[i][0]).append(' ');
			return b.append(bag.equippedSlots[0]).append(',').append(bag.equippedSlots[1]).append(',').append(bag.equippedSlots[2]).toString();
		}
	}

	/** Tab 材料 lists the materials held, tab 卷轴 the belt items; OK, left, OK puts one in belt slot 2. */
	@Test
	public void job40ItemsPagePutsAScrollIntoTheBelt() throws Exception {
		play();
		Phone.press(Phone.R);
		awaitMenu("paused", Boolean.TRUE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		awaitMenu("page", n(3));
		eventually(ItemsShown.class, "1004 1003 1000 -1,1001,-1");
		Phone.press(Phone.RIGHT);
		awaitMenu("tab", n(1));
		eventually(ItemsShown.class, "1001 -1,1001,-1");
		assertEquals("drawn", Phone.run(PagePaints.class));
		Phone.press(Phone.FIRE);
		awaitMenu("itemPhase", n(1));
		Phone.press(Phone.FIRE);
		awaitMenu("itemPhase", n(2));
		Phone.press(Phone.LEFT);
		awaitMenu("slot", n(2));
		Phone.press(Phone.FIRE);
		eventually(ItemsShown.class, "1001 -1,-1,1001");
		Phone.press(Phone.R);
		Phone.press(Phone.R);
		awaitMenu("page", n(0));
		awaitMenu("column", n(2));
	}

	/** The plain as on a first visit: its opening scene and its "cleared" scene not yet run. */
	public static class PlainNotYetVisited implements Callable {
		public Object call() {
			GameScreen.instance.flags[2] = 0;
			GameScreen.instance.flags[8] = 0;
			GameScreen2.questProgress = -1;
			return null;
		}
	}

	public static class FirstQuestStarted implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen2.questProgress == 0);
		}
	}

	public static class NoScene implements Callable {
		public Object call() {
			return Boolean.valueOf(!GameScreen.instance.triggerActive);
		}
	}

	/** Quest-log progress, the number of entries, and the text laid out for the open entry. */
	public static class QuestLog implements Callable {
		public Object call() throws Exception {
			String[][] entries = (String[][]) peek("keyValuePairs");
			String[] lines = (String[]) peek("wrappedLines");
			StringBuffer b = new StringBuffer().append(GameScreen2.questProgress).append(' ').append(entries.length).append(' ');
			for (int i = 0; lines != null && i < lines.length; i++)
				b.append(lines[i]);
			return b.toString();
		}
	}

	public static class SecondQuestStarted implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen2.questProgress == 1);
		}
	}

	/** OK on each line of the scene's dialogue until the scene is over. */
	static void talkThrough() throws Exception {
		for (int i = 0; i < 10 && !Boolean.TRUE.equals(Phone.run(NoScene.class)); i++) {
			Phone.press(Phone.FIRE);
			Thread.sleep(200);
		}
		Phone.await(NoScene.class, 1000);
	}

	static void openQuestLog() throws Exception {
		Phone.press(Phone.R);
		awaitMenu("paused", Boolean.TRUE);
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		awaitMenu("page", n(4));
	}

	/**
	 * The plain's opening scene starts quest 0 (/8 QUEST 0), clearing the plain reaches quest 1
	 * (QUEST 1), so quest 0 is listed done ("（已完成）" before the last entry). OK shows an entry's
	 * text, R closes it.
	 */
	@Test
	public void job41QuestLog() throws Exception {
		Phone.run(PlainNotYetVisited.class);
		play();
		Phone.await(FirstQuestStarted.class, 3000);
		openQuestLog();
		Phone.press(Phone.FIRE);
		awaitMenu("questText", Boolean.TRUE);
		eventually(QuestLog.class, "0 2 击退王都外平原上的魔物。");
		Phone.press(Phone.R);
		awaitMenu("questText", Boolean.FALSE);
		Phone.press(Phone.R);
		awaitMenu("page", n(0));
		awaitMenu("column", n(3));
		Phone.press(Phone.R);
		talkThrough();
		Phone.run(StageSteps.Calm.class);
		Phone.await(SecondQuestStarted.class, 3000);
		talkThrough();
		openQuestLog();
		Phone.press(Phone.DOWN);
		awaitMenu("quest", n(1));
		assertEquals("drawn", Phone.run(PagePaints.class));
		Phone.press(Phone.DOWN);
		awaitMenu("quest", n(0));
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		eventually(QuestLog.class, "1 2 在东边的原野打倒魔狼王。");
		assertEquals("drawn", Phone.run(PagePaints.class));
		Phone.press(Phone.FIRE);
		awaitMenu("questText", Boolean.FALSE);
	}

	public static class Sound implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.soundOn);
		}
	}

	/** L opens 系统: continue; sound on/off; help; 回主菜单 asks, then goes to the title. */
	@Test
	public void job42SystemPage() throws Exception {
		play();
		Phone.press(Phone.L);
		awaitMenu("page", n(5));
		awaitMenu("entry", n(0));
		Phone.press(Phone.FIRE);
		awaitMenu("paused", Boolean.FALSE);
		Phone.press(Phone.L);
		awaitMenu("page", n(5));
		Phone.press(Phone.DOWN);
		awaitMenu("entry", n(1));
		Phone.press(Phone.DOWN);
		awaitMenu("entry", n(3)); // 读取进度 is skipped without a save
		Phone.press(Phone.FIRE);
		awaitMenu("sub", n(1));
		eventually(Sound.class, Boolean.FALSE);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		eventually(Sound.class, Boolean.TRUE);
		awaitMenu("sub", n(0));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		eventually(Sound.class, Boolean.FALSE);
		awaitMenu("sub", n(0));
		Phone.press(Phone.DOWN);
		awaitMenu("entry", n(4));
		Phone.press(Phone.FIRE);
		awaitMenu("sub", n(1));
		Phone.press(Phone.R);
		awaitMenu("sub", n(0));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		awaitMenu("dialog", "是否放弃游戏？");
		Phone.press(Phone.R);
		awaitMenu("dialog", null);
		awaitMenu("paused", Boolean.TRUE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		awaitMenu("state", n(7));
	}
}
