/*
 * Lets the user pick a move for one variety in one game version. Two radio buttons switch a
 * PkmnMoveListView between moves learned by level and moves taught by TM/HM, both fetched from the
 * PkmnMoveInfoProvider. Save passes the list's current selection to onSave, and Cancel runs
 * onCancel.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.gui.list.PkmnMoveListView;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SelectMoveScreen extends VBox {

    public SelectMoveScreen(
            PkmnMoveInfoProvider pkmnMoveInfoProvider,
            PkmnVariety variety,
            GameVersion version,
            Consumer<PkmnMove> onSave,
            Runnable onCancel
    ) {
        super(8);

        // The list is filled with level moves up front because selectToggle below marks the radio
        // button without firing its action handler.
        PkmnMoveListView selectedMove = new PkmnMoveListView(version);

        selectedMove.getItems().addAll(pkmnMoveInfoProvider.getAllMoveByLvlForPkmn(variety, version));

        ToggleGroup toggleGroup = new ToggleGroup();

        RadioButton radioByLevel = new RadioButton("By Level");
        radioByLevel.setToggleGroup(toggleGroup);
        radioByLevel.setOnAction(e -> {
            // Clearing before adding keeps the level and TM/HM sets from piling up across toggles.
            selectedMove.getItems().clear();
            selectedMove.getItems().addAll(pkmnMoveInfoProvider.getAllMoveByLvlForPkmn(variety, version));
        });

        RadioButton radioByTmHm = new RadioButton("By TM/HM");
        radioByTmHm.setToggleGroup(toggleGroup);
        radioByTmHm.setOnAction(e -> {
            selectedMove.getItems().clear();
            selectedMove.getItems().addAll(pkmnMoveInfoProvider.getAllMoveByTmForPkmn(variety, version));
        });

        toggleGroup.selectToggle(radioByLevel);

        Button save = new Button("Save");
        // With no row selected, getSelectedItem yields null and that null is what onSave receives.
        save.setOnAction(e -> onSave.accept(selectedMove.getSelectionModel().getSelectedItem()));

        Button cancel = new Button("Cancel");
        cancel.setOnAction(e -> onCancel.run());

        getChildren().addAll(
                radioByLevel, radioByTmHm,
                selectedMove,
                new HBox(8, save, cancel)
        );
    }
}
