// The boss table (RecordTable) under Enemy's and BossEnemy's name for it.
final class BossData extends RecordTable { private BossData() {} }
