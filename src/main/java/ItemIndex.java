// Maps an item id to its row in the table for its id range (GameScreen2.mapIdToIndex)
final class ItemIndex {
    private ItemIndex() {
    }

    static short mapIdToIndex(int id) {
        return GameScreen2.mapIdToIndex(id);
    }
}
