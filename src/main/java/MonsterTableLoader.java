final class MonsterTableLoader extends EnemyData { private MonsterTableLoader() {} }
