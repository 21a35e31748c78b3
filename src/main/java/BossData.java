final class BossData extends RecordTable { private BossData() {} }
