import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 4, 5 and 13-16: the title menu, a new game's story pages, settings, help, about and exit.
 * The methods run in name order; each starts at the title menu, and the exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleJobsTest {
	static Object field(Object o, String name) throws Exception {
		Field f = GameScreen2.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** "按任意键开始游戏" blinks (title phase 4). */
	public static class AtPressAnyKey implements Callable {
		public Object call() throws Exception {
			return Boolean.valueOf(GameScreen.getState() == 7 && ((Byte) field(GameScreen.renderer, "titlePhase")).byteValue() == 4);
		}
	}

	/** The 8-entry menu takes keys (phase 7, its frame grown). */
	public static class AtMenu implements Callable {
		public Object call() throws Exception {
			return Boolean.valueOf(GameScreen.getState() == 7 && ((Byte) field(GameScreen.renderer, "titlePhase")).byteValue() == 7
					&& ((Number) field(GameScreen.renderer, "titleTimer")).intValue() == 5);
		}
	}

	public static class Cursor implements Callable {
		public Object call() {
			return new Integer(GameScreen.renderer.menuCursor);
		}
	}

	public static class State implements Callable {
		public Object call() {
			return new Integer(GameScreen.getState());
		}
	}

	public static class SoundOn implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.soundOn);
		}
	}

	/** Settings highlight (0 on, 1 off) and help tab. */
	public static class Selection implements Callable {
		public Object call() {
			return new Integer(GameScreen.renderer.menuSelection);
		}
	}

	/** The text laid out on the help or about page. */
	public static class PageText implements Callable {
		public Object call() throws Exception {
			String[] lines = (String[]) field(GameScreen.renderer, "wrappedLines");
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < lines.length; i++)
				b.append(lines[i]);
			return b.toString();
		}
	}

	public static class StoryPages implements Callable {
		public Object call() throws Exception {
			return new Integer(((Object[]) field(GameScreen.renderer, "textPages")).length);
		}
	}

	public static class StoryPage implements Callable {
		public Object call() throws Exception {
			return field(GameScreen.renderer, "pageIndex");
		}
	}

	public static class OnPrologueStage implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.stageId == 125);
		}
	}

	/** What the pause menu's "回主菜单" does once confirmed (job 42 tests those keys). */
	public static class BackToTitle implements Callable {
		public Object call() {
			GameScreen.setState((byte) 7);
			GameScreen.loadStep = 0;
			GameScreen.renderer.startIntro((byte) 5);
			return null;
		}
	}

	/** exitGame dropped the game thread and the MIDlet was destroyed. */
	public static class ProgramEnded implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.instance.gameThread == null);
		}
	}

	static int state() throws Exception {
		return ((Integer) Phone.run(State.class)).intValue();
	}

	static int cursor() throws Exception {
		return ((Integer) Phone.run(Cursor.class)).intValue();
	}

	/** Starts the game once (sound off) and waits for the title menu. */
	static void atMenu() throws Exception {
		Phone.start();
		if (state() != 7) {
			Phone.await(Phone.AtSoundPrompt.class, 15000);
			Phone.press(Phone.R);
			Phone.await(AtPressAnyKey.class, 30000);
			Phone.press('8'); // any key
		}
		Phone.await(AtMenu.class, 5000);
	}

	static void pick(int entry) throws Exception {
		for (int i = 0; i < 8 && cursor() != entry; i++)
			Phone.press(Phone.DOWN);
		assertEquals(entry, cursor());
		Phone.press(Phone.FIRE);
	}

	@Test
	public void a_menuMovesAndSkipsLoadWithoutSave() throws Exception {
		atMenu();
		assertEquals(0, cursor());
		Phone.press(Phone.DOWN);
		assertEquals(2, cursor()); // "读取进度" skipped: nothing saved
		Phone.press(Phone.UP);
		assertEquals(0, cursor());
		Phone.press(Phone.UP);
		assertEquals(7, cursor()); // wraps to "退出游戏"
		Phone.press('8');
		assertEquals(0, cursor());
	}

	@Test
	public void b_settingsTurnSoundOnAndOff() throws Exception {
		atMenu();
		pick(4);
		assertEquals(11, state());
		assertEquals(1, ((Integer) Phone.run(Selection.class)).intValue()); // off, as chosen at the prompt
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(Boolean.TRUE, Phone.run(SoundOn.class));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.L);
		assertEquals(Boolean.FALSE, Phone.run(SoundOn.class));
		Phone.press(Phone.R);
		assertEquals(7, state());
	}

	@Test
	public void c_helpShowsThreeTabs() throws Exception {
		atMenu();
		pick(5);
		assertEquals(12, state());
		String intro = (String) Phone.run(PageText.class);
		Phone.press(Phone.RIGHT);
		assertEquals(1, ((Integer) Phone.run(Selection.class)).intValue());
		String rules = (String) Phone.run(PageText.class);
		Phone.press(Phone.RIGHT);
		assertEquals(2, ((Integer) Phone.run(Selection.class)).intValue());
		String controls = (String) Phone.run(PageText.class);
		assertTrue(controls, controls.indexOf("5键攻击") >= 0);
		assertTrue(intro.length() > 0 && rules.length() > 0 && !intro.equals(rules) && !rules.equals(controls));
		Phone.press(Phone.RIGHT);
		assertEquals(0, ((Integer) Phone.run(Selection.class)).intValue());
		Phone.press(Phone.R);
		assertEquals(7, state());
	}

	@Test
	public void d_aboutShowsTheAuthor() throws Exception {
		atMenu();
		pick(6);
		assertEquals(13, state());
		String text = (String) Phone.run(PageText.class);
		assertTrue(text, text.indexOf("示例软件工作室") >= 0);
		Phone.press(Phone.R);
		assertEquals(7, state());
	}

	@Test
	public void e_newGameTurnsStoryPagesThenEntersThePrologue() throws Exception {
		atMenu();
		pick(0);
		assertEquals(6, state());
		int pages = ((Integer) Phone.run(StoryPages.class)).intValue();
		assertTrue(pages > 1);
		for (int page = 1; page < pages; page++) {
			Phone.press('5');
			assertEquals(page, ((Number) Phone.run(StoryPage.class)).intValue());
			assertEquals(6, state());
		}
		Phone.press('5');
		Phone.await(OnPrologueStage.class, 10000);
		Phone.run(BackToTitle.class);
	}

	@Test
	public void f_exitAsksThenEndsTheProgram() throws Exception {
		atMenu();
		pick(7);
		assertEquals(52, state());
		Phone.press(Phone.R); // no: back to the title
		assertEquals(7, state());
		Phone.press(Phone.FIRE);
		assertEquals(52, state());
		// The program ends before the key is let go, so it is only pressed.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.L);
		Phone.await(ProgramEnded.class, 3000);
	}
}
