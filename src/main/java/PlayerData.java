// The party's gold and each member's equipped items, kept by BagInventory
final class PlayerData {
    private PlayerData() {
    }

    static int getGold() {
        return BagInventory.getGold();
    }

    static boolean spendGold(int amount) {
        return BagInventory.spendGold(amount);
    }

    static void addGold(int amount) {
        BagInventory.addGold(amount);
    }

    // Weapon table row of the weapon of kind weaponType (0 blade to 3 gun) held by member
    static short getWeapon(int weaponType, int member) {
        return BagInventory.getWeaponSlot(weaponType, member);
    }

    // Apparel table rows of the member's clothing, hat and accessory
    static short getBodyArmor(int member) {
        return BagInventory.getClothingSlot(member);
    }

    static short getShield(int member) {
        return BagInventory.getHatSlot(member);
    }

    static short getAccessory(int member) {
        return BagInventory.getAccessorySlot(member);
    }
}
