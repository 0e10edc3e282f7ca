/*
 * Shows the trainer fields of the current save file and offers buttons to the pkmn and item
 * screens. The panel registers itself with AppContext as a current-file listener, so accept
 * refreshes the texts whenever it is called with a file. The constructor also calls accept once
 * directly. The PkmnPanel and ItemPanel are built once here and reused on every navigation.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.saves.SaveField;
import com.ralmeren.pkmn.saves.SaveFile;

import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class PlayerDataPanel extends HBox implements Consumer<SaveFile> {
  private final Text trainerName;
  private final Text trainerId;
  private final Text rivalName;
  private final Text trainerMoney;
  private final Text trainerCoins;
  private final Text trainerPlayTime;
  private final Text pikachuFriendship;
  private final Button goToPkmnButton;
  private final Button goToItemsButton;

  public PlayerDataPanel(AppContext context) {
    super(8);
    context.addCurrentFileListener(this);
    this.trainerName = new Text();
    this.trainerId = new Text();
    this.rivalName = new Text();
    this.trainerMoney = new Text();
    this.trainerCoins = new Text();
    this.trainerPlayTime = new Text();
    this.pikachuFriendship = new Text();

    VBox leftContainer = new VBox(
        8,
        new Label("TRAINER NAME"),
        trainerName,
        new Label("TRAINER ID"),
        trainerId,
        new Label("RIVAL NAME"),
        rivalName,
        new Label("MONEY"),
        trainerMoney,
        new Label("COINS"),
        trainerCoins,
        new Label("PLAY TIME"),
        trainerPlayTime,
        new Label("PIKACHU FRIENDSHIP"),
        pikachuFriendship
    );
    PkmnPanel pkmnPanel = new PkmnPanel(context);
    goToPkmnButton = new Button("PKMN");
    goToPkmnButton.setOnAction(e -> context.goToNode(pkmnPanel));

    ItemPanel itemPanel = new ItemPanel(context);
    goToItemsButton = new Button("Items");
    goToItemsButton.setOnAction(e -> context.goToNode(itemPanel));
    // Runs after both buttons exist, because accept enables or disables them.
    this.accept(context.getCurrentFile());
    VBox rightContainer = new VBox(8,
        goToPkmnButton,
        goToItemsButton
    );
    getChildren().addAll(leftContainer, rightContainer);
  }

  @Override
  public void accept(SaveFile saveFile) {
    // The nullSaveFile instance, compared by reference, marks that no file is loaded. In that case
    // navigation is disabled, while the field texts are still read from it.
    boolean shouldBeDisabled = saveFile == SaveFile.nullSaveFile;
    goToPkmnButton.setDisable(shouldBeDisabled);
    goToItemsButton.setDisable(shouldBeDisabled);
    trainerName.setText(saveFile.getFieldText(SaveField.TRAINER_NAME));
    trainerId.setText(saveFile.getFieldText(SaveField.TRAINER_ID));
    rivalName.setText(saveFile.getFieldText(SaveField.RIVAL_NAME));
    trainerMoney.setText(saveFile.getFieldText(SaveField.MONEY));
    trainerCoins.setText(saveFile.getFieldText(SaveField.COINS));
    trainerPlayTime.setText(saveFile.getFieldText(SaveField.PLAY_TIME));
    pikachuFriendship.setText(saveFile.getFieldText(SaveField.PKCHU_FRIENDSHIP));
  }
}
