final class SkillData extends DataTables { private SkillData() {} }
