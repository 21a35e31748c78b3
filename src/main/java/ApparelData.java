// The apparel table (ArmorData) under BagInventory's name for it.
final class ApparelData extends ArmorData { private ApparelData() {} }
