/*
 * Checks the shipped data resource /3 from inside the running game. ReadPackToTheEnd reopens it
 * and passes one shared GraphicsUtil.resourceStream to each loader in turn, so each loader starts
 * where the previous one stopped. DanglingReference then walks the route, world-map and shop
 * tables already in memory and checks every stage and item id they name. Both probes run through
 * Phone.run after Phone.toTitle has started the game.
 */
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shipped data set: /3 reads through every loader of startup steps 30-47, in their order, and
 * ends exactly at its end; the stages, maps and items that one file names exist in the others.
 */
public class DataSetTest {
	/** Reads /3 again as startup loading does and answers the bytes left over (-1 = none). */
	public static class ReadPackToTheEnd implements Callable {
		public Object call() throws Exception {
			GameScreen game = GameScreen.instance;
			GraphicsUtil.openResource("/3");
			// readRouteData is looked up as a declared method and made accessible, so it can be
			// called even though it is not public.
			Method routes = GameScreen.class.getDeclaredMethod("readRouteData", new Class[] { java.io.DataInputStream.class });
			routes.setAccessible(true);
			routes.invoke(game, new Object[] { GraphicsUtil.resourceStream });
			EnemyData.load(GraphicsUtil.resourceStream);
			DataTableLoader.load(GraphicsUtil.resourceStream);
			RecordTable.loadRecords(GraphicsUtil.resourceStream);
			DataTables.load(GraphicsUtil.resourceStream);
			ArmorData.load(GraphicsUtil.resourceStream);
			TextTable.loadTable(GraphicsUtil.resourceStream);
			game.renderer.readItemData(GraphicsUtil.resourceStream);
			game.renderer.readLinkData(GraphicsUtil.resourceStream);
			BagInventory bag = new BagInventory();
			// loadNextPart reads no stream argument; it takes GameScreen.loadStep as its part
			// number, 40 through 45, and the step goes back to 0 afterwards.
			for (GameScreen.loadStep = 40; GameScreen.loadStep <= 45; GameScreen.loadStep++)
				bag.loadNextPart();
			GameScreen.loadStep = 0;
			game.renderer.readEntries(GraphicsUtil.resourceStream);
			game.renderer.readHeader(GraphicsUtil.resourceStream);
			game.menu.loadTexts(GraphicsUtil.resourceStream);
			// read() gives -1 only at end of stream, so any other value means the loaders left
			// bytes unread.
			int left = GraphicsUtil.resourceStream.read();
			GraphicsUtil.closeResource();
			return new Integer(left);
		}
	}

	/** Answers the first reference that points at nothing, or "" when every one resolves. */
	public static class DanglingReference implements Callable {
		private static boolean hasRoute(int stage) {
			for (int i = 0; i < GameScreen.instance.routeData.length; i++)
				if (GameScreen.instance.routeData[i][2] == stage)
					return true;
			return false;
		}

		private static boolean hasMap(int stage) {
			// Loading the map replaces whatever map the Camera held; a stage counts as mapped when
			// the loaded map has more than 0 columns.
			Camera.getInstance().loadMap((short) stage);
			return Camera.getInstance().getColumns() > 0;
		}

		private static String stage(int stage, String from) {
			return hasRoute(stage) && hasMap(stage) ? "" : "stage " + stage + " (" + from + ")";
		}

		private static String item(int id, String from) {
			int row = GameScreen2.mapIdToIndex(id);
			// The id range picks the table: 1500 is checked against TextTable.count, 2500 against
			// DataTables.count, and 3003 against ArmorData.count.
			int count = id < 2000 ? TextTable.count : id < 3000 ? DataTables.count : ArmorData.count;
			return row >= 0 && row < count ? "" : "item " + id + " (" + from + ")";
		}

		public Object call() throws Exception {
			GameScreen game = GameScreen.instance;
			String miss = "";
			for (int i = 0; i < game.routeData.length && miss.length() == 0; i++) {
				miss = stage(game.routeData[i][2], "route " + i);
				// A negative value in column 7 means the route has no exit stage.
				if (miss.length() == 0 && game.routeData[i][7] >= 0)
					miss = stage(game.routeData[i][7], "exit of route " + i);
			}
			java.lang.reflect.Field links = GameScreen2.class.getDeclaredField("collisionMap");
			links.setAccessible(true);
			short[][] records = (short[][]) links.get(game.renderer);
			for (int i = 0; i < records.length && miss.length() == 0; i++)
				for (int j = 3; records[i][0] != -1 && j < records[i].length && miss.length() == 0; j += 7)
					miss = stage(records[i][j], "world-map record " + i);
			BagInventory bag = game.inventory;
			// Only the innermost loop checks miss, so the first miss found is kept while the outer
			// loops run on.
			for (int i = 0; i < bag.shopItems.length; i++)
				for (int j = 0; j < 5; j++)
					for (int k = 0; k < bag.shopItems[i][j].length && miss.length() == 0; k++)
						miss = item(bag.shopItems[i][j][k], "shop " + i);
			return miss;
		}
	}

	@Test
	public void everyLoaderReadsItsBlockAndTheReferencesResolve() throws Exception {
		Phone.toTitle();
		assertEquals(new Integer(-1), Phone.run(ReadPackToTheEnd.class));
		assertEquals("", Phone.run(DanglingReference.class));
	}
}
