/*
 * Loads item entries from a stream into parallel static arrays indexed by position; each entry is
 * a UTF name and description followed by six shorts. Errors are only printed, leaving unread slots
 * 0 or null.
 */
import java.io.DataInputStream;

public class TextTable {
	public static int count;
	static String[] names;
	static String[] descriptions;
	static short[] itemIds;

	static short[] categories;
	static short[] prices;
	static short[] maxCounts;
	static short[] skillIds;
	static short[] icons;

	public static void loadTable(DataInputStream in) {
		try {
			int i = 0;

			count = in.readInt();
			names = new String[count];
			descriptions = new String[count];
			itemIds = new short[count];
			categories = new short[count];
			prices = new short[count];
			maxCounts = new short[count];
			skillIds = new short[count];
			icons = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				itemIds[i] = in.readShort();
				categories[i] = in.readShort();
				prices[i] = in.readShort();
				maxCounts[i] = in.readShort();
				skillIds[i] = in.readShort();
				icons[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
