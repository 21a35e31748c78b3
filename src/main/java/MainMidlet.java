/*
 * Creates the game screen and starts its thread only on the first start, shows it on every start,
 * and stops the thread before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
	private GameScreen screen = null;

	public void startApp() throws MIDletStateChangeException {
		Display display = Display.getDisplay(this);
		if (screen == null) {
			screen = new GameScreen(this);
			screen.startThread();
		}
		display.setCurrent(screen);
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (screen != null) {
			screen.stopThread();
			notifyDestroyed();
		}
	}
}
