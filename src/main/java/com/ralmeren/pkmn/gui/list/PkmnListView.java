/*
 * Shows PkmnDataView entries as list cells. Each cell shows the base variety's US name and current
 * level, the nickname underneath when there is one, and an EDIT button. The button is visible only
 * on the selected cell. It hands the entry and its list index to the callback given to the
 * constructor, which every cell shares.
 */
package com.ralmeren.pkmn.gui.list;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.PkmnDataView;

import java.util.function.BiConsumer;

import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class PkmnListView extends ListView<PkmnDataView> {

    public PkmnListView(BiConsumer<PkmnDataView, Integer> onSelectedPkmn) {
        setCellFactory(listView -> new PkmnListCell(onSelectedPkmn));
    }

    private static class PkmnListCell extends ListCell<PkmnDataView> {

        private final BiConsumer<PkmnDataView, Integer> onSelectedPkmn;

        public PkmnListCell(BiConsumer<PkmnDataView, Integer> onSelectedPkmn) {
            this.onSelectedPkmn = onSelectedPkmn;
        }

        @Override
        protected void updateItem(PkmnDataView pkmnData, boolean empty) {
            super.updateItem(pkmnData, empty);
            // Cells are recycled, so an empty cell must clear both text and graphic or it would
            // keep showing an earlier entry.
            if(empty || pkmnData == null) {
                setText(null);
                setGraphic(null);
                return;
            }

            Text topText = new Text(
                    pkmnData.species()
                            .varieties()
                            .baseVariety()
                            .name()
                            .get(DataLocale.US)
                            + " - L" + pkmnData.currentLevel()
            );

            Text bottomText = new Text(
                    pkmnData.isNickNamed(DataLocale.US) ? pkmnData.nickName().decoded() : ""
            );

            VBox leftContent = new VBox(topText, bottomText);

            Button editButton = new Button("EDIT");
            // Binding to the cell's own selected property shows or hides the button as the
            // selection moves, without any listener code.
            editButton.visibleProperty().bind(this.selectedProperty());
            // getIndex is read at click time, so it gives the cell's current row; for example, the
            // third row passes 2.
            editButton.setOnAction(e -> onSelectedPkmn.accept(pkmnData, getIndex()));

            HBox content = new HBox(8d, leftContent, editButton);
            // The text column absorbs spare width, which keeps the EDIT button at the right edge.
            HBox.setHgrow(leftContent, Priority.ALWAYS);
            setGraphic(content);
        }
    }

}
