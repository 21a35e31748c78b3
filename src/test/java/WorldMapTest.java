import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 31-32: stage 0's south exit opens the world map; the cursor, '0', travel along a link to a
 * visited node, R (pause menu); party select of hero 0 alone, then, once the story has brought
 * hero 1 in, of both, then the battle.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest {
	/** Visited nodes, then the current one. */
	public static class Nodes implements Callable {
		public Object call() {
			GameScreen2 r = GameScreen.instance.renderer;
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < r.visited.length; i++)
				if (r.visited[i])
					s.append(i).append(' ');
			return s.append("at ").append(r.currentNode).toString();
		}
	}

	public static class Cursor implements Callable {
		public Object call() {
			return MapSteps.peekInt("mapCursorX") + "," + MapSteps.peekInt("mapCursorY");
		}
	}

	public static class PauseMenuOpen implements Callable {
		public Object call() {
			GameScreen2 r = GameScreen.instance.renderer;
			return Boolean.valueOf(GameScreen.getState() == 19 && GameScreen.paused && r.pausePage == 0 && !r.slidingIn);
		}
	}

	public static class InBattleAlone implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			return Boolean.valueOf(GameScreen.getState() == 8 && GameScreen.loadStep == 0 && GameScreen.stageId == 0
					&& g.playerUnit == g.hero0 && g.partnerUnit == null);
		}
	}

	@Test
	public void mapOpensAtTheSouthExitAndTravelsAlongALink() throws Exception {
		MapSteps.newGameToStageZero();
		MapSteps.holdUntil(Phone.RIGHT, MapSteps.AboveSouthExit.class, 5000); // along row 8
		MapSteps.holdUntil(Phone.DOWN, MapSteps.OnWorldMap.class, 5000); // onto the south exit
		assertEquals("0 1 14 39 at 0", Phone.run(Nodes.class));

		MapSteps.pressUntil(Phone.DOWN, MapSteps.HoversNodeOne.class, 1, 5000);
		Phone.press(MapSteps.KEY_0); // "0键游标复位": back on the current node
		assertEquals("233,533", Phone.run(Cursor.class));
		MapSteps.pressUntil(Phone.DOWN, MapSteps.HoversNodeOne.class, 1, 5000);
		Phone.press(Phone.L);
		Phone.await(MapSteps.PartySelectAtNodeOne.class, 5000);

		Phone.press(Phone.R); // backing out: the marker is back where the travel began
		Phone.await(MapSteps.OnWorldMap.class, 3000);
		assertEquals("0 1 14 39 at 0", Phone.run(Nodes.class));
		Phone.press(Phone.R);
		Phone.await(PauseMenuOpen.class, 3000);
		Phone.press(Phone.R);
		Phone.await(MapSteps.OnWorldMap.class, 3000);
	}

	@Test
	public void partySelectTakesTwoHeroesIntoBattleOnceTheSecondHasJoined() throws Exception {
		MapSteps.newGameToStageZero();
		Phone.run(MapSteps.ToMapAtNodeZero.class);
		Phone.await(MapSteps.OnWorldMap.class, 3000);
		MapSteps.pressUntil(Phone.DOWN, MapSteps.HoversNodeOne.class, 1, 5000);
		Phone.press(Phone.L);
		Phone.await(MapSteps.PartySelectAtNodeOne.class, 5000);
		assertEquals(1, ((Integer) Phone.run(MapSteps.PartySize.class)).intValue()); // 杜维 alone
		Phone.press(Phone.L); // picks him: focus moves to "进入战斗"
		Phone.await(MapSteps.FocusOnEnterBattle.class, 1000);
		Phone.press(Phone.L);
		Phone.await(InBattleAlone.class, 15000);

		MapSteps.heroOneJoinsByTheStory();
		MapSteps.holdUntil(Phone.RIGHT, MapSteps.AboveSouthExit.class, 5000);
		MapSteps.holdUntil(Phone.DOWN, MapSteps.OnWorldMap.class, 5000);
		MapSteps.partyOfTwoAtNodeOne();
	}
}
