final class EquipData extends ArmorData { private EquipData() {} }
