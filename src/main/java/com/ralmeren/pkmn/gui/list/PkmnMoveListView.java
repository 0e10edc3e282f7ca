/*
 * Lists PkmnMove entries with the US name on top and, below it, power, accuracy, PP and type. The
 * stats are taken from the move's info for the one GameVersion fixed at construction.
 */
package com.ralmeren.pkmn.gui.list;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnMoveInfo;
import com.ralmeren.pkmn.saves.GameVersion;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class PkmnMoveListView extends ListView<PkmnMove> {

    private final GameVersion version;

    public PkmnMoveListView(GameVersion version) {
        setCellFactory(listView -> new PkmnMoveListCell());
        this.version = version;
    }

    /**
     * The cell is an inner, non-static class so it can read the outer list's version when choosing
     * the move info.
     */
    private class PkmnMoveListCell extends ListCell<PkmnMove> {

        @Override
        protected void updateItem(PkmnMove move, boolean empty) {
            super.updateItem(move, empty);
            if(empty || move == null) {
                setText(null);
                setGraphic(null);
                return;
            }

            PkmnMoveInfo pkmnMoveInfo = move.infoSet().get(version);

            Text topText = new Text(DataLocale.US.fromMap(move.name()));
            // The space flag and widths pad the numbers, and %% prints a literal percent sign. For
            // power 40, accuracy 100 and pp 35 this gives "power:  40, accuracy: % 100, pp:  35 -
            // " followed by the type.
            Text bottomText = new Text(
                    String.format(
                            "power: % 3d, accuracy: %%% 3d, pp: % 2d - %s",
                            pkmnMoveInfo.power(),
                            pkmnMoveInfo.accuracy(),
                            pkmnMoveInfo.basePowerPoints(),
                            pkmnMoveInfo.type().toString(DataLocale.US)
                    )
            );

            VBox content = new VBox(topText, bottomText);
            setGraphic(content);
        }
    }

}
