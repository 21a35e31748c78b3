final class ItemTable extends TextTable { private ItemTable() {} }
