import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import static org.junit.Assert.assertEquals;

/** The regular-enemy table (type ids 100-199) reads exactly its own block of /3. */
public class EnemyDataTest {
	@Test
	public void loadsEnemyRowsAndStopsAtTheBlockEnd() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		for (int i = 0; i < 2; i++) {
			out.writeUTF("山贼" + i);
			out.writeShort(i * 100 + 70);
			out.writeShort(i * 100 + 71);
			out.writeInt(70000 + i);
			for (int j = 0; j < 33; j++)
				out.writeShort(i * 100 + j);
		}
		out.writeShort(12345); // the next block
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

		MonsterTableLoader.load(in);

		assertEquals(2, EnemyData.count);
		assertEquals("山贼1", EnemyData.names[1]);
		assertEquals(170, EnemyData.aggroRanges[1]);
		assertEquals(171, EnemyData.tiers[1]);
		assertEquals(70001, EnemyData.configs[1]);
		short[][] columns = {EnemyData.speedValues, EnemyData.ranges, EnemyData.maxHealths, EnemyData.defenses,
				EnemyData.moveSpeeds, EnemyData.armors, EnemyData.flagRows, EnemyData.speeds,
				EnemyData.lightAttackDelays, EnemyData.heavyAttackDelays, EnemyData.frameSets,
				EnemyData.lightAttackCodes, EnemyData.heavyAttackCodes, EnemyData.lightElement0,
				EnemyData.lightElement1, EnemyData.lightElement2, EnemyData.lightElement3, EnemyData.lightElement4,
				EnemyData.lightElement5, EnemyData.heavyElement0, EnemyData.heavyElement1, EnemyData.heavyElement2,
				EnemyData.heavyElement3, EnemyData.heavyElement4, EnemyData.heavyElement5, EnemyData.chaseLimits,
				EnemyData.fleeHpPercents, EnemyData.tier0Chances, EnemyData.tier1Chances, EnemyData.tier2Chances,
				EnemyData.tier3Chances, EnemyData.tier4Chances, EnemyData.fleeSteps};
		for (int j = 0; j < 33; j++)
			assertEquals(100 + j, columns[j][1]);
		assertEquals(12345, in.readShort());
	}
}
