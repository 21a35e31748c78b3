/*
 * Reads the armour table once through load into parallel static arrays, then serves any row by
 * index through getters. The two getter sets return the same columns under two names: nameOf and
 * getName both return names, and each defence column has an ...At and a get... form. The arrays
 * stay null until load runs, so every getter needs load first. An index outside 0 to count - 1
 * throws ArrayIndexOutOfBoundsException.
 */
import java.io.DataInputStream;

/**
 * The armour and apparel table (item ids 3000-3999, row = id - 3000). Columns are stored in static
 * arrays, so index i in every array describes row i.
 */
public class ArmorData {
	/**
	 * Set from the stream before the arrays are made, so if the loop fails partway, count still
	 * gives the full row total while the later rows are null or zero.
	 */
	public static int count;
	static String[] names;
	static String[] descriptions;

	static short[] itemIds;
	static short[] icons;
	static short[] prices;
	/**
	 * getLife, getQi, getBody, getSpirit and getCrit read hpBonus, attackBonus, guardBonus,
	 * spiritBonus and critChanceBonus, in that order.
	 */
	static short[] hpBonus;
	static short[] attackBonus;
	static short[] guardBonus;
	static short[] spiritBonus;
	static short[] critChanceBonus;
	/**
	 * The six element defences (cut, blunt, fire, ice, wind and earth) are read in this order by
	 * load.
	 */
	static short[] cutDefense;
	static short[] bluntDefense;
	static short[] fireDefense;
	static short[] iceDefense;
	static short[] windDefense;
	static short[] earthDefense;

	public static String nameOf(int idx) {
		return names[idx];
	}
	public static short cutDefenseAt(int idx) {
		return cutDefense[idx];
	}
	public static short bluntDefenseAt(int idx) {
		return bluntDefense[idx];
	}
	public static short fireDefenseAt(int idx) {
		return fireDefense[idx];
	}
	public static short iceDefenseAt(int idx) {
		return iceDefense[idx];
	}
	public static short windDefenseAt(int idx) {
		return windDefense[idx];
	}
	public static short earthDefenseAt(int idx) {
		return earthDefense[idx];
	}
	public static short hpBonusAt(int idx) {
		return hpBonus[idx];
	}
	public static short attackBonusAt(int idx) {
		return attackBonus[idx];
	}
	public static short guardBonusAt(int idx) {
		return guardBonus[idx];
	}
	public static short spiritBonusAt(int idx) {
		return spiritBonus[idx];
	}
	public static short critChanceBonusAt(int idx) {
		return critChanceBonus[idx];
	}
	public static String getName(int idx) {
		return names[idx];
	}
	/** The slot kind (衣服, 帽 or 饰品). */
	public static String getType(int idx) {
		return descriptions[idx];
	}
	public static short getIcon(int idx) {
		return icons[idx];
	}
	public static short getPrice(int idx) {
		return prices[idx];
	}
	public static short getLife(int idx) {
		return hpBonus[idx];
	}
	public static short getQi(int idx) {
		return attackBonus[idx];
	}
	public static short getBody(int idx) {
		return guardBonus[idx];
	}
	public static short getSpirit(int idx) {
		return spiritBonus[idx];
	}
	public static short getCrit(int idx) {
		return critChanceBonus[idx];
	}
	public static short getCutDefense(int idx) {
		return cutDefense[idx];
	}
	public static short getBluntDefense(int idx) {
		return bluntDefense[idx];
	}
	public static short getFireDefense(int idx) {
		return fireDefense[idx];
	}
	public static short getIceDefense(int idx) {
		return iceDefense[idx];
	}
	public static short getWindDefense(int idx) {
		return windDefense[idx];
	}
	public static short getEarthDefense(int idx) {
		return earthDefense[idx];
	}

	/**
	 * Reads a count, then per entry two UTF strings and fourteen shorts. On a read error, entries
	 * not yet read stay null or zero.
	 */
	public static void load(DataInputStream in) {
		try {
			int i = 0;

			// A negative count makes the first allocation throw before any array is replaced, so
			// the arrays from an earlier load stay.
			count = in.readInt();
			names = new String[count];
			descriptions = new String[count];
			itemIds = new short[count];
			icons = new short[count];
			prices = new short[count];
			hpBonus = new short[count];
			attackBonus = new short[count];
			guardBonus = new short[count];
			spiritBonus = new short[count];
			critChanceBonus = new short[count];
			cutDefense = new short[count];
			bluntDefense = new short[count];
			fireDefense = new short[count];
			iceDefense = new short[count];
			windDefense = new short[count];
			earthDefense = new short[count];

			// The reads must follow the file's per-row field order exactly, because one extra or
			// missing readShort shifts every later column and row.
			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				itemIds[i] = in.readShort();
				icons[i] = in.readShort();
				prices[i] = in.readShort();
				hpBonus[i] = in.readShort();
				attackBonus[i] = in.readShort();
				guardBonus[i] = in.readShort();
				spiritBonus[i] = in.readShort();
				critChanceBonus[i] = in.readShort();
				cutDefense[i] = in.readShort();
				bluntDefense[i] = in.readShort();
				fireDefense[i] = in.readShort();
				iceDefense[i] = in.readShort();
				windDefense[i] = in.readShort();
				earthDefense[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
