import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as its users run it: MainMidlet started by MicroEmulator (headless, 240x320) in this
 * test's JVM, so its classes come through MicroEmulator's MIDlet class loader and find their
 * resources. A probe is a class of the tests that the same loader loads, so it reads and calls the
 * game's classes directly. Surefire gives every test class a JVM of its own.
 */
final class Phone {
	static final int L = -6, R = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static ClassLoader loader;
	private static final java.util.Map probes = new java.util.HashMap();

	private Phone() {
	}

	static synchronized void start() throws Exception {
		if (loader != null)
			return;
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "MainMidlet" });
		long end = System.currentTimeMillis() + 20000;
		while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	/** Starts the game, answers the sound prompt "off" and waits for the title with its tables loaded. */
	static void toTitle() throws Exception {
		start();
		await(AtSoundPrompt.class, 15000);
		press(R);
		await(AtTitle.class, 30000);
	}

	public static class AtSoundPrompt implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 5);
		}
	}

	public static class AtTitle implements Callable {
		public Object call() {
			return Boolean.valueOf(GameScreen.getState() == 7 && GameScreen.instance.inventory != null);
		}
	}

	/** Presses and releases a key as the emulator does, then lets two frames pass. */
	static void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(100);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(100);
	}

	/** Runs probe (a Callable class of the tests) inside the game's class loader. */
	static Object run(Class probe) throws Exception {
		Callable p = (Callable) probes.get(probe.getName());
		if (p == null) {
			p = (Callable) loader.loadClass(probe.getName()).newInstance();
			probes.put(probe.getName(), p);
		}
		return p.call();
	}

	/** Runs probe every frame until it answers Boolean.TRUE; fails after timeoutMillis. */
	static void await(Class probe, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!Boolean.TRUE.equals(run(probe))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(probe.getSimpleName() + " did not hold within " + timeoutMillis + " ms");
			Thread.sleep(40);
		}
	}
}
