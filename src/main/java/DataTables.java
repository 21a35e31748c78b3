import java.io.DataInputStream;

// Tables of records read from a data stream
public final class DataTables {
    public static int count;                    // Length of all arrays
    static String name[];
    static String desc[];
    static String content[];
    static short xFrmRef[];
    static short yFrmRef[];
    static short weekProc[];
    static short weekPrice[];
    static short month[];
    static short buyDay[];
    static short idx3rd[];
    static short idx1st[];
    static short idx2nd[];
    static short type[];
    static short time[];
    static short num[];
    static short option[];
    static short variant[];
    static short flag[];
    static short extra[];
    static short spare[];
    /**
     * No range check here: idx must be in 0..count-1 after load, and before load the arrays are
     * null.
     */
    public static String nameAt(int idx) {
        return name[idx];
    }
    public static String descAt(int idx) {
    	return desc[idx];
    }
    /**
     * Reads from yFrmRef.
     */
    public static short yRefPixelAt(int idx) {
    	return yFrmRef[idx];
    }
    public static short weekProcAt(int idx) {
    	return weekProc[idx];
    }
    public static short weekPriceAt(int idx) {
    	return weekPrice[idx];
    }
    public static short monthAt(int idx) {
    	return month[idx];
    }
    public static short thirdCatAt(int idx) {
    	return idx3rd[idx];
    }
    public static short secondCatAt(int idx) {
    	return idx2nd[idx];
    }
    public static short typeAt(int idx) {
        return type[idx];
    }
    public static short timeAt(int idx) {
        return time[idx];
    }
    public static short numAt(int idx) {
        return num[idx];
    }
    public static short optionAt(int idx) {
        return option[idx];
    }
    public static short variantAt(int idx) {
        return variant[idx];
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
            name = new String[count];
            desc = new String[count];
            content = new String[count];
            xFrmRef = new short[count];
            yFrmRef = new short[count];
            weekProc = new short[count];
            weekPrice = new short[count];
            month = new short[count];
            buyDay = new short[count];
            idx3rd = new short[count];
            idx1st = new short[count];
            idx2nd = new short[count];
            type = new short[count];
            time = new short[count];
            num = new short[count];
            option = new short[count];
            variant = new short[count];
            flag = new short[count];
            extra = new short[count];
            spare = new short[count];

            for(int i = 0; i < count; i++)
            {
                name[i] = in.readUTF();
                desc[i] = in.readUTF();
                content[i] = in.readUTF();
                xFrmRef[i] = in.readShort();
                yFrmRef[i] = in.readShort();
                weekProc[i] = in.readShort();
                weekPrice[i] = in.readShort();
                month[i] = in.readShort();
                buyDay[i] = in.readShort();
                idx3rd[i] = in.readShort();
                idx1st[i] = in.readShort();
                idx2nd[i] = in.readShort();
                type[i] = in.readShort();
                time[i] = in.readShort();
                num[i] = in.readShort();
                option[i] = in.readShort();
                variant[i] = in.readShort();
                flag[i] = in.readShort();
                extra[i] = in.readShort();
                spare[i] = in.readShort();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
