package com.ralmeren.pkmn;

import com.ralmeren.pkmn.data.provider.DataConnection;
import com.ralmeren.pkmn.data.provider.DatabaseDataProvider;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnSpeciesProvider;
import com.ralmeren.pkmn.saves.SaveFile;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.scene.Node;

/**
 * Holds the open save file, the data providers and the navigation callbacks that every screen
 * shares.
 */
public class AppContext implements DataProviderSet {
    /**
     * Listeners are held weakly, so a caller must keep its own strong reference or the listener
     * may stop firing. Cleared references are skipped but stay in the set.
     */
    private final Set<WeakReference<Consumer<SaveFile>>> saveFileListeners = new HashSet<>();
    private Consumer<Node> mainPaneConsumer;
    /**
     * Starts as the null-object save, so getCurrentFile does not return null before setCurrentFile
     * is called.
     */
    private SaveFile currentSaveFile = SaveFile.nullSaveFile;

    private final DatabaseDataProvider databaseDataProvider;
    private final ItemInfoProvider itemProvider;
    private final PkmnSpeciesProvider pkmnSpeciesProvider;
    private final PkmnMoveInfoProvider pkmnMoveInfoProvider;
    private Function<AppContext, Node> homeNode;
    private Path currentSaveFilePath;

    public AppContext() {
        // Fails fast, because no provider can be built without the SQLite data file.
        String selectedPath = findDbFile();

        if (selectedPath == null) {
            throw new RuntimeException("Unable to find data file in " + Paths.get("").toAbsolutePath() + " or in" + System.getProperty("java.home"));
        }

        // All three providers share one DatabaseDataProvider and so one connection.
        DataConnection dataConnection = new DataConnection("jdbc:sqlite:" + selectedPath);
        databaseDataProvider = new DatabaseDataProvider(dataConnection);
        itemProvider = new ItemInfoProvider(databaseDataProvider);
        pkmnSpeciesProvider = new PkmnSpeciesProvider(databaseDataProvider);
        pkmnMoveInfoProvider = new PkmnMoveInfoProvider(databaseDataProvider);
    }

    /**
     * Tries three paths relative to the working directory, then four relative to java.home, and
     * returns the first that exists or null if none does.
     */
    private static String findDbFile() {
        String javaHome = System.getProperty("java.home");
        String[] possiblePaths = {
                "data/data.sqlite.db",
                "../data/data.sqlite.db",
                "../../data/data.sqlite.db",
                javaHome + "/data/data.sqlite.db",
                javaHome + "/../data/data.sqlite.db",
                javaHome + "/../../data/data.sqlite.db",
                javaHome + "/../../../data/data.sqlite.db",
        };

        String selectedPath = null;
        for (String path : possiblePaths) {
            if (Files.exists(Paths.get(path))) {
                selectedPath = path;
                break;
            }
        }
        return selectedPath;
    }

    /**
     * Listeners run synchronously, in HashSet iteration order, which is unspecified.
     */
    public void setCurrentFile(SaveFile saveFile) {
        currentSaveFile = saveFile;
        for (WeakReference<Consumer<SaveFile>> ref : saveFileListeners) {
            Consumer<SaveFile> consumer = ref.get();
            if (consumer != null) {
                consumer.accept(currentSaveFile);
            }
        }
    }

    /**
     * Adding the same lambda twice registers it twice, because WeakReference does not override
     * equals.
     */
    public void addCurrentFileListener(Consumer<SaveFile> saveFileListener) {
        saveFileListeners.add(new WeakReference<>(saveFileListener));
    }

    public SaveFile getCurrentFile() {
        return currentSaveFile;
    }

    @Override
    public PkmnSpeciesProvider getPkmnSpeciesProvider() {
        return pkmnSpeciesProvider;
    }

    @Override
    public PkmnMoveInfoProvider getPkmnMoveInfoProvider() {
        return pkmnMoveInfoProvider;
    }

    @Override
    public ItemInfoProvider getItemInfoProvider() {
        return itemProvider;
    }

    public void setMainPaneConsumer(Consumer<Node> mainPaneConsumer) {
        this.mainPaneConsumer = mainPaneConsumer;
    }

    /**
     * setMainPaneConsumer must be called first, otherwise this throws NullPointerException.
     */
    public void goToNode(Node node) {
        mainPaneConsumer.accept(node);
    }

    public void setHomePane(Function<AppContext, Node> homePaneBuilder) {
        homeNode = homePaneBuilder;
    }

    /**
     * Builds a new home node on every call, so both setHomePane and setMainPaneConsumer must
     * already be set.
     */
    public void goToHome() {
        mainPaneConsumer.accept(homeNode.apply(this));
    }

    /**
     * This overload fits EventHandler<ActionEvent>, so it can be passed as a method reference for
     * button actions.
     */
    public void goToHome(ActionEvent e) {
        goToHome();
    }

    /**
     * setCurrentFile does not update this path, and setting it does not notify listeners.
     */
    public void setCurrentFilePath(Path currentSaveFilePath) {
        this.currentSaveFilePath = currentSaveFilePath;
    }

    public Path getCurrentSaveFilePath() {
        return currentSaveFilePath;
    }
}
