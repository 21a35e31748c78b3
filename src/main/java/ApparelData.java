final class ApparelData extends ArmorData { private ApparelData() {} }
