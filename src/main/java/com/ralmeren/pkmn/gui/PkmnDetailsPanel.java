/*
 * Shows one pkmn entry's details and writes each edit back into the current save file. The
 * constructor sets up the return and nickname buttons once, and draw rebuilds the whole child list
 * from pkmnData. Nickname, DV and move edits all take the same path: ask the current file to
 * change data for the pkmnData view, store the resulting view with setPkmnData, then call draw
 * again. DV and move edits also navigate back to this panel afterwards. The GameVersion passed in
 * is captured by those handlers and used for computed stats and max PP.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.PkmnMoveSet;
import com.ralmeren.pkmn.data.PkmnMoveSlot;
import com.ralmeren.pkmn.data.PkmnSpecies;
import com.ralmeren.pkmn.data.PkmnStats;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class PkmnDetailsPanel extends VBox {
  private final AppContext context;
  /**
   * After each edit this field is replaced rather than mutated, because the save file returns a
   * new view. Every handler reads the field when it is clicked, so it acts on the view stored at
   * that moment.
   */
  PkmnDataView pkmnData;
  private final Text speciesTxt;
  private final Text nickNameTxt;
  private final Button changeNickName;
  private final Button editDVs;
  private final Button returnToHome;

  public PkmnDetailsPanel(
      AppContext context, PkmnDataView pkmn, GameVersion version, Runnable onReturn) {
    super(8);
    // Stores the view first because draw, at the end of the constructor, reads it.
    setPkmnData(pkmn);
    this.context = context;
    returnToHome = new Button("RETURN");
    returnToHome.setOnAction(e -> onReturn.run());
    speciesTxt = new Text();
    nickNameTxt = new Text();
    editDVs = new Button("Change DVs");
    changeNickName = new Button("change");
    changeNickName.setOnAction(
        e -> {
          TextInputDialog textInputDialog = new TextInputDialog();
          textInputDialog.setHeaderText("Select new nickname");
          // Prefills the dialog with the current decoded nickname. If the dialog is cancelled,
          // showAndWait returns an empty Optional and nothing changes.
          textInputDialog.setContentText(pkmnData.nickName().decoded());
          Optional<String> newName = textInputDialog.showAndWait();
          newName.ifPresent(
              s -> {
                // changeDataForPkmn starts an edit of the given view, setNickName applies the new
                // text, and getResult yields the updated view that replaces pkmnData before the
                // redraw.
                setPkmnData(
                    context.getCurrentFile().changeDataForPkmn(pkmnData).setNickName(s).getResult());
                draw(version);
              });
        });
    draw(version);
  }

  /**
   * Rebuilds the panel from the current pkmnData. The four move buttons are created on every call
   * because their captions depend on the slot contents, while the text nodes and the other buttons
   * are reused.
   */
  private void draw(GameVersion version) {
    PkmnMoveSet moveSet = pkmnData.moveSet();
    // An empty slot is found by reference against the shared PkmnMoveData.empty instance. Such a
    // slot is labelled Set and any other slot Edit.
    Button editFirstMove =
        new Button(moveSet.firstMove() == PkmnMoveData.empty ? "Set" : "Edit");
    Button editSecondMove =
        new Button(moveSet.secondMove() == PkmnMoveData.empty ? "Set" : "Edit");
    Button editThirdMove =
        new Button(moveSet.thirdMove() == PkmnMoveData.empty ? "Set" : "Edit");
    Button editFourthMove =
        new Button(moveSet.fourthMove() == PkmnMoveData.empty ? "Set" : "Edit");

    editFirstMove.setOnAction(
        getMoveEditAction(
            context, pkmnData.species(), moveSet.firstMove(), version, PkmnMoveSlot.FIRST_MOVE));
    editSecondMove.setOnAction(
        getMoveEditAction(
            context, pkmnData.species(), moveSet.secondMove(), version, PkmnMoveSlot.SECOND_MOVE));
    editThirdMove.setOnAction(
        getMoveEditAction(
            context, pkmnData.species(), moveSet.thirdMove(), version, PkmnMoveSlot.THIRD_MOVE));
    editFourthMove.setOnAction(
        getMoveEditAction(
            context, pkmnData.species(), moveSet.fourthMove(), version, PkmnMoveSlot.FOURTH_MOVE));

    PkmnStats stats = pkmnData.stats();
    // Clearing first is required because the reused nodes are added again below, and JavaFX
    // rejects a node added twice to the same children list.
    getChildren().clear();

    speciesTxt.setText(DataLocale.US.fromMap(pkmnData.species().varieties().baseVariety().name()));
    nickNameTxt.setText("\"" + pkmnData.nickName().decoded() + "\"");

    // This handler is replaced on every draw. EditDvPanel receives the current DVs and the species
    // gender ratio. Its cancel action just returns here, while its save action writes the new DVs
    // through the save file, redraws and then returns.
    editDVs.setOnAction(
        e ->
            context.goToNode(
                new EditDvPanel(
                    pkmnData.stats().dvSet(),
                    pkmnData.species().genderRatio(),
                    () -> context.goToNode(this),
                    newDv -> {
                      setPkmnData(
                          context.getCurrentFile().changeDataForPkmn(pkmnData).setDv(newDv).getResult());
                      draw(version);
                      context.goToNode(this);
                    })));
    // Each stat row shows the computed value for this version, then the DV, then the stat
    // experience. Both special rows read the single special DV and the single special stat
    // experience.
    getChildren()
        .addAll(
            speciesTxt,
            nickNameTxt,
            changeNickName,
            new Label(String.format("%s/%s - %s",
                pkmnData.species().varieties().baseVariety().type1(),
                pkmnData.species().varieties().baseVariety().type2(),
                pkmnData.gender().name())),
            new Text("EXP: " + pkmnData.experience()),
            new Label(String.format("L%s - ITEM: %s", pkmnData.currentLevel(),
                DataLocale.US.fromMap(pkmnData.heldItem().info().name()))),
            new Separator(),
            new Label(String.format("Max HP %d - %d - %d",
                stats.hp(version), stats.dvSet().hp(), stats.statExp().hp())),
            new Label(String.format("Attack %d - %d - %d",
                stats.attack(version), stats.dvSet().attack(), stats.statExp().attack())),
            new Label(String.format("Defense %d - %d - %d",
                stats.defense(version), stats.dvSet().defense(), stats.statExp().defense())),
            new Label(String.format("Speed %d - %d - %d",
                stats.speed(version), stats.dvSet().speed(), stats.statExp().speed())),
            new Label(String.format("Sp Attack %d - %d - %d",
                stats.specialAttack(version), stats.dvSet().special(), stats.statExp().special())),
            new Label(String.format("Sp Defense %d - %d - %d",
                stats.specialDefense(version), stats.dvSet().special(), stats.statExp().special())),
            editDVs,
            new Separator(),
            new HBox(8, editFirstMove, new Label(formatMove(moveSet.firstMove(), version)
            )),
            new HBox(8, editSecondMove, new Label(formatMove(moveSet.secondMove(), version))),
            new HBox(8, editThirdMove, new Label(formatMove(moveSet.thirdMove(), version))),
            new HBox(8, editFourthMove, new Label(formatMove(moveSet.fourthMove(), version))),
            returnToHome);
  }

  private void setPkmnData(PkmnDataView pkmnData) {
    this.pkmnData = pkmnData;
  }

  /**
   * Builds the handler for one move slot. The editor opens on the moveData captured when draw ran.
   * On save, the chosen move data is written into mvSlot of the latest pkmnData, the panel is
   * redrawn and navigation returns here.
   */
  public EventHandler<ActionEvent> getMoveEditAction(
      AppContext appContext,
      PkmnSpecies species,
      PkmnMoveData moveData,
      GameVersion version,
      PkmnMoveSlot mvSlot) {
    return e -> {
      PkmnMoveEditPanel moveEdit =
          new PkmnMoveEditPanel(
              appContext,
              species.varieties().baseVariety(),
              appContext.getPkmnMoveInfoProvider(),
              moveData,
              version,
              mv -> {
                setPkmnData(
                    context
                        .getCurrentFile()
                        .changeDataForPkmn(pkmnData)
                        .setMove(mvSlot, mv)
                        .getResult());
                draw(version);
                context.goToNode(this);
              },
              () -> appContext.goToNode(this));
      appContext.goToNode(moveEdit);
    };
  }

  /**
   * Example: a move with 5 current PP, a max of 35 for this version and 2 applied ups gives its
   * name followed by " 5/35 ^^". %2d pads single digits with a space.
   */
  private static String formatMove(PkmnMoveData pkmnMoveData, GameVersion version) {
    if (pkmnMoveData == PkmnMoveData.empty) return "--- --/--";
    return String.format("%s %2d/%2d %s",
        DataLocale.US.fromMap(pkmnMoveData.pkmnMove().name()),
        pkmnMoveData.currentPowerPoints(),
        pkmnMoveData.maxPowerPoints(version),
        "^".repeat(pkmnMoveData.appliedPpUps())
    );
  }
}
