// The apparel table (ArmorData) under Hero's name for it.
final class EquipData extends ArmorData { private EquipData() {} }
