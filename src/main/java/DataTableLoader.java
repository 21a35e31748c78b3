import java.io.DataInputStream;

/**
 * The projectile and effect table (row = Projectile type). Index i in every array describes row i.
 */
public final class DataTableLoader {
	public static int count;
	static short[] values2;
	static short[] values3;
	static short[] values4;
	static short[] values5;
	static short[] values7;
	static short[] values8;
	static short[] values9;
	static short[] values10;
	static short[] values11;
	static short[] values13;
	static short[] values14;
	static short[] values15;
	static short[] values16;
	static short[] values17;
	static short[] values18;
	static short[] values19;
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
			values2 = new short[count];
			values3 = new short[count];
			values4 = new short[count];
			values5 = new short[count];
			values7 = new short[count];
			values8 = new short[count];
			values9 = new short[count];
			values10 = new short[count];
			values11 = new short[count];
			values13 = new short[count];
			values14 = new short[count];
			values15 = new short[count];
			values16 = new short[count];
			values17 = new short[count];
			values18 = new short[count];
			values19 = new short[count];
			effect = new short[count];
			castSpeed = new short[count];
			heal = new short[count];

			for (i = 0; i < count; i++) {
				values2[i] = in.readShort();
				values3[i] = in.readShort();
				values4[i] = in.readShort();
				values5[i] = in.readShort();
				values7[i] = in.readShort();
				values8[i] = in.readShort();
				values9[i] = in.readShort();
				values10[i] = in.readShort();
				values11[i] = in.readShort();
				values13[i] = in.readShort();
				values14[i] = in.readShort();
				values15[i] = in.readShort();
				values16[i] = in.readShort();
				values17[i] = in.readShort();
				values18[i] = in.readShort();
				values19[i] = in.readShort();
				effect[i] = in.readShort();
				castSpeed[i] = in.readShort();
				heal[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
