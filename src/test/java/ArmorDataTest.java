import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The apparel table (ids 3000-3999) reads exactly its own block of /3. */
public class ArmorDataTest {
	@Test
	public void loadsApparelRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		for (int i = 0; i < 2; i++) {
			out.writeUTF("布衣" + i);
			out.writeUTF("衣服");
			for (int j = 0; j < 14; j++)
				out.writeShort(i * 100 + j);
		}
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		ActionTableLoader.load(in);

		assertEquals(2, ApparelData.count);
		assertEquals("布衣1", ArmorData.nameOf(1));
		assertEquals("衣服", Armor.getType(0));
		short[][] columns = {ArmorData.valuesR, ArmorData.icons, ArmorData.prices, ArmorData.hpBonus,
				ArmorData.attackBonus, ArmorData.guardBonus, ArmorData.spiritBonus, ArmorData.critChanceBonus,
				ArmorData.strengthBonus, ArmorData.defenseBonus, ArmorData.speedBonus, ArmorData.resistBonus,
				ArmorData.critBonus, ArmorData.magicBonus};
		for (int j = 0; j < 14; j++)
			assertEquals(100 + j, columns[j][1]);
		assertEquals(102, Armor.getPrice(1));
		assertEquals(103, ArmorData.getValueIf(1));
		assertEquals(107, Armor.getCrit(1));
		assertEquals(12345, in.readShort());
	}
}
