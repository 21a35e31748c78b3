import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The weapon table (ids 2000-2999) reads exactly its own block of /3. */
public class DataTablesTest {
	@Test
	public void loadsWeaponRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		for (int i = 0; i < 2; i++) {
			out.writeUTF("剑" + i);
			out.writeUTF("太刀");
			out.writeUTF("快");
			for (int j = 0; j < 17; j++)
				out.writeShort(i * 100 + j);
		}
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		DataTables.load(in);

		assertEquals(2, WeaponData.count);
		assertEquals("剑1", WeaponData.nameOf(1));
		assertEquals("太刀", WeaponData.descriptions[1]);
		assertEquals("快", WeaponData.labelAt(0));
		short[][] columns = {DataTables.widths, DataTables.yOffsets, DataTables.heights, DataTables.prices,
				DataTables.icons, DataTables.costs, DataTables.speeds, DataTables.levels, DataTables.ids,
				DataTables.types, DataTables.categories, DataTables.damagePercent, DataTables.effect,
				DataTables.speed, DataTables.flags, DataTables.reach, DataTables.maxCharge};
		for (int j = 0; j < 17; j++)
			assertEquals(100 + j, columns[j][1]);
		assertEquals(103, Weapon.getPrice(1));
		assertEquals(102, Weapon.getUser(1));
		assertEquals(114, WeaponData.flagAt(1));
		assertEquals(12345, in.readShort());
	}
}
