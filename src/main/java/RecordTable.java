import java.io.DataInputStream;

/**
 * Records are stored column-wise in static arrays, so index i in every array describes record i.
 * Each load replaces all arrays.
 */
public class RecordTable {
	private static int count;
	static String[] names;
	private static short[] ids;
	static short[] groups;
	static int[] offsets;
	static short[] widths;
	static short[] heights;
	static short[] originX;
	static short[] originY;
	static short[] flags;
	static short[] kinds;
	static short[] levels;
	static short[] speeds;
	static short[] delays;
	static short[] colors;
	static short[] durations;
	static short[] basePoints;
	static short[] bonuses;
	static short[] weights;
	static short[] rates;
	static short[] limits;
	static short[] counters;
	static short[] thresholds;
	static short[] scales;
	static short[] offsetsX;
	static short[] offsetsY;
	static short[] groupsA;
	static short[] groupsB;
	static short[] modes;
	static short[] rangesA;
	static short[] rangesB;
	static short[] extras;
	static short[] tags;
	static short[] priorities;
	static short[] counts2;
	static short[] codes;
	static short[] checks;

	/**
	 * Reads a count, then that many records: a UTF name followed by shorts, except the third
	 * field, which is an int. The field order must match the stream exactly. On a read error the
	 * exception is printed. If the count itself fails, the old arrays remain; otherwise records
	 * not yet read stay null or zero.
	 */
	public static void loadRecords(DataInputStream in) {
		try {
			int i = 0;

			count = in.readInt();
			names = new String[count];
			ids = new short[count];
			groups = new short[count];
			offsets = new int[count];
			widths = new short[count];
			heights = new short[count];
			originX = new short[count];
			originY = new short[count];
			flags = new short[count];
			kinds = new short[count];
			levels = new short[count];
			speeds = new short[count];
			delays = new short[count];
			colors = new short[count];
			durations = new short[count];
			basePoints = new short[count];
			bonuses = new short[count];
			weights = new short[count];
			rates = new short[count];
			limits = new short[count];
			counters = new short[count];
			thresholds = new short[count];
			scales = new short[count];
			offsetsX = new short[count];
			offsetsY = new short[count];
			groupsA = new short[count];
			groupsB = new short[count];
			modes = new short[count];
			rangesA = new short[count];
			rangesB = new short[count];
			extras = new short[count];
			tags = new short[count];
			priorities = new short[count];
			counts2 = new short[count];
			codes = new short[count];
			checks = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				ids[i] = in.readShort();
				groups[i] = in.readShort();
				offsets[i] = in.readInt();
				widths[i] = in.readShort();
				heights[i] = in.readShort();
				originX[i] = in.readShort();
				originY[i] = in.readShort();
				flags[i] = in.readShort();
				kinds[i] = in.readShort();
				levels[i] = in.readShort();
				speeds[i] = in.readShort();
				delays[i] = in.readShort();
				colors[i] = in.readShort();
				durations[i] = in.readShort();
				basePoints[i] = in.readShort();
				bonuses[i] = in.readShort();
				weights[i] = in.readShort();
				rates[i] = in.readShort();
				limits[i] = in.readShort();
				counters[i] = in.readShort();
				thresholds[i] = in.readShort();
				scales[i] = in.readShort();
				offsetsX[i] = in.readShort();
				offsetsY[i] = in.readShort();
				groupsA[i] = in.readShort();
				groupsB[i] = in.readShort();
				modes[i] = in.readShort();
				rangesA[i] = in.readShort();
				rangesB[i] = in.readShort();
				extras[i] = in.readShort();
				tags[i] = in.readShort();
				priorities[i] = in.readShort();
				counts2[i] = in.readShort();
				codes[i] = in.readShort();
				checks[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
