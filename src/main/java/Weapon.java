final class Weapon extends DataTables { private Weapon() {} }
