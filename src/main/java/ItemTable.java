// The item table (TextTable) under the HUD's name for it.
final class ItemTable extends TextTable { private ItemTable() {} }
