package com.ralmeren.pkmn;

import com.ralmeren.pkmn.gui.MainScreen;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

/**
 * JavaFX App
 */
public class App extends Application {

    public static void main(String[] args) {
        System.out.println("APPLICATION STARTED");
        launch(args); // will load start method
    }

    @Override
    public void start(Stage stage) {
        // This handler only covers the JavaFX application thread, where errors appear as a modal
        // alert instead of on the console.
        Thread.currentThread().setUncaughtExceptionHandler((thread, throwable) -> {
            showError(throwable);
        });


        try {
            AppContext appContext = new AppContext();

            Scene scene = new Scene(
                    new MainScreen(appContext)
            );
            // getResource returns null if styles.css is missing from the classpath root, so
            // toExternalForm throws and the catch below reports it.
            scene.getStylesheets().add(App.class.getResource("/styles.css").toExternalForm());

            stage.setScene(scene);
            stage.setTitle("PkJFX");
            stage.setMinHeight(600);
            stage.setMinWidth(800);
            stage.show();
        } catch (Exception ex){
            showError(ex);
        }
    }

    /**
     * Blocks until the user closes the alert, and must run on the JavaFX thread.
     */
    private static void showError(Throwable throwable){
        new Alert(Alert.AlertType.ERROR, "An error ocurred: " + throwable).showAndWait();
    }

}
