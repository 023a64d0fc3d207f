/*
 * Builds the whole screen set of the game at construction: a loading scene that starts as root,
 * current and default screen, and a main menu with its start button, toolbar buttons and level
 * wheel. It also builds the settings, pause, exit, feedback, fade-out and dress-up screens, and
 * the play-level state with its score and energy counters. This scene is passed to each screen
 * while its own constructor is still running, so a screen sees only the fields set above its
 * creation.
 */
package app.render

import actions.MenuAction
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper
import app.game.DressUpScreen
import app.game.LevelUpdateTask
import app.game.PlayLevelState
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

class MainScene(@JvmField val host: GameRenderer, @JvmField val app: GameApplicationSDK16) {
    val context: GameApplicationSDK16 get() = app
    var overlay: Widget? = null
    @JvmField
    val marginXLarge=0.15f
    @JvmField
    val marginLarge=0.12f
    @JvmField
    val marginMedium=0.09f
    @JvmField
    val marginSmall=0.2f
    private val tasks = ConcurrentLinkedQueue<Any>()
    private val menu:MainMenuScreen
    @JvmField
    var rootNode:LoadingScene?
    @JvmField
    var settingsScreen:SettingsScreen;
    @JvmField
    var pauseScreen:PauseScreen;
    @JvmField
    var exitScreen:ExitScreen;
    @JvmField
    var feedbackPanel:AskFeedbackPanel;
    @JvmField
    var fadeOutScene:FadeOutScene;
    @JvmField
    var dressUpScreen:DressUpScreen;
    @JvmField
    var layout:PlayLevelState
    /** When the play screen was last left (pause) or the loading ended. */
    @JvmField
    var timestamp = 0L
    @JvmField
    var currentNode:Screen;
    @JvmField
    var defaultNode:Screen;
    @JvmField
    var background:GlTexture
    init {
        val loading=LoadingScene(this)
        rootNode=loading
        loading.progressView=ProgressLabel(loading);
        currentNode=loading
        defaultNode=loading
        background=SharedHelper.createPairTexture(host.textures,R.drawable.black,R.drawable.black3);
        menu = MainMenuScreen(this)
        val button=StartButton(menu,host);
        button.width=500f
        button.height=500f
        button.addSprite()
        // copyOf gives the button its own color arrays, so changing them does not alter host's
        // highlight and select colors; children 0 and 1 must already exist after addSprite.
        button.children[0].color=host.highlightColor.copyOf()
        button.children[1].color=host.selectColor.copyOf()
        button.addTexture(SharedHelper.createTextTexture(host.textures,host.app.getString(R.string.mainmenu),host.fontSize*2,60),true)
        println("interface3D.myRenderer.fontSize="+host.fontSize)
        (button.children.last() as WidgetSprite).scale=0.8f;
        button.target=MenuAction(6,menu);

        ToolbarButton(menu,host,1);
        menu.levelWheel=LevelWheel(menu,host)
        settingsScreen= SettingsScreen(this);
        pauseScreen= PauseScreen(this);
        exitScreen= ExitScreen(this);
        feedbackPanel= AskFeedbackPanel(this);
        fadeOutScene= FadeOutScene(this);
        dressUpScreen= DressUpScreen(this);
        // getMenu returns menu, so this relies on menu having been assigned above.
        val mainMenu=getMenu() as MainMenuScreen
        mainMenu.sceneTransition=ToolbarButton(mainMenu,mainMenu.scene.host,0);
        var levelCount=app.config.totalLevels;
        levelCount= minOf(Integer.MAX_VALUE,levelCount)
        val config=host.app.config
        // levelCount starts from totalLevels, so with 30 total levels availableLevels becomes 30.
        config.availableLevels=minOf(config.totalLevels,levelCount);
        layout=PlayLevelState(this);
        // Both lists must be set before the counters below, or the safe calls on callbacks would
        // skip adding them.
        layout.sprites=ArrayList();
        layout.callbacks= ArrayList();
        // The score counter uses green dots and update task 0; the energy counter below uses yellow
        // dots and task 1.
        val scoreCounter: DigitCounter =DigitCounter(layout, host,
            SharedHelper.createTextureFromArgs(host.textures, R.drawable.two_green_dots, 0, 0, 0, 0, 62), 0,
            LevelUpdateTask(layout,this,0));
        layout.callbacks?.add(scoreCounter);
        layout.scoreCounter = scoreCounter;
        val energyCounter: DigitCounter =DigitCounter( layout,host,
            SharedHelper.createTextureFromArgs(host.textures, R.drawable.two_yellow_dots, 0, 0, 0, 0, 62), 1,
            LevelUpdateTask(layout,this,1)
        );
        layout.callbacks?.add(energyCounter)
        layout.energyCounter = energyCounter;

    }
    fun getMenu(): Screen {
      return menu;
    }

    /**
     * Wall-clock time in milliseconds since the epoch.
     */
    fun currentTime(): Long = System.currentTimeMillis()
}
