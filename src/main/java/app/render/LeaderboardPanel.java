/*
 * Builds the leaderboard's widgets in a fixed order and times each step. It logs the durations
 * when the steps up to the input field took more than 100 ms. It also holds slide state in three
 * position fields and a dirty flag that starts true.
 */
package app.render;

import kotlinx.coroutines.Job;
import layout.LayoutMath;

/**
 * Holds the rate panels, input field and keyboard layout for the menu, plus its slide state.
 */
public final class LeaderboardPanel {

    public final PanelSprite previousPanel;
    public final PanelSprite nextPanel;
    public final PanelSprite endPanel;
    public final TextInputField inputField;
    public final KeyboardLayout layout;
    public final KeyboardLayout keyboard;
    public final PanelSprite panel;
    public final MainMenuScreen scene;
    public final PanelSprite startPanel;
    public float shownPosition;
    public float slidePosition;
    public LevelPager pager;
    public int targetPosition;
    public boolean dirty;
    public Job listener;

    public LeaderboardPanel(MainMenuScreen screen) {
        this.scene = screen;
        this.dirty = true;
        this.shownPosition = 2.0f;
        this.slidePosition = 1.0f;
        this.targetPosition = 1;

        long startTime = System.currentTimeMillis();
        // Panels are built in the order start, previous, next, end, and then the input field and
        // layout.
        this.startPanel = new PanelSprite(this, 0);
        this.previousPanel = new PanelSprite(this, 3);
        this.nextPanel = new PanelSprite(this, 1);

        long afterNext = System.currentTimeMillis();
        this.endPanel = new PanelSprite(this, 2);

        // afterEnd and beforeInput are read back to back, so the third logged value is normally 0.
        long afterEnd = System.currentTimeMillis();
        long beforeInput = System.currentTimeMillis();
        this.inputField = new TextInputField(this);

        long afterInput = System.currentTimeMillis();
        this.layout = new KeyboardLayout(this);
        this.keyboard = this.layout;
        // keyboard and panel are second names for layout and previousPanel, not separate objects.
        this.panel = this.previousPanel;

        long afterLayout = System.currentTimeMillis();
        // log the init timings when setup was slow
        if (afterInput - startTime > 100) {
            Logger logger = screen.mainScene.host.app.getLogger();
            // The message lists five stage durations in milliseconds, separated by commas.
            StringBuilder message = LayoutMath.begin("TMPTime RatesInit = ", afterNext - startTime, ",");
            message.append(afterEnd - afterNext).append(",");
            message.append(beforeInput - afterEnd).append(",");
            message.append(afterInput - beforeInput).append(",");
            message.append(afterLayout - afterInput);
            String messageStr = message.toString();
            logger.getClass();
            Logger.log(messageStr);
        }
    }
}
