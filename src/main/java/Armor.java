// The apparel table (ArmorData) under the shop screen's name for it.
final class Armor extends ArmorData { private Armor() {} }
