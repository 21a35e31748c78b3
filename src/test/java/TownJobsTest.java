import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Jobs 33-36 on the town of world-map node 0 (shop group 0): the town menu, the inn, the
 * craftsman's shop (weapons and apparel), the magic shop (items) and the alchemy room, with their
 * rules: too little money, the 99 cap, selling, crafting without materials, the inn without money.
 */
public class TownJobsTest {
	/** Argument of the next probe (probes live in the game's class loader). */
	static Object run(Class probe, int arg) throws Exception {
		System.setProperty("townjobs.arg", String.valueOf(arg));
		return Phone.run(probe);
	}

	/** Waits up to a second (the keys are handled as the screen is painted) for the town screen. */
	static void expectScreen(String expected) throws Exception {
		long end = System.currentTimeMillis() + 1000;
		while (!expected.equals(Phone.run(Screen.class)) && System.currentTimeMillis() < end)
			Thread.sleep(40);
		assertEquals(expected, Phone.run(Screen.class));
	}

	static int arg() {
		return Integer.getInteger("townjobs.arg").intValue();
	}

	/** Town screen (0 menu, 2 weapon/apparel list, 3 item list, 4 alchemy, 5 buy/sell), its message, money. */
	public static class Screen implements Callable {
		public Object call() {
			GameScreen2 r = GameScreen.instance.renderer;
			Object text = MapSteps.peek(r, "dialogText");
			if (text == null)
				text = MapSteps.peek(r, "prompt");
			return GameScreen.getState() + "/" + r.state + " " + text + " " + BagInventory.getGold();
		}
	}

	public static class Count implements Callable {
		public Object call() {
			return Integer.valueOf(GameScreen.instance.inventory.getItemCount(arg()));
		}
	}

	/** The money becomes arg, as loot and spending leave it. */
	public static class MoneyTo implements Callable {
		public Object call() {
			BagInventory.spendGold(BagInventory.getGold());
			BagInventory.addGold(arg());
			return null;
		}
	}

	/** Apparel 布衣 (3000) held up to the cap, 99, as buying it would leave it. */
	public static class ClothesTo99 implements Callable {
		public Object call() {
			BagInventory bag = GameScreen.instance.inventory;
			bag.addItems(3000, 99 - bag.getItemCount(3000));
			return null;
		}
	}

	/** Every hero wounded, as a battle leaves them. */
	public static class HeroesHurt implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			g.hero0.setHp(1);
			g.hero1.setHp(1);
			g.hero2.setHp(1);
			g.hero3.setHp(1);
			return null;
		}
	}

	public static class HeroesHealed implements Callable {
		public Object call() {
			GameScreen g = GameScreen.instance;
			return Boolean.valueOf(g.hero0.getHp() == g.hero0.getMaxHp() && g.hero1.getHp() == g.hero1.getMaxHp()
					&& g.hero2.getHp() == g.hero2.getMaxHp() && g.hero3.getHp() == g.hero3.getMaxHp());
		}
	}

	public static class MenuCursor implements Callable {
		public Object call() {
			return Integer.valueOf(MapSteps.peekInt("cursorSlot"));
		}
	}

	@Test
	public void townMenuMovesAndRGoesBackToTheMap() throws Exception {
		MapSteps.toTown();
		Phone.press(Phone.UP); // wraps from 酒馆 to 炼金室
		assertEquals(Integer.valueOf(3), Phone.run(MenuCursor.class));
		Phone.press(Phone.DOWN);
		assertEquals(Integer.valueOf(0), Phone.run(MenuCursor.class));
		Phone.press(Phone.R);
		Phone.await(MapSteps.OnWorldMap.class, 3000);
	}

	@Test
	public void innHealsEveryHeroForItsPriceAndRefusesWithoutMoney() throws Exception {
		MapSteps.toTown();
		Phone.run(HeroesHurt.class);
		run(MoneyTo.class, 500);
		Phone.press(Phone.L); // 酒馆
		expectScreen("21/0 是否住店？（给所有人回满血，将花费200镑） 500");
		Phone.press(Phone.L);
		expectScreen("21/0 你已经精力充沛了！ 300");
		assertEquals(Boolean.TRUE, Phone.run(HeroesHealed.class));
		Phone.press(Phone.L); // closes the message

		Phone.run(HeroesHurt.class);
		run(MoneyTo.class, 100);
		Phone.press(Phone.L);
		Phone.press(Phone.L);
		expectScreen("21/0 金钱不足！ 100");
		assertEquals(Boolean.FALSE, Phone.run(HeroesHealed.class));
		Phone.press(Phone.L);
		expectScreen("21/0 null 100");
	}

	@Test
	public void craftsmanBuysWithinMoneyAndTheCapAndSells() throws Exception {
		MapSteps.toTown();
		run(MoneyTo.class, 500);
		Phone.press(Phone.DOWN); // 巧匠铺
		Phone.press(Phone.L);
		Phone.press(Phone.L); // 买
		expectScreen("21/2 null 500");
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN); // after the four weapons: 布衣, 80
		Phone.press(Phone.RIGHT); // quantity 2
		int held = ((Integer) run(Count.class, 3000)).intValue();
		Phone.press(Phone.L);
		expectScreen("21/2 确定购买？ 500");
		Phone.press(Phone.L);
		expectScreen("21/2 null 340");
		assertEquals(Integer.valueOf(held + 2), run(Count.class, 3000));

		run(MoneyTo.class, 10);
		Phone.press(Phone.L);
		expectScreen("21/2 金钱不足 10");
		Phone.press(Phone.L);
		Phone.run(ClothesTo99.class);
		run(MoneyTo.class, 1000);
		Phone.press(Phone.L); // one more would make 100
		expectScreen("21/2 达到上限 1000");
		Phone.press(Phone.L);
		expectScreen("21/2 null 1000");
		assertEquals(Integer.valueOf(99), run(Count.class, 3000));

		Phone.press(Phone.R); // to 买/卖
		Phone.press(Phone.DOWN);
		Phone.press(Phone.L); // 卖: weapons, then apparel in the bag (the equipped ones are not)
		Phone.press(Phone.UP); // wraps to the last row: 布衣, sold at 80 / 4
		Phone.press(Phone.L);
		expectScreen("21/2 null 1020");
		assertEquals(Integer.valueOf(98), run(Count.class, 3000));
	}

	@Test
	public void magicShopBuysItemsAndSellsThemAtOnce() throws Exception {
		MapSteps.toTown();
		run(MoneyTo.class, 500);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN); // 魔法商铺
		Phone.press(Phone.L);
		Phone.press(Phone.L); // 买: 草药 first, 20
		int held = ((Integer) run(Count.class, 1000)).intValue();
		int wood = ((Integer) run(Count.class, 1004)).intValue();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT); // quantity 3
		Phone.press(Phone.L);
		expectScreen("21/3 确定购买？ 500");
		Phone.press(Phone.L);
		expectScreen("21/3 null 440");
		assertEquals(Integer.valueOf(held + 3), run(Count.class, 1000));

		Phone.press(Phone.R);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.L); // 卖: 木材 first, 5 / 4 each
		Phone.press(Phone.L);
		expectScreen("21/3 null 441");
		assertEquals(Integer.valueOf(wood - 1), run(Count.class, 1004));
	}

	@Test
	public void alchemyMakesAScrollFromMaterialsOnlyWhenThereAreEnough() throws Exception {
		MapSteps.toTown();
		run(MoneyTo.class, 500);
		Phone.press(Phone.UP); // 炼金室
		Phone.press(Phone.L);
		int scrolls = ((Integer) run(Count.class, 1001)).intValue();
		int ore = ((Integer) run(Count.class, 1003)).intValue();
		int wood = ((Integer) run(Count.class, 1004)).intValue();
		Phone.press(Phone.L); // the recipe 治疗卷轴配方: 治疗卷轴 from 铁矿石 x2 + 木材 x1 (3 and 3 in the bag)
		assertEquals(Integer.valueOf(scrolls + 1), run(Count.class, 1001));
		assertEquals(Integer.valueOf(ore - 2), run(Count.class, 1003));
		assertEquals(Integer.valueOf(wood - 1), run(Count.class, 1004));

		Phone.press(Phone.L); // one ore left
		expectScreen("21/4 材料不足 500");
		assertEquals(Integer.valueOf(scrolls + 1), run(Count.class, 1001));
		assertEquals(Integer.valueOf(ore - 2), run(Count.class, 1003));
		Phone.press(Phone.L); // closes the message
		Phone.press(Phone.R);
		Phone.await(MapSteps.InTown.class, 1000);
	}
}
