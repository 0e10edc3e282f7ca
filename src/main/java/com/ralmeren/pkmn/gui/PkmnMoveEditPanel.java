/*
 * Lets the user pick a move for one slot, set its PP upgrades from zero to three, and save the
 * result as a new PkmnMoveData. setNewMove fills the selected move, the upgrade count and the
 * current PP, and the upgrade buttons adjust the count afterwards. Save builds a PkmnMoveData from
 * these fields and passes it to onSaveChanges. Change opens SelectMoveScreen, and its choice comes
 * back through setNewMove with zero ups and full PP.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.PkmnMoveInfo;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class PkmnMoveEditPanel extends VBox {
  private final Text currentMoveText = new Text();
  private final Text currentMoveBottomText = new Text();
  private final Text currentPpText = new Text();
  private final Button saveChangesBtn = new Button("Save");
  private Button decreaseUpgradeBtn;
  private Button increaseUpgradeBtn;
  private CheckBox thirdUpgrade;
  private CheckBox secondUpgrade;
  private CheckBox firstUpgrade;
  /**
   * Each press of < or > moves this by one within 0 to 3, together with one check box.
   */
  private int appliedPpUpgrades;
  private PkmnMove selectedMove;
  private int currentPp;

  public PkmnMoveEditPanel(
      AppContext context,
      PkmnVariety variety,
      PkmnMoveInfoProvider infoProvider,
      PkmnMoveData currentMove,
      GameVersion version,
      Consumer<PkmnMoveData> onSaveChanges,
      Runnable onCancel) {
    saveChangesBtn.setOnAction(
        e -> {
          if (selectedMove != null) {
            // The upgrade buttons do not change currentPp, so the saved PP is the value set by the
            // last setNewMove call.
            onSaveChanges.accept(new PkmnMoveData(selectedMove, currentPp, appliedPpUpgrades));
          }
        });
    // Must run before setNewMove below, which enables or disables these buttons and ticks the
    // check boxes.
    HBox upgradeBox = newUpgradeBox();
    Button cancelBtn = new Button("Cancel");
    cancelBtn.setOnAction(e -> onCancel.run());
    Button changeBtn = new Button("Change");
    changeBtn.setOnAction(
        e -> {
          SelectMoveScreen moveEdit =
              new SelectMoveScreen(
                  infoProvider,
                  variety,
                  version,
                  newMove -> {
                    // a newly chosen move starts without PP ups and with full PP
                    setNewMove(newMove, version, 0, Integer.MAX_VALUE);
                    context.goToNode(this);
                  },
                  () -> context.goToNode(this));
          context.goToNode(moveEdit);
        });
    setNewMove(
        currentMove.pkmnMove(),
        version,
        currentMove.appliedPpUps(),
        currentMove.currentPowerPoints());
    getChildren()
        .addAll(
            new Label("Current Move"),
            currentMoveText,
            currentMoveBottomText,
            changeBtn,
            new Label("PP Upgrades"),
            upgradeBox,
            new Label("Current PP"),
            currentPpText,
            new HBox(8, saveChangesBtn, cancelBtn));
  }

  private void setNewMove(
      PkmnMove currentMove,
      GameVersion version,
      int newAppliedPpUpgrades,
      int newCurrentPp) {
    // For the empty move, Save and both upgrade buttons are disabled, so an empty slot cannot be
    // saved until another move is chosen.
    boolean disabled = currentMove == PkmnMove.empty;
    selectedMove = currentMove;
    appliedPpUpgrades = newAppliedPpUpgrades;
    PkmnMoveInfo pkmnMoveInfo = selectedMove.infoSet().get(version);
    // Builds a temporary PkmnMoveData only to reuse its max PP calculation for this version and
    // upgrade count.
    int maxPp = new PkmnMoveData(currentMove, 0, newAppliedPpUpgrades).maxPowerPoints(version);
    // Clamps to the version's base PP raised by the applied ups. For example, Integer.MAX_VALUE
    // with a base of 35 and no ups gives 35/35.
    currentPp = Math.min(newCurrentPp, maxPp);
    currentPpText.setText(String.format("%2d/%d", currentPp, maxPp));
    currentMoveText.setText(DataLocale.US.fromMap(currentMove.name()));
    // %% prints a literal percent sign, and the space flag in % 3d puts a leading space before
    // non-negative numbers.
    currentMoveBottomText.setText(String.format(
        "power: % 3d, accuracy: %%% 3d, pp: % 2d - %s",
        pkmnMoveInfo.power(),
        pkmnMoveInfo.accuracy(),
        pkmnMoveInfo.basePowerPoints(),
        pkmnMoveInfo.type().toString(DataLocale.US)));
    increaseUpgradeBtn.setDisable(disabled);
    decreaseUpgradeBtn.setDisable(disabled);
    saveChangesBtn.setDisable(disabled);
    firstUpgrade.setSelected(newAppliedPpUpgrades >= 1);
    secondUpgrade.setSelected(newAppliedPpUpgrades >= 2);
    thirdUpgrade.setSelected(newAppliedPpUpgrades >= 3);
  }

  /**
   * The check boxes are disabled, so the user can only view them. < clears the highest ticked
   * upgrade and > ticks the lowest unticked one. Pressing < at zero or > at three does nothing.
   */
  private HBox newUpgradeBox() {
    firstUpgrade = new CheckBox();
    firstUpgrade.setDisable(true);
    secondUpgrade = new CheckBox();
    secondUpgrade.setDisable(true);
    thirdUpgrade = new CheckBox();
    thirdUpgrade.setDisable(true);
    decreaseUpgradeBtn = new Button("<");
    decreaseUpgradeBtn.setOnAction(
        e -> {
          if (thirdUpgrade.isSelected()) {
            thirdUpgrade.setSelected(false);
            appliedPpUpgrades = 2;
          } else if (secondUpgrade.isSelected()) {
            secondUpgrade.setSelected(false);
            appliedPpUpgrades = 1;
          } else if (firstUpgrade.isSelected()) {
            firstUpgrade.setSelected(false);
            appliedPpUpgrades = 0;
          }
        });
    increaseUpgradeBtn = new Button(">");
    increaseUpgradeBtn.setOnAction(
        e -> {
          if (!firstUpgrade.isSelected()) {
            firstUpgrade.setSelected(true);
            appliedPpUpgrades = 1;
          } else if (!secondUpgrade.isSelected()) {
            secondUpgrade.setSelected(true);
            appliedPpUpgrades = 2;
          } else if (!thirdUpgrade.isSelected()) {
            thirdUpgrade.setSelected(true);
            appliedPpUpgrades = 3;
          }
        });
    return new HBox(8, decreaseUpgradeBtn, firstUpgrade, secondUpgrade, thirdUpgrade, increaseUpgradeBtn);
  }
}
