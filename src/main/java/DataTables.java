/*
 * Loads a count and then that many fixed-layout records from a DataInputStream into static
 * parallel arrays, one array per field, so index i in every array belongs to record i. The
 * accessors each return one field of one record by index. load must run before any accessor,
 * because the arrays are null until then, and a later load replaces every array.
 */
import java.io.DataInputStream;

// Tables of records read from a data stream
public class DataTables {
    /**
     * Set from the stream's first int before any array is allocated; if a read fails partway,
     * unread entries keep their defaults of null or 0.
     */
    public static int count;                    // Length of all arrays
    /**
     * Declared in the same order that load reads each record's fields.
     */
    static String names[];
    static String descriptions[];
    static String labels[];
    static short itemIds[];
    static short hit[];
    static short user[];
    static short prices[];
    static short icons[];
    static short cut[];
    static short blunt[];
    static short fire[];
    static short ice[];
    static short wind[];
    static short earth[];
    static short damagePercent[];
    static short effect[];
    static short speed[];
    static short crit[];
    static short reach[];
    static short maxCharge[];
    /**
     * Returns the same entry as getName; idx must lie in 0 to count - 1, otherwise the array
     * access throws ArrayIndexOutOfBoundsException.
     */
    public static String nameOf(int idx) {
        return names[idx];
    }
    public static String labelAt(int idx) {
    	return labels[idx];
    }
    /**
     * Same value as getHit.
     */
    public static short hitAt(int idx) {
    	return hit[idx];
    }
    public static short getUser(int idx) {
    	return user[idx];
    }
    public static short getPrice(int idx) {
    	return prices[idx];
    }
    public static short getIcon(int idx) {
    	return icons[idx];
    }
    /**
     * Each xAt method from here to critAt reads the same array as the matching getX method further
     * down, so the two return equal values.
     */
    public static short bluntAt(int idx) {
    	return blunt[idx];
    }
    public static short iceAt(int idx) {
    	return ice[idx];
    }
    public static short windAt(int idx) {
        return wind[idx];
    }
    public static short earthAt(int idx) {
        return earth[idx];
    }
    public static short cutAt(int idx) {
        return cut[idx];
    }
    public static short fireAt(int idx) {
        return fire[idx];
    }
    public static short critAt(int idx) {
        return crit[idx];
    }
    public static String getName(int idx) {
        return names[idx];
    }
    public static short getHit(int idx) {
        return hit[idx];
    }
    public static short getCrit(int idx) {
        return crit[idx];
    }
    public static short getCut(int idx) {
        return cut[idx];
    }
    public static short getBlunt(int idx) {
        return blunt[idx];
    }
    public static short getFire(int idx) {
        return fire[idx];
    }
    public static short getIce(int idx) {
        return ice[idx];
    }
    public static short getWind(int idx) {
        return wind[idx];
    }
    public static short getEarth(int idx) {
        return earth[idx];
    }
    /**
     * After the int count, each record is three readUTF strings followed by seventeen shorts, in
     * exactly the order below; any layout mismatch shifts every later field.
     */
    public static void load(DataInputStream in) {
        try {
            // A negative count makes the first allocation throw NegativeArraySizeException, caught
            // below, so the old arrays stay; a count of 0 gives empty arrays and reads no records.
            count = in.readInt();
            names = new String[count];
            descriptions = new String[count];
            labels = new String[count];
            itemIds = new short[count];
            hit = new short[count];
            user = new short[count];
            prices = new short[count];
            icons = new short[count];
            cut = new short[count];
            blunt = new short[count];
            fire = new short[count];
            ice = new short[count];
            wind = new short[count];
            earth = new short[count];
            damagePercent = new short[count];
            effect = new short[count];
            speed = new short[count];
            crit = new short[count];
            reach = new short[count];
            maxCharge = new short[count];

            for(int i = 0; i < count; i++)
            {
                names[i] = in.readUTF();
                descriptions[i] = in.readUTF();
                labels[i] = in.readUTF();
                itemIds[i] = in.readShort();
                hit[i] = in.readShort();
                user[i] = in.readShort();
                prices[i] = in.readShort();
                icons[i] = in.readShort();
                cut[i] = in.readShort();
                blunt[i] = in.readShort();
                fire[i] = in.readShort();
                ice[i] = in.readShort();
                wind[i] = in.readShort();
                earth[i] = in.readShort();
                damagePercent[i] = in.readShort();
                effect[i] = in.readShort();
                speed[i] = in.readShort();
                crit[i] = in.readShort();
                reach[i] = in.readShort();
                maxCharge[i] = in.readShort();
            }

        }
        catch(Exception e)
        {
            // Every failure, including EOFException on a truncated stream, is only printed; the
            // caller gets no signal, and the tables may be partly filled.
            e.printStackTrace();
        }
    }
}
