// The item table (TextTable) under BagInventory's and the shop screens' name for it.
final class ItemData extends TextTable { private ItemData() {} }
