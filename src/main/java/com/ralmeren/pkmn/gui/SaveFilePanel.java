/*
 * Gives a vertical side panel whose two buttons read a .sav file into the shared AppContext and
 * write the current save back out. The constructor builds the controls and wires them to a nested
 * controller. The controller holds a reference back to the panel so it can reach the window and
 * the AppContext. Loading parses the bytes through SaveFileProcessor, stores both the SaveFile and
 * its path in the context, then navigates home. Saving reads that path and SaveFile back from the
 * context when the button is clicked.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.saves.SaveFile;
import com.ralmeren.pkmn.saves.SaveFileProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

public class SaveFilePanel extends VBox {

    private final AppContext appContext;

    public SaveFilePanel(AppContext appContext) {
        super(8d);
        setMinWidth(200d);
        // The controller is created before appContext is assigned. This works because the
        // controller reads sfp.appContext only inside its handlers, which run after construction.
        SaveFilePanelController controller = new SaveFilePanelController(this);
        this.appContext = appContext;

        Separator sep = new Separator(Orientation.VERTICAL);

        Button loadButton = new Button("LOAD");
        loadButton.setOnAction(controller::onLoad);

        Button exportButton = new Button("SAVE");
        // The path and the receiver of export are both looked up inside the lambda. They therefore
        // reflect whichever file was loaded most recently, not the state at construction.
        exportButton.setOnAction(e -> controller.onExport(appContext.getCurrentSaveFilePath(), appContext.getCurrentFile()::export));

        getChildren().addAll(
                new Label("LOADED SAVS"),
                loadButton,
                sep,
                exportButton
        );

        // The separator takes all spare height, which pushes the SAVE button to the bottom of the
        // panel.
        VBox.setVgrow(sep, Priority.ALWAYS);
        setFillWidth(true);
    }

    private static class SaveFilePanelController {

        private final SaveFilePanel sfp;

        public SaveFilePanelController(SaveFilePanel sfp) {
            this.sfp = sfp;
        }

        public void onLoad(ActionEvent actionEvent) {
            FileChooser fc = new FileChooser();
            fc.setTitle("SELECT A SAV FILE");
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("POKEMON GAME SAV FILE", "*.sav"));
            fc.setInitialDirectory(Paths.get("./").toFile());

            File result = fc.showOpenDialog(sfp.getScene().getWindow());
            if(result != null) {
                try {

                    Path savPath = result.toPath();
                    byte[] data = Files.readAllBytes(savPath);
                    // The raw file bytes are handed whole to the processor, which also receives
                    // the context.
                    SaveFile saveFile = new SaveFileProcessor(data, sfp.appContext).getSaveFile();
                    sfp.appContext.setCurrentFile(saveFile);
                    sfp.appContext.setCurrentFilePath(savPath);

                    // Navigation comes after both setters, so the home screen sees the newly
                    // loaded file and path.
                    sfp.appContext.goToHome();
                } catch (IOException e) {
                    // The failure is rethrown unchecked with the chosen file in the message.
                    throw new RuntimeException("Unable to open file: " + result);
                }
            }
        }

        public void onExport(Path existingSavPath, Consumer<Path> callback) {
            FileChooser fc = new FileChooser();
            fc.setTitle("SELECT A SAV FILE");
            // The dialog is pre-filled with the name of the loaded file.
            fc.setInitialFileName(existingSavPath.getFileName().toString());
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("POKEMON GAME SAV FILE", "*.sav"));
            fc.setInitialDirectory(Paths.get("./").toFile());

            File result = fc.showSaveDialog(sfp.getScene().getWindow());
            if(result != null) {
                Alert alert = new Alert(Alert.AlertType.INFORMATION, "Save");
                alert.showAndWait();
                // showAndWait blocks, so the export callback runs only after the user dismisses
                // the alert.
                callback.accept(result.toPath());
            }
        }
    }

}
