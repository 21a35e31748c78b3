import java.io.DataInputStream;

/**
 * The armour and apparel table (item ids 3000-3999, row = id - 3000). Columns are stored in static
 * arrays, so index i in every array describes row i.
 */
public class ArmorData {
	public static int count;
	static String[] names;
	static String[] descriptions;

	static short[] valuesR;
	static short[] icons;
	static short[] prices;
	static short[] hpBonus;
	static short[] attackBonus;
	static short[] guardBonus;
	static short[] spiritBonus;
	static short[] critChanceBonus;
	static short[] strengthBonus;
	static short[] defenseBonus;
	static short[] speedBonus;
	static short[] resistBonus;
	static short[] critBonus;
	static short[] magicBonus;

	public static String nameOf(int idx) {
		return names[idx];
	}
	public static short getValueElse(int idx) {
		return strengthBonus[idx];
	}
	public static short getValueNew(int idx) {
		return defenseBonus[idx];
	}
	public static short getValueD(int idx) {
		return speedBonus[idx];
	}
	public static short getValueChar(int idx) {
		return resistBonus[idx];
	}
	public static short getValueLong(int idx) {
		return critBonus[idx];
	}
	public static short getValueA(int idx) {
		return magicBonus[idx];
	}
	public static short getValueIf(int idx) {
		return hpBonus[idx];
	}
	public static short getValueC(int idx) {
		return attackBonus[idx];
	}
	public static short getValueCase(int idx) {
		return guardBonus[idx];
	}
	public static short getValueGoto(int idx) {
		return spiritBonus[idx];
	}
	public static short getValueVoid(int idx) {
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
		return strengthBonus[idx];
	}
	public static short getBluntDefense(int idx) {
		return defenseBonus[idx];
	}
	public static short getFireDefense(int idx) {
		return speedBonus[idx];
	}
	public static short getIceDefense(int idx) {
		return resistBonus[idx];
	}
	public static short getWindDefense(int idx) {
		return critBonus[idx];
	}
	public static short getEarthDefense(int idx) {
		return magicBonus[idx];
	}

	/**
	 * Reads a count, then per entry two UTF strings and fourteen shorts. On a read error, entries
	 * not yet read stay null or zero.
	 */
	public static void load(DataInputStream in) {
		try {
			int i = 0;

			count = in.readInt();
			names = new String[count];
			descriptions = new String[count];
			valuesR = new short[count];
			icons = new short[count];
			prices = new short[count];
			hpBonus = new short[count];
			attackBonus = new short[count];
			guardBonus = new short[count];
			spiritBonus = new short[count];
			critChanceBonus = new short[count];
			strengthBonus = new short[count];
			defenseBonus = new short[count];
			speedBonus = new short[count];
			resistBonus = new short[count];
			critBonus = new short[count];
			magicBonus = new short[count];

			for (i = 0; i < count; i++) {
				names[i] = in.readUTF();
				descriptions[i] = in.readUTF();
				valuesR[i] = in.readShort();
				icons[i] = in.readShort();
				prices[i] = in.readShort();
				hpBonus[i] = in.readShort();
				attackBonus[i] = in.readShort();
				guardBonus[i] = in.readShort();
				spiritBonus[i] = in.readShort();
				critChanceBonus[i] = in.readShort();
				strengthBonus[i] = in.readShort();
				defenseBonus[i] = in.readShort();
				speedBonus[i] = in.readShort();
				resistBonus[i] = in.readShort();
				critBonus[i] = in.readShort();
				magicBonus[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
