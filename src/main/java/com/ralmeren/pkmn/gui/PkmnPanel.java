/*
 * Lists the party and one storage box of a save file side by side, with arrows to step between
 * boxes. accept loads a file: it resets to the first box and stores the box count, a function that
 * fetches a box by index and the game version, then fills both lists. Clicking an entry opens
 * PkmnDetailsPanel. Its return action builds a fresh PkmnPanel, which reads the current file
 * again, so the lists show the edits.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.gui.list.PkmnListView;
import com.ralmeren.pkmn.saves.GameVersion;
import com.ralmeren.pkmn.saves.SaveFile;

import java.util.List;
import java.util.function.Function;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class PkmnPanel extends HBox {
  private final PkmnListView pokemonListBoxes;
  private final PkmnListView pokemonListParty;
  private final Label selectedStoreLabel;
  private final AppContext appContext;
  private int boxCount = 0;
  private int boxIndex = 0;
  private GameVersion currentGameVersion;
  private Function<Integer, List<PkmnDataView>> getData;

  public PkmnPanel(AppContext appContext) {
    super(8);
    this.appContext = appContext;
    this.currentGameVersion = GameVersion.INVALID;

    selectedStoreLabel = new Label("---");
    pokemonListBoxes = new PkmnListView(this::editPokemon);
    pokemonListParty = new PkmnListView(this::editPokemon);

    Button moveToLeft = new Button("<");
    Button moveToRight = new Button(">");

    moveToLeft.setOnAction(
        e -> {
          // Keeps the index at 0 or above.
          if (boxIndex > 0) {
            boxIndex--;
            drawBoxList();
          }
        });
    moveToRight.setOnAction(
        e -> {
          // Keeps the index at or below boxCount - 1, so with one box or none this button does
          // nothing.
          if (boxIndex < boxCount - 1) {
            boxIndex += 1;
            drawBoxList();
          }
        });

    HBox boxSelector = new HBox(8);
    boxSelector.getChildren().addAll(moveToLeft, selectedStoreLabel, moveToRight);
    Button returnButton = new Button("RETURN");
    returnButton.setOnAction(appContext::goToHome);
    pokemonListParty.setPrefHeight(240);
    // Must follow the creation of both list views and the label, because accept fills them.
    this.accept(appContext.getCurrentFile());
    VBox partyVBox = new VBox(8, pokemonListParty, returnButton);
    this.getChildren().addAll(partyVBox, new VBox(8, boxSelector, pokemonListBoxes));
  }

  /**
   * The list index is not used; the view itself identifies the entry.
   */
  private void editPokemon(PkmnDataView pkmnDataView, Integer index) {
    appContext.goToNode(
        new PkmnDetailsPanel(
            appContext, pkmnDataView, currentGameVersion, () -> appContext.goToNode(new PkmnPanel(appContext))));
  }

  public void accept(SaveFile saveFile) {
    boxIndex = 0;
    boxCount = saveFile.getBoxCount();
    getData = saveFile::getBoxData;
    currentGameVersion = saveFile.getGameVersion();

    List<PkmnDataView> data = saveFile.getPartyData();
    pokemonListParty.getItems().clear();
    pokemonListParty.getItems().addAll(data);
    drawBoxList();
  }

  /**
   * getData is set only in accept, so this needs accept to have run. The label is one-based, so
   * index 0 shows BOX 1.
   */
  public void drawBoxList() {
    selectedStoreLabel.setText("BOX " + (boxIndex + 1));
    List<PkmnDataView> data = getData.apply(boxIndex);
    pokemonListBoxes.getItems().clear();
    pokemonListBoxes.getItems().addAll(data);
  }
}
