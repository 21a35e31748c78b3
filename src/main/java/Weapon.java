// The weapon table (DataTables) under the shop screen's name for it.
final class Weapon extends DataTables { private Weapon() {} }
