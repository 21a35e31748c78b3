// The party's money, kept by BagInventory as gold
final class Player {
    private Player() {
    }

    static int getMoney() {
        return BagInventory.getGold();
    }

    static boolean spendMoney(int amount) {
        return BagInventory.spendGold(amount);
    }

    static void addMoney(int amount) {
        BagInventory.addGold(amount);
    }
}
