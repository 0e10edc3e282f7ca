/*
 * Hosts the app's screens: AppContext hands each new screen to setCurrentNode, which puts a fresh
 * SaveFilePanel beside it and lets the screen take the spare width.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class MainScreen extends HBox {

  private final AppContext appContext;
  private Node currentNode;
  private SaveFilePanel saveFilePanel;

  public MainScreen(AppContext appContext) {
    super(8);
    super.setPadding(new Insets(8));
    this.appContext = appContext;
    // The consumer and the home factory are set before goToHome, so the home screen, a
    // PlayerDataPanel, can be routed through setCurrentNode.
    appContext.setMainPaneConsumer(this::setCurrentNode);
    appContext.setHomePane(PlayerDataPanel::new);
    appContext.goToHome();
  }

  public void setCurrentNode(Node node) {
    getChildren().clear();

    // In any case, always render saveFilePanel no matter which screen we're on.
    saveFilePanel = new SaveFilePanel(appContext);

    getChildren().addAll(saveFilePanel, node);
    currentNode = node;
    HBox.setHgrow(currentNode, Priority.ALWAYS);
  }


}
