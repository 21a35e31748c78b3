final class Armor extends ArmorData { private Armor() {} }
