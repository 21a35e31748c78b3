// The weapon table (DataTables) under Hero's name for it.
final class SkillData extends DataTables { private SkillData() {} }
