import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 43, 44 and 6: saving from the system page (five slots, a used one asks first), loading from
 * the system page and from the title. MicroEmulator's headless mode keeps record stores in memory,
 * so every run starts with five unused slots. Methods run in name order and build on each other.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
	/** The title's 8-entry menu takes keys (drawer phase 7, frame grown). */
	public static class AtTitleMenu implements Callable {
		public Object call() throws Exception {
			return Boolean.valueOf(GameScreen.getState() == 7 && ((Byte) PauseMenuJobsTest.peek("titlePhase")).byteValue() == 7
					&& ((Number) PauseMenuJobsTest.peek("titleTimer")).intValue() == 5);
		}
	}

	/** The system page's slot list is up (sub-page of entry 1 save or 2 load), no column sliding. */
	public static class SlotList implements Callable {
		public Object call() throws Exception {
			return Boolean.valueOf(GameScreen.paused && GameScreen.renderer.pausePage == 5 && GameScreen.renderer.subPage == 1
					&& !((Boolean) PauseMenuJobsTest.peek("slidingIn")).booleanValue());
		}
	}

	public static class Dialog implements Callable {
		public Object call() throws Exception {
			return PauseMenuJobsTest.peek("dialogText");
		}
	}

	/** Paints the pause page (or, at the title, the slot list of state 20) off screen. */
	public static class Paints implements Callable {
		public Object call() {
			try {
				javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
				if (GameScreen.getState() == 20)
					GameScreen.renderer.drawStartConfirm(g);
				else
					GameScreen.renderer.paint(g);
				return "drawn";
			} catch (RuntimeException e) {
				return e.toString();
			}
		}
	}

	public static class State implements Callable {
		public Object call() {
			return new Integer(GameScreen.getState());
		}
	}

	/** Everything a save keeps: stage, place, heroes, gold, bag, belt, worn items, flags, quest log. */
	public static class Snapshot implements Callable {
		public Object call() throws Exception {
			GameScreen g = GameScreen.instance;
			StringBuffer b = new StringBuffer("stage ").append(GameScreen.stageId).append(" at ").append(g.playerUnit.posX).append(',')
					.append(g.playerUnit.posY).append(" player ").append(g.playerUnit.id).append(" partner ")
					.append(g.partnerUnit == null ? -1 : g.partnerUnit.id);
			Hero[] heroes = { g.hero0, g.hero1, g.hero2, g.hero3 };
			for (int i = 0; i < 4; i++)
				b.append(" hero").append(i).append(' ').append(heroes[i].inParty).append(" lv ").append(heroes[i].level).append(" hp ")
						.append(heroes[i].hp).append(" exp ").append(heroes[i].exp);
			b.append(" gold ").append(BagInventory.getGold()).append(" bag");
			int[][] ranges = { { 1000, 1006 }, { 2000, 2020 }, { 3000, 3004 } };
			for (int r = 0; r < ranges.length; r++)
				for (int id = ranges[r][0]; id < ranges[r][1]; id++)
					b.append(' ').append(g.inventory.getItemCount(id));
			java.lang.reflect.Field f = BagInventory.class.getDeclaredField("slots");
			f.setAccessible(true);
			BagInventory[] holders = (BagInventory[]) f.get(null);
			String[] kinds = { "bladeCounts", "staffCounts", "bowCounts", "gunCounts", "clothingCounts", "hatCounts", "accessoryCounts" };
			b.append(" worn");
			for (int i = 0; i < 4; i++)
				for (int k = 0; k < kinds.length; k++) {
					f = BagInventory.class.getDeclaredField(kinds[k]);
					f.setAccessible(true);
					b.append(' ').append(((short[][]) f.get(holders[i]))[0][0]);
				}
			b.append(" belt ").append(java.util.Arrays.toString(g.inventory.equippedSlots));
			b.append(" flags ").append(java.util.Arrays.toString(g.flags)).append(" quest ").append(GameScreen2.questProgress);
			return b.toString();
		}
	}

	/** Play changes things: hurt, walked, EXP, a level, gold, a coat bought, the coats swapped, a flag, the quest log, the belt. */
	public static class PlayOn implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			g.playerUnit.hp -= 7;
			g.playerUnit.posX += 24;
			g.hero2.exp += 5;
			g.hero3.level++;
			BagInventory.addGold(33);
			g.inventory.addItem(3003);
			g.inventory.equipItem(g.inventory.getItemCount(3000) > 0 ? 3000 : 3003, 0);
			g.inventory.equipToSlot(1001, 0);
			g.flags[2]++;
			GameScreen2.questProgress++;
			return null;
		}
	}

	/** Record 1 of "system"+slot and "bag"+slot, as bytes. */
	public static class Stores implements Callable {
		public Object call() throws Exception {
			StringBuffer b = new StringBuffer();
			String[] names = { "system0", "bag0", "system1", "bag1" };
			for (int i = 0; i < names.length; i++) {
				RecordStore rs = RecordStore.openRecordStore(names[i], true);
				b.append(names[i]).append(rs.getNumRecords() == 0 ? "-" : java.util.Arrays.toString(rs.getRecord(1))).append(' ');
				rs.closeRecordStore();
			}
			return b.toString();
		}
	}

	static String snapshot() throws Exception {
		return (String) Phone.run(Snapshot.class);
	}

	static String stores() throws Exception {
		return (String) Phone.run(Stores.class);
	}

	static void play() throws Exception {
		Phone.run(PauseMenuJobsTest.IntoStageZero.class);
		Phone.await(PauseMenuJobsTest.InPlay.class, 10000);
	}

	/** L opens the system page on 继续游戏; downs pick entry 1 or 2, OK opens its slot list. */
	static void slotList(int entry) throws Exception {
		Phone.press(Phone.L);
		for (int i = 0; i < entry; i++)
			Phone.press(Phone.DOWN);
		eventually(MenuIndex.class, new Integer(entry));
		Phone.press(Phone.FIRE);
		Phone.await(SlotList.class, 3000);
	}

	public static class MenuIndex implements Callable {
		public Object call() {
			return new Integer(GameScreen.renderer.menuIndex);
		}
	}

	/** The slot list shows slot 0 / slot 1 used (its play time is no longer -1). */
	public static class SlotZeroUsed implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.savedPlayTimes[0] != -1);
		}
	}

	public static class SlotOneUsed implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.savedPlayTimes[1] != -1);
		}
	}

	/** Waits until probe answers value (a key takes effect on the game's next frame). */
	static void eventually(Class probe, Object value) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		Object v = Phone.run(probe);
		while (!(value == null ? v == null : value.equals(v))) {
			if (System.currentTimeMillis() > end)
				assertEquals(value, v);
			Thread.sleep(40);
			v = Phone.run(probe);
		}
	}

	static String saved0, saved1;

	@BeforeClass
	public static void toTitle() throws Exception {
		Phone.toTitle();
	}

	/** Slot 0 unused: OK saves at once. Slot 0 used: OK asks "是否覆盖记录？", only the next OK writes. */
	@Test
	public void job43SaveAsksBeforeOverwriting() throws Exception {
		play();
		assertTrue(stores(), stores().startsWith("system0- bag0- "));
		slotList(1);
		Phone.press(Phone.FIRE);
		eventually(SlotZeroUsed.class, Boolean.TRUE);
		String first = stores();
		assertTrue(first, !first.startsWith("system0- ") && first.indexOf("bag0- ") < 0);
		Phone.run(PlayOn.class);
		Phone.press(Phone.FIRE);
		eventually(Dialog.class, "是否覆盖记录？");
		assertEquals("drawn", Phone.run(Paints.class));
		assertEquals(first, stores());
		Phone.press(Phone.FIRE);
		eventually(Dialog.class, null);
		assertTrue(!first.equals(stores()));
		saved0 = snapshot();
		Phone.press(Phone.R);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await(PauseMenuJobsTest.InPlay.class, 3000);
	}

	/** Save to slot 1, play on, load slot 1 from the system page: the saved state comes back. */
	@Test
	public void job44LoadFromThePauseMenu() throws Exception {
		play();
		slotList(1);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		eventually(SlotOneUsed.class, Boolean.TRUE);
		assertTrue(stores(), stores().indexOf("system1- ") < 0);
		saved1 = snapshot();
		Phone.press(Phone.R);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await(PauseMenuJobsTest.InPlay.class, 3000);
		Phone.run(PlayOn.class);
		assertTrue(!saved1.equals(snapshot()));
		slotList(2);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await(PauseMenuJobsTest.InPlay.class, 10000);
		assertEquals(saved1, snapshot());
	}

	/** 回主菜单, then the title's 读取进度 (the cursor starts there once a save exists): slot 0 loads. */
	@Test
	public void job6ContinueFromTheTitle() throws Exception {
		play();
		Phone.run(PlayOn.class);
		Phone.press(Phone.L);
		Phone.press(Phone.UP);
		eventually(MenuIndex.class, new Integer(5));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.await(AtTitleMenu.class, 5000);
		assertEquals(new Integer(1), Phone.run(TitleCursor.class));
		Phone.press(Phone.FIRE);
		eventually(State.class, new Integer(20));
		assertEquals("drawn", Phone.run(Paints.class));
		Phone.press(Phone.FIRE);
		Phone.await(PauseMenuJobsTest.InPlay.class, 10000);
		assertEquals(saved0, snapshot());
	}

	public static class TitleCursor implements Callable {
		public Object call() {
			return new Integer(GameScreen.renderer.menuCursor);
		}
	}
}
