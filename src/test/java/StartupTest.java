import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Jobs 1-3: the opening screens, the sound prompt and startup loading lead to the title. */
public class StartupTest {
	public static class SoundOffAndEveryTableLoaded implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.soundOn == false
					&& TextTable.count > 0 && DataTables.count > 0 && ArmorData.count > 0 && EnemyData.count > 0);
		}
	}

	@Test
	public void opensThroughTheLogosAndSoundPromptToTheTitle() throws Exception {
		Phone.toTitle(); // R at the sound prompt: sound off
		assertEquals(Boolean.TRUE, Phone.run(SoundOffAndEveryTableLoaded.class));
	}
}
