/*
 * Keeps the player's bag as per-kind tables of [id, count] rows: four weapon kinds, three apparel
 * kinds and four consumable kinds. It also keeps a static gold total and four static holder
 * objects, each with one equipped weapon and one apparel item per kind. loadNextPart must run for
 * loadSteps 40 to 45 before use, since the tables from step 44 and the holders from step 45 are
 * read by the add, remove, listing and save methods. Items enter and leave through addItem and
 * removeItem, which route by id range and kind; equipping swaps items between the bag and a holder
 * through transferItem. The listing builders write filteredItems, which loaders copy into entries
 * or pageLists, and save and load keep everything in one RecordStore record per save slot.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class BagInventory
{
    /**
     * Four groups of four description strings. weaponType and findWeaponType compare an item's
     * description against each group by hashCode, and the group index plus one becomes the weapon
     * kind code, 1 to 4.
     */
    private String[][] weaponNames;
    /**
     * Three description strings; index plus one is the apparel code used by apparelType and
     * findApparelType: 1 selects clothingCounts, 2 hatCounts and 3 accessoryCounts.
     */
    private String[] apparelNames;
    /**
     * Static, so the bag and all four holders share one total. addGold keeps it within 0 to
     * 999999.
     */
    private static int gold = 0;
    /**
     * Rows are [id, count], built by loadStep 44 with one row for each known item of that kind.
     */
    private short[][] bladeCounts = null;
    /**
     * The staff, bow and gun tables use the same [id, count] layout as bladeCounts. A holder gets
     * a single row per weapon and apparel kind at loadStep 45 or in resetCounts.
     */
    private short[][] staffCounts = null;
    private short[][] bowCounts = null;
    private short[][] gunCounts = null;
    private short[][] clothingCounts = null;
    private short[][] hatCounts = null;
    private short[][] accessoryCounts = null;
    /**
     * Consumable tables hold the rows whose TextTable.categories value is 0, 1, 2 or 3, in that
     * field order, and are never given to holders.
     */
    private short[][] potionCounts = null;
    /**
     * Gem rows have a third column holding the gem slot, 0 to 2, that the gem occupies, or -1.
     * equipToSlot and refreshEquipped keep it in step with equippedSlots.
     */
    private short[][] gemCounts = null;
    private short[][] scrollCounts = null;
    private short[][] materialCounts = null;
    /**
     * Output of the listing builders, replaced on each call. buildListing writes [id, count, slot]
     * rows, while buildFilteredList and buildApparelList write [id, count] rows. Callers that need
     * a listing to survive the next build keep the reference, as entries and pageLists do.
     */
    public short[][] filteredItems = null;
    /**
     * The list shown on the equipment page: the last weapon or apparel listing its loaders built.
     */
    public short[][] entries = null;
    /**
     * buildAllPages sets 19 pages (16 weapon, 3 apparel); buildPages replaces them with two
     * consumable pages.
     */
    public short[][][] pageLists = null;
    /**
     * Filled at loadStep 43: one entry per group, each made of five parts of ids.
     */
    public short[][][] shopItems = null;
    /**
     * One value per group. It is read once for each of the five parts, so it ends holding the
     * value read with part 4.
     */
    public short[] groupFlags = null;
    /**
     * For each group, parts 2, 3 and 4 of shopItems joined in that order; parts 0 and 1 are left
     * out.
     */
    public short[][] mergedParts;
    /**
     * Filled at loadStep 42 with the shared row layout; getRecipe matches column 0 of each row.
     */
    private short[][] lookupTable;
    /**
     * Filled at loadStep 41 with the same count, length and values layout as the other loaded
     * tables.
     */
    public short[][] rewardTable;
    /**
     * Only index 0 is filled, by loadStep 40, and restoreState reads it.
     */
    private short[][][] tables;
    // One holder per slot; each keeps a single item per category at index 0
    private static BagInventory[] slots;
    /**
     * The item id of the gem held in each of the three gem slots, or -1 when the slot is empty.
     */
    short[] equippedSlots;

    /**
     * Holders are made with this constructor too, so every instance gets the name tables and three
     * empty gem slots. Count tables stay null until loadStep 44, or for holders until they are
     * given one row each.
     */
    public BagInventory() {
        this.weaponNames = new String[][] { { "\u5251", "\u592a\u5200", "\u5360\u661f\u4eea", "\u6218\u65a7" }, { "\u6743\u6756", "\u4e1c\u65b9\u68cd", "\u70bc\u91d1\u624b\u5957", "\u62f3\u5957" }, { "\u77db", "\u5f13", "\u5854\u7f57\u724c", "\u5de8\u5251" }, { "\u706b\u67aa", "\u94c1\u70ae", "\u6cd5\u7403", "\u94fe\u9524" } };
        this.apparelNames = new String[] { "\u8863\u670d", "\u5e3d", "\u9970\u54c1" };
        this.tables = new short[5][][];
        this.equippedSlots = new short[] { -1, -1, -1 };
    }
    
    /**
     * Reads DataTables, ArmorData and TextTable at step 44, so those must be filled first. Step 45
     * replaces the static holders, so repeating it drops whatever they held.
     */
    public final void loadNextPart() {
        try {
            // Which table is read depends on GameScreen.loadStep, and each call fills one table from the
            // current position of GraphicsUtil.resourceStream. Sizes are shorts: a row count,
            // then for each row a length followed by that many values. A read failure is only
            // printed, and the table already assigned stays partly filled.
            switch (GameScreen.loadStep) {
                case 40: {
                    // Worked layout: the shorts 2, 3, a, b, c, 1, d give two rows, [a, b, c] and
                    // [d].
                    this.tables[0] = new short[GraphicsUtil.resourceStream.readShort()][];
                    for (int i = 0; i < this.tables[0].length; ++i) {
                        this.tables[0][i] = new short[GraphicsUtil.resourceStream.readShort()];
                        for (int j = 0; j < this.tables[0][i].length; ++j) {
                            this.tables[0][i][j] = GraphicsUtil.resourceStream.readShort();
                        }
                    }
                    break;
                }
                case 41: {
                    this.rewardTable = new short[GraphicsUtil.resourceStream.readShort()][];
                    for (int i = 0; i < this.rewardTable.length; ++i) {
                        this.rewardTable[i] = new short[GraphicsUtil.resourceStream.readShort()];
                        for (int j = 0; j < this.rewardTable[i].length; ++j) {
                            this.rewardTable[i][j] = GraphicsUtil.resourceStream.readShort();
                        }
                    }
                    break;
                }
                case 42: {
                    this.lookupTable = new short[GraphicsUtil.resourceStream.readShort()][];
                    for (int i = 0; i < this.lookupTable.length; ++i) {
                        this.lookupTable[i] = new short[GraphicsUtil.resourceStream.readShort()];
                        for (int j = 0; j < this.lookupTable[i].length; ++j) {
                            this.lookupTable[i][j] = GraphicsUtil.resourceStream.readShort();
                        }
                    }
                    break;
                }
                case 43: {
                    // Each part is prefixed by a length L and a flag, followed by L - 1 values, so
                    // L counts the flag as well. For example, the shorts 4, f, a, b, c give the
                    // part [a, b, c] and set groupFlags to f. A length of 0 would ask for a size
                    // of -1, and the exception that results is caught and printed below.
                    this.shopItems = new short[GraphicsUtil.resourceStream.readShort()][5][];
                    this.groupFlags = new short[this.shopItems.length];
                    for (int i = 0; i < this.shopItems.length; ++i) {
                        for (int j = 0; j < 5; ++j) {
                            this.shopItems[i][j] = new short[GraphicsUtil.resourceStream.readShort() - 1];
                            this.groupFlags[i] = GraphicsUtil.resourceStream.readShort();
                            for (int k = 0; k < this.shopItems[i][j].length; ++k) {
                                this.shopItems[i][j][k] = GraphicsUtil.resourceStream.readShort();
                            }
                        }
                    }
                    // Example: if parts 2, 3 and 4 hold 2, 1 and 3 ids, the merged row holds those
                    // 6 ids in part order.
                    this.mergedParts = new short[this.shopItems.length][];
                    for (int i = 0; i < this.mergedParts.length; ++i) {
                        int j = 0;
                        final int total = this.shopItems[i][2].length + this.shopItems[i][3].length + this.shopItems[i][4].length;
                        this.mergedParts[i] = new short[total];
                        for (int k = 0; k < this.shopItems[i][2].length; ++k) {
                            this.mergedParts[i][j++] = this.shopItems[i][2][k];
                        }
                        for (int k = 0; k < this.shopItems[i][3].length; ++k) {
                            this.mergedParts[i][j++] = this.shopItems[i][3][k];
                        }
                        for (int k = 0; k < this.shopItems[i][4].length; ++k) {
                            this.mergedParts[i][j++] = this.shopItems[i][4][k];
                        }
                    }
                    break;
                }
                case 44: {
                    // Each kind is built in two passes: the first counts matching descriptions to
                    // size the array, and the second fills it. Because the index is decremented
                    // before use, rows end up in reverse table order; matches at indexes 3, 7 and
                    // 9 become rows for 9, 7 and 3.
                    short bladeCount = 0;
                    for (short m = 0; m < DataTables.count; ++m) {
                        if (this.findWeaponType(DataTables.descriptions[m]) == 1) {
                            ++bladeCount;
                        }
                    }
                    // The kind codes here come from findWeaponType, and they must agree with
                    // weaponType, which addItem and getItemCount use to choose a table for an id.
                    this.bladeCounts = new short[bladeCount][2];
                    for (short m = 0; m < DataTables.count; ++m) {
                        if (this.findWeaponType(DataTables.descriptions[m]) == 1) {
                            // Column 0 takes the DataTables.itemIds value, which is later matched
                            // against item ids.
                            this.bladeCounts[--bladeCount][0] = DataTables.itemIds[m];
                            this.bladeCounts[bladeCount][1] = 0;
                        }
                    }
                    short staffCount = 0;
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 2) {
                            ++staffCount;
                        }
                    }
                    this.staffCounts = new short[staffCount][2];
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 2) {
                            this.staffCounts[--staffCount][0] = DataTables.itemIds[n];
                            this.staffCounts[staffCount][1] = 0;
                        }
                    }
                    short bowCount = 0;
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 3) {
                            ++bowCount;
                        }
                    }
                    this.bowCounts = new short[bowCount][2];
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 3) {
                            this.bowCounts[--bowCount][0] = DataTables.itemIds[n];
                            this.bowCounts[bowCount][1] = 0;
                        }
                    }
                    short gunCount = 0;
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 4) {
                            ++gunCount;
                        }
                    }
                    this.gunCounts = new short[gunCount][2];
                    for (short n = 0; n < DataTables.count; ++n) {
                        if (this.findWeaponType(DataTables.descriptions[n]) == 4) {
                            this.gunCounts[--gunCount][0] = DataTables.itemIds[n];
                            this.gunCounts[gunCount][1] = 0;
                        }
                    }
                    // Apparel kinds use ArmorData and findApparelType in the same two-pass way,
                    // with counts starting at 0.
                    short clothingCount = 0;
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 1) {
                            ++clothingCount;
                        }
                    }
                    this.clothingCounts = new short[clothingCount][2];
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 1) {
                            this.clothingCounts[--clothingCount][0] = ArmorData.itemIds[n];
                            this.clothingCounts[clothingCount][1] = 0;
                        }
                    }
                    short hatCount = 0;
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 2) {
                            ++hatCount;
                        }
                    }
                    this.hatCounts = new short[hatCount][2];
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 2) {
                            this.hatCounts[--hatCount][0] = ArmorData.itemIds[n];
                            this.hatCounts[hatCount][1] = 0;
                        }
                    }
                    short accessoryCount = 0;
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 3) {
                            ++accessoryCount;
                        }
                    }
                    this.accessoryCounts = new short[accessoryCount][2];
                    for (short n = 0; n < ArmorData.count; ++n) {
                        if (this.findApparelType(ArmorData.descriptions[n]) == 3) {
                            this.accessoryCounts[--accessoryCount][0] = ArmorData.itemIds[n];
                            this.accessoryCounts[accessoryCount][1] = 0;
                        }
                    }
                    // Consumable kinds take TextTable.categories directly: 0 potions, 1 gems, 2
                    // scrolls, 3 materials.
                    short potionCount = 0;
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 0) {
                            ++potionCount;
                        }
                    }
                    this.potionCounts = new short[potionCount][2];
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 0) {
                            this.potionCounts[--potionCount][0] = TextTable.itemIds[n];
                            this.potionCounts[potionCount][1] = 0;
                        }
                    }
                    short gemCount = 0;
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 1) {
                            ++gemCount;
                        }
                    }
                    // Gem rows have three columns; the third starts at -1, meaning the gem holds
                    // no slot.
                    this.gemCounts = new short[gemCount][3];
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 1) {
                            this.gemCounts[--gemCount][0] = TextTable.itemIds[n];
                            this.gemCounts[gemCount][1] = 0;
                            this.gemCounts[gemCount][2] = -1;
                        }
                    }
                    short scrollCount = 0;
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 2) {
                            ++scrollCount;
                        }
                    }
                    this.scrollCounts = new short[scrollCount][2];
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 2) {
                            this.scrollCounts[--scrollCount][0] = TextTable.itemIds[n];
                            this.scrollCounts[scrollCount][1] = 0;
                        }
                    }
                    short materialCount = 0;
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 3) {
                            ++materialCount;
                        }
                    }
                    this.materialCounts = new short[materialCount][2];
                    for (short n = 0; n < TextTable.count; ++n) {
                        if (TextTable.categories[n] == 3) {
                            this.materialCounts[--materialCount][0] = TextTable.itemIds[n];
                            this.materialCounts[materialCount][1] = 0;
                        }
                    }
                    break;
                }
                case 45: {
                    // All three gem slots start empty, matching the -1 in every gem row.
                    this.equippedSlots = new short[3];
                    this.equippedSlots[0] = -1;
                    this.equippedSlots[1] = -1;
                    this.equippedSlots[2] = -1;
                    // Four holders, each with one [id, count] row per weapon and apparel kind,
                    // starting at [0, 0]. Holders get no consumable tables, so only weapon and
                    // apparel ids may reach their addItem or removeItem, as transferItem arranges.
                    slots = new BagInventory[4];
                    for (byte slotIdx = 0; slotIdx < 4; ++slotIdx) {
                        slots[slotIdx] = new BagInventory();
                        slots[slotIdx].bladeCounts = new short[1][2];
                        slots[slotIdx].staffCounts = new short[1][2];
                        slots[slotIdx].bowCounts = new short[1][2];
                        slots[slotIdx].gunCounts = new short[1][2];
                        slots[slotIdx].clothingCounts = new short[1][2];
                        slots[slotIdx].hatCounts = new short[1][2];
                        slots[slotIdx].accessoryCounts = new short[1][2];
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Resets the bag and rebuilds it from tables[0], which only loadStep 40 fills. Rows 0 to 3
     * each give seven ids; each id is added once and equipped into the holder with that row's
     * index. A weapon whose DataTables.user differs from the row stays in the bag. Row 4 holds
     * id and amount pairs, and the ids of the first three pairs are offered to gem slots 0, 1 and
     * 2. Entry 0 of row 5 becomes the gold total, because resetCounts has already emptied gold.
     */
    public final void restoreState(final byte state) {
        this.resetCounts();
        // Rows 0 to 3 must each have at least seven entries.
        for (byte row = 0; row < 4; ++row) {
            for (byte col = 0; col < 7; ++col) {
                // The add must come first, because equipItem refuses an item the bag does not own.
                // After the swap the bag's count for that id is back to what it was before the
                // add.
                this.addItem(this.tables[0][row][col]);
                this.equipItem(this.tables[0][row][col], row);
            }
        }
        // The bound length - 1 keeps i + 1 inside the row, so an odd trailing entry is skipped; a
        // row of 7 entries gives pairs at i = 0, 2 and 4.
        for (byte i = 0; i < this.tables[0][4].length - 1; i += 2) {
            this.addItems(this.tables[0][4][i], this.tables[0][4][i + 1]);
            // equipToSlot refuses ids that are not gems or have no count, so such pairs are only
            // added to the bag.
            if (i == 0) {
                this.equipToSlot(this.tables[0][4][i], 0);
            }
            if (i == 2) {
                this.equipToSlot(this.tables[0][4][i], 1);
            }
            if (i == 4) {
                this.equipToSlot(this.tables[0][4][i], 2);
            }
        }
        addGold(this.tables[0][5][0]);
    }
    
    /**
     * Zeroes every count but keeps the ids, clears the equipped gems, and replaces all four
     * holders with fresh ones whose entries are 0. Every count table must already exist (loadStep
     * 44), or these loops fail on null. The third column of the gem rows is left as it is.
     */
    private void resetCounts() {
        for (short i = 0; i < this.bladeCounts.length; ++i) {
            this.bladeCounts[i][1] = 0;
        }
        for (short i = 0; i < this.staffCounts.length; ++i) {
            this.staffCounts[i][1] = 0;
        }
        for (short i = 0; i < this.bowCounts.length; ++i) {
            this.bowCounts[i][1] = 0;
        }
        for (short i = 0; i < this.gunCounts.length; ++i) {
            this.gunCounts[i][1] = 0;
        }
        for (short i = 0; i < this.clothingCounts.length; ++i) {
            this.clothingCounts[i][1] = 0;
        }
        for (short i = 0; i < this.hatCounts.length; ++i) {
            this.hatCounts[i][1] = 0;
        }
        for (short i = 0; i < this.accessoryCounts.length; ++i) {
            this.accessoryCounts[i][1] = 0;
        }
        for (short i = 0; i < this.potionCounts.length; ++i) {
            this.potionCounts[i][1] = 0;
        }
        for (short i = 0; i < this.gemCounts.length; ++i) {
            this.gemCounts[i][1] = 0;
        }
        for (short i = 0; i < this.scrollCounts.length; ++i) {
            this.scrollCounts[i][1] = 0;
        }
        for (short i = 0; i < this.materialCounts.length; ++i) {
            this.materialCounts[i][1] = 0;
        }
        // A fresh array clears all three gem slots.
        this.equippedSlots = new short[3];
        this.equippedSlots[0] = -1;
        this.equippedSlots[1] = -1;
        this.equippedSlots[2] = -1;
        // The old holders are dropped, not emptied into the bag, so anything equipped is lost from
        // both places.
        BagInventory.slots = new BagInventory[4];
        for (byte slotIdx = 0; slotIdx < 4; ++slotIdx) {
            BagInventory.slots[slotIdx] = new BagInventory();
            BagInventory.slots[slotIdx].bladeCounts = new short[1][2];
            BagInventory.slots[slotIdx].staffCounts = new short[1][2];
            BagInventory.slots[slotIdx].bowCounts = new short[1][2];
            BagInventory.slots[slotIdx].gunCounts = new short[1][2];
            BagInventory.slots[slotIdx].clothingCounts = new short[1][2];
            BagInventory.slots[slotIdx].hatCounts = new short[1][2];
            BagInventory.slots[slotIdx].accessoryCounts = new short[1][2];
        }
        // Spending the whole balance cannot fail, because gold is never below itself, so gold ends
        // at 0.
        spendGold(gold);
    }
    
    public static void addGold(final int amount) {
        // The sum is clamped to the range. For example, 999990 + 20 gives 999999, and 5 + -10
        // gives 0.
        if ((BagInventory.gold += amount) < 0) {
            BagInventory.gold = 0;
        }
        else if (BagInventory.gold > 999999) {
            BagInventory.gold = 999999;
        }
    }
    
    /**
     * All or nothing: with 50 gold, spending 80 returns false and leaves 50.
     */
    public static boolean spendGold(final int amount) {
        if (BagInventory.gold >= amount) {
            BagInventory.gold -= amount;
            return true;
        }
        return false;
    }
    
    public static int getGold() {
        return BagInventory.gold;
    }

    /**
     * The check is made once for the whole amount. If 95 are held, adding 5 would give 100, so
     * nothing is added and the result is false.
     */
    public final boolean addItems(final int itemId, final int amount) {
        if (this.getItemCount(itemId) + amount > 99) {
            return false;
        }
        if (amount <= 0) {
            return false;
        }
        // Each unit goes through addItem, so a consumable listing is rebuilt once per unit.
        for (short i = 0; i < amount; ++i) {
            this.addItem(itemId);
        }
        return true;
    }
    
    /**
     * Ids are split by range. Below 2000 are consumables, sorted by TextTable.categories (0 potion, 1
     * gem, 2 scroll, 3 material) and capped by TextTable.maxCounts. Weapons are 2000 to 2999 and
     * apparel 3000 to 3999, both capped at 99. Only consumable adds rebuild filteredItems, for
     * their own kind. A consumable whose id is not in its table is refused without any change.
     */
    public final boolean addItem(final int itemId) {
        // The id is narrowed to a short to match the short ids stored in the tables.
        final short id = (short)itemId;
        if (GameScreen2.mapIdToIndex(id) == -1) {
            return false;
        }
        if (id < 2000) {
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 0) {
                // Rows are found by id in column 0. A row already at its TextTable.maxCounts limit
                // returns false and changes nothing.
                for (int i = 0; i < this.potionCounts.length; ++i) {
                    if (this.potionCounts[i][0] == id) {
                        if (this.potionCounts[i][1] < TextTable.maxCounts[GameScreen2.mapIdToIndex(id)]) {
                            ++this.potionCounts[i][1];
                            this.buildListing(0);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 1) {
                for (int i = 0; i < this.gemCounts.length; ++i) {
                    if (this.gemCounts[i][0] == id) {
                        if (this.gemCounts[i][1] < TextTable.maxCounts[GameScreen2.mapIdToIndex(id)]) {
                            ++this.gemCounts[i][1];
                            this.buildListing(1);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 2) {
                for (int i = 0; i < this.scrollCounts.length; ++i) {
                    if (this.scrollCounts[i][0] == id) {
                        if (this.scrollCounts[i][1] < TextTable.maxCounts[GameScreen2.mapIdToIndex(id)]) {
                            ++this.scrollCounts[i][1];
                            this.buildListing(2);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 3) {
                for (int i = 0; i < this.materialCounts.length; ++i) {
                    if (this.materialCounts[i][0] == id) {
                        if (this.materialCounts[i][1] < TextTable.maxCounts[GameScreen2.mapIdToIndex(id)]) {
                            ++this.materialCounts[i][1];
                            this.buildListing(3);
                            return true;
                        }
                        return false;
                    }
                }
            }
            // Reached when the category is not 0 to 3 or no row of that kind holds the id.
            return false;
        }
        // Unlisted weapons and apparel are written into entry 0 (the single entry of a slot holder)
        if (id < 3000) {
            // weaponType gives 1 to 4 from the item's description. A weapon id with no kind drops
            // to the apparel block, where apparelType returns -1 below 3000, so the result is
            // false.
            if (this.weaponType(id) == 1) {
                for (int j = 0; j < this.bladeCounts.length; ++j) {
                    if (this.bladeCounts[j][0] == id) {
                        if (this.bladeCounts[j][1] < 99) {
                            ++this.bladeCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                // A holder has a single row, so a different id replaces it with a count of 1. The
                // false result is ignored by transferItem, the caller that relies on this.
                this.bladeCounts[0][0] = id;
                this.bladeCounts[0][1] = 1;
                return false;
            }
            if (this.weaponType(id) == 2) {
                for (int j = 0; j < this.staffCounts.length; ++j) {
                    if (this.staffCounts[j][0] == id) {
                        if (this.staffCounts[j][1] < 99) {
                            ++this.staffCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.staffCounts[0][0] = id;
                this.staffCounts[0][1] = 1;
                return false;
            }
            if (this.weaponType(id) == 3) {
                for (int j = 0; j < this.bowCounts.length; ++j) {
                    if (this.bowCounts[j][0] == id) {
                        if (this.bowCounts[j][1] < 99) {
                            ++this.bowCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.bowCounts[0][0] = id;
                this.bowCounts[0][1] = 1;
                return false;
            }
            if (this.weaponType(id) == 4) {
                for (int j = 0; j < this.gunCounts.length; ++j) {
                    if (this.gunCounts[j][0] == id) {
                        if (this.gunCounts[j][1] < 99) {
                            ++this.gunCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.gunCounts[0][0] = id;
                this.gunCounts[0][1] = 1;
                return false;
            }
        }
        if (id < 4000) {
            // apparelType codes 1, 2 and 3 select the clothing, hat and accessory tables.
            if (this.apparelType(id) == 1) {
                for (int j = 0; j < this.clothingCounts.length; ++j) {
                    if (this.clothingCounts[j][0] == id) {
                        if (this.clothingCounts[j][1] < 99) {
                            ++this.clothingCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.clothingCounts[0][0] = id;
                this.clothingCounts[0][1] = 1;
                return false;
            }
            if (this.apparelType(id) == 2) {
                for (int j = 0; j < this.hatCounts.length; ++j) {
                    if (this.hatCounts[j][0] == id) {
                        if (this.hatCounts[j][1] < 99) {
                            ++this.hatCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.hatCounts[0][0] = id;
                this.hatCounts[0][1] = 1;
                return false;
            }
            if (this.apparelType(id) == 3) {
                for (int j = 0; j < this.accessoryCounts.length; ++j) {
                    if (this.accessoryCounts[j][0] == id) {
                        if (this.accessoryCounts[j][1] < 99) {
                            ++this.accessoryCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                this.accessoryCounts[0][0] = id;
                this.accessoryCounts[0][1] = 1;
                return false;
            }
        }
        return false;
    }
    
    /**
     * All or nothing: holding 3 and removing 5 gives 3 - 5 < 0, so nothing is removed. An unknown
     * id counts as -1 and is also refused for any amount of zero or more.
     */
    public final boolean removeItems(final int itemId, final int amount) {
        if (this.getItemCount(itemId) - amount < 0) {
            return false;
        }
        // Each unit goes through removeItem, so removing gems refreshes the gem slots after every
        // unit.
        for (short i = 0; i < amount; ++i) {
            this.removeItem(itemId);
        }
        return true;
    }
    
    private boolean removeItem(final int itemId) {
        final short id = (short)itemId;
        // getItemCount gives -1 for an unknown id or an id with no kind, which ends the removal at
        // once.
        if (this.getItemCount(id) == -1) {
            return false;
        }
        if (id < 2000) {
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 0) {
                for (int i = 0; i < this.potionCounts.length; ++i) {
                    if (this.potionCounts[i][0] == id) {
                        if (this.potionCounts[i][1] > 0) {
                            --this.potionCounts[i][1];
                            this.buildListing(0);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 1) {
                for (int i = 0; i < this.gemCounts.length; ++i) {
                    if (this.gemCounts[i][0] == id) {
                        if (this.gemCounts[i][1] > 0) {
                            --this.gemCounts[i][1];
                            // refreshEquipped runs before the listing is rebuilt, so a gem that
                            // drops to 0 loses its slot in both equippedSlots and the listing's
                            // third column.
                            this.refreshEquipped();
                            this.buildListing(1);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 2) {
                for (int i = 0; i < this.scrollCounts.length; ++i) {
                    if (this.scrollCounts[i][0] == id) {
                        if (this.scrollCounts[i][1] > 0) {
                            --this.scrollCounts[i][1];
                            this.buildListing(2);
                            return true;
                        }
                        return false;
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 3) {
                for (int i = 0; i < this.materialCounts.length; ++i) {
                    if (this.materialCounts[i][0] == id) {
                        if (this.materialCounts[i][1] > 0) {
                            --this.materialCounts[i][1];
                            this.buildListing(3);
                            return true;
                        }
                        return false;
                    }
                }
            }
            return false;
        }
        if (id < 3000) {
            // Weapon and apparel removals rebuild no listing; equipItem rebuilds the affected
            // listing after its transfer.
            if (this.weaponType(id) == 1) {
                for (int j = 0; j < this.bladeCounts.length; ++j) {
                    if (this.bladeCounts[j][0] == id) {
                        if (this.bladeCounts[j][1] > 0) {
                            --this.bladeCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            if (this.weaponType(id) == 2) {
                for (int j = 0; j < this.staffCounts.length; ++j) {
                    if (this.staffCounts[j][0] == id) {
                        if (this.staffCounts[j][1] > 0) {
                            --this.staffCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            if (this.weaponType(id) == 3) {
                for (int j = 0; j < this.bowCounts.length; ++j) {
                    if (this.bowCounts[j][0] == id) {
                        if (this.bowCounts[j][1] > 0) {
                            --this.bowCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            if (this.weaponType(id) == 4) {
                for (int j = 0; j < this.gunCounts.length; ++j) {
                    if (this.gunCounts[j][0] == id) {
                        if (this.gunCounts[j][1] > 0) {
                            --this.gunCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        if (id < 4000) {
            if (this.apparelType(id) == 1) {
                for (int j = 0; j < this.clothingCounts.length; ++j) {
                    if (this.clothingCounts[j][0] == id) {
                        if (this.clothingCounts[j][1] > 0) {
                            --this.clothingCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            if (this.apparelType(id) == 2) {
                for (int j = 0; j < this.hatCounts.length; ++j) {
                    if (this.hatCounts[j][0] == id) {
                        if (this.hatCounts[j][1] > 0) {
                            --this.hatCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            if (this.apparelType(id) == 3) {
                for (int j = 0; j < this.accessoryCounts.length; ++j) {
                    if (this.accessoryCounts[j][0] == id) {
                        if (this.accessoryCounts[j][1] > 0) {
                            --this.accessoryCounts[j][1];
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    /**
     * Counts the rows with a positive count for one consumable kind (0 to 3), which sizes
     * buildListing's array. Any other type gives 0.
     */
    private short countItemsOfType(final byte type) {
        short count = 0;
        switch (type) {
            case 0: {
                for (short i = 0; i < this.potionCounts.length; ++i) {
                    if (this.potionCounts[i][1] > 0) {
                        ++count;
                    }
                }
                return count;
            }
            case 1: {
                for (short i = 0; i < this.gemCounts.length; ++i) {
                    if (this.gemCounts[i][1] > 0) {
                        ++count;
                    }
                }
                return count;
            }
            case 2: {
                for (short i = 0; i < this.scrollCounts.length; ++i) {
                    if (this.scrollCounts[i][1] > 0) {
                        ++count;
                    }
                }
                return count;
            }
            case 3: {
                for (short i = 0; i < this.materialCounts.length; ++i) {
                    if (this.materialCounts[i][1] > 0) {
                        ++count;
                    }
                }
                return count;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Returns the holder index a weapon belongs to (its DataTables.user value). Unknown ids and
     * anything outside 2000 to 2999 give -1.
     */
    private short getItemSlot(final int itemId) {
        // getItemCount is used only as an existence test here: -1 means the id or its kind is
        // unknown.
        if (this.getItemCount(itemId) == -1) {
            return -1;
        }
        if (itemId >= 2000 && itemId < 3000) {
            return DataTables.user[GameScreen2.mapIdToIndex(itemId)];
        }
        return -1;
    }
    
    /**
     * Builds filteredItems from the owned items of one consumable kind (0 potions, 1 gems, 2
     * scrolls, 3 materials), in table order. Potion rows [a, 0], [b, 3] and [c, 1] become [[b, 3,
     * -1], [c, 1, -1]]. Only gems carry a real third column, which is their slot. For other values
     * of listType filteredItems is left as it was.
     */
    final void buildListing(final int listType) {
        int idx = 0;
        switch (listType) {
            case 0: {
                // countItemsOfType uses the same count > 0 test as the fill loop, so the array
                // size matches idx at the end.
                this.filteredItems = new short[this.countItemsOfType((byte)0)][3];
                for (short i = 0; i < this.potionCounts.length; ++i) {
                    if (this.potionCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.potionCounts[i][0];
                        this.filteredItems[idx][1] = this.potionCounts[i][1];
                        this.filteredItems[idx++][2] = -1;
                    }
                }
                break;
            }
            case 1: {
                this.filteredItems = new short[this.countItemsOfType((byte)1)][3];
                for (short i = 0; i < this.gemCounts.length; ++i) {
                    if (this.gemCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.gemCounts[i][0];
                        this.filteredItems[idx][1] = this.gemCounts[i][1];
                        this.filteredItems[idx++][2] = this.gemCounts[i][2];
                    }
                }
                break;
            }
            case 2: {
                this.filteredItems = new short[this.countItemsOfType((byte)2)][3];
                for (short i = 0; i < this.scrollCounts.length; ++i) {
                    if (this.scrollCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.scrollCounts[i][0];
                        this.filteredItems[idx][1] = this.scrollCounts[i][1];
                        this.filteredItems[idx++][2] = -1;
                    }
                }
                break;
            }
            case 3: {
                this.filteredItems = new short[this.countItemsOfType((byte)3)][3];
                for (short i = 0; i < this.materialCounts.length; ++i) {
                    if (this.materialCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.materialCounts[i][0];
                        this.filteredItems[idx][1] = this.materialCounts[i][1];
                        this.filteredItems[idx++][2] = -1;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Lists owned weapons of one kind (0 blade, 1 staff, 2 bow, 3 gun) whose DataTables.user value
     * equals group, which is the holder index. The result is written to filteredItems as [id,
     * count] rows.
     */
    final void buildFilteredList(final int list, final int group) {
        final byte groupId = (byte)group;
        final byte listId = (byte)list;
        // Count the owned entries of this slot first to size the listing
        short matched = 0;
        short count;
        switch (listId) {
            case 0: {
                for (short i = 0; i < this.bladeCounts.length; ++i) {
                    // getItemCount looks the row up again by id, so for the row's own id this is
                    // the same positive count test as column 1.
                    if (this.getItemSlot(this.bladeCounts[i][0]) == groupId && this.getItemCount(this.bladeCounts[i][0]) > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            case 1: {
                for (short i = 0; i < this.staffCounts.length; ++i) {
                    if (this.getItemSlot(this.staffCounts[i][0]) == groupId && this.getItemCount(this.staffCounts[i][0]) > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            case 2: {
                for (short i = 0; i < this.bowCounts.length; ++i) {
                    if (this.getItemSlot(this.bowCounts[i][0]) == groupId && this.getItemCount(this.bowCounts[i][0]) > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            case 3: {
                for (short i = 0; i < this.gunCounts.length; ++i) {
                    if (this.getItemSlot(this.gunCounts[i][0]) == groupId && this.getItemCount(this.gunCounts[i][0]) > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            default: {
                count = -1;
                break;
            }
        }
        this.filteredItems = new short[count][2];
        int idx = 0;
        // The second pass repeats the first pass's test, so idx stops exactly at count and the
        // array is filled completely.
        switch (list) {
            case 0: {
                for (short i = 0; i < this.bladeCounts.length; ++i) {
                    if (this.getItemSlot(this.bladeCounts[i][0]) == group && this.getItemCount(this.bladeCounts[i][0]) > 0) {
                        this.filteredItems[idx][0] = this.bladeCounts[i][0];
                        this.filteredItems[idx++][1] = this.bladeCounts[i][1];
                    }
                }
                break;
            }
            case 1: {
                for (short i = 0; i < this.staffCounts.length; ++i) {
                    if (this.getItemSlot(this.staffCounts[i][0]) == group && this.getItemCount(this.staffCounts[i][0]) > 0) {
                        this.filteredItems[idx][0] = this.staffCounts[i][0];
                        this.filteredItems[idx++][1] = this.staffCounts[i][1];
                    }
                }
                break;
            }
            case 2: {
                for (short i = 0; i < this.bowCounts.length; ++i) {
                    if (this.getItemSlot(this.bowCounts[i][0]) == group && this.getItemCount(this.bowCounts[i][0]) > 0) {
                        this.filteredItems[idx][0] = this.bowCounts[i][0];
                        this.filteredItems[idx++][1] = this.bowCounts[i][1];
                    }
                }
                break;
            }
            case 3: {
                for (short i = 0; i < this.gunCounts.length; ++i) {
                    if (this.getItemSlot(this.gunCounts[i][0]) == group && this.getItemCount(this.gunCounts[i][0]) > 0) {
                        this.filteredItems[idx][0] = this.gunCounts[i][0];
                        this.filteredItems[idx++][1] = this.gunCounts[i][1];
                    }
                }
                break;
            }
        }
    }
    
    /**
     * entries takes the same array, so later rebuilds of filteredItems do not change what entries
     * shows.
     */
    final void loadEquipmentList(final int list, final int group) {
        this.buildFilteredList(list, group);
        this.entries = this.filteredItems;
    }

    /**
     * Pages are ordered weapon kind by holder: page = kind * 4 + holder for pages 0 to 15, so
     * blade holder 2 is page 2 and gun holder 1 is page 13. Pages 16, 17 and 18 are clothing, hats
     * and accessories. filteredItems is left holding the accessory list.
     */
    public final void buildAllPages() {
        int pageIdx = 0;
        this.pageLists = new short[19][][];
        for (byte weaponType = 0; weaponType < 4; ++weaponType) {
            for (byte slot = 0; slot < 4; ++slot) {
                this.buildFilteredList(weaponType, slot);
                this.pageLists[pageIdx++] = this.filteredItems;
            }
        }
        for (byte apparelType = 0; apparelType < 3; ++apparelType) {
            this.buildApparelList(apparelType);
            this.pageLists[pageIdx++] = this.filteredItems;
        }
    }
    
    /**
     * Page 0 holds potions and page 1 gems; scrolls and materials are not paged here.
     * filteredItems is left holding the gem listing.
     */
    public final void buildPages() {
        this.pageLists = new short[2][][];
        for (byte i = 0; i < 2; ++i) {
            this.buildListing(i);
            this.pageLists[i] = this.filteredItems;
        }
    }
    
    /**
     * Lists all owned apparel of one kind (0 clothing, 1 hat, 2 accessory, one less than the
     * apparelType codes), with no holder filter, as [id, count] rows in table order.
     */
    final void buildApparelList(final int listType) {
        final byte listId = (byte)listType;
        short matched = 0;
        short count;
        switch (listId) {
            case 0: {
                for (short i = 0; i < this.clothingCounts.length; ++i) {
                    if (this.clothingCounts[i][1] > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            case 1: {
                for (short i = 0; i < this.hatCounts.length; ++i) {
                    if (this.hatCounts[i][1] > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            case 2: {
                for (short i = 0; i < this.accessoryCounts.length; ++i) {
                    if (this.accessoryCounts[i][1] > 0) {
                        ++matched;
                    }
                }
                count = matched;
                break;
            }
            default: {
                count = -1;
                break;
            }
        }
        this.filteredItems = new short[count][2];
        int idx = 0;
        switch (listType) {
            case 0: {
                for (short i = 0; i < this.clothingCounts.length; ++i) {
                    if (this.clothingCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.clothingCounts[i][0];
                        this.filteredItems[idx++][1] = this.clothingCounts[i][1];
                    }
                }
                break;
            }
            case 1: {
                for (short i = 0; i < this.hatCounts.length; ++i) {
                    if (this.hatCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.hatCounts[i][0];
                        this.filteredItems[idx++][1] = this.hatCounts[i][1];
                    }
                }
                break;
            }
            case 2: {
                for (short i = 0; i < this.accessoryCounts.length; ++i) {
                    if (this.accessoryCounts[i][1] > 0) {
                        this.filteredItems[idx][0] = this.accessoryCounts[i][0];
                        this.filteredItems[idx++][1] = this.accessoryCounts[i][1];
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Like loadEquipmentList, this keeps the apparel listing in entries across later rebuilds.
     */
    final void loadItemList(final int listType) {
        this.buildApparelList(listType);
        this.entries = this.filteredItems;
    }

    /**
     * Uses up one of the gem equipped in slotIndex and returns its TextTable.skillIds value. Returns
     * -1 when nothing is removed, for example when the slot is empty or the count is already 0.
     */
    final short useEquippedGem(final int slotIndex) {
        // The id is read before removing, because taking the last unit runs refreshEquipped, which
        // sets this slot back to -1.
        final short itemId = this.equippedSlots[slotIndex];
        if (this.removeItem(this.equippedSlots[slotIndex])) {
            return TextTable.skillIds[GameScreen2.mapIdToIndex(itemId)];
        }
        return -1;
    }
    
    /**
     * Only gems (TextTable.categories of 1) with a positive count can be placed, and only in slots 0
     * to 2. A gem holds at most one slot and a slot holds one gem. The gem is first taken out of
     * any slot it holds, then whichever gem holds slotIndex is released. Finally the gem is marked
     * in both equippedSlots and the third column of its row.
     */
    final boolean equipToSlot(final int itemId, final int slotIndex) {
        // Only the three gem slots exist; any other index is refused before anything changes.
        if (slotIndex != 0 && slotIndex != 1 && slotIndex != 2) {
            return false;
        }
        if (GameScreen2.mapIdToIndex(itemId) == -1) {
            return false;
        }
        if (TextTable.categories[GameScreen2.mapIdToIndex(itemId)] == 1 && this.getItemCount(itemId) > 0) {
            // Rebuilt when missing, so a null equippedSlots is repaired with three empty slots.
            if (this.equippedSlots == null) {
                this.equippedSlots = new short[3];
                this.equippedSlots[0] = -1;
                this.equippedSlots[1] = -1;
                this.equippedSlots[2] = -1;
            }
            // Clears any other slot holding this gem, so one gem never shows in two slots.
            for (byte i = 0; i < 3; ++i) {
                if (this.equippedSlots[i] == itemId) {
                    this.equippedSlots[i] = -1;
                }
            }
            // Releases whichever gem row claims slotIndex. Its equippedSlots entry is overwritten
            // just below.
            for (int j = 0; j < this.gemCounts.length; ++j) {
                if (this.gemCounts[j][2] == slotIndex) {
                    this.gemCounts[j][2] = -1;
                }
            }
            // Example: gem g sits in slot 0 and gem h in slot 2, and g is equipped to slot 2. Slot
            // 0 becomes -1, h's column becomes -1, and slot 2 and g's column become g and 2.
            for (int j = 0; j < this.gemCounts.length; ++j) {
                if (this.gemCounts[j][0] == itemId) {
                    this.equippedSlots[slotIndex] = (short)itemId;
                    this.gemCounts[j][2] = (short)slotIndex;
                }
            }
            // The gem listing is rebuilt so its third column shows the new placement.
            this.buildListing(1);
            return true;
        }
        return false;
    }
    
    /**
     * Rebuilds the three slots from the gems' third column. A gem with no units loses its slot,
     * and if two rows claim one slot, the later row wins.
     */
    private void refreshEquipped() {
        for (byte i = 0; i < 3; ++i) {
            this.equippedSlots[i] = -1;
        }
        for (int j = 0; j < this.gemCounts.length; ++j) {
            if (this.gemCounts[j][1] <= 0) {
                this.gemCounts[j][2] = -1;
            }
            if (this.gemCounts[j][2] != -1 && this.gemCounts[j][1] > 0) {
                this.equippedSlots[this.gemCounts[j][2]] = this.gemCounts[j][0];
            }
        }
    }
    
    /**
     * Routes by id range to the consumable, weapon or apparel name table, each indexed through
     * GameScreen2.mapIdToIndex. Unknown ids and ids of 4000 and up give null.
     */
    static String getItemName(final int itemId) {
        final short id = (short)itemId;
        if (GameScreen2.mapIdToIndex(id) == -1) {
            return null;
        }
        if (id < 2000) {
            return TextTable.names[GameScreen2.mapIdToIndex(id)];
        }
        if (id < 3000) {
            return DataTables.names[GameScreen2.mapIdToIndex(id)];
        }
        if (id < 4000) {
            return ArmorData.names[GameScreen2.mapIdToIndex(itemId)];
        }
        return null;
    }
    
    /**
     * Results: the count held; -1 for an unknown id, a consumable with no row, a weapon or apparel
     * id with no kind, or an id of 4000 and up; and 0 for a weapon or apparel id of a known kind
     * with no row. The difference between 0 and -1 matters, because removeItem and getItemSlot
     * treat -1 as unknown.
     */
    final short getItemCount(final int itemId) {
        final short id = (short)itemId;
        if (GameScreen2.mapIdToIndex(id) == -1) {
            return -1;
        }
        if (id < 2000) {
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 0) {
                for (int i = 0; i < this.potionCounts.length; ++i) {
                    if (this.potionCounts[i][0] == id) {
                        return this.potionCounts[i][1];
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 1) {
                for (int i = 0; i < this.gemCounts.length; ++i) {
                    if (this.gemCounts[i][0] == id) {
                        return this.gemCounts[i][1];
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 2) {
                for (int i = 0; i < this.scrollCounts.length; ++i) {
                    if (this.scrollCounts[i][0] == id) {
                        return this.scrollCounts[i][1];
                    }
                }
            }
            if (TextTable.categories[GameScreen2.mapIdToIndex(id)] == 3) {
                for (int i = 0; i < this.materialCounts.length; ++i) {
                    if (this.materialCounts[i][0] == id) {
                        return this.materialCounts[i][1];
                    }
                }
            }
            return -1;
        }
        if (id < 3000) {
            if (this.weaponType(id) == 1) {
                for (int j = 0; j < this.bladeCounts.length; ++j) {
                    if (this.bladeCounts[j][0] == id) {
                        return this.bladeCounts[j][1];
                    }
                }
                return 0;
            }
            if (this.weaponType(id) == 2) {
                for (int j = 0; j < this.staffCounts.length; ++j) {
                    if (this.staffCounts[j][0] == id) {
                        return this.staffCounts[j][1];
                    }
                }
                return 0;
            }
            if (this.weaponType(id) == 3) {
                for (int j = 0; j < this.bowCounts.length; ++j) {
                    if (this.bowCounts[j][0] == id) {
                        return this.bowCounts[j][1];
                    }
                }
                return 0;
            }
            if (this.weaponType(id) == 4) {
                for (int j = 0; j < this.gunCounts.length; ++j) {
                    if (this.gunCounts[j][0] == id) {
                        return this.gunCounts[j][1];
                    }
                }
                return 0;
            }
            return -1;
        }
        else {
            // Ids of 4000 and up are not part of any table.
            if (id >= 4000) {
                return -1;
            }
            if (this.apparelType(id) == 1) {
                for (int j = 0; j < this.clothingCounts.length; ++j) {
                    if (this.clothingCounts[j][0] == id) {
                        return this.clothingCounts[j][1];
                    }
                }
                return 0;
            }
            if (this.apparelType(id) == 2) {
                for (int j = 0; j < this.hatCounts.length; ++j) {
                    if (this.hatCounts[j][0] == id) {
                        return this.hatCounts[j][1];
                    }
                }
                return 0;
            }
            if (this.apparelType(id) == 3) {
                for (int j = 0; j < this.accessoryCounts.length; ++j) {
                    if (this.accessoryCounts[j][0] == id) {
                        return this.accessoryCounts[j][1];
                    }
                }
                return 0;
            }
            return -1;
        }
    }
    
    /**
     * These four read the id held in a holder's single row. slotIndex must be 0 to 3, and the
     * holders must exist (loadStep 45 or resetCounts).
     */
    private static short getBladeSlot(final int slotIndex) {
        return BagInventory.slots[slotIndex].bladeCounts[0][0];
    }
    
    private static short getStaffSlot(final int slotIndex) {
        return BagInventory.slots[slotIndex].staffCounts[0][0];
    }
    
    private static short getBowSlot(final int slotIndex) {
        return BagInventory.slots[slotIndex].bowCounts[0][0];
    }
    
    private static short getGunSlot(final int slotIndex) {
        return BagInventory.slots[slotIndex].gunCounts[0][0];
    }
    
    /**
     * weaponType here is 0-based (0 blade to 3 gun), one less than the codes weaponType() returns.
     * The result is the GameScreen2.mapIdToIndex mapping of the id held in that holder's entry.
     */
    static short getWeaponSlot(final int weaponType, final int slotIndex) {
        if (weaponType == 0) {
            return GameScreen2.mapIdToIndex(getBladeSlot(slotIndex));
        }
        if (weaponType == 1) {
            return GameScreen2.mapIdToIndex(getStaffSlot(slotIndex));
        }
        if (weaponType == 2) {
            return GameScreen2.mapIdToIndex(getBowSlot(slotIndex));
        }
        if (weaponType == 3) {
            return GameScreen2.mapIdToIndex(getGunSlot(slotIndex));
        }
        return -1;
    }
    
    /**
     * The apparel readers map the holder's id directly; they take no kind argument.
     */
    static short getClothingSlot(final int slotIndex) {
        return GameScreen2.mapIdToIndex(BagInventory.slots[slotIndex].clothingCounts[0][0]);
    }
    
    static short getHatSlot(final int slotIndex) {
        return GameScreen2.mapIdToIndex(BagInventory.slots[slotIndex].hatCounts[0][0]);
    }
    
    static short getAccessorySlot(final int slotIndex) {
        return GameScreen2.mapIdToIndex(BagInventory.slots[slotIndex].accessoryCounts[0][0]);
    }
    
    /**
     * Moves one owned weapon or apparel item into holder slotIndex, sends the holder's previous
     * item back to the bag, then rebuilds the page for that kind. Ids below 2000 and items with no
     * count are refused. A weapon is accepted only by the holder whose index equals its
     * DataTables.user value; apparel has no such rule.
     */
    final boolean equipItem(final int itemId, final int slotIndex) {
        // Consumables cannot be placed in holders; gems use equipToSlot instead.
        if (itemId < 2000) {
            return false;
        }
        if (this.getItemCount(itemId) <= 0) {
            return false;
        }
        if (itemId < 3000) {
            // Example: a weapon whose DataTables.user is 2 can go only into holder 2; any other
            // index returns false with no change.
            if (DataTables.user[GameScreen2.mapIdToIndex(itemId)] != slotIndex) {
                return false;
            }
            // A weapon with no kind matches no case and falls to the apparel block, where
            // apparelType gives -1 below 3000, so the result is false.
            switch (this.weaponType(itemId)) {
                case 1: {
                    // Worked swap: the bag holds 2 of sword A and holder 1 holds B. Afterwards the
                    // bag has 1 of A and one more B, and the holder's row is [A, 1].
                    this.transferItem(itemId, getBladeSlot(slotIndex), BagInventory.slots[slotIndex]);
                    // Rebuilds the listing for this kind and holder, which useItem then copies
                    // into entries.
                    this.buildFilteredList(0, slotIndex);
                    return true;
                }
                case 2: {
                    this.transferItem(itemId, getStaffSlot(slotIndex), BagInventory.slots[slotIndex]);
                    this.buildFilteredList(1, slotIndex);
                    return true;
                }
                case 3: {
                    this.transferItem(itemId, getBowSlot(slotIndex), BagInventory.slots[slotIndex]);
                    this.buildFilteredList(2, slotIndex);
                    return true;
                }
                case 4: {
                    this.transferItem(itemId, getGunSlot(slotIndex), BagInventory.slots[slotIndex]);
                    this.buildFilteredList(3, slotIndex);
                    return true;
                }
            }
        }
        if (itemId < 4000) {
            switch (this.apparelType(itemId)) {
                case 1: {
                    this.transferItem(itemId, BagInventory.slots[slotIndex].clothingCounts[0][0], BagInventory.slots[slotIndex]);
                    // The apparel listing is rebuilt without a holder filter, matching
                    // buildApparelList.
                    this.buildApparelList(0);
                    return true;
                }
                case 2: {
                    this.transferItem(itemId, BagInventory.slots[slotIndex].hatCounts[0][0], BagInventory.slots[slotIndex]);
                    this.buildApparelList(1);
                    return true;
                }
                case 3: {
                    this.transferItem(itemId, BagInventory.slots[slotIndex].accessoryCounts[0][0], BagInventory.slots[slotIndex]);
                    this.buildApparelList(2);
                    return true;
                }
            }
        }
        return false;
    }
    
    // equipItem rebuilds the listing of the item's kind, which is the one the equipment page shows.
    final boolean useItem(final int itemId, final int slotIndex) {
        final boolean equipped = this.equipItem(itemId, slotIndex);
        this.entries = this.filteredItems;
        return equipped;
    }

    /**
     * Returns 1 to 4 (blade, staff, bow, gun tables) by comparing the String.hashCode of the
     * item's DataTables description with the four names in each group. Ids outside 2000 to 2999,
     * or with no match, give -1.
     */
    private byte weaponType(final int itemId) {
        if (itemId < 2000 || itemId >= 3000) {
            return -1;
        }
        for (byte weaponType = 0; weaponType < 4; ++weaponType) {
            // The description is found through GameScreen2.mapIdToIndex, and a match in group g
            // gives g + 1. The result matches what findWeaponType gives for the same description,
            // so lookups find the rows loadStep 44 built.
            if (DataTables.descriptions[GameScreen2.mapIdToIndex(itemId)].hashCode() == this.weaponNames[weaponType][0].hashCode() || DataTables.descriptions[GameScreen2.mapIdToIndex(itemId)].hashCode() == this.weaponNames[weaponType][1].hashCode() || DataTables.descriptions[GameScreen2.mapIdToIndex(itemId)].hashCode() == this.weaponNames[weaponType][2].hashCode() || DataTables.descriptions[GameScreen2.mapIdToIndex(itemId)].hashCode() == this.weaponNames[weaponType][3].hashCode()) {
                return (byte)(weaponType + 1);
            }
        }
        return -1;
    }
    
    /**
     * Same test on a raw description string, used at loadStep 44 while sorting DataTables entries
     * into weapon tables.
     */
    private byte findWeaponType(final String name) {
        for (byte weaponType = 0; weaponType < 4; ++weaponType) {
            if (name.hashCode() == this.weaponNames[weaponType][0].hashCode() || name.hashCode() == this.weaponNames[weaponType][1].hashCode() || name.hashCode() == this.weaponNames[weaponType][2].hashCode() || name.hashCode() == this.weaponNames[weaponType][3].hashCode()) {
                return (byte)(weaponType + 1);
            }
        }
        return -1;
    }
    
    /**
     * There is no upper bound check; callers reach this only with ids below 4000.
     */
    private byte apparelType(final int itemId) {
        if (itemId < 3000) {
            return -1;
        }
        for (byte apparelType = 0; apparelType < 3; ++apparelType) {
            if (ArmorData.descriptions[GameScreen2.mapIdToIndex(itemId)].hashCode() == this.apparelNames[apparelType].hashCode()) {
                return (byte)(apparelType + 1);
            }
        }
        return -1;
    }
    
    /**
     * Same test as apparelType, on a raw ArmorData description, used at loadStep 44.
     */
    private byte findApparelType(final String name) {
        for (byte apparelType = 0; apparelType < 3; ++apparelType) {
            if (name.hashCode() == this.apparelNames[apparelType].hashCode()) {
                return (byte)(apparelType + 1);
            }
        }
        return -1;
    }
    
    /**
     * Swaps one unit: the new item leaves the bag, the old item leaves the holder, the old item
     * returns to the bag and the new one enters the holder. Results are ignored. Re-equipping the
     * same id leaves both counts as they were: bag -1, holder 1 to 0, bag +1, holder 0 to 1.
     */
    private boolean transferItem(final int fromItemId, final int toItemId, final BagInventory target) {
        this.removeItem(fromItemId);
        target.removeItem(toItemId);
        this.addItem(toItemId);
        target.addItem(fromItemId);
        return true;
    }
    
    /**
     * Linear search on the first column of the loadStep 42 table. The row array itself is
     * returned, so changing it changes the table; null when no row matches.
     */
    public final short[] getRecipe(final short searchKey) {
        for (short i = 0; i < this.lookupTable.length; ++i) {
            if (searchKey == this.lookupTable[i][0]) {
                return this.lookupTable[i];
            }
        }
        return null;
    }
    
    public final void save() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;
        try {
            // The record store name carries the save slot; slot 2 gives "bag2".
            final String recordName = new StringBuffer().append("bag").append(GameScreen.saveSlot).toString();
            rs = RecordStore.openRecordStore(recordName, true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            boolean hasRecord = true;
            // An empty store gets its first record through addRecord, and later saves overwrite
            // record 1 with setRecord.
            if (rs.getNumRecords() == 0) {
                hasRecord = false;
            }
            // Running totals over the eleven tables, in the order they are written. Only the final
            // total is written: the number of shorts in the pair section, twice the row count, so
            // 120 rows give 240.
            short potionStart = (short)this.bladeCounts.length;
            potionStart += (short)this.staffCounts.length;
            potionStart += (short)this.bowCounts.length;
            potionStart += (short)this.gunCounts.length;
            potionStart += (short)this.clothingCounts.length;
            potionStart += (short)this.hatCounts.length;
            potionStart += (short)this.accessoryCounts.length;
            short gemStart = potionStart;
            gemStart += (short)this.potionCounts.length;
            short scrollStart = gemStart;
            scrollStart += (short)this.gemCounts.length;
            short matStart = scrollStart;
            matStart += (short)this.scrollCounts.length;
            short itemCount = matStart;
            itemCount += (short)this.materialCounts.length;
            itemCount *= 2;
            dos.writeShort(itemCount);
            // Pairs are written in the order blade, staff, bow, gun, clothing, hat, accessory,
            // potion, gem, scroll, material. load passes each pair to addItems, so the order needs
            // no matching table on load. The gems' third column is not written; the equipped ids
            // saved below restore it.
            for (short i = 0; i < this.bladeCounts.length; ++i) {
                dos.writeShort(this.bladeCounts[i][0]);
                dos.writeShort(this.bladeCounts[i][1]);
            }
            for (short i = 0; i < this.staffCounts.length; ++i) {
                dos.writeShort(this.staffCounts[i][0]);
                dos.writeShort(this.staffCounts[i][1]);
            }
            for (short i = 0; i < this.bowCounts.length; ++i) {
                dos.writeShort(this.bowCounts[i][0]);
                dos.writeShort(this.bowCounts[i][1]);
            }
            for (short i = 0; i < this.gunCounts.length; ++i) {
                dos.writeShort(this.gunCounts[i][0]);
                dos.writeShort(this.gunCounts[i][1]);
            }
            for (short i = 0; i < this.clothingCounts.length; ++i) {
                dos.writeShort(this.clothingCounts[i][0]);
                dos.writeShort(this.clothingCounts[i][1]);
            }
            for (short i = 0; i < this.hatCounts.length; ++i) {
                dos.writeShort(this.hatCounts[i][0]);
                dos.writeShort(this.hatCounts[i][1]);
            }
            for (short i = 0; i < this.accessoryCounts.length; ++i) {
                dos.writeShort(this.accessoryCounts[i][0]);
                dos.writeShort(this.accessoryCounts[i][1]);
            }
            for (short i = 0; i < this.potionCounts.length; ++i) {
                dos.writeShort(this.potionCounts[i][0]);
                dos.writeShort(this.potionCounts[i][1]);
            }
            for (short i = 0; i < this.gemCounts.length; ++i) {
                dos.writeShort(this.gemCounts[i][0]);
                dos.writeShort(this.gemCounts[i][1]);
            }
            for (short i = 0; i < this.scrollCounts.length; ++i) {
                dos.writeShort(this.scrollCounts[i][0]);
                dos.writeShort(this.scrollCounts[i][1]);
            }
            for (short i = 0; i < this.materialCounts.length; ++i) {
                dos.writeShort(this.materialCounts[i][0]);
                dos.writeShort(this.materialCounts[i][1]);
            }
            // Four holders times seven ids; the holders' counts are not saved.
            for (byte slot = 0; slot < 4; ++slot) {
                dos.writeShort(BagInventory.slots[slot].bladeCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].staffCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].bowCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].gunCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].clothingCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].hatCounts[0][0]);
                dos.writeShort(BagInventory.slots[slot].accessoryCounts[0][0]);
            }
            // Three gem ids, -1 for an empty slot, followed by gold as a full int.
            for (byte slot = 0; slot < this.equippedSlots.length; ++slot) {
                dos.writeShort(this.equippedSlots[slot]);
            }
            dos.writeInt(BagInventory.gold);
            data = baos.toByteArray();
            if (!hasRecord) {
                rs.addRecord(data, 0, data.length);
            }
            else {
                rs.setRecord(1, data, 0, data.length);
            }
            // The streams and store are closed only when every step before succeeded; a failure is
            // printed and the method returns.
            dos.close();
            baos.close();
            rs.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final boolean load() {
        // Resetting first means that a missing record leaves an empty bag, fresh holders and 0
        // gold.
        this.resetCounts();
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore(new StringBuffer().append("bag").append(GameScreen.saveSlot).toString(), true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return false;
            }
            // Record 1 is the one save writes.
            data = rs.getRecord(1);
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            final short itemCount = dis.readShort();
            // Java evaluates arguments left to right, so the first readShort is the item id and
            // the second is the amount. itemCount is the number of shorts in the pair section, so
            // 20 gives ten pairs. Each pair goes through addItems, so the cap of 99 and the
            // per-item limit in TextTable.maxCounts apply again on load. Pairs saved with a zero
            // count add nothing, which is fine because the counts were already reset to zero.
            for (short i = 0; i < itemCount - 1; i += 2) {
                this.addItems(dis.readShort(), dis.readShort());
            }
            // Holder ids are read in the same order save wrote them, directly into each single
            // row; their counts stay at the 0 that resetCounts gave.
            for (short i = 0; i < 4; ++i) {
                BagInventory.slots[i].bladeCounts[0][0] = dis.readShort();
                BagInventory.slots[i].staffCounts[0][0] = dis.readShort();
                BagInventory.slots[i].bowCounts[0][0] = dis.readShort();
                BagInventory.slots[i].gunCounts[0][0] = dis.readShort();
                BagInventory.slots[i].clothingCounts[0][0] = dis.readShort();
                BagInventory.slots[i].hatCounts[0][0] = dis.readShort();
                BagInventory.slots[i].accessoryCounts[0][0] = dis.readShort();
            }
            // Each saved gem id goes through equipToSlot, so an id it refuses, such as one no
            // longer owned, leaves that slot empty.
            for (byte slot = 0; slot < this.equippedSlots.length; ++slot) {
                this.equipToSlot(dis.readShort(), slot);
            }
            // refreshEquipped brings equippedSlots in line with the gems' third column after all
            // the placements.
            this.refreshEquipped();
            // resetCounts left gold at 0, so this sets the saved total, clamped to 0 to 999999.
            addGold(dis.readInt());
            dis.close();
            bais.close();
            rs.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is true once a record was found, even if reading it failed and the failure
        // was printed.
        return true;
    }
}
