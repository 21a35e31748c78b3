import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The boss table (type ids 200 and up) reads exactly its own block of /3. */
public class RecordTableTest {
	@Test
	public void loadsBossRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		for (int i = 0; i < 2; i++) {
			out.writeUTF("魔王" + i);
			out.writeShort(0);
			out.writeShort(i * 100 + 71);
			out.writeInt(70000 + i);
			for (int j = 0; j < 32; j++)
				out.writeShort(i * 100 + j);
		}
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		RecordTable.loadRecords(in);

		assertEquals("魔王1", BossData.names[1]);
		assertEquals(171, BossData.groups[1]);
		assertEquals(70001, BossData.offsets[1]);
		short[][] columns = {BossData.widths, BossData.heights, BossData.originX, BossData.originY,
				BossData.flags, BossData.kinds, BossData.levels, BossData.speeds, BossData.delays, BossData.colors,
				BossData.durations, BossData.basePoints, BossData.bonuses, BossData.weights, BossData.rates,
				BossData.limits, BossData.counters, BossData.thresholds, BossData.scales, BossData.offsetsX,
				BossData.offsetsY, BossData.groupsA, BossData.groupsB, BossData.modes, BossData.rangesA,
				BossData.rangesB, BossData.extras, BossData.tags, BossData.priorities, BossData.counts2,
				BossData.codes, BossData.checks};
		for (int j = 0; j < 32; j++)
			assertEquals(100 + j, columns[j][1]);
		assertEquals(12345, in.readShort());
	}
}
