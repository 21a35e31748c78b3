/*
 * Fills nineteen parallel static short arrays from a binary stream, one array per column of the
 * projectile and effect table. load replaces every array on each call and must run before any of
 * them is read.
 */
import java.io.DataInputStream;

/**
 * The projectile and effect table (row = Projectile type). Index i in every array describes row i.
 */
public final class DataTableLoader {
	public static int count;
	static short[] fire;
	static short[] ice;
	static short[] wind;
	static short[] earth;
	static short[] frameSet90;
	static short[] frameSet60;
	static short[] frameSet45;
	static short[] frameSet0;
	static short[] frameSet30;
	static short[] burstFrameSet;
	static short[] timer;
	static short[] lifetime;
	static short[] hitEffect;
	static short[] hitEffectTime;
	static short[] hitEffectStrength;
	static short[] speed;
	static short[] effect;
	static short[] castSpeed;
	static short[] heal;

	/**
	 * Reads a count, then per entry nineteen shorts. On a read error, entries not yet read stay zero.
	 */
	public static void load(DataInputStream in) {
		try {
			int i = 0;

			count = in.readInt();
			fire = new short[count];
			ice = new short[count];
			wind = new short[count];
			earth = new short[count];
			frameSet90 = new short[count];
			frameSet60 = new short[count];
			frameSet45 = new short[count];
			frameSet0 = new short[count];
			frameSet30 = new short[count];
			burstFrameSet = new short[count];
			timer = new short[count];
			lifetime = new short[count];
			hitEffect = new short[count];
			hitEffectTime = new short[count];
			hitEffectStrength = new short[count];
			speed = new short[count];
			effect = new short[count];
			castSpeed = new short[count];
			heal = new short[count];

			// The read order is the file format: each row is nineteen consecutive big-endian
			// shorts (38 bytes) in the order of the arrays above, so reordering reads or arrays
			// shifts every column. With count 2 the stream holds 4 + 2 * 38 = 80 bytes.
			for (i = 0; i < count; i++) {
				fire[i] = in.readShort();
				ice[i] = in.readShort();
				wind[i] = in.readShort();
				earth[i] = in.readShort();
				frameSet90[i] = in.readShort();
				frameSet60[i] = in.readShort();
				frameSet45[i] = in.readShort();
				frameSet0[i] = in.readShort();
				frameSet30[i] = in.readShort();
				burstFrameSet[i] = in.readShort();
				timer[i] = in.readShort();
				lifetime[i] = in.readShort();
				hitEffect[i] = in.readShort();
				hitEffectTime[i] = in.readShort();
				hitEffectStrength[i] = in.readShort();
				speed[i] = in.readShort();
				effect[i] = in.readShort();
				castSpeed[i] = in.readShort();
				heal[i] = in.readShort();
			}
		} catch (Exception e) {
			// The error is only printed and load returns normally, so a caller cannot tell a short
			// stream from a complete one, and count keeps the value read.
			e.printStackTrace();
		}
	}

}
