import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The item table (ids 1000-1999) reads exactly its own block of /3. */
public class TextTableTest {
	@Test
	public void loadsItemRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		short[][] rows = {{1000, 0, 10, 99, 5, 1}, {1001, 3, 40, 20, 0, 7}};
		for (int i = 0; i < 2; i++) {
			out.writeUTF("药水" + i);
			out.writeUTF("说明" + i);
			for (int j = 0; j < 6; j++)
				out.writeShort(rows[i][j]);
		}
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		TextTable.loadTable(in);

		assertEquals(2, TextTable.count);
		assertEquals("药水1", TextTable.names[1]);
		assertEquals("说明0", TextTable.descriptions[0]);
		assertEquals(1001, TextTable.kinds[1]);
		assertEquals(3, TextTable.values1[1]);
		assertEquals(40, TextTable.values2[1]);
		assertEquals(99, TextTable.values3[0]);
		assertEquals(7, TextTable.values5[1]);
		assertEquals(12345, in.readShort());
	}
}
