/*
 * Fills thirty-seven parallel static arrays from a binary stream, one per column of the
 * regular-enemy table, so an enemy row is index i taken across all of them. Names are strings,
 * maximum HP is an int and every other column is a signed short. load replaces all arrays on each
 * call and must run before any is read.
 */
import java.io.DataInputStream;

/**
 * The regular-enemy table (row = enemy type id - 100). A row has the shape of a RecordTable row
 * (the boss table) with one short more at its end. Index i in every array describes row i.
 */
public class EnemyData {
	public static int count;
	static String[] names;
	static short[] aggroRanges;
	static short[] tiers;
	/**
	 * The only int column, so values above the short limit of 32767 fit.
	 */
	static int[] maxHps;
	static short[] cutDefense;
	static short[] bluntDefense;
	static short[] fireDefense;
	static short[] iceDefense;
	static short[] windDefense;
	static short[] earthDefense;
	static short[] flagRows;
	static short[] speeds;
	static short[] lightAttackEffects;
	static short[] heavyAttackEffects;
	static short[] attackCooldowns;
	static short[] lightAttackCodes;
	static short[] heavyAttackCodes;
	static short[] lightElement0;
	static short[] lightElement1;
	static short[] lightElement2;
	static short[] lightElement3;
	static short[] lightElement4;
	static short[] lightElement5;
	static short[] heavyElement0;
	static short[] heavyElement1;
	static short[] heavyElement2;
	static short[] heavyElement3;
	static short[] heavyElement4;
	static short[] heavyElement5;
	static short[] chaseLimits;
	static short[] fleeHpPercents;
	static short[] tier0Chances;
	static short[] tier1Chances;
	static short[] tier2Chances;
	static short[] tier3Chances;
	static short[] tier4Chances;
	static short[] fleeSteps;

	/**
	 * Reads a count, then per entry a UTF name, two shorts, an int and thirty-three shorts. On a read error,
	 * entries not yet read stay null or zero.
	 */
	public static void load(DataInputStream in) {
		try {
			int i = 0;

			// Every array is sized from this value before any row is read, so all of them have the
			// same length even if the stream ends early.
			count = in.readInt();
			names = new String[count];
			aggroRanges = new short[count];
			tiers = new short[count];
			maxHps = new int[count];
			cutDefense = new short[count];
			bluntDefense = new short[count];
			fireDefense = new short[count];
			iceDefense = new short[count];
			windDefense = new short[count];
			earthDefense = new short[count];
			flagRows = new short[count];
			speeds = new short[count];
			lightAttackEffects = new short[count];
			heavyAttackEffects = new short[count];
			attackCooldowns = new short[count];
			lightAttackCodes = new short[count];
			heavyAttackCodes = new short[count];
			lightElement0 = new short[count];
			lightElement1 = new short[count];
			lightElement2 = new short[count];
			lightElement3 = new short[count];
			lightElement4 = new short[count];
			lightElement5 = new short[count];
			heavyElement0 = new short[count];
			heavyElement1 = new short[count];
			heavyElement2 = new short[count];
			heavyElement3 = new short[count];
			heavyElement4 = new short[count];
			heavyElement5 = new short[count];
			chaseLimits = new short[count];
			fleeHpPercents = new short[count];
			tier0Chances = new short[count];
			tier1Chances = new short[count];
			tier2Chances = new short[count];
			tier3Chances = new short[count];
			tier4Chances = new short[count];
			fleeSteps = new short[count];

			// Reads must stay in declaration order: a row is a UTF name, two shorts, one int and
			// thirty-three shorts, all big-endian. The name makes rows vary in size: a three-byte
			// name gives 2 + 3 + 4 + 4 + 66 = 79 bytes.
			for (i = 0; i < count; i++) {
				// readUTF takes a two-byte length, then that many bytes of modified UTF-8.
				names[i] = in.readUTF();
				aggroRanges[i] = in.readShort();
				tiers[i] = in.readShort();
				maxHps[i] = in.readInt();
				cutDefense[i] = in.readShort();
				bluntDefense[i] = in.readShort();
				fireDefense[i] = in.readShort();
				iceDefense[i] = in.readShort();
				windDefense[i] = in.readShort();
				earthDefense[i] = in.readShort();
				flagRows[i] = in.readShort();
				speeds[i] = in.readShort();
				lightAttackEffects[i] = in.readShort();
				heavyAttackEffects[i] = in.readShort();
				attackCooldowns[i] = in.readShort();
				lightAttackCodes[i] = in.readShort();
				heavyAttackCodes[i] = in.readShort();
				lightElement0[i] = in.readShort();
				lightElement1[i] = in.readShort();
				lightElement2[i] = in.readShort();
				lightElement3[i] = in.readShort();
				lightElement4[i] = in.readShort();
				lightElement5[i] = in.readShort();
				heavyElement0[i] = in.readShort();
				heavyElement1[i] = in.readShort();
				heavyElement2[i] = in.readShort();
				heavyElement3[i] = in.readShort();
				heavyElement4[i] = in.readShort();
				heavyElement5[i] = in.readShort();
				chaseLimits[i] = in.readShort();
				fleeHpPercents[i] = in.readShort();
				tier0Chances[i] = in.readShort();
				tier1Chances[i] = in.readShort();
				tier2Chances[i] = in.readShort();
				tier3Chances[i] = in.readShort();
				tier4Chances[i] = in.readShort();
				// Last field of a row; the next row's name length follows directly, so dropping or
				// adding a read here misaligns every later row.
				fleeSteps[i] = in.readShort();
			}
		} catch (Exception e) {
			// The error is only printed and load returns normally; count still holds the value
			// read, not the number of rows filled.
			e.printStackTrace();
		}
	}

}
