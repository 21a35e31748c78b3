import java.io.DataInputStream;

public class TextTable {
	public static int count;
	static String[] names;
	static String[] descriptions;
	static short[] kinds;

	static short[] values1;
	static short[] values2;
	static short[] values3;
	static short[] values4;
	static short[] values5;

	/**
	 * Reads a count, then per entry two UTF strings and six shorts. On a read error, entries not
	 * yet read stay null or zero.
	 */
	public static void loadTable(DataInputStream in) {
		try {
			int i = 0;

			count = in.readInt();
			names = new String[count];
			descriptions = new String[count];
			kinds = new short[count];
			values1 = new short[count];
			values2 = new short[count];
			values3 = new short[count];
			values4 = new short[count];
			values5 = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				kinds[i] = in.readShort();
				values1[i] = in.readShort();
				values2[i] = in.readShort();
				values3[i] = in.readShort();
				values4[i] = in.readShort();
				values5[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
