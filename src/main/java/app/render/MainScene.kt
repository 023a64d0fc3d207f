package app.render

import actions.MenuAction
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import asd.kids_games.abstract_game.princess_wings.R
import app.game.GameScene
import app.game.LevelUpdateTask
import app.game.PlayLevelState
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

class MainScene( val host: AppContext,val app: GameApplicationSDK16) {
    var overlay: Overlay? = null
    val marginXLarge=0.15f
    val marginLarge=0.12f
    val marginMedium=0.09f
    val marginSmall=0.2f
    private val tasks = ConcurrentLinkedQueue<Any>()
    private lateinit var menu:MainMenuScreen
    var rootNode:LoadingScene
    var touchHandler:MenuScene2;
    var bannerHandler:FragmentState;
    var pauseHandler:BackPressHandler;
    var levelHandler:AskFeedbackPanel;
    var scoreHandler:FadeOutScene;
    var tutorialHandler:GameScene;
    var layout:PlayLevelState
    var currentNode:Screen;
    var defaultNode:Screen;
    var background:GlTexture
    init {
        // The loading scene starts as both the current and the default screen.
        rootNode=LoadingScene(this)
        rootNode.progressView=ProgressLabel(rootNode);
        currentNode=rootNode
        defaultNode=rootNode
        background=host.textures.createPairTexture(R.drawable.black,R.drawable.black3);
        menu = MainMenuScreen(this)
        val button=StartButton(menu,host);
        button.width=500f
        button.height=500f
        button.build()
        (button.sprites[0] as ColorSprite).color=host.primaryColor
        (button.sprites[1] as ColorSprite).color=host.secondaryColor
        // Label text is drawn at twice the host font size.
        button.addTexture(host.textures.createTextTexture(host.app.getString(R.string.mainmenu),host.fontSize*2,60),true)
        println("interface3D.myRenderer.fontSize="+host.fontSize)
        (button.sprites.last() as ColorSprite).globalFactor=0.8f;
        // Tapping the button runs MenuAction 6 on the menu.
        button.target=MenuAction(6,menu);

        // This kind 1 button is not stored here.
        ToolbarButton(menu,host,1);
        menu.hud=ScrollScene(menu,host)
        touchHandler= MenuScene2(this);
        bannerHandler= FragmentState(this);
        pauseHandler= BackPressHandler(this);
        levelHandler= AskFeedbackPanel(this);
        scoreHandler= FadeOutScene(this);
        tutorialHandler= GameScene(this);
        // getMenu returns the menu built above, so this cast always succeeds.
        val mainMenu=getMenu() as MainMenuScreen
        mainMenu.sceneTransition=ToolbarButton(mainMenu,mainMenu.scene.host,0);
        var levelCount=app.config.totalLevels;
        levelCount= minOf(Integer.MAX_VALUE,levelCount)
        val config=host.app.config
        // availableLevels never exceeds totalLevels.
        config.availableLevels=minOf(config.totalLevels,levelCount);
        layout=PlayLevelState(this);
        // The lists must exist before the counters are added, or callbacks?.add skips them.
        layout.sprites=ArrayList();
        layout.callbacks= ArrayList();
        // The stage counter uses green dots and update task 0; the level counter below uses yellow
        // dots and task 1.
        val stageCounter: DigitCounter =DigitCounter(layout, host,
            host.textures.cacheTexture(R.drawable.two_green_dots), 0,
            LevelUpdateTask(layout,this,0));
        layout.callbacks?.add(stageCounter);
        layout.counterA = stageCounter;
        val levelCounter: DigitCounter =DigitCounter( layout,host,
            host.textures.cacheTexture(R.drawable.two_yellow_dots), 1,
            LevelUpdateTask(layout,this,1)
        );
        layout.callbacks?.add(levelCounter)
        layout.counterB = levelCounter;

    }
    fun getMenu(): Screen {
      return menu;
    }
}
