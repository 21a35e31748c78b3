final class WeaponData extends DataTables { private WeaponData() {} }
