final class ItemData extends TextTable { private ItemData() {} }
