import java.io.DataInputStream;

// Tables of records read from a data stream
public class DataTables {
    public static int count;                    // Length of all arrays
    static String names[];
    static String descriptions[];
    static String labels[];
    static short widths[];
    static short yOffsets[];
    static short heights[];
    static short prices[];
    static short icons[];
    static short costs[];
    static short speeds[];
    static short levels[];
    static short ids[];
    static short types[];
    static short categories[];
    static short damagePercent[];
    static short effect[];
    static short speed[];
    static short flags[];
    static short reach[];
    static short maxCharge[];
    /**
     * No range check here: idx must be in 0..count-1 after load, and before load the arrays are
     * null.
     */
    public static String nameOf(int idx) {
        return names[idx];
    }
    public static String labelAt(int idx) {
    	return labels[idx];
    }
    /**
     * Reads from yOffsets, the hit value.
     */
    public static short yOffsetAt(int idx) {
    	return yOffsets[idx];
    }
    public static short getUser(int idx) {
    	return heights[idx];
    }
    public static short getPrice(int idx) {
    	return prices[idx];
    }
    public static short getIcon(int idx) {
    	return icons[idx];
    }
    public static short speedAt(int idx) {
    	return speeds[idx];
    }
    public static short idAt(int idx) {
    	return ids[idx];
    }
    public static short typeAt(int idx) {
        return types[idx];
    }
    public static short categoryAt(int idx) {
        return categories[idx];
    }
    public static short costAt(int idx) {
        return costs[idx];
    }
    public static short levelAt(int idx) {
        return levels[idx];
    }
    public static short flagAt(int idx) {
        return flags[idx];
    }
    public static String getName(int idx) {
        return names[idx];
    }
    public static short getHit(int idx) {
        return yOffsets[idx];
    }
    public static short getCrit(int idx) {
        return flags[idx];
    }
    public static short getCut(int idx) {
        return costs[idx];
    }
    public static short getBlunt(int idx) {
        return speeds[idx];
    }
    public static short getFire(int idx) {
        return levels[idx];
    }
    public static short getIce(int idx) {
        return ids[idx];
    }
    public static short getWind(int idx) {
        return types[idx];
    }
    public static short getEarth(int idx) {
        return categories[idx];
    }
    /**
     * Stream layout is an int count, then per record three UTF strings and seventeen shorts, in
     * the exact order read below. Reordering either side misaligns every later record.
     */
    public static void load(DataInputStream in) {
        // Any exception is only printed. After a failure, arrays keep length count, with later
        // records left null or 0. A negative count is stored and then throws before any array is
        // replaced.
        try {
            count = in.readInt();
            names = new String[count];
            descriptions = new String[count];
            labels = new String[count];
            widths = new short[count];
            yOffsets = new short[count];
            heights = new short[count];
            prices = new short[count];
            icons = new short[count];
            costs = new short[count];
            speeds = new short[count];
            levels = new short[count];
            ids = new short[count];
            types = new short[count];
            categories = new short[count];
            damagePercent = new short[count];
            effect = new short[count];
            speed = new short[count];
            flags = new short[count];
            reach = new short[count];
            maxCharge = new short[count];

            for(int i = 0; i < count; i++)
            {
                names[i] = in.readUTF();
                descriptions[i] = in.readUTF();
                labels[i] = in.readUTF();
                widths[i] = in.readShort();
                yOffsets[i] = in.readShort();
                heights[i] = in.readShort();
                prices[i] = in.readShort();
                icons[i] = in.readShort();
                costs[i] = in.readShort();
                speeds[i] = in.readShort();
                levels[i] = in.readShort();
                ids[i] = in.readShort();
                types[i] = in.readShort();
                categories[i] = in.readShort();
                damagePercent[i] = in.readShort();
                effect[i] = in.readShort();
                speed[i] = in.readShort();
                flags[i] = in.readShort();
                reach[i] = in.readShort();
                maxCharge[i] = in.readShort();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
