import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The projectile/effect table reads exactly its own block of /3. */
public class DataTableLoaderTest {
	@Test
	public void loadsEffectRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 19; j++)
				out.writeShort(i * 100 + j);
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		DataTableLoader.load(in);

		assertEquals(2, DataTableLoader.count);
		short[][] columns = {DataTableLoader.values2, DataTableLoader.values3, DataTableLoader.values4,
				DataTableLoader.values5, DataTableLoader.values7, DataTableLoader.values8, DataTableLoader.values9,
				DataTableLoader.values10, DataTableLoader.values11, DataTableLoader.values13,
				DataTableLoader.values14, DataTableLoader.values15, DataTableLoader.values16,
				DataTableLoader.values17, DataTableLoader.values18, DataTableLoader.values19,
				DataTableLoader.effect, DataTableLoader.castSpeed, DataTableLoader.heal};
		for (int j = 0; j < 19; j++)
			assertEquals(100 + j, columns[j][1]);
		assertEquals(12345, in.readShort());
	}
}
