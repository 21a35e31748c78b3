import java.util.concurrent.Callable;

import org.junit.Test;

/** Jobs 1-3: the opening screens, the sound prompt and startup loading lead to the title. */
public class StartupTest {
	public static class AtTitleWithEveryTableLoaded implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 7 && GameScreen.soundOn == false
					&& GameScreen.instance.inventory != null
					&& TextTable.count > 0 && DataTables.count > 0 && ArmorData.count > 0 && EnemyData.count > 0);
		}
	}

	@Test
	public void opensThroughTheLogosAndSoundPromptToTheTitle() throws Exception {
		Phone.start();
		Phone.await(Phone.AtSoundPrompt.class, 15000);
		Phone.press(Phone.R); // sound off
		Phone.await(AtTitleWithEveryTableLoaded.class, 30000);
	}
}
