// The weapon table (DataTables) under BagInventory's and the equip page's name for it.
final class WeaponData extends DataTables { private WeaponData() {} }
