/*
 * Loads hand-built save images from SaveBytes and checks what SaveFile reports for the Gen 1,
 * Gold/Silver and Crystal layouts. Edits go through changeDataForPkmn, addItem or setItem. Each
 * edit is then checked by exporting the file and loading the written bytes again, so every write
 * must pass the loader's checksum test. The private helpers flatten fields, Pokémon, moves and
 * items into short strings, so one assertEquals covers several values.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.ItemStore;
import com.ralmeren.pkmn.data.PkRus;
import com.ralmeren.pkmn.data.PkRusStrain;
import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.data.PkmnDvSet;
import com.ralmeren.pkmn.data.PkmnGender;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.PkmnMoveInfo;
import com.ralmeren.pkmn.data.PkmnMoveSlot;
import com.ralmeren.pkmn.data.PkmnStatus;
import com.ralmeren.pkmn.data.Type;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;

import static com.ralmeren.pkmn.data.DataLocale.US;
import static com.ralmeren.pkmn.saves.SaveBytes.CONTEXT;
import static com.ralmeren.pkmn.saves.SaveBytes.exported;
import static com.ralmeren.pkmn.saves.SaveBytes.load;
import static com.ralmeren.pkmn.saves.SaveField.COINS;
import static com.ralmeren.pkmn.saves.SaveField.MONEY;
import static com.ralmeren.pkmn.saves.SaveField.PKCHU_FRIENDSHIP;
import static com.ralmeren.pkmn.saves.SaveField.PLAY_TIME;
import static com.ralmeren.pkmn.saves.SaveField.RIVAL_NAME;
import static com.ralmeren.pkmn.saves.SaveField.TRAINER_ID;
import static com.ralmeren.pkmn.saves.SaveField.TRAINER_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SaveFileTest {

    @Test
    void loadsGen1Save() {
        SaveFile file = SaveBytes.gen1().load();
        assertEquals(GameVersion.GEN_1, file.getGameVersion());
        // The ID bytes 0x30 0x39 read as binary 12345, while the money bytes 0x01 0x23 0x45 read
        // as BCD 12345 and the coins 0x09 0x99 as 999. The play time fixture bytes 12, 0, 34, 56
        // are shown as 12:34:56.
        assertEquals(List.of("ASH", "12345", "GARY", "12345", "999", "12:34:56", "200"),
                fields(file, TRAINER_NAME, TRAINER_ID, RIVAL_NAME, MONEY, COINS, PLAY_TIME, PKCHU_FRIENDSHIP));

        PkmnDataView pikachu = file.getPartyData().get(0);
        // The held item comes from the Gen 1 catch-rate byte: the fixture writes 25 there, and the
        // test expects LEFTOVERS.
        assertEquals("Pikachu L5 SPARKY LEFTOVERS", summary(pikachu));
        assertEquals(20, pikachu.currentHp());
        // The status byte 3 is a sleep counter.
        assertEquals(PkmnStatus.SLEEP, pikachu.statusCondition());
        assertTrue(pikachu.isNickNamed(US));
        // The PP byte 2<<6 | 28 splits into 28 current PP in the low six bits and 2 PP Ups in the
        // top two bits.
        assertEquals("Thunder Shock 28 2", move(pikachu.moveSet().firstMove()));
        assertEquals("Growl 40 0", move(pikachu.moveSet().secondMove()));
        // An empty slot (move id 0) is expected to return the shared PkmnMoveData.empty instance,
        // hence assertSame.
        assertSame(PkmnMoveData.empty, pikachu.moveSet().thirdMove());
        // The DV bytes 0xAB 0xCD split into four nibbles, 10 to 13, in the order PkmnDvSet takes
        // them.
        assertEquals(new PkmnDvSet(10, 11, 12, 13), pikachu.stats().dvSet());
        // Bulbasaur's stored nickname is BULBASAUR, its species name in capitals, and the test
        // expects that to count as not nicknamed.
        assertFalse(file.getPartyData().get(1).isNickNamed(US));

        // A box record has no level: 600 experience is level 10 on the Medium Slow curve.
        assertEquals("Charmander L10 CHARMANDER BITTER BERRY", summary(file.getBoxData(0).get(0)));
        assertEquals("Scratch 35 0", move(file.getBoxData(0).get(0).moveSet().firstMove()));
        // Box 2's count byte is 0xFF in the fixture, and an unset box is expected to load as empty
        // rather than fail.
        assertTrue(file.getBoxData(1).isEmpty());

        assertEquals(List.of("POTION x5", "POKé BALL x10"), items(file, ItemStore.MAIN_BAG));
        assertEquals(List.of("POTION x1"), items(file, ItemStore.PC));
    }

    @Test
    void loadsGoldSilverSave() {
        SaveFile file = SaveBytes.goldSilver().load();
        assertEquals(GameVersion.GOLD_SILVER, file.getGameVersion());
        // Gold/Silver stores ID 0xD431 = 54321 and money 0x00 0x0B 0xB8 = 3000 as plain big-endian
        // binary rather than BCD, and coins 0x01F4 give 500.
        assertEquals(List.of("GOLD", "54321", "SILVER", "3000", "500", "1:02:03"),
                fields(file, TRAINER_NAME, TRAINER_ID, RIVAL_NAME, MONEY, COINS, PLAY_TIME));

        PkmnDataView cyndaquil = file.getPartyData().get(0);
        assertEquals("Cyndaquil L7 FLAME LEFTOVERS", summary(cyndaquil));
        assertEquals(70, cyndaquil.friendship());
        assertEquals(new PkRus(PkRusStrain.C, 1), cyndaquil.pkRus());
        // The DV bytes 0xFA 0xAA give attack 15 and defense, speed and special of 10. That makes
        // Cyndaquil shiny, and male for a 7:1 species.
        assertTrue(cyndaquil.isShiny());
        assertEquals(PkmnGender.MALE, cyndaquil.gender());
        // The stat exp bonus is whole: 2*(43+10) + 35/4 = 114, and 114*7/100 + 5 floors to 12.
        assertEquals(12, cyndaquil.stats().defense(file.getGameVersion()));

        // Bite is a Normal move in Gen 1 and a Dark one in Gen 2.
        PkmnMoveData bite = cyndaquil.moveSet().firstMove();
        // The PP byte 1<<6 | 20 reads as 20 current PP with one PP Up.
        assertEquals("Bite 20 1", move(bite));
        assertEquals(new PkmnMoveInfo(Type.DARK, 25, 60, 100), bite.pkmnMove().infoSet().get(file.getGameVersion()));
        // The maximum is Bite's Gen 2 base of 25 plus one fifth of it for each PP Up: 25 + 5 = 30.
        assertEquals(30, bite.maxPowerPoints(file.getGameVersion()));

        // A held-item byte of 0 is expected to read as the item named NONE.
        assertEquals("Togepi L5 TOGEPI NONE", summary(file.getBoxData(0).get(0)));
        assertTrue(file.getBoxData(1).isEmpty());
        assertEquals(List.of("POTION x3"), items(file, ItemStore.MAIN_BAG));
        assertEquals(List.of("BERRY x2"), items(file, ItemStore.PC));
    }

    @Test
    void loadsCrystalSaveWithItsOwnLayout() {
        // The layout is chosen from the bytes alone. The 0x30 at the Gold/Silver party count byte
        // rules that layout out, so CRYSTAL_3DS is expected.
        SaveFile file = SaveBytes.crystal().load();
        assertEquals(GameVersion.CRYSTAL_3DS, file.getGameVersion());
        assertEquals("KRIS", file.getFieldText(TRAINER_NAME));
        assertEquals(List.of("Totodile L5 TOTODILE NONE", "Chikorita L6 LEAFY NONE"),
                file.getPartyData().stream().map(SaveFileTest::summary).toList());
        assertEquals("Growl 40 0", move(file.getPartyData().get(1).moveSet().secondMove()));
        assertEquals("Pichu L5 PICHU NONE", summary(file.getBoxData(0).get(0)));
        assertTrue(file.getBoxData(1).isEmpty());
        assertEquals(List.of("GREAT BALL x1"), items(file, ItemStore.MAIN_BAG));
        assertEquals(List.of("POTION x2"), items(file, ItemStore.PC));
    }

    @Test
    void renameIsWrittenIntoTheSave() throws IOException {
        SaveFile file = SaveBytes.gen1().load();
        PkmnDataView renamed = file.changeDataForPkmn(file.getPartyData().get(1)).setNickName("BULBY").getResult();
        assertEquals("BULBY", renamed.nickName().decoded());
        // The result of changeDataForPkmn replaces the party entry itself, so later reads return
        // the same object.
        assertSame(renamed, file.getPartyData().get(1));

        // The Gen 1 checksum byte is recomputed, or the written file would not load.
        PkmnDataView reloaded = load(exported(file)).getPartyData().get(1);
        // Reading the exported bytes back proves the name went into the image and not only into
        // the object.
        assertEquals("BULBY", reloaded.nickName().decoded());
        assertTrue(reloaded.isNickNamed(US));
    }

    @Test
    void moveEditIsWrittenIntoTheSave() throws IOException {
        SaveFile file = SaveBytes.goldSilver().load();
        // Ember with 25 current PP and 3 PP Ups, written into the empty third slot.
        var ember = new PkmnMoveData(CONTEXT.getPkmnMoveInfoProvider().getMove(52), 25, 3);
        file.changeDataForPkmn(file.getPartyData().get(0)).setMove(PkmnMoveSlot.THIRD_MOVE, ember).getResult();

        // The Gen 2 16-bit checksum is recomputed, or the written file would not load.
        PkmnDataView reloaded = load(exported(file)).getPartyData().get(0);
        assertEquals("Ember 25 3", move(reloaded.moveSet().thirdMove()));
        // The first move is checked too, so a write that shifted or overwrote the other slots
        // would fail.
        assertEquals("Bite 20 1", move(reloaded.moveSet().firstMove()));
    }

    @Test
    void dvChangeIsWrittenWithWhatFollowsFromIt() throws IOException {
        SaveFile file = SaveBytes.goldSilver().load();
        // Only the DVs are set; the HP DV, gender and shininess must follow from them on reload.
        file.changeDataForPkmn(file.getPartyData().get(0)).setDv(new PkmnDvSet(1, 0, 1, 0)).getResult();

        PkmnDataView reloaded = load(exported(file)).getPartyData().get(0);
        assertEquals(new PkmnDvSet(1, 0, 1, 0), reloaded.stats().dvSet());
        // The HP DV is built from the low bits of attack, defense, speed and special: 8·1 + 4·0 +
        // 2·1 + 0 = 10.
        assertEquals(10, reloaded.stats().dvSet().hp());
        // Cyndaquil is 7 male to 1 female: an attack DV below 2 is female.
        assertEquals(PkmnGender.FEMALE, reloaded.gender());
        // Defense, speed and special are no longer 10, so the Pokémon is no longer shiny.
        assertFalse(reloaded.isShiny());
    }

    @Test
    void addedItemRaisesTheCountAndKeepsTheTerminator() throws IOException {
        SaveFile file = SaveBytes.gen1().load();
        ItemInfo ether = CONTEXT.getItemInfoProvider().getByGameId(GameVersion.GEN_1, 80);
        file.addItem(ItemStore.MAIN_BAG, new ItemDataView(ether, 7));

        byte[] written = exported(file);
        // The count rises from 2 to 3 and the 0xFF moves past the third pair: 1 count byte plus 3
        // × 2 bytes puts it at offset 7.
        assertEquals(3, written[0x25C9]);
        assertEquals((byte) 0xFF, written[0x25C9 + 7]);
        assertEquals(List.of("POTION x5", "POKé BALL x10", "ETHER x7"), items(load(written), ItemStore.MAIN_BAG));
    }

    @Test
    void editedItemReplacesItsSlot() throws IOException {
        SaveFile file = SaveBytes.goldSilver().load();
        ItemInfo berry = CONTEXT.getItemInfoProvider().getByGameId(GameVersion.GEN_2, 0xAD);
        file.setItem(ItemStore.PC, 0, new ItemDataView(berry, 99));

        byte[] written = exported(file);
        // The count stays at 1 because setItem overwrites slot 0 in place instead of appending.
        assertEquals(1, written[0x247E]);
        assertEquals(List.of("BERRY x99"), items(load(written), ItemStore.PC));
    }

    @Test
    void refusesBadChecksumGen3AndUnknownFiles() {
        SaveBytes badChecksum = SaveBytes.gen1();
        // Changing one checksum byte is enough for the load to be refused with this message.
        badChecksum.data[0x3523]++;
        assertEquals("File with a bad checksum", assertThrows(RuntimeException.class, badChecksum::load).getMessage());

        // A 128 KiB image whose first 14 sectors of 0x1000 bytes hold their index at offset 0xFF4
        // is expected to be recognised as RUBY_SAPPHIRE and refused as not implemented. A
        // zero-filled 0x1234-byte image is reported as INVALID.
        byte[] gen3 = new byte[0x20000];
        for (int sector = 0; sector < 14; sector++) {
            gen3[sector * 0x1000 + 0xFF4] = (byte) sector;
        }
        assertEquals("Not yet implemented: RUBY_SAPPHIRE",
                assertThrows(UnsupportedOperationException.class, () -> load(gen3)).getMessage());
        assertEquals("Not yet implemented: INVALID",
                assertThrows(UnsupportedOperationException.class, () -> load(new byte[0x1234])).getMessage());
    }

    private static List<String> fields(SaveFile file, SaveField... fields) {
        return Stream.of(fields).map(file::getFieldText).toList();
    }

    /**
     * Builds "Species Llevel nickname item" from the base variety's US name, the current level,
     * the decoded nickname and the held item's US name.
     */
    private static String summary(PkmnDataView pkmn) {
        return US.fromMap(pkmn.species().varieties().baseVariety().name()) + " L" + pkmn.currentLevel() + " "
                + pkmn.nickName().decoded() + " " + US.fromMap(pkmn.heldItem().info().name());
    }

    /**
     * Builds "Name currentPP ppUps", for example "Bite 20 1".
     */
    private static String move(PkmnMoveData move) {
        return US.fromMap(move.pkmnMove().name()) + " " + move.currentPowerPoints() + " " + move.appliedPpUps();
    }

    /**
     * Builds "NAME xquantity" for each item of the store, in store order.
     */
    private static List<String> items(SaveFile file, ItemStore store) {
        return file.getItems(store).stream().map(item -> US.fromMap(item.info().name()) + " x" + item.quantity()).toList();
    }
}
