// The regular-enemy table (EnemyData) under the name GameScreen loads it by.
final class MonsterTableLoader extends EnemyData { private MonsterTableLoader() {} }
